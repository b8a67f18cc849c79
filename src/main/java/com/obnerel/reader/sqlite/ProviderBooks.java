/*
 * Reads and writes book rows of the bookinfo table through the app's content provider, filed under
 * whichever site name is saved in the web_site preference. Writes go through Book2ContentValues,
 * which flattens a Book into column values, stamps the current host and stores the cover as a PNG
 * blob. Reads turn cursor rows back into Book objects and decode that blob. Updates, single-book
 * queries and deletes match on both book id and host, so the same book id saved under two sites
 * gives two independent rows, and rows of another site stay hidden until the preference points to
 * it again.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.Book;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProviderBooks {
    private static final String TAG = ProviderBooks.class.getSimpleName();

    /**
     * 内容提供者(用来操作bookinfo表的东西)
     */
    public String AUTHORITY;

    public Uri CONTENT_URI_BOOKINFO;

    private ContentResolver mContentResolver;

    private Context mContext;

    /**
     * Supplies the web_site value used as the host column on writes and as a filter on reads.
     */
    private SPDataUtil mSpDataUtil;

    public ProviderBooks(Context context) {
        // 获取内容解析器
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mSpDataUtil = new SPDataUtil(context);
        // The authority is derived from the package name, so for package a.b it is a.b.provider
        // and must equal the authority the app's provider is registered under.
        AUTHORITY = mContext.getPackageName() + ".provider";
        CONTENT_URI_BOOKINFO = Uri.parse("content://" + AUTHORITY + "/" + DBDefiner.TABLE_NAME_BOOK + "/");
    }

    private ContentValues Book2ContentValues(Book book) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBDefiner.KEY_BOOK_ID, Integer.valueOf(book.id));
        contentValues.put(DBDefiner.KEY_BOOK_NAME, book.name);
        // An unset (null) path is stored as SQL NULL and read back as null.
        contentValues.put(DBDefiner.KEY_FILE_PATH, book.filePath);
        contentValues.put(DBDefiner.KEY_RAWFILEPATH, book.rawFilePath);

        contentValues.put(DBDefiner.KEY_IS_COLLECTED, Integer.valueOf(book.iscollect));
        contentValues.put(DBDefiner.KEY_PERCENT, Integer.valueOf(book.readPercent));
        contentValues.put(DBDefiner.KEY_CHAPTER_ID, Integer.valueOf(book.chapterID));
        contentValues.put(DBDefiner.KEY_BOOK_PIC_URL, book.pic_url);
        contentValues.put(DBDefiner.KEY_BOOK_INTRO, book.intro);
        contentValues.put(DBDefiner.KEY_BOOK_AUTHOR, book.author);
        contentValues.put(DBDefiner.KEY_BOOK_SIZE, Long.valueOf(book.bookSize));
        contentValues.put(DBDefiner.KEY_CAPTION_NAME, book.caption);
        contentValues.put(DBDefiner.KEY_LAST_CHAPTER, book.last_chapter);
        contentValues.put(DBDefiner.KEY_BOOK_SORTID, Integer.valueOf(book.sortid));
        // Read afresh on each conversion, so changing the web_site preference between calls
        // changes which host the next row is filed under.
        String hostStr = mSpDataUtil.getStringValue("web_site");
        contentValues.put(DBDefiner.KEY_HOST, hostStr);

        // 优先使用网络封面，取不到时用书籍自带的封面
        Bitmap bit = ImageLoader.getInstance().loadImageSync(book.pic_url, LoadImageOptions.getImageOptions());
        // A recycled bitmap can't be compressed, so it is handled like a failed load.
        if (bit == null || bit.isRecycled()) {
            bmp2ContentValus(contentValues, book.book_pic);
        } else {
            bmp2ContentValus(contentValues, bit);
        }
        return contentValues;
    }

    /**
     * Stores the bitmap as a lossless PNG byte array in the cover column; with a null bitmap
     * nothing is compressed, yet the column still receives an empty byte array instead of being
     * left out.
     */
    public void bmp2ContentValus(ContentValues contentValues, Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        BufferedOutputStream outputStream = new BufferedOutputStream(byteStream);
        try {
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // Pushes buffered bytes into byteStream; without it toByteArray could miss the tail of
            // the PNG.
            outputStream.flush();
            contentValues.put(DBDefiner.KEY_BOOK_PIC, byteStream.toByteArray());
        } catch (IOException e) {
            MLog.e(TAG, e.toString());
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                MLog.e(TAG, "", e);
            }

        }
    }

    /**
     * Overwrites every column of the row matching this book id and the current host, cover blob
     * included; when no row matches, nothing is written and no row is created, so a missing book
     * has to be inserted separately.
     */
    public synchronized void updateBookToDB(Book book) {
        MLog.i(TAG, ":updateBookToDB()");
        ContentValues contentValues = Book2ContentValues(book);
        String hostStr = mSpDataUtil.getStringValue("web_site");
        // For book.id 12 the arguments are "12" and the host string, bound to the two placeholders
        // in order.
        int updatedRows = mContentResolver.update(this.CONTENT_URI_BOOKINFO, contentValues, DBDefiner.KEY_BOOK_ID + " = ? and " + DBDefiner.KEY_HOST + " =? ", new String[]{book.id + "", hostStr});
        if (updatedRows != 0) {
            MLog.i(TAG, "updateBookToDB() success " + updatedRows);
        }
    }

    /**
     * Adds a new row without looking for an existing one with the same id and host; success means
     * only that the provider returned a non-null row URI.
     */
    public synchronized boolean insertBookToDB(Book book) {
        MLog.i(TAG, ":insertBookToDB()");
        boolean insert_success = false;
        ContentValues contentValues = Book2ContentValues(book);
        Uri uri = mContentResolver.insert(this.CONTENT_URI_BOOKINFO, contentValues);
        if (uri != null) {
            MLog.i(TAG, "insertBookToDB() success " + uri.toString());
            insert_success = true;
        }
        return insert_success;
    }

    /**
     * 在新线程中批量插入书到数据库
     *
     * @param BookList
     *            书籍列表
     * @param BookType
     *            传给batchInsertBookToDB的类型
     */
    public synchronized void insertBookListToDB(final List<Book> BookList, final int BookType) {
        MLog.i(TAG, ":insertBookListToDB()");
        new Thread() {
            @Override
            public void run() {
                batchInsertBookToDB(BookList, BookType);
            }
        }.start();
    }

    /**
     * 批量插入book到数据库
     *
     * @param bookList
     *            书籍列表
     * @param type
     *            类型(未使用)
     * @return 整批存入时为 true，失败(整批未存)时为 false
     */
    public synchronized boolean batchInsertBookToDB(List<Book> bookList, int type) {
        MLog.i(TAG, ":insertBatchBookToDB()");
        if (bookList == null) {
            return false;
        }
        int listSize = bookList.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < listSize; i++) {
            Book book = bookList.get(i);
            ContentValues cv = Book2ContentValues(book);
            ContentProviderOperation operation = ContentProviderOperation.newInsert(this.CONTENT_URI_BOOKINFO).withValues(cv).build();
            operations.add(operation);
        }
        try {
            // All inserts reach the provider in a single applyBatch call; whether a failure part
            // way through undoes earlier rows depends on the provider's applyBatch.
            mContentResolver.applyBatch(AUTHORITY, operations);
            return true;
        } catch (RemoteException e) {
            MLog.e(TAG, "insertBatchAppToDB RemoteException:", e);
        } catch (Exception e) {
            MLog.e(TAG, "insertAppToDBBatch Exception:", e);
        }
        return false;
    }

    /**
     * 查询书籍数据列表
     *
     * @return 所有书籍列表
     */
    public ArrayList<Book> queryBookList() {
        Cursor cursor;
        ArrayList<Book> books = new ArrayList<Book>();
        String hostStr = mSpDataUtil.getStringValue("web_site");
        cursor = this.mContentResolver.query(CONTENT_URI_BOOKINFO, null, DBDefiner.KEY_HOST + " = ?",
                new String[] { hostStr }, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            // 基本数据
            int idIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_ID);
            int filePathIndex = cursor.getColumnIndex(DBDefiner.KEY_FILE_PATH);
            int rawFilePathIndex = cursor.getColumnIndex(DBDefiner.KEY_RAWFILEPATH);
            int bookNameIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_NAME);
            int percentIndex = cursor.getColumnIndex(DBDefiner.KEY_PERCENT);
            int isCollectIndex = cursor.getColumnIndex(DBDefiner.KEY_IS_COLLECTED);
            int chapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_CHAPTER_ID);
            int bookPicIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_PIC);
            // website info
            int picUrlIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_PIC_URL);
            int bookIntroIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_INTRO);
            int bookAuthorIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_AUTHOR);
            int bookSizeIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_SIZE);
            int captionIndex = cursor.getColumnIndex(DBDefiner.KEY_CAPTION_NAME);
            int lastChapterIndex = cursor.getColumnIndex(DBDefiner.KEY_LAST_CHAPTER);
            int sortIdIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_SORTID);

            do {
                Book book = new Book();
                book.id = cursor.getInt(idIndex);
                book.name = cursor.getString(bookNameIndex);
                book.filePath = cursor.getString(filePathIndex);
                book.rawFilePath = cursor.getString(rawFilePathIndex);
                book.iscollect = cursor.getInt(isCollectIndex);
                book.readPercent = cursor.getInt(percentIndex);
                book.chapterID = cursor.getInt(chapterIdIndex);
                // website info
                book.pic_url = cursor.getString(picUrlIndex);
                book.intro = cursor.getString(bookIntroIndex);
                book.author = cursor.getString(bookAuthorIndex);
                book.bookSize =cursor.getInt(bookSizeIndex);
                book.caption =cursor.getString(captionIndex);
                book.last_chapter = cursor.getString(lastChapterIndex);
                book.sortid = cursor.getInt(sortIdIndex);
                // An empty cover blob, as written when no cover was available, fails to decode and
                // yields null, leaving book_pic unset just as a SQL NULL does.
                byte[] picBytes = cursor.getBlob(bookPicIndex);
                if (picBytes != null) {
                    book.book_pic = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
                }
                books.add(book);
            } while (cursor.moveToNext());
        }
        // Closed whenever a cursor was returned, including the empty-result case.
        if (cursor != null) {
            cursor.close();
        }
        return books;
    }

    /**
     * 查询出单个book对象
     *
     * @return the queried book
     */
public synchronized Book queryBook(int bookId) {
        Book book = new Book();
        String hostStr = mSpDataUtil.getStringValue("web_site");
        Cursor cursor = this.mContentResolver.query(CONTENT_URI_BOOKINFO, null, DBDefiner.KEY_BOOK_ID + " = ? and " + DBDefiner.KEY_HOST + " = ?",
                new String[] {bookId+"", hostStr }, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            int idIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_ID);
            int filePathIndex = cursor.getColumnIndex(DBDefiner.KEY_FILE_PATH);
            int rawFilePathIndex = cursor.getColumnIndex(DBDefiner.KEY_RAWFILEPATH);
            int bookNameIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_NAME);
            int percentIndex = cursor.getColumnIndex(DBDefiner.KEY_PERCENT);
            int isCollectIndex = cursor.getColumnIndex(DBDefiner.KEY_IS_COLLECTED);
            int chapterIdIndex = cursor.getColumnIndex(DBDefiner.KEY_CHAPTER_ID);
            int bookPicIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_PIC);
            // website info
            int picUrlIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_PIC_URL);
            int bookIntroIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_INTRO);
            int bookAuthorIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_AUTHOR);
            int bookSizeIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_SIZE);
            int captionIndex = cursor.getColumnIndex(DBDefiner.KEY_CAPTION_NAME);
            int lastChapterIndex = cursor.getColumnIndex(DBDefiner.KEY_LAST_CHAPTER);
            int sortIdIndex = cursor.getColumnIndex(DBDefiner.KEY_BOOK_SORTID);

            book.id = cursor.getInt(idIndex);
            book.name = cursor.getString(bookNameIndex);
            book.filePath = cursor.getString(filePathIndex);
            book.rawFilePath = cursor.getString(rawFilePathIndex);
            book.iscollect = cursor.getInt(isCollectIndex);
            book.readPercent = cursor.getInt(percentIndex);
            book.chapterID = cursor.getInt(chapterIdIndex);
            // website info
            book.pic_url = cursor.getString(picUrlIndex);
            book.intro = cursor.getString(bookIntroIndex);
            book.author = cursor.getString(bookAuthorIndex);
            book.bookSize =cursor.getInt(bookSizeIndex);
            book.caption =cursor.getString(captionIndex);
            book.last_chapter = cursor.getString(lastChapterIndex);
            book.sortid = cursor.getInt(sortIdIndex);
            byte[] picBytes = cursor.getBlob(bookPicIndex);
            if (picBytes != null) {
                book.book_pic = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return book;
    }

    /**
     * 删除数据库对应bookid的数据
     *
     * @param bookId
     *            书籍ID
     * @return 删除的记录数
     */
    public synchronized int deleteBook(String bookId) {
        MLog.i(TAG, "deleteBook() id=" + bookId);
        String hostStr = mSpDataUtil.getStringValue("web_site");
        int delete_count = 0;
        try {
            delete_count = mContentResolver.delete(CONTENT_URI_BOOKINFO, DBDefiner.KEY_BOOK_ID + " = ? and "+DBDefiner.KEY_HOST + " =?", new String[] { bookId + "", hostStr });
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        return delete_count;
    }


}
