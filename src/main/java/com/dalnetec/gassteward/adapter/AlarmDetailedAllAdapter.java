/*
 * Binds a plain list of alarm detail rows. Each row shows the device name and alarm name joined by
 * a dash, the duration, and a start-to-end time line. Views are looked up once per inflated row
 * and kept in a ViewHolder stored as the row's tag, so recycled rows only get their text replaced.
 * The list passed to the constructor is read by reference; callers change it and then notify the
 * adapter.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.AlarmDetailedModel;

import java.util.List;

public class AlarmDetailedAllAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AlarmDetailedModel> mDatas;
	private Drawable drTypeWarning,drTypeDanger,drTypeNo;
	
	public AlarmDetailedAllAdapter(Context context,List<AlarmDetailedModel> datas) {
    	mInflater = LayoutInflater.from(context);
    	drTypeWarning = ContextCompat.getDrawable(context, R.drawable.alarm_list_type_warning);
    	drTypeDanger = ContextCompat.getDrawable(context, R.drawable.alarm_list_type_danger);
    	drTypeNo = ContextCompat.getDrawable(context, R.color.white);
    	mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * All three text fields are set on every call, so a recycled row keeps nothing from its
	 * previous position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmDetailedModel model = mDatas.get(position);
		ViewHolder viewHolder;
        if(convertView == null){
        	viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_alarm_detailed_all, parent, false);
            viewHolder.tvAlarmName = convertView.findViewById(R.id.tv_alarmName);
            viewHolder.tvDuration = convertView.findViewById(R.id.tv_Duration);
            viewHolder.tvAlarmStartzeit = convertView.findViewById(R.id.tv_alarmStartzeit);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDuration.setText(model.getDuration());
        viewHolder.tvAlarmName.setText(model.getDeviceName() + "-" + model.getAlarmName());
        // String concatenation turns a null start or end time into the text "null".
        viewHolder.tvAlarmStartzeit.setText("开始:" + model.getAlarmStartzeit() + " ~ 结束:" + model.getAlarmCutoffzeit());
        return convertView;
	}
	
	private class ViewHolder{
		TextView tvAlarmName;           //告警名称
		TextView tvDuration;    		//持续
		TextView tvAlarmStartzeit;		//开始结束时间
	}
}
