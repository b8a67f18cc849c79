/*
 * Decides whether a chapter may be opened and starts the reading activity for local or web books.
 * A chapter already marked read opens directly. For an unread chapter, the chapter's position is
 * compared with the book's free count. A paid chapter shows the points dialog only when the
 * balance is below its cost and the points wall is enabled. Otherwise the chapter opens, and the
 * cost is deducted when the chapter is not free. The file also makes the shareable download
 * barcode and trims the title bar.
 */
package com.obnerel.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.barcodeencode.BarcodeUtil;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.jifeng.JiFeng;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.sybera.aduniform.YMADUtil;

import java.io.File;

public class UiHelper 
{
	static public void showBaiDuIconAD(Activity activity)
	{
	}
	/**
	 * 为保存推荐二维码，如果二维码不存在，且已生成数目低于3时重新生成
	 * @param activity
	 */
	static public void createBarcodeToSave(Activity activity)
	{
		String bmpFilePath=ActSaveBarcode.getBarcodeImgSavePath(activity.getApplicationContext());
		File barcodeFile=new File(bmpFilePath);
		SPDataUtil spu=new SPDataUtil(activity.getApplicationContext());
		// The attempt counter is kept in shared preferences, so generation stops after three tries
		// even if the file is still missing. For example, with times=2 and no file, it encodes and
		// stores 3, and later calls skip.
		int times=spu.getIntValue("barcode_creat_times", 0);
		if(!barcodeFile.exists()&&times<3)
		{
			new BarcodeUtil().encodeBarcode("TEXT_TYPE", activity.getResources().getString(R.string.share_download_url), activity);	
			spu.saveIntValue("barcode_creat_times", times+1);
		}
	}
	/**
	 * Sets the title and hides the three right-side title regions. The activity's layout must
	 * contain all four ids, or findViewById returns null and the next call throws.
	 */
	static public void initHead(Activity activity,String title)
	{
		TextView titleName=(TextView)activity.findViewById(R.id.iv_title_name_main);
		titleName.setText(title);
		RelativeLayout mainTitle=(RelativeLayout)activity.findViewById(R.id.rl_title_right_main);
		mainTitle.setVisibility(View.GONE);
		RelativeLayout bookstoreTitle=(RelativeLayout)activity.findViewById(R.id.rl_title_right_bokstroe);
		bookstoreTitle.setVisibility(View.GONE);
		
		RelativeLayout titleSearch=(RelativeLayout)activity.findViewById(R.id.rl_title_search_main);
		titleSearch.setVisibility(View.GONE);

	
	}
	/**
	 * 阅读本地小说的其他章节
	 * @param act
	 * @param book
	 * @param chapterId
	 * @param bGoForward
	 */
	static public void startOtherChapter(Activity act,Book book,int chapterId,boolean bGoForward)
	{
		if(isReadedChapter(act,book.id,chapterId))//章节已阅读
			readBook(act,book,chapterId,bGoForward);
		else//章节未阅读
		{
			ProviderChapters pc=new ProviderChapters(act.getApplicationContext());
			// The index is the chapter's position in the book. Chapters whose position is below
			// the free count cost nothing. For example, with free=5, index 4 is free and index 5
			// is charged.
			int index=pc.queryChapterIndex(book.id, chapterId);
			JiFeng jiFeng=new JiFeng();
			int nScore=jiFeng.queryScore(act.getApplicationContext(),book.sortid+"" , book.id+"");
			int free=jiFeng.queryFree(act.getApplicationContext(), book.sortid+"", book.id+"");
			YMADUtil bdAdUtil=new YMADUtil();
			// The dialog needs all three conditions: the chapter is not free, the balance is below
			// the cost, and the wall is allowed. In every other case the chapter opens.
			if(free<=index&&bdAdUtil.getScore(act.getApplicationContext())<nScore&&isNeedOpenWall(act.getApplicationContext()))//弹出对话框
			{
				bdAdUtil.showDlgOpenWall(act,R.drawable.ic_launcher ,"本章阅读需要"+nScore+"积分，您的积分不足，请免费获取积分再阅读！");
			}
			else//显示阅读界面
			{
				readBook(act,book,chapterId,bGoForward);
				// Points are taken only after the reader activity has been started, and only for
				// chapters outside the free range.
				if(free<=index)
				bdAdUtil.delScore(act.getApplicationContext(),nScore);
			}
		}
	}
	/**
	 * Same gate as startOtherChapter, but the caller supplies the chapter position. The method
	 * returns false only when the points dialog was shown instead of opening the chapter.
	 */
	static public boolean startReadWebBook(Activity activity,BookWeb webBook,int chapterId,int index)
	{
		boolean bRet=true;
		if(isReadedChapter(activity,webBook.articleID,chapterId))//章节已阅读
		{
			readBookWeb(activity,webBook,chapterId);
		}
		else//章节未阅读
		{
			JiFeng jiFeng=new JiFeng();
			int nScore=jiFeng.queryScore(activity.getApplicationContext(),webBook.sortid+"" , webBook.articleID+"");
			int free=jiFeng.queryFree(activity.getApplicationContext(), webBook.sortid+"", webBook.articleID+"");
			YMADUtil bdAdUtil=new YMADUtil();
			if(free<=index&&bdAdUtil.getScore(activity.getApplicationContext())<nScore&&isNeedOpenWall(activity.getApplicationContext()))//弹出对话框
			{
				bdAdUtil.showDlgOpenWall(activity,R.drawable.ic_launcher ,"本章阅读需要"+nScore+"积分，您的积分不足，请免费获取积分再阅读！");
				bRet=false;
			}
			else//显示阅读界面
			{
				readBookWeb(activity,webBook,chapterId);
				if(free<=index)
					bdAdUtil.delScore(activity.getApplicationContext(),nScore);
			}
		}
		return bRet;
	}
	/**
	 * 是否允许打开积分墙：vip版或开启积分充值时允许
	 * @param context
	 * @return
	 */
	static private boolean isNeedOpenWall(Context context)
	{
		// Returns true when vipapp or pointswitch equals 1, and false for any other values. The
		// application context must be a MyApplication, or the cast throws.
		boolean bIsNeed=false;
		MyApplication appication=(MyApplication) (context.getApplicationContext());
		UpdateBean bean=appication.getPlugConfig();
		if(1==bean.vipapp)//VIP版本才可以开公积分墙
			bIsNeed=true;
		else if(1==bean.pointswitch)//积分充值才可以显示积分墙
			bIsNeed=true;
		
		return bIsNeed;
	}
	static private void readBookWeb(Activity act,BookWeb webBook,int chapterId)
	{
		Intent intent = new Intent(act, ActReading.class);
		// Web books use articleID as the book id. Unlike readBook, no go_forward or file path
		// extras are sent.
		intent.putExtra("bookid", webBook.articleID);//BookWeb特殊
		intent.putExtra("bookName", webBook.articlename);
		intent.putExtra("readedCount", 0);
		intent.putExtra("pic_url", webBook.picUrl);
		intent.putExtra("chapter", chapterId);
		intent.putExtra("sortid", webBook.sortid); 
		// FLAG_ACTIVITY_NEW_TASK is set so the reader can be started from the activity in its own
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	/**
	 * 阅读书籍
	 * @param act
	 * @param book
	 * @param chapterId
	 * @param bGoForward
	 */
	static private void readBook(Activity act,Book book,int chapterId,boolean bGoForward)
	{
		Intent intent = new Intent(act, ActReading.class);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);
		// Empty file paths are passed for local books, and the chapter id tells the reader which
		// chapter to open.
		intent.putExtra("filePath", "");
		intent.putExtra("raw_filePath", "");
		intent.putExtra("chapter",chapterId);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("readedCount", 0);
		intent.putExtra("go_forward", bGoForward);
		intent.putExtra("sortid", book.sortid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	private static boolean isReadedChapter(Activity act,int bookId,int chapterId)
	{
		ProviderChapters pc=new ProviderChapters(act.getApplicationContext());
		// The query result is used without a null check, so a row must exist for the book and
		// chapter. A chapter counts as read whenever isRead is non-zero.
		Chapter chapter= pc.queryChapter(bookId, chapterId);
		
		if(chapter.isRead ==0)
		{
			return false;
		}
		return true;
	}
}
