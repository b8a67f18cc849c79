/*
 * Adapter that lists recommended apps, each with an icon, name and description, and opens an app's
 * link when its row is tapped. getView inflates a row only when no recycled view is given. It
 * caches the child views in a ViewHolder stored as the row's tag, then rebinds the holder and the
 * click listener to the bean at that position. Layout and view ids are looked up by name through
 * ResUtil instead of generated R constants. A click goes to clickItem, which opens the app URL and
 * reports the click with the app's package name.
 */
package com.sybera.actvity.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;

import java.util.ArrayList;

public class AdapterRecommend extends BaseAdapter {
    private static final String TAG = "AdapterAppRecommend";
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<RecommendAppBean> recommendAppInfos = new ArrayList<RecommendAppBean>();

    public AdapterRecommend(Context context,
                                     ArrayList<RecommendAppBean> appInfos) {
        // The caller's list is kept, not copied, so getCount and getView reflect later changes to
        // it. A null list would make getCount throw.
        recommendAppInfos = appInfos;
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return recommendAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendAppBean recAppInfo = this.recommendAppInfos.get(position);
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder built once. A recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(ResUtil.getLayoutId(mContext, "cs_item_recommend_layout"),
                    null);
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showHolder(holder, recAppInfo);
        holder.nameTv.setTag(recAppInfo);
        // A new listener is set on every bind, so a recycled row opens the bean now at its
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(recAppInfo);
            }
        });

        return convertView;
    }

    /**
     * The icon is loaded through the shared ImageLoader with the app's common options; the loader
     * targets the reused ImageView, so a recycled row shows the icon of its new bean.
     */
    private void showHolder(ViewHolder holder, RecommendAppBean recAppInfo) {
        holder.nameTv.setText(recAppInfo.appname);
        holder.descTv.setText(recAppInfo.describle);
        ImageLoader.getInstance().displayImage(recAppInfo.logourl, holder.iconImg, LoadImageOptions.getImageOptions());

    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView nameTv;
        TextView descTv;
        ImageView iconImg;
        ImageView downloadImg;
        TextView downloadInfoTV;
    }

    /**
     * Each id is resolved by resource name at runtime, so the names here must match the ids in
     * cs_item_recommend_layout.
     */
    private ViewHolder initHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.nameTv = (TextView) convertView
                .findViewById(ResUtil.getId(mContext, "name_tv"));
        holder.iconImg = (ImageView) convertView.findViewById(ResUtil.getId(mContext, "app_icon"));
        holder.descTv = (TextView) convertView.findViewById(ResUtil.getId(mContext, "desc_tv"));
        holder.downloadImg = (ImageView) convertView.findViewById(ResUtil.getId(mContext, "downlaod_img"));
        holder.downloadInfoTV = (TextView) convertView.findViewById(ResUtil.getId(mContext, "downlaod_info_tv"));
        return holder;
    }

    /**
     * Opens the app's URL in the browser, then reports an ad click keyed by the bean's package
     * name.
     */
    private void clickItem(final RecommendAppBean recAppInfo) {
        SystemUitl.gotoBrowser(mContext, recAppInfo.appurl);
        //点击上报
        YJRAnalysis.addAdClick(recAppInfo.ad_pkg_name,mContext);
    }

}
