/*
 * Binds each SearchModel to an item_search row, filling only the name; the row's percentage view
 * is never touched, so it keeps its layout default. Recycled rows reuse a ViewHolder stored in the
 * view's tag.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.SearchModel;

import java.util.List;

/**
 * Site search results, one row per SearchModel showing the site name. The list is the caller's
 * own instance, refilled in place.
 */
public class DeviceSearchAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SearchModel> mDatas;

    public DeviceSearchAdapter(Context context, List<SearchModel> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list means no rows, which keeps getItem and getView, both unchecked, from being
        // called.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the caller reorders or refills the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_search, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a reused row drops the previous site's name.
        viewHolder.tvName.setText(model.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;    //站点名称
    }
}
