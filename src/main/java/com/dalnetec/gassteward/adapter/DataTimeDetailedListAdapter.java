package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.ChartModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * Collected readings of one parameter, the list form of the real-time chart: collection time and
 * value with the parameter's unit. The unit starts empty, so values show bare until setDataUnit.
 */
public class DataTimeDetailedListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ChartModel> mDatas;

    private String dataUnit = "";

    public DataTimeDetailedListAdapter(Context context, List<ChartModel> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setDataUnit(String dataUnit) {
        this.dataUnit = dataUnit;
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
        ChartModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chart_data, parent, false);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_dataTimeValue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The full date-time when the loader kept one, otherwise the short collect time the chart
        // axis uses.
        viewHolder.tvTime.setText(MyUtils.isEntly(model.getFullTime()) ? model.getFullTime() : model.getCollectTime());
        // The server's display text comes first, then the raw reading; neither gives "-".
        String value;
        if (MyUtils.isEntly(model.getText())) {
            value = model.getText();
        } else if (MyUtils.isEntly(model.getRealData())) {
            value = model.getRealData();
        } else {
            value = "-";
        }
        if (!"-".equals(value) && MyUtils.isEntly(dataUnit)) {
            value = value + dataUnit;
        }
        viewHolder.tvValue.setText(value);
        return convertView;
    }

    private class ViewHolder {
        TextView tvTime;    //采集时间
        TextView tvValue;   //采集值
    }
}
