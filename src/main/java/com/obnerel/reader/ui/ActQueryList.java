/*
 * Lists the book files whose paths MyApplication holds, one Book per path, and lets the user read,
 * shelve or delete them. initListview builds localBooks from that path list and gives it to
 * QueryAdapter. A tap reads the tapped book and stores it through ProviderBooks. A long press
 * records the book in mBook and its row in mSelectPos, and the context menu handlers then act on
 * those two fields. A confirmed delete removes the file, then the list entry, then the database
 * record.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.QueryAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.util.UiHelper;

import java.io.File;
import java.util.ArrayList;

/*
 * 扫描图书显示列表
 */
public class ActQueryList extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	/**
	 * Built only in initListview and shared with QueryAdapter, so removing an entry here and
	 * calling notifyDataSetChanged updates the visible list.
	 */
	ArrayList<Book> localBooks;
	
	/** ListView的元素 */
	private ListView mListView;
	
	/** FilePath列表 */
	private ArrayList<String> mFilePaths = null;
	
	/** ListView的适配器 */
	private QueryAdapter mQueryAdapter;
	
	/** 菜单选项Item常量 */
	private static final int MENU_ADD_GRIDVIEW = 2;
	private static final int NENU_ADD_COLLECT = 3;
	private static final int MENU_DELETE = 4;
	private static final int MENU_READ_IT = 1;
	
	/** BookInfo */
	private Book mBook = new Book();
	
	/** Book Opearter */
	private ProviderBooks mDBoperater;
	
	/**
	 * Row of the last long-pressed item; the delete handler removes this index from localBooks.
	 */
	private int mSelectPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_query_book_list);
        mDBoperater = new ProviderBooks(getApplicationContext());
		
        UiHelper.initHead(this, "扫描本地图书结果");
        // The layout must be set first so that findViewById can resolve these views.
        initView();
		initListview();
		
		// Must come after initListview, because mListView is null until initListview assigns it.
		super.registerForContextMenu(mListView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
	}
	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}
	
	private void initView() {
		findViewById(R.id.add_local_book_layout).setVisibility(View.GONE);
		ImageView back = (ImageView) findViewById(R.id.slide_menu_img);
		back.setBackgroundResource(R.drawable.ack_mtrl_am_alpha);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Initialize the ListView
	 */
	private void initListview(){
		mListView = (ListView)findViewById(R.id.query_listView);
		// The list comes from the application object, so it holds whatever paths were stored there
		// before this screen opened; an empty list gives an empty screen.
		mFilePaths = ((MyApplication) getApplicationContext()).getFilepathList();
		localBooks = new ArrayList<>();
		int len = mFilePaths.size();
		for (int i = 0; i < len; i++) {
			Book book = new Book();
			// Ids are offset by the index, so row 0 gets -10000 and row 2 gets -9998; these ids
			// are later passed to deleteBook.
			book.id = i - 10000;
			book.name = getFileName(mFilePaths.get(i));
			book.filePath = mFilePaths.get(i);
			book.rawFilePath = "";
			book.readPercent = 0;
			book.chapterID = -1;
			localBooks.add(book);
		}
		mQueryAdapter = new QueryAdapter(this, localBooks);
		mListView.setAdapter(mQueryAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mBook is reassigned before startRead because startRead and insertBookToDB both read that
		// field, not the position.
		mBook = localBooks.get(position);
        startRead();
        mDBoperater.insertBookToDB(mBook);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		mBook = localBooks.get(position);
		mSelectPos = position;
		// Returning false leaves the event unconsumed, so the registered context menu still opens,
		// and mBook and mSelectPos are already set when it does.
		return false;
	}
	
	private String getFileName(String filePath){
		return new File(filePath).getName();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		// ContextMenu.add(int GroupId, int itemId, int order, String title)
		menu.add(0, MENU_READ_IT, 0, "翻页阅读");
		menu.add(1, MENU_ADD_GRIDVIEW, 1, "添加到本地书架");
		menu.add(2, NENU_ADD_COLLECT, 2, "添加到收藏列表");
		menu.add(3, MENU_DELETE, 3, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each case acts on mBook, which is the book recorded by the preceding long press.
		switch (item.getItemId()) {
		//阅读
		case MENU_READ_IT:
			startRead();
			break;
			
		//添加到书架
		case MENU_ADD_GRIDVIEW:
			addBookShelf();
			break;
			
		//删除
		case MENU_DELETE:
			deleteDialog(mBook);
			break;
			
		default:
			break;
		}
		return true;
	}
	
	private void startRead() {
		StartActMng.startReadLocalBook(this, mBook, null);
	}
	
	@SuppressWarnings("deprecation")
	private void deleteDialog(final Book book){
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)  
		.setIcon(R.drawable.ic_launcher)  
		.setTitle("系统提示：")  
		.setMessage("是否从本地删除该书籍？")  
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File file = new File(book.filePath);
				boolean bDelSuccess = FileUtil.deleteFile(file);
				if (bDelSuccess) {
					// The entry is removed only after the file delete reports success, so a failed
					// delete leaves the list and database as they were.
					localBooks.remove(mSelectPos);
					mQueryAdapter.notifyDataSetChanged();
					mDBoperater.deleteBook(mBook.id+"");
					UIUtil.showToast(getApplicationContext(), "删除文件成功");
				}else{
					UIUtil.showToast(getApplicationContext(), "删除文件失败或不存在");
				}
			}
		}).setNeutralButton("取消", null)  
		.create()  
		.show();
	}
	
	/**
	 * 添加到数据库
	 */
	@SuppressWarnings("deprecation")
	public void addBookShelf() {
		// A false result is reported as the book already being on the shelf, so a failure of any
		// kind shows that same message.
		boolean bSuccess = mDBoperater.insertBookToDB(mBook);
		if (!bSuccess) {
			Toast.makeText(this, "书架中已经添加了本书！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "图书添加成功！", Toast.LENGTH_SHORT).show();
		}
	}
}
