/*
 * Lays out a memory-mapped text file into screen pages and paints the current page onto a canvas
 * the caller supplies. openbook maps the file and picks the charset, and setEndPost places the
 * first page. getNextPageContents and getPrePageContents then move the page window, and
 * drawContentsToBmp paints the lines of the latest layout. Font size, line space and colour index
 * are read from and saved to preferences; after a change, invalidateContent re-lays out from the
 * current page start. setCanvas must be called before any drawing.
 */
package com.obnerel.reader.pageturn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.util.MyConstants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 把一个文本文件按字节偏移排版成页: 当前页为 [mBegin, mEnd)。
 * 文件按 UTF-8 读(章节缓存由 FileUtil 以 UTF-8 写入)，开头 4K 不是合法 UTF-8 时按 GBK 读(本地 txt)。
 * 行从段落开头起折行，所以从 0 往后翻得到的页首都是行首，往前翻正好回到上一页的页首。
 */
public class BookPageFactory {
	// 日间背景/文字颜色，按 color_index 轮换；夜间固定一组
	private static final int[] BG_COLORS = { 0xfff6efdc, 0xffcfe6cf, 0xffe6e6e6, 0xfff8e2e4 };
	/**
	 * Paired by index with BG_COLORS, so both arrays need the same length.
	 */
	private static final int[] TEXT_COLORS = { 0xff3b2e1c, 0xff1f3a22, 0xff262626, 0xff4a2a31 };
	private static final int NIGHT_BG = 0xff1c1c1c, NIGHT_TEXT = 0xff707070;

	private final int mWidth, mHeight;
	/** 同 ActSetting: 字号 = 密度/40 * 3、5、8 */
	private final int mRate;
	private final int mMargin;
	private final SPDataUtil mSp;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mFontSize, mLineSpace, mBgColor;
	private Canvas mCanvas;

	/**
	 * The mapping stays readable after the file is closed in openbook.
	 */
	private MappedByteBuffer mBuf;
	private int mBufLen;
	private boolean mUtf8 = true;
	private Charset mCharset = Charset.forName("UTF-8");
	private int mBegin, mEnd;
	private List<String> mLines = new ArrayList<String>();
	/**
	 * Each flag is refreshed only by its own page-turn call.
	 */
	private boolean mIsFirstPage, mIsLastPage;
	private Book mBook;
	private Chapter mChapter;

	public BookPageFactory(Context context, int width, int height) {
		mWidth = width;
		mHeight = height;
		// densityDpi / 40, with a floor of 4. At 480 dpi the rate is 12, which gives a 48 px
		// margin, 36 px info text, a 60 px default font and a 24 px default line space.
		mRate = Math.max(4, context.getResources().getDisplayMetrics().densityDpi / 40);
		mMargin = mRate * 4;
		mSp = new SPDataUtil(context);
		mInfoPaint.setTextSize(mRate * 3);
		// Stored sizes pass through setSizes, so out-of-range saved values are clamped.
		setSizes(mSp.getIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE, mRate * 5),
				mSp.getIntValue(MyConstants.PREFERENCE_KEY_LINE_SPACE, mRate * 2));
		setBgBmp();
	}

	/**
	 * 打开文件，返回字节长度；之后用 setEndPost 定位
	 */
	public long openbook(String path) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(path, "r");
		try {
			mBufLen = (int) raf.length();
			mBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, mBufLen);
		} finally {
			raf.close();
		}
		// Only the first 4 KB decide the charset. An empty file gives an empty head, which decodes
		// without error and keeps UTF-8.
		byte[] head = bytes(0, Math.min(mBufLen, 4096));
		// endOfInput=false: 末尾被截断的多字节字符不算错
		mUtf8 = !Charset.forName("UTF-8").newDecoder()
				.decode(ByteBuffer.wrap(head), CharBuffer.allocate(head.length), false).isError();
		mCharset = Charset.forName(mUtf8 ? "UTF-8" : "GBK");
		// Nothing is laid out until setEndPost is called.
		mBegin = mEnd = 0;
		mLines.clear();
		return mBufLen;
	}

	/**
	 * 显示从字节偏移 pos 开始的一页(对齐到字符边界)；pos 在文件末尾或之后时显示最后一页
	 */
	public void setEndPost(int pos) {
		// Positions at or past the end build the last page backwards from the file end, so that
		// page ends exactly there.
		if (pos >= mBufLen) {
			mEnd = mBufLen;
			mLines = new ArrayList<String>();
			mBegin = pageUp(mEnd, mLines);
		} else {
			// Negative positions become 0, and others move forward to a character start so that a
			// multi-byte character is never split.
			showFrom(alignToChar(Math.max(0, pos)));
		}
	}

	public int getBeginPos() {
		return mBegin;
	}

	/**
	 * 翻到上一页；已在第一页(偏移 0)时不动，isFirstPage() 为 true
	 */
	public void getPrePageContents() {
		mIsFirstPage = mBegin <= 0;
		if (!mIsFirstPage) {
			// The previous page ends where the current one began, so forward and backward turns
			// meet at the same offsets.
			mEnd = mBegin;
			mLines = new ArrayList<String>();
			mBegin = pageUp(mEnd, mLines);
		}
	}

	/**
	 * 翻到下一页；当前页已到文件末尾时不动，isLastPage() 为 true
	 */
	public void getNextPageContents() {
		mIsLastPage = mEnd >= mBufLen;
		if (!mIsLastPage) {
			showFrom(mEnd);
		}
	}

	public boolean isFirstPage() {
		return mIsFirstPage;
	}

	public boolean isLastPage() {
		return mIsLastPage;
	}

	public void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}

	public void setBook(Book book) {
		mBook = book;
	}

	public void setChapter(Chapter chapter) {
		mChapter = chapter;
	}

	/**
	 * 字号、行距或背景改变后: 从当前页首重新排版并画到当前画布
	 */
	public void invalidateContent() {
		// Before a file is opened, mLines is empty and mBufLen is 0, so only the background and
		// title get drawn.
		if (mBuf != null) {
			showFrom(mBegin);
		}
		drawContentsToBmp();
	}

	/**
	 * 把当前页画到当前画布: 标题(章节名或书名)、正文、底部进度
	 */
	public void drawContentsToBmp() {
		mCanvas.drawColor(mBgColor);
		int infoTextSize = (int) mInfoPaint.getTextSize();
		String title = mChapter != null && mChapter.chapterName != null ? mChapter.chapterName
				: (mBook != null && mBook.name != null ? mBook.name : "");
		mCanvas.drawText(title, mMargin, mMargin / 2 + infoTextSize, mInfoPaint);
		// With rate 12, the title baseline is at 24+36=60 and the first text baseline at
		// 48+36+60=144. After that, each line adds the font size and then the line space.
		int y = mMargin + infoTextSize;
		for (String line : mLines) {
			y += mFontSize;
			mCanvas.drawText(line, mMargin, y, mPaint);
			y += mLineSpace;
		}
		if (mBufLen > 0) {
			// Progress is the page end over the file length. For example, mEnd 5120 of 20480 bytes
			// shows "25.0%"; Locale.US keeps the dot as the decimal mark.
			String percent = String.format(Locale.US, "%.1f%%", mEnd * 100f / mBufLen);
			mCanvas.drawText(percent, mWidth - mMargin - mInfoPaint.measureText(percent), mHeight - mMargin / 2, mInfoPaint);
		}
	}

	/**
	 * 按夜间模式和 color_index 设置背景与文字颜色
	 */
	public void setBgBmp() {
		int index = mSp.getIntValue(MyConstants.PREFERENCE_KEY_COLOR_INDEX, 0) % BG_COLORS.length;
		boolean night = mSp.getBooleanValue(MyConstants.PREFERENCE_NIGHT);
		// Night mode ignores the index but keeps it, so the day scheme returns once night mode is
		// off.
		mBgColor = night ? NIGHT_BG : BG_COLORS[index];
		mPaint.setColor(night ? NIGHT_TEXT : TEXT_COLORS[index]);
		mInfoPaint.setColor(mPaint.getColor());
	}

	/**
	 * 换下一种背景色(夜间模式下仍显示夜间配色)
	 */
	public void changeBgBmp() {
		int index = mSp.getIntValue(MyConstants.PREFERENCE_KEY_COLOR_INDEX, 0);
		mSp.saveIntValue(MyConstants.PREFERENCE_KEY_COLOR_INDEX, (index + 1) % BG_COLORS.length);
		setBgBmp();
	}

	public void addFontSize() {
		// Each step is half a rate unit (6 px at rate 12), and setSizes clamps the result.
		saveSizes(mFontSize + mRate / 2, mLineSpace);
	}

	public void nativeFontSize() {
		saveSizes(mFontSize - mRate / 2, mLineSpace);
	}

	public void addLineSpace() {
		saveSizes(mFontSize, mLineSpace + mRate / 2);
	}

	public void nativeLineSpace() {
		saveSizes(mFontSize, mLineSpace - mRate / 2);
	}

	private void saveSizes(int fontSize, int lineSpace) {
		setSizes(fontSize, lineSpace);
		// Stores the clamped values, not the requested ones.
		mSp.saveIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE, mFontSize);
		mSp.saveIntValue(MyConstants.PREFERENCE_KEY_LINE_SPACE, mLineSpace);
	}

	private void setSizes(int fontSize, int lineSpace) {
		// The font is kept within 2..12 rate units and the line space within 0..8 units; at rate
		// 12 that is 24..144 px and 0..96 px.
		mFontSize = Math.max(mRate * 2, Math.min(fontSize, mRate * 12));
		mLineSpace = Math.max(0, Math.min(lineSpace, mRate * 8));
		mPaint.setTextSize(mFontSize);
	}

	private int lineCount() {
		// n lines need n*font + (n-1)*space, hence the added space before dividing. At height 1920
		// and rate 12: 1920-168=1752, and (1752+24)/84 gives 21 lines. At least one line is always
		// allowed.
		int textHeight = mHeight - 2 * (mMargin + (int) mInfoPaint.getTextSize());
		return Math.max(1, (textHeight + mLineSpace) / (mFontSize + mLineSpace));
	}

	private void showFrom(int begin) {
		mBegin = begin;
		mLines = new ArrayList<String>();
		mEnd = pageDown(begin, mLines);
	}

	/**
	 * 从 begin 往后排满一页，返回页尾偏移
	 */
	private int pageDown(int begin, List<String> lines) {
		int pos = begin, max = lineCount();
		while (lines.size() < max && pos < mBufLen) {
			int end = pos;
			// end lands just past the paragraph's '\n', or at the file end when the last paragraph
			// has none.
			while (end < mBufLen && mBuf.get(end++) != '\n') {
			}
			// Stops adding once lines reaches max and returns a mid-paragraph offset, so the next
			// page resumes there.
			pos = breakParagraph(pos, end, lines, null, max);
		}
		return pos;
	}

	/**
	 * 排出正好结束于 end 的一页(不足一页时从 0 开始)，返回页首偏移
	 */
	private int pageUp(int end, List<String> lines) {
		List<String> all = new ArrayList<String>();
		List<Integer> starts = new ArrayList<Integer>();
		int pos = end, max = lineCount();
		while (all.size() < max && pos > 0) {
			// If pos sits right after a newline, skip that newline so the backward scan finds the
			// start of the paragraph it ends.
			int start = pos - 1;
			if (mBuf.get(start) == '\n') {
				start--;
			}
			// The scan stops at -1 for the first paragraph, so the increment gives 0.
			while (start >= 0 && mBuf.get(start) != '\n') {
				start--;
			}
			start++;
			List<String> paraLines = new ArrayList<String>();
			List<Integer> paraStarts = new ArrayList<Integer>();
			// Whole paragraphs are broken without a limit, so line starts match forward paging,
			// which also breaks from the paragraph start.
			breakParagraph(start, pos, paraLines, paraStarts, Integer.MAX_VALUE);
			all.addAll(0, paraLines);
			starts.addAll(0, paraStarts);
			pos = start;
		}
		// Keeps the last max lines. With max 21 and 30 lines collected, from is 9 and the page
		// begins at starts.get(9).
		int from = Math.max(0, all.size() - max);
		lines.addAll(all.subList(from, all.size()));
		// all is empty only when end is 0, because every paragraph yields at least one line.
		return all.isEmpty() ? 0 : starts.get(from);
	}

	/**
	 * 把 [start, end) 这段(至多一个段落)折成行，最多排到 lines 有 max 行；
	 * 返回已排内容之后的偏移(整段排完时含换行符)
	 */
	private int breakParagraph(int start, int end, List<String> lines, List<Integer> starts, int max) {
		String s = new String(bytes(start, end), mCharset);
		// Both "\r\n" and "\n" endings are dropped from the text; the return value still counts
		// their bytes.
		int term = s.endsWith("\r\n") ? 2 : (s.endsWith("\n") ? 1 : 0);
		s = s.substring(0, s.length() - term);
		int pos = start;
		do {
			// breakText counts the chars that fit in the text width. At least 1 is forced so an
			// over-wide char still advances, and an empty paragraph yields one empty line.
			int n = s.length() == 0 ? 0 : Math.max(1, mPaint.breakText(s, true, mWidth - 2 * mMargin, null));
			String line = s.substring(0, n);
			lines.add(line);
			if (starts != null) {
				starts.add(pos);
			}
			// Re-encoding each line in the file charset turns char counts back into byte offsets.
			pos += line.getBytes(mCharset).length;
			s = s.substring(n);
		} while (s.length() > 0 && lines.size() < max);
		// A finished paragraph returns end, which includes its terminator; a paragraph cut off by
		// max returns the start of its first unplaced line.
		return s.length() == 0 ? end : pos;
	}

	/**
	 * 从段首按字符往后走，得到不小于 pos 的第一个字符边界
	 */
	private int alignToChar(int pos) {
		int p = pos;
		// Decoding restarts from the paragraph start, where a character boundary is certain.
		while (p > 0 && mBuf.get(p - 1) != '\n') {
			p--;
		}
		while (p < pos) {
			int b = mBuf.get(p) & 0xff;
			// ASCII takes one byte, and in GBK any byte at or above 0x80 starts a pair. In UTF-8
			// the lead byte gives 2, 3 or 4 bytes, so pos 5 inside a 0xE4 character starting at 4
			// moves to 7.
			p += b < 0x80 ? 1 : (!mUtf8 ? 2 : (b >= 0xf0 ? 4 : (b >= 0xe0 ? 3 : (b >= 0xc0 ? 2 : 1))));
		}
		return Math.min(p, mBufLen);
	}

	/**
	 * Copies [from, to) with absolute gets, so the buffer position is untouched.
	 */
	private byte[] bytes(int from, int to) {
		byte[] b = new byte[to - from];
		for (int i = from; i < to; i++) {
			b[i - from] = mBuf.get(i);
		}
		return b;
	}
}
