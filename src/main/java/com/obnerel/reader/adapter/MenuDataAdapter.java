/*
 * Binds a list of WebSite entries to picker rows that show each site's name and brief. Inflated
 * rows are reused through a ViewHolder kept in the view's tag, and both fields are set on every
 * bind.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.WebSite;
import com.sybera.R;

import java.util.List;

public class MenuDataAdapter extends BaseAdapter {

    private static final String TAG = MenuDataAdapter.class.getSimpleName();

    private Context mContext;// Context

    private List<WebSite> webSites;// 站点

    public MenuDataAdapter(Context context, List<WebSite> webSites) {
        mContext = context;// Activity
        this.webSites = webSites;
    }

    @Override
    public int getCount() {
        return webSites.size();
    }

    @Override
    public Object getItem(int position) {
        return webSites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MLog.i(TAG, "getview() position = " + position);

        // The item is fetched before the row is prepared, so a position outside the list throws
        // here.
        WebSite webSiteItem = webSites.get(position);

        ViewHolder itemHolder = null;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            // The layout comes from com.sybera.R, not this app's R, because of the import
            // above.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dialog_pick_data_item, null);

            itemHolder.nameTV = (TextView) convertView.findViewById(R.id.item_name_tv);
            itemHolder.briefTV = (TextView) convertView
                    .findViewById(R.id.item_website_tv);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }

        itemShow(itemHolder, webSiteItem);

        return convertView;
    }

    /**
     * Sets both text fields every time, so a reused row shows only the current site's values.
     */
    private void itemShow(ViewHolder holder, WebSite item) {
        holder.briefTV.setText(item.brief);
        holder.nameTV.setText(item.name);

    }

    class ViewHolder {
        TextView briefTV;
        TextView nameTV;
    }

}
