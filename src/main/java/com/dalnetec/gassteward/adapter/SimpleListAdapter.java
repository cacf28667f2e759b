package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;

import java.util.List;

/**
 * Filter list showing one name a row. The row at selectIndex gets the select
 * background colour and green text; every other row is transparent with dark text. An index of -1
 * (the default) highlights nothing. Selection changes show after notifyDataSetChanged.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<T> mDatas;

    private int selectIndex = -1;
    private int selectBgColor = Color.TRANSPARENT;
    private int colorSelect;
    private int colorNormal;

    public SimpleListAdapter(Context context, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        colorSelect = Color.rgb(39, 188, 68);
        colorNormal = Color.rgb(51, 51, 51);
        mDatas = datas;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setSelectBgColor(int selectBgColor) {
        this.selectBgColor = selectBgColor;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_simple, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(getName(model));
        // Both branches set background and colour, because rows are recycled.
        if (position == selectIndex) {
            convertView.setBackgroundColor(selectBgColor);
            viewHolder.tvName.setTextColor(colorSelect);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.tvName.setTextColor(colorNormal);
        }
        return convertView;
    }

    /** The name shown in the row. */
    protected abstract String getName(T model);

    private class ViewHolder {
        TextView tvName;
    }
}
