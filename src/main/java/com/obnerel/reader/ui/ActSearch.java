/*
 * Runs a keyword book search against the network and shows its results, with three hot words
 * offered as one-tap searches. The keyword comes from the edit box or a hot-word view and goes to
 * doSearch. doSearch clears the old results, shows a loading dialog, and fetches on a worker
 * thread. The worker posts the outcome back through mHandler. Its results are applied only if no
 * cancel came and the same dialog is still current. Opening a result switches the app's URL host
 * to that book's site, and leaving through the back button or back key restores the host read at
 * start in initOrgnialWebsite.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.baidu.mobads.AdView;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.widget.DialogCreate;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;

import java.util.ArrayList;

/*
 * Search Result 
 * 搜索结果
 */
public class ActSearch extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** search result back button  */
    private Button mBackBtn;

    /** search result search button  */
    private Button mSearchBtn;

    /** search result edit input  */
    private EditText mSearchKeyEdit;

    /** 搜索显示进度  */
    private ProgressBar searchProgressBar;

    /** 热门词语layout */
    private RelativeLayout mHotWordsParentLayout;

    /** 首个热门词语 */
    private TextView mHotWordTv1;

    /** 第二个热门词语 */
    private TextView mHotWordTv2;

    /** 第三个热门词语 */
    private TextView mHotWordTv3;

    /** 搜索结果显示ListView  */
    private ListView searchResultListview;

    /** 搜索结果为空 提示textview  */
    private TextView noResultTV;

    /**
     * Found by no lookup here, so this field stays null.
     */
    private TextView mSearchHintTV;

    /** 搜索推荐列表对应的Adapter  */
    private RecommendAdapter mSearchAdapter;

    /** 搜索推荐的数据 */
    private ArrayList<BookWeb> mSearchResultList;

    /** 搜索关键字  */
    private String mSearchKey;

    /** 主线程handler  */
    private Handler mHandler;

    /**
     * Read on the main thread by each posted result runnable. doSearch sets it false, and
     * cancelSearch sets it true, including after a result has been applied.
     */
    private boolean m_bToCancelSearch = false;

    /**
     * Holds the dialog of the newest search. Its identity tells each worker whether its own search
     * is still the current one.
     */
    private Dialog mSearchingDlg;

    LayoutInflater mInflater;
    /**
     * Host and name saved at creation, so that backSettingWebSite can undo any host switch made by
     * opening a result.
     */
    private WebSite mOrginalWebSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_act_search_result);
        mHandler = new Handler();
        mInflater = LayoutInflater.from(this);

        initViews();
        initListView();
        requestHotWord();
        initOrgnialWebsite();
        showAd();
    }

    private void showAd(){
        new AdView(this);
        UpdateBean config = ((MyApplication)getApplicationContext()).getPlugConfig();
        // The ad container is looked up by resource name, not by a generated id.
        UniAdLayout uniAdLayout = (UniAdLayout)findViewById(ResUtil.getId(getApplicationContext(), "uniAdLayout"));
        new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);
    }

    /**
     * Reads the host and name stored under "web_site" and "app_name" before any result click can
     * change them.
     */
    private void initOrgnialWebsite(){
        SPDataUtil spDataUtil = new SPDataUtil(getApplicationContext());
        String host = spDataUtil.getStringValue("web_site");
        String name = spDataUtil.getStringValue("app_name");
        mOrginalWebSite = new WebSite();
        mOrginalWebSite.web_site = host;
        mOrginalWebSite.name = name;
    }

    private void backSettingWebSite(){
        if (mOrginalWebSite!=null){
            // Writes the saved host back. onItemClick may have replaced it with a result's own
            // site.
            HostUtil.setUrlHost(this, mOrginalWebSite.web_site, mOrginalWebSite.name);
        }
    }

    private void initViews() {
        mBackBtn = (Button)findViewById(R.id.activity_searchresult_back_button);
        mSearchBtn = (Button)findViewById(R.id.activity_searchresult_search_button);
        mSearchKeyEdit = (EditText)findViewById(R.id.activity_searchresult_search_edittext);

        mHotWordsParentLayout = (RelativeLayout)findViewById(R.id.hot_words_layout);
        mHotWordTv1 = (TextView)findViewById(R.id.hot_word_tv1);
        mHotWordTv2 = (TextView)findViewById(R.id.hot_word_tv2);
        mHotWordTv3 = (TextView)findViewById(R.id.hot_word_tv3);

        mHotWordTv1.setOnClickListener(this);
        mHotWordTv2.setOnClickListener(this);
        mHotWordTv3.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        searchResultListview = (ListView)findViewById(R.id.search_result_listview);
        searchProgressBar = (ProgressBar)findViewById(R.id.search_progressBar);
        noResultTV = (TextView)findViewById(R.id.no_search_result_TV);

        mSearchKeyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the keyword returns the screen to the hot words, hiding any results or
                // the no-result text.
                if (NullUtil.isNull(s.toString())){
                    showHotWordsLayout();
                }
            }
        });
    }

    private void initListView() {
        searchResultListview.setOnItemClickListener(this);
        mSearchResultList = new ArrayList<BookWeb>();
        mSearchAdapter = new RecommendAdapter(this, mSearchResultList);
        searchResultListview.setAdapter(mSearchAdapter);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Each hot-word branch searches the text currently shown in that view, so it uses the
        // label set by initHotWordsLayout or the layout default.
        if(R.id.activity_searchresult_back_button == viewID) {
            backSettingWebSite();
            finish();
        } else if(R.id.activity_searchresult_search_button == viewID) {
            mSearchKey = mSearchKeyEdit.getText().toString();
            doSearch(mSearchKey);
        } else if (R.id.hot_word_tv1 == viewID){
            mSearchKey = mHotWordTv1.getText().toString();
            doSearch(mSearchKey);
        } else if (R.id.hot_word_tv2 == viewID){
            mSearchKey = mHotWordTv2.getText().toString();
            doSearch(mSearchKey);
        } else if (R.id.hot_word_tv3 == viewID){
            mSearchKey = mHotWordTv3.getText().toString();
            doSearch(mSearchKey);
        }else if(R.id.search_cancel_btn == viewID){
            cancelSearch();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a stale position, since the list is cleared at the start of every new
        // search.
        if (NullUtil.isNull(mSearchResultList) || position >= mSearchResultList.size()) {
            return;
        }
        BookWeb bookWeb = mSearchResultList.get(position);
        // 广告项不响应点击
        if ("ad".equals(bookWeb.adtype.trim())) {
            return;
        }
        //设置当前的网址
        WebSite webSite = bookWeb.webSite;
        if(webSite!=null) {
            // The host is switched before the chapter screen starts, so that screen's requests go
            // to this book's site. A null webSite keeps the current host.
            HostUtil.setUrlHost(this, webSite.web_site, webSite.name);
        }
        StartActMng.startChapterActivity(getApplicationContext(), bookWeb);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The host is restored but the event is not consumed; super still handles the back
            // key, which normally finishes the activity.
            backSettingWebSite();
        }
        return super.onKeyDown(keyCode, event);
    }

    int i = 0;

    /**
     * 搜索请求
     * @param searchKey
     */
    private void doSearch(final String searchKey){
        // Empty keywords and a missing connection both stop here with a toast, before the dialog
        // opens or the current results are cleared.
        if (NullUtil.isNull(searchKey)) {
            UIUtil.showToast(this, "请输入搜索关键字!");
            return;
        }
        if(ConnectChecker.getInstance().isConnected(this)==false){
			UIUtil.showToast(this, "网络没连接!");
			return;
		}
        // Copies the keyword into the edit box, so a hot-word search also shows its word there.
        mSearchKeyEdit.setText(searchKey);
        showSearchingDlg();
        // The worker keeps this reference to compare with mSearchingDlg. If a second search starts
        // before the first returns, the first one's dialog no longer matches and its results are
        // dropped.
        final Dialog searchingDlg = mSearchingDlg;
        // Old results are cleared before the worker starts, and the list is told at once.
        mSearchResultList.clear();
        mSearchAdapter.notifyDataSetChanged();
        // The flag is reset for each search and set again in cancelSearch; the worker drops its
        // results after a cancel, or when a later search has replaced this one's dialog.
        m_bToCancelSearch = false;

        new Thread(){
            @Override
            public void run() {
                super.run();
                i = 0;
                // The network call runs on this worker thread. Only the posted runnable touches
                // the list and the views, on the main thread.
                final ArrayList<BookWeb>  webDatas = NetDataUtil.getSearchList(
                        NetWorkSetting.search_URl, getApplicationContext(), searchKey);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closing the dialog by an outside touch does not call cancelSearch, so
                        // mSearchingDlg stays set and these results are still applied.
                        if (m_bToCancelSearch || searchingDlg != mSearchingDlg) {
                            return;
                        }
                        // Null or empty results leave the list empty, and the no-result text is shown.
                        if (!NullUtil.isNull(webDatas)) {
                            mSearchResultList.addAll(webDatas);
                        }
                        // The adapter gets the keyword that produced these results, not the
                        // current edit box text.
                        mSearchAdapter.setSearchKey(searchKey);
                        mSearchAdapter.notifyDataSetChanged();
                        if (mSearchResultList.isEmpty()) {
                            showNoResuslt();
                        } else {
                            showSearchResult();
                        }
                        // Called on success as well: it closes the loading dialog and clears
                        // mSearchingDlg.
                        cancelSearch();
                    }
                });
            }
        }.start();
    }

    private boolean isContainOrgWebsite(ArrayList<WebSite> webSites){
        for(WebSite webSite : webSites) {
            if(mOrginalWebSite.web_site.equals(webSite.web_site)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Safe to call more than once: a null dialog is skipped, and the flag is simply set again.
     */
    private void cancelSearch() {
        if (mSearchingDlg!=null) {
            mSearchingDlg.dismiss();
            mSearchingDlg = null;
        }
        m_bToCancelSearch = true;
    }

    /**
     * 请求热门搜索词
     */
    private void requestHotWord(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                final String webHotWords = NetDataUtil.getSearchHotWords(
                        NetWorkSetting.Hot_search_URL, ActSearch.this);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch runs in parallel with any search. The guard below keeps the
                        // hot words from hiding results that are already shown.
                        initHotWordsLayout(webHotWords);
                        // The hot-word layout is shown once the words come back, unless a search
                        // already shows its result.
                        if (searchResultListview.getVisibility() != View.VISIBLE
                                && noResultTV.getVisibility() != View.VISIBLE) {
                            showHotWordsLayout();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 给热门搜索tv添加文字
     */
    private void initHotWordsLayout(String hotWordsStr){
        // The words come as one comma-separated string. With fewer than three parts the three
        // views keep their current text.
        String[] words = hotWordsStr.split(",");
        if (words.length>=3){
            int end1,end2;
            // The first two words are cut to at most 10 characters. A 14-character word keeps
            // characters 0 to 9, and a 6-character word is kept whole. The third word is never
            // cut.
            if (words[0].length()>10){
                end1 = 10;
            }else {
                end1 = words[0].length();
            }

            mHotWordTv1.setText(words[0].substring(0, end1));

            if (words[1].length()>10){
                end2 = 10;
            }else {
                end2 = words[1].length();
            }
            mHotWordTv2.setText(words[1].substring(0, end2));
            mHotWordTv3.setText(words[2]);
        }
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResult(){
        // showSearchResult, showNoResuslt and showHotWordsLayout each set all four views, so
        // exactly one of list, no-result text and hot words is visible after any of them.
        searchResultListview.setVisibility(View.VISIBLE);
        noResultTV.setVisibility(View.GONE);
        mHotWordsParentLayout.setVisibility(View.GONE);
        searchProgressBar.setVisibility(View.GONE);
    }

    /**
     * 没有搜索结果
     */
    private void showNoResuslt(){
        searchResultListview.setVisibility(View.GONE);
        noResultTV.setVisibility(View.VISIBLE);
        mHotWordsParentLayout.setVisibility(View.GONE);
        searchProgressBar.setVisibility(View.GONE);
    }

    /**
     * 显示热门搜索框
     */
    public void showHotWordsLayout() {
        noResultTV.setVisibility(View.GONE);
        searchResultListview.setVisibility(View.GONE);
        mHotWordsParentLayout.setVisibility(View.VISIBLE);
        searchProgressBar.setVisibility(View.GONE);
    }

    /**
     * 显示搜索中对话框
     */
    public void showSearchingDlg() {
        // Replaces mSearchingDlg without dismissing a previous dialog. A worker that started
        // earlier sees the change and skips its results.
        mSearchingDlg = DialogCreate.createLoadingDialog(this, "正在搜索中...");
        mSearchingDlg.setCanceledOnTouchOutside(true);
        mSearchingDlg.show();
    }
}
