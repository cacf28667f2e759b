/*
 * Binds the caller's list of CylinderModel to item_search rows, showing the cylinder code and
 * remaining percentage. A row's ViewHolder is kept in its tag, so the views are looked up only
 * when a row is first inflated, and reused rows are just refilled in getView.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * 气瓶搜索结果：气瓶编号和剩余量百分比
 */
public class CylinderSearchAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CylinderModel> mDatas;

    public CylinderSearchAdapter(Context context, List<CylinderModel> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getItem and getView, which index the list unchecked, are
        // never asked for one.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the cylinder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CylinderModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_search, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvSurplusPerc = (TextView) convertView.findViewById(R.id.tv_surplusPerc);
            // The shared search row hides the percentage by default; cylinders always show it.
            viewHolder.tvSurplusPerc.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the previous cylinder's
        // values.
        viewHolder.tvName.setText(model.getCylindercode());
        // Shown with a percent sign like the other cylinder lists, e.g. 45 gives "45%"; a missing
        // value gives "-".
        viewHolder.tvSurplusPerc.setText(MyUtils.isEntly(model.getSurplusPerc()) ? model.getSurplusPerc() + "%" : "-");
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;        //气瓶编号
        TextView tvSurplusPerc; //剩余量百分比
    }
}
