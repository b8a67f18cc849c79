/*
 * Application object that, at process start, installs the crash handler, turns on analytics debug
 * mode and configures the global ImageLoader that the adapters below use for covers and avatars.
 * It also acts as a shared holder: screens store the current book, a file path list, the update
 * config, the notice helper and the ad object through setters and read them back through getters.
 * A value is therefore seen only after some caller has set it.
 */
package com.obnerel.reader;

import android.content.Context;

import com.drararia.loadcore.CustomApplication;
import com.drararia.pushp.utils.DownloadPath;
import com.obnerel.commonsurport.CrashHandler;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.DrarariaAd;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

public class MyApplication extends CustomApplication {

    /**
     * 当前书籍
     */
    BookWeb mBookWeb;

    /**
     * 文件路径列表
     */
    ArrayList<String> mFilepathList = new ArrayList<String>();

    UpdateBean mPlugConfig;

    AdNotice mNoticeHelper;

    DrarariaAd drarariaAd;


    @Override
    public void onCreate() {
        super.onCreate();
        MLog.d("MyApplication", "onCreate()");
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());


        MobclickAgent.setDebugMode(true);

        // Runs at process start so the loader is configured before any adapter calls
        // ImageLoader.getInstance().displayImage, which fails on a loader that was never
        // initialised.
        initImageLoader(this);
    }

    /**
     * Static so it can be called with any Context; it builds one configuration and passes it to
     * the singleton loader's init.
     */
    public static void initImageLoader(Context context) {
        final ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        // Load threads run at priority 5 - 2 = 3, below normal priority, so image work competes
        // less with the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // The cache object is given its own name generator and size: the builder's settings for
        // them are ignored once a cache is given.
        try {
            // The LRU cache caps the icon directory at 50 * 1024 * 1024 = 52,428,800 bytes and
            // evicts the least recently used files beyond that.
            config.diskCache(new LruDiskCache(DownloadPath.getIconCacheFile(context), new Md5FileNameGenerator(), 50 * 1024 * 1024));
        } catch (IOException e) {
            // If the LRU cache cannot be opened, the same directory is used with no size limit.
            config.diskCache(new UnlimitedDiskCache(DownloadPath.getIconCacheFile(context)));
        }
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently queued request load first, so rows just scrolled into view
        // are served before ones already passed.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public DrarariaAd getDrarariaAd() {
        return drarariaAd;
    }

    public void setDrarariaAd(DrarariaAd drarariaAd) {
        this.drarariaAd = drarariaAd;
    }

    public void setNoticeHelper(AdNotice mNoticeHelper) {
        this.mNoticeHelper = mNoticeHelper;
    }


    public AdNotice getNoticeHelper() {
        return mNoticeHelper;
    }

    public void setFilepthList(ArrayList<String> mFilepathList) {
        this.mFilepathList = mFilepathList;
    }

    public ArrayList<String> getFilepathList() {
        // Returns an empty list until setFilepthList replaces it, because the field starts with a
        // new list.
        return mFilepathList;
    }

    public void setCurrentBook(BookWeb mBookWeb) {
        this.mBookWeb = mBookWeb;
    }

    public BookWeb getCurrentBook() {
        return mBookWeb;
    }

    public void setPlugConfig(UpdateBean mPlugConfig) {
        this.mPlugConfig = mPlugConfig;
    }

    public UpdateBean getPlugConfig() {
        return mPlugConfig;
    }


}
