/*
 * Shows the locally stored books in a grid, reloaded from the ProviderBooks database on each
 * onResume with an add-button entry appended last. Tapping the add entry starts ScanSDFileTask and
 * tapping a book opens it for reading. In delete mode a tap removes the book from the database and
 * the list, then deletes its chapters on a background thread. The header button toggles delete
 * mode with a vibration, another opens the recommendation screen, and Back leaves delete mode
 * before it offers to exit.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.ShelfGridAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.task.ScanSDFileTask;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.aduniform.UniAdLayout;

import java.util.ArrayList;

/**
 * 书籍列表
 */
public class ActBookShelf extends Activity implements AdapterView.OnItemClickListener{
	private static final String TAG = "ActBookShelf";
	private ProviderBooks mProviderBooks;
	private ProviderChapters mProviderChapters;

	public boolean bDeleteSD;
	public int mPos;
	public String bookName;
	public String mFilePath;

	public TextView nameTV;
	public TextView pathTV;

	private GridView shelfGridView;

	/**
	 * Cleared and refilled in onResume, so the grid matches the database each time the shelf comes
	 * back into view.
	 */
	public ArrayList<Book> mBookList = new ArrayList<Book>();

	private ShelfGridAdapter mShelfAdapter;

	/**
	 * Toggled by the header button and cleared by Back; decides whether tapping a book opens it or
	 * deletes it.
	 */
	private boolean m_bDeleteMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bookshelf);

		mProviderChapters = new ProviderChapters(getApplicationContext());
		mProviderBooks = new ProviderBooks(getApplicationContext());

		initHead();

		shelfGridView = (GridView) findViewById(R.id.bookShelf);

		// add context menu
		super.registerForContextMenu(shelfGridView);

		// mBookList is passed to the adapter once here; onResume then changes this list in place
		// rather than replacing it.
		mShelfAdapter = new ShelfGridAdapter(mBookList, ActBookShelf.this);
		shelfGridView.setAdapter(mShelfAdapter);
		shelfGridView.setOnItemClickListener(this);

		UiHelper.showBaiDuIconAD(this);
        showAd();


	}

    @Override
    protected void onPause() {
        super.onPause();
        YJRAnalysis.onPause_addActEnd(this);
    }

    private void showAd() {
        //显示广告
        UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();

        UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResUtil.getId(getApplicationContext(), "uniAdLayout"));

    }


    @Override
	protected void onResume() {
		super.onResume();
        YJRAnalysis.onResume_addActBegin();
		mBookList.clear();
		// 从数据库中读取
		ArrayList<Book> dbBookList = mProviderBooks.queryBookList();

		mBookList.addAll( dbBookList);

		// Appended after the database books, so the add button is always the final cell.
		addScanImgBook();
		mShelfAdapter.notifyDataSetChanged();
	}

	private void addMainBook() {
		Book bookMain = new Book();
		bookMain.id = -10;
		bookMain.name = getResources().getString(R.string.raw_file_name);
		bookMain.filePath = "";
		bookMain.rawFilePath = "raw/book.txt";
		bookMain.isAddBtn = false;
		bookMain.readPercent = 0;
		bookMain.pic_url = "";
		bookMain.chapterID = -1;
		mBookList.add(bookMain);
		// Adds the bundled book both to the in-memory list and to the database.
		mProviderBooks.insertBookToDB(bookMain);
	}

    // 添加书籍按钮
	private void addScanImgBook() {
		Book addBtnBook = new Book();
		// The negative ID marks an entry that is not a database row; onItemClick checks isAddBtn
		// to pick it out.
		addBtnBook.id = -2;
		addBtnBook.name = "";
		addBtnBook.filePath = "";
		addBtnBook.isAddBtn = true;
		mBookList.add(addBtnBook);
	}

	private void initHead() {
		Button modifyBtn = (Button) findViewById(R.id.head_setting_Btn);
		modifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the mode; setDeleteMode then vibrates and redraws the grid.
				m_bDeleteMode = !m_bDeleteMode;
				setDeleteMode();
			}
		});

		//推荐
		Button recommendBtn = (Button) findViewById(R.id.head_recomment_Btn);
		recommendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ActRecommend.class);
				// NEW_TASK is required because the activity is started from the application
				// context, not from this activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
		});

		UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
		// adlistswitch 0 hides the recommend button; with no config loaded the button stays
		// visible.
		if (config != null && config.adlistswitch == 0) {
			recommendBtn.setVisibility(View.GONE);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys fall to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In delete mode Back only leaves that mode and redraws, without the vibration of
			// setDeleteMode.
			if (m_bDeleteMode) {
				m_bDeleteMode = false;
				mShelfAdapter.notifyDataSetChanged();
			} else {
				//添加对话框提示退出应用程序
				UIUtil.showFinishDialog(this, R.drawable.ic_launcher);
			}
		} else {
			// 其他keycode，交给父类处理
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: three books plus the add entry give size 4, so a tap at position 4 or beyond
		// clamps to index 3, the add entry.
		Book book = mBookList.get(Math.min(position, mBookList.size() - 1)); // 网格末尾多出的一格也是添加按钮
		if (book.isAddBtn) {
			ScanSDFileTask task = new ScanSDFileTask(this);
            task.execute();

		} else if (m_bDeleteMode) {
			// Removes the database row first, then the list entry at the tapped position, then
			// redraws; chapter rows are deleted last on a worker thread.
			mProviderBooks.deleteBook(""+book.id);
			mBookList.remove(position);
			mShelfAdapter.notifyDataSetChanged();
			deleteChapters(""+book.id);
		} else {//阅读本地文件
			StartActMng.startReadLocalBook(this, book, book.rawFilePath);

		}

	}


	private void setDeleteMode() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern {100, 100} waits 100 ms and then vibrates for 100 ms; repeat index -1 plays it
		// once.
		long[] pattern = { 100, 100 };
		vibrator.vibrate(pattern, -1);
		mShelfAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing waits for this thread, so the grid is already updated before the chapters are gone.
	 */
	private void deleteChapters(final String bookID) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				mProviderChapters.deleteBookChapters(bookID);
			}
		}.start();
	}

}
