/*
 * Builds the settings screen: onCreate inflates the layout, loads saved values from SPDataUtil
 * into the views, then attaches listeners that write each change straight back to the same
 * preference keys. Three checkboxes map one-to-one to boolean keys. The font row stores both a
 * dialog index and a size derived from the device density. The plug config held by MyApplication
 * decides whether the recommend row appears and is handed to the banner ad helper. A saved barcode
 * image is shown with its label whenever it decodes.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.barcodeencode.BarcodeUtil;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.PlatformUpdateInfoGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;

/**
 * The activity is also the click listener for the two footer text links; every other row gets its
 * own anonymous listener in setListeners.
 */
public class ActSetting extends Activity implements View.OnClickListener {

    private static final String TAG = "ActSetting";
    private ImageView barcodeImgview;
    private TextView downloadUrlTV;
    private LinearLayout mLayoutShare /* 分享 */, mLayoutFontSetting /* 字体 */,
            mLayoutFeedback /* 反馈 */, mLayoutUpdate /* 升级 */,
            mLayoutBarcode /*二维码*/,
            mLayoutRecommend /* 应用推荐 */,
            mLayoutShelf /* 是否保存入书架 */;
    private TextView mTextViewVersion;
    private CheckBox mNight /* 夜间模式 */, mSaveFluxCBX /* 省流量模式 */, mSaveShelf /* 保存书到本地时，同时保存入书架 */;
    private TextView mFontSizeShowTV;
    /**
     * Created first in onCreate; every settings read and write in this class goes through this one
     * instance.
     */
    private SPDataUtil mSpDataUtil;
    private TextView mAppWebTV, mProductByTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mSpDataUtil = new SPDataUtil(getApplicationContext());
        // initViews has to run before the other steps, since they use the view fields it assigns.
        // setListeners comes after it, so restoring the checkbox states with setChecked does not
        // fire the change listeners and rewrite the preferences.
        initViews();
        showAd();
        showFontSize();
        setListeners();
        showBarcode();
        showRecommendLayout();
        UiHelper.showBaiDuIconAD(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the onPause_addActEnd call below; together the two bracket each period the
        // screen is in the foreground.
        YJRAnalysis.onResume_addActBegin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJRAnalysis.onPause_addActEnd(this);
    }

    private void initViews() {
        Button backBtn = (Button) findViewById(R.id.recommend_backBtn);
        View addLocalBookLayout = findViewById(R.id.add_local_book_layout);
        // The layout contains an add-local-book row and a button that this screen hides; closing
        // is bound to slide_menu_img in setListeners instead.
        addLocalBookLayout.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.recommend_title_TV);
        title.setText("设置");
        downloadUrlTV = (TextView) findViewById(R.id.download_url_tV);
        barcodeImgview = (ImageView) findViewById(R.id.barcode_img);
        mLayoutShare = (LinearLayout) findViewById(R.id.friend_recommendation);
        mLayoutFontSetting = (LinearLayout) findViewById(R.id.clear);
        mFontSizeShowTV = (TextView) findViewById(R.id.cache_size);
        mLayoutFeedback = (LinearLayout) findViewById(R.id.feedback);
        mLayoutUpdate = (LinearLayout) findViewById(R.id.update);
        mLayoutBarcode = (LinearLayout) findViewById(R.id.barcode_layout);
        mLayoutRecommend = (LinearLayout) findViewById(R.id.app_recommendation);
        mTextViewVersion = (TextView) findViewById(R.id.found_update);
        // Shows the installed version name, read at runtime and prefixed with the Chinese label
        // for version.
        mTextViewVersion.setText("版本:" + PhoneParams.getAppSelfVersionName(getApplicationContext()));
        mNight = (CheckBox) findViewById(R.id.checkbox_notify);
        // Each checkbox is restored from its own preference key. The save-shelf box passes true as
        // its default, so with no stored value it starts checked.
        mNight.setChecked(mSpDataUtil.getBooleanValue("sharePreference_reader_single"));
        mSaveFluxCBX = (CheckBox) findViewById(R.id.checkbox_save_flux);
        mSaveFluxCBX.setChecked(mSpDataUtil.getBooleanValue("PREFERENCE_SAVE_FLUX"));
        mLayoutShelf = (LinearLayout) findViewById(R.id.save_shelf);
        mSaveShelf = (CheckBox) findViewById(R.id.checkbox_save_shelf);
        mSaveShelf.setChecked(mSpDataUtil.getBooleanValue("PREFERENCE_SAVE_SHELFM", true));
        mAppWebTV = (TextView) findViewById(R.id.app_web_TV);
        // Sets underline plus anti-aliasing on the text paint so the label looks like a link;
        // setFlags replaces every existing paint flag with just these two.
        mAppWebTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mAppWebTV.setText("CopyRight@" + getString(R.string.app_name));
        mAppWebTV.setOnClickListener(this);
        // The plug config may not be loaded yet; as in showRecommendLayout(), null is an ordinary state.
        UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
        mProductByTV = (TextView) findViewById(R.id.product_by_TV);
        mProductByTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mProductByTV.setOnClickListener(this);
        if (config != null && (1 == config.ownerswitch
                || 1 == config.vipapp)) {
            mProductByTV.setVisibility(View.GONE);
        }
        mProductByTV.setVisibility(View.GONE);

        UiHelper.initHead(this,"设置");
    }

    private void showAd() {
        UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
        UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResUtil
                .getId(getApplicationContext(), "uniAdLayout"));
        // The config is passed to the banner helper as it is, null included. The ad container is
        // found by an id looked up by name through ResUtil.
        new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);
    }

    private void showFontSize() {
        // Maps the stored dialog index to its label: 0 gives small and 2 gives large. The default
        // 1, or any other value, gives normal, matching the dialog's item order in setListeners.
        int fontSizeCheckedItem = mSpDataUtil.getIntValue("font_size_checked", 1);
        if (fontSizeCheckedItem == 0) {
            mFontSizeShowTV.setText("小号");
        } else if (fontSizeCheckedItem == 2) {
            mFontSizeShowTV.setText("大号");
        } else {
            mFontSizeShowTV.setText("正常");
        }
    }

    private void showRecommendLayout() {
        UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
        // Hides the recommend row only when a config exists and its adlistswitch is 0; with no
        // config the row stays visible.
        if (config != null && config.adlistswitch == 0)
            mLayoutRecommend.setVisibility(View.GONE);
    }

    /**
     * 显示二维码
     */
    private void showBarcode(){
        downloadUrlTV.setText("下载地址:");
        String bmpFilePath = ActSaveBarcode.getBarcodeImgSavePath(getApplicationContext());
        MLog.i(TAG,"showBarcode() bmpFilePath="+bmpFilePath);
        // Decodes the saved barcode image with bounds of seven eighths of the screen; for example,
        // a 1080×1920 screen asks for at most 945×1680. A null result hides the download label and
        // leaves the image view empty.
        Bitmap bmp = MyFilesManager.decodeSampledBitmapFromFile(bmpFilePath, PhoneParams.getScreenWidth(this) * 7 / 8, PhoneParams.getScreenHeight(this) * 7 / 8);
        if (bmp != null) {
            downloadUrlTV.setVisibility(View.VISIBLE);
            barcodeImgview.setImageBitmap(bmp);
        } else {
            downloadUrlTV.setVisibility(View.GONE);
        }
    }



    private void setListeners() {
        ImageView back = (ImageView) findViewById(R.id.slide_menu_img);
        // The header image acts as the back control here: its background is replaced and a click
        // just finishes the activity.
        back.setBackgroundResource(R.drawable.ack_mtrl_am_alpha);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 夜间模式
        mNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox listener persists the new state immediately; nothing is saved when
                // the screen closes.
                mSpDataUtil.saveBooleanValue("sharePreference_reader_single", isChecked);
            }
        });
        mSaveFluxCBX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSpDataUtil.saveBooleanValue("PREFERENCE_SAVE_FLUX", isChecked);
            }
        });

        // 字体
        mLayoutFontSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Integer division of the device density by 40 gives a scale, recomputed on every
                // click. If the density is 320, the rate is 8, giving sizes 24, 40 and 64 for
                // small, normal and large.
                int fontSizeRate = PhoneParams.getPhoneDensity(getApplicationContext()) / 40;
                int fontSizeCheckedItem = mSpDataUtil.getIntValue("font_size_checked", 1);
                // The stored index preselects the matching item, so this list order has to stay in
                // step with showFontSize.
                new AlertDialog.Builder(ActSetting.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("字体大小选择")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(new String[]{"小号", "正常", "大号"},
                                fontSizeCheckedItem, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:// 小
                                                // Each choice saves both the derived size under
                                                // font_size and the index under font_size_checked,
                                                // and updates the label directly without re-reading
                                                // preferences.
                                                mSpDataUtil.saveIntValue("font_size", fontSizeRate * 3);
                                                mSpDataUtil.saveIntValue("font_size_checked", 0);
                                                mFontSizeShowTV.setText("小号");
                                                break;
                                            case 1:// 中
                                                mFontSizeShowTV.setText("正常");
                                                mSpDataUtil.saveIntValue("font_size", fontSizeRate * 5);
                                                mSpDataUtil.saveIntValue("font_size_checked", 1);
                                                break;
                                            case 2:// 大
                                                mSpDataUtil.saveIntValue("font_size", fontSizeRate * 8);
                                                mSpDataUtil.saveIntValue("font_size_checked", 2);
                                                mFontSizeShowTV.setText("大号");
                                                break;
                                            default:
                                                break;
                                        }
                                        // Picking an item closes the dialog at once; Cancel closes
                                        // it with nothing saved.
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });
        // 保存入书架
        mSaveShelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSpDataUtil.saveBooleanValue("PREFERENCE_SAVE_SHELFM", isChecked);
            }
        });

        // 升级
        mLayoutUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the whole update check to the shared getter, keyed by this app's id.
                PlatformUpdateInfoGetter.checkUpdate(ActSetting.this,
                        MyConstants.APPOID, true);
            }
        });
        // 反馈
        mLayoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 分享
        mLayoutShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes a share title and a fixed message, ending in the SHARE_DOWNLOAD_URL
                // constant, to SystemUitl.share.
                SystemUitl.share(
                        ActSetting.this,
                        "分享",
                        "嗨，我发现一个很好的App，你也下来玩玩哈！"
                                + MyConstants.SHARE_DOWNLOAD_URL);
            }
        });
        // 应用推荐
        mLayoutRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started through the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
                Intent intent = new Intent(ActSetting.this.getApplicationContext(),
                        ActRecommend.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActSetting.this.getApplicationContext().startActivity(intent);

            }
        });
        // 二维码
        mLayoutBarcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Encodes a fixed text value as a barcode, passing this activity to the encoder.
                new BarcodeUtil().encodeBarcode("TEXT_TYPE",
                        "http://www.vendor.example",
                        ActSetting.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers every key to the default handling and returns its result unchanged.
        if (super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Handles only the two footer links registered in initViews; each calls
        // SystemUitl.gotoBrowser with the application context.
        switch (v.getId()) {
            case R.id.app_web_TV:
                SystemUitl.gotoBrowser(getApplicationContext(),
                        getString(R.string.app_web_url_host));
                break;
            case R.id.product_by_TV:
                SystemUitl.gotoBrowser(getApplicationContext(),
                        "http:\\www.vendor.example");
                break;
        }

    }
}
