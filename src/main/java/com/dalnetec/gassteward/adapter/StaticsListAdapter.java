package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Statistics rows shown in the chosen unit. unitType 1 selects the kilogram figures and any other
 * value the cubic-metre ones; unit is only appended as label text, so the caller sets both
 * together. Subclasses draw the rows.
 */
public abstract class StaticsListAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<T> mDatas;

    protected String unit = "kg";
    protected int unitType = 1;

    public StaticsListAdapter(Context context, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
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
}
