/*
 * Stores and looks up chapter rows of the chaptersinfo table through the app's content provider,
 * stamping and filtering every row by the host saved in the web_site preference. Writes go through
 * chapters2contentValues, and reads rebuild Chapter objects from cursor columns. A chapter is
 * addressed by its book id together with its chapter id. The previous, next, first and last
 * lookups pick rows by cursor position and rely on the provider's default order because no sort
 * order is passed, while the index lookup only counts rows. Every public method is synchronized on
 * the instance.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.FirstEndChapter;

import java.util.ArrayList;
import java.util.List;

public class ProviderChapters {
    private static final String TAG = "ProviderChapters";

    // 内容提供者
    public String AUTHORITY;

    public Uri CONTENT_URI_CHAPTER;

    private ContentResolver mContentResolver;

    private Context mContext;

    private SPDataUtil mSpDataUtil;

    public ProviderChapters(Context context) {
        mContext = context;
        // 获取内容解析器
        mContentResolver = this.mContext.getContentResolver();
        mSpDataUtil = new SPDataUtil(context);
        AUTHORITY = mContext.getPackageName() + ".provider";
        CONTENT_URI_CHAPTER = Uri.parse("content://" + AUTHORITY + "/" + DBDefiner.TABLE_NAME_CHAPTER + "/");
    }

    /**
     * The host comes from the preference at call time, so a chapter is filed under whichever site
     * is selected when it is written.
     */
    private ContentValues chapters2contentValues(Chapter chapter) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBDefiner.KEY_ALL_CHAPTERS_ID, Integer.valueOf(chapter.chapterId));
        contentValues.put(DBDefiner.KEY_CHAPTER_NAME, chapter.chapterName);
        contentValues.put(DBDefiner.KEY_BOOK_ID, Integer.valueOf(chapter.bookId));
        contentValues.put(DBDefiner.KEY_IS_READ, Integer.valueOf(chapter.isRead));
        String hostStr = mSpDataUtil.getStringValue("web_site");
        contentValues.put(DBDefiner.KEY_HOST, hostStr);
        return contentValues;
    }

    /**
     * 更新单个章节列表数据到数据库
     *
     * @param chapter
     *            章节列表对象
     */
    public synchronized void updateChapterToDB(Chapter chapter) {
        MLog.i(TAG, ":updateChapterToDB()");
        ContentValues contentValues = chapters2contentValues(chapter);
        String hostStr = mSpDataUtil.getStringValue("web_site");
        int updatedRows = mContentResolver.update(this.CONTENT_URI_CHAPTER, contentValues, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_ALL_CHAPTERS_ID + "=? and "+DBDefiner.KEY_HOST + " =?" ,
                new String[] { chapter.bookId + "", chapter.chapterId + "" ,hostStr });
        if (updatedRows != 0)
            MLog.i(TAG, "updateChapterToDB() success " + updatedRows);
    }

    /**
     * 单个章节列表插入到数据库
     *
     * @param chapter
     *            章节列表对象
     */
    public synchronized boolean insertChapterToDB(Chapter chapter) {
        MLog.i(TAG, ":insertChapterToDB()");
        boolean insert_success = false;
        ContentValues contentValues = chapters2contentValues(chapter);
        Uri uri = mContentResolver.insert(CONTENT_URI_CHAPTER, contentValues);
        if (uri != null) {
            MLog.i(TAG, "insertChapterToDB() success " + uri.toString());
            insert_success = true;
        }
        return insert_success;
    }

    /**
     * 批量插入章节列表数据到数据库
     *
     * @param chapterList
     *            章节列表
     * @return false when the batch failed and nothing was saved
     */
    public synchronized boolean insertChapterListToDB(List<Chapter> chapterList) {
        MLog.i(TAG, ":insertChapterListToDB()");
        return batchInsertChapterToDB(chapterList);
    }

    /**
     * 批量插入章节列表到数据库
     *
     * @param chapterList
     *            章节列表
     * @return false when the batch failed and nothing was saved
     */
    public synchronized boolean batchInsertChapterToDB(List<Chapter> chapterList) {
        MLog.i(TAG, ":batchInsertChapterToDB()");
        if (chapterList == null) {
            return true;
        }
        int listSize = chapterList.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < listSize; i++) {
            Chapter chapter = chapterList.get(i);
            ContentValues cv = chapters2contentValues(chapter);
            ContentProviderOperation operation = ContentProviderOperation.newInsert(this.CONTENT_URI_CHAPTER).withValues(cv).build();
            operations.add(operation);
        }
        try {
            // Every insert goes to the provider in one applyBatch call; whether earlier inserts
            // survive a later failure depends on the provider's applyBatch.
            mContentResolver.applyBatch(this.AUTHORITY, operations);
            return true;
        } catch (RemoteException e) {
            MLog.e(TAG, "batchInsertChapterToDB RemoteException:", e);
        } catch (Exception e) {
            MLog.e(TAG, "batchInsertChapterToDB Exception:", e);
        }
        return false;
    }

    /**
     * 查询对应书籍的章节列表数据
     *
     * @param bookId
     *            书籍id
     * @return 所有的章节列表
     */
    public synchronized ArrayList<Chapter> queryChapterList(int bookId) {
        Cursor cursor;
        ArrayList<Chapter> chapters = new ArrayList<Chapter>();
        String hostStr = mSpDataUtil.getStringValue("web_site");
        cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_HOST + " =?",
                new String[] { bookId + "",hostStr }, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            int allCchapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_ALL_CHAPTERS_ID);
            int chapterNameIndex = cursor.getColumnIndex(DBDefiner.KEY_CHAPTER_NAME);
            int bookIdIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_ID);
            int isReadIndex = cursor.getColumnIndex(DBDefiner.KEY_IS_READ);
            do {
                Chapter chapter = new Chapter();
                chapter.chapterId = cursor.getInt(allCchapterIdIndex);
                chapter.chapterName = cursor.getString(chapterNameIndex);
                chapter.bookId = cursor.getInt(bookIdIndex);
                chapter.isRead = cursor.getInt(isReadIndex);

                chapters.add(chapter);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return chapters;
    }

    /**
     * Counts the book's chapters under the current host whose read flag equals 1; any other value
     * is not counted. Returns 0 when the cursor is null or empty.
     */
    public synchronized int queryReadedChaptersCount(int bookId) {
        Cursor cursor;
        int chaptersCount = 0;
        String hostStr = mSpDataUtil.getStringValue("web_site");
        // The flag value 1 sits literally in the SQL, so only the book id and host are bound as
        // arguments.
        cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ?  and " + DBDefiner.KEY_IS_READ+"=1 and "+DBDefiner.KEY_HOST + " =?",
                new String[] { bookId + "" ,hostStr }, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            chaptersCount = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return chaptersCount;

    }

    /**
     * 查找一本书第一章和最后一章
     *
     * @param bookId
     *            书籍ID
     * @return 章节类（只填充了第一章和最后一章的ID）
     */
    public synchronized FirstEndChapter queryFirstEndChapter(int bookId) {
        FirstEndChapter firstEndChapter = null;
        String hostStr = mSpDataUtil.getStringValue("web_site");
        Cursor cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_HOST + " =?",
                new String[] { bookId+"" ,hostStr }, null);
        if (cursor != null) {
            int allCchapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_ALL_CHAPTERS_ID);
            firstEndChapter = new FirstEndChapter();
            if (cursor.moveToFirst())
                firstEndChapter.firstChapterId = cursor.getInt(allCchapterIdIndex);
            if (cursor.moveToLast())
                firstEndChapter.endChapterId = cursor.getInt(allCchapterIdIndex);
            if (cursor != null)
                cursor.close();
        }
        return firstEndChapter;
    }

    /**
     * 查询出单个chapter对象
     *
     * @return the queried chapter
     */
    public synchronized Chapter queryChapter(int bookId,int chapterid) {
        Cursor cursor;
        Chapter chapter = new Chapter();
        String hostStr = mSpDataUtil.getStringValue("web_site");
        cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_ALL_CHAPTERS_ID + "=? and "+DBDefiner.KEY_HOST + " =?" ,
                new String[] { bookId + "", chapterid + "" ,hostStr }, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            int chapterNameIndex = cursor.getColumnIndex(DBDefiner.KEY_CHAPTER_NAME);
            int allCchapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_ALL_CHAPTERS_ID);
            int booKidIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_ID);
            int isReadIndex = cursor.getColumnIndex(DBDefiner.KEY_IS_READ);

            chapter.chapterId = cursor.getInt(allCchapterIdIndex);
            chapter.chapterName = cursor.getString(chapterNameIndex);
            chapter.bookId = cursor.getInt(booKidIndex);
            chapter.isRead = cursor.getInt(isReadIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return chapter;
    }

    /**
     * 删除数据库对应id的数据
     *
     * @param chapter
     *            要删除的章节
     * @return 删除的记录数
     */
    public synchronized int deleteChapter(Chapter chapter) {
        MLog.i(TAG, "deleteChapter() id=" + chapter.chapterId);
        int delete_count = 0;
        String hostStr = mSpDataUtil.getStringValue("web_site");
        try {
            delete_count = this.mContentResolver.delete(CONTENT_URI_CHAPTER, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_ALL_CHAPTERS_ID + "=? and "+DBDefiner.KEY_HOST + " =?",
                    new String[] { chapter.bookId + "", chapter.chapterId + "" ,hostStr  });
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        return delete_count;
    }

    /**
     * 删除数据库对应book的所有章节
     *
     * @param bookID
     *            要删除的此书的所有章节
     * @return 删除的记录数
     */
    public synchronized int deleteBookChapters(String bookID) {
        MLog.i(TAG, "deleteBookChapters() id=" + bookID);
        int delete_count = 0;
        String hostStr = mSpDataUtil.getStringValue("web_site");

        try {
            delete_count = mContentResolver.delete(CONTENT_URI_CHAPTER, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_HOST + " =?", new String[] { bookID + "" ,hostStr  });
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        }
        return delete_count;
    }

    /**
     * 查询出上一章对象
     *
     * @param bookId
     *            书id
     * @param chapterId
     *            目前的章节id
     * @return 上一章节章节id
     */
    public synchronized int queryPreChapterId(int bookId,int chapterId) {
        Cursor cursor;
        int preChapterId = 0;
        String hostStr = mSpDataUtil.getStringValue("web_site");
        cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_ALL_CHAPTERS_ID + " <? and "+DBDefiner.KEY_HOST + " =?",
                new String[] { bookId+"",chapterId+"" ,hostStr}, null);
        if ((cursor != null) && (cursor.moveToLast())) {
            int allCchapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_ALL_CHAPTERS_ID);
            preChapterId = cursor.getInt(allCchapterIdIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return preChapterId;
    }

    /**
     * 查询出下一章对象
     *
     * @param bookId
     *            书id
     * @param chapterId
     *            目前的章节id
     * @return 下一章节章节id
     */
    public synchronized int queryNextChapterId(int bookId,int chapterId) {
        Cursor cursor;
        int nextChapterId = 0;
        String hostStr = mSpDataUtil.getStringValue("web_site");
        cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_ALL_CHAPTERS_ID + " >? and "+DBDefiner.KEY_HOST + " =?",
                new String[] { bookId+"",chapterId+"" ,hostStr}, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            int allCchapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_ALL_CHAPTERS_ID);
            nextChapterId = cursor.getInt(allCchapterIdIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return nextChapterId;
    }

    /**
     * 获得当前章节的index
     *
     * @param bookId
     *            书id
     * @param chapterId
     *            目前的章节id
     * @return 当前章节的index
     */
    public synchronized int queryChapterIndex(int bookId,int chapterId) {
        Cursor cursor;
        int chapterIndex = 0;
        String hostStr = mSpDataUtil.getStringValue("web_site");
        cursor = this.mContentResolver.query(CONTENT_URI_CHAPTER, null, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_ALL_CHAPTERS_ID + " <? and "+DBDefiner.KEY_HOST + " =?",
                new String[] { bookId+"",chapterId+"" ,hostStr}, null);
        if (cursor != null) {
            chapterIndex = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return chapterIndex;
    }

}
