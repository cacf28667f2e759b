/*
 * Binds alarm summary rows, each showing site and device, start time, duration, alarm name, a
 * level icon and background, a top status icon and a right icon. tagType, set from outside,
 * decides whether the right icon appears on every row (0) or only on rows whose alarm type is 1.
 * Level strings "30" and "20" pick the danger and warning looks; any other level, null included,
 * gets the low-level icon on the warning background. Each getView sets every visibility and
 * drawable it touches, so recycled rows do not keep another row's state.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.AlarmModel;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AlarmModel> mDatas;
	private Drawable drAlarmHeight,drAlarmMaddin,drAlarmLow,drAlarmLine,drAlarmLineNo,drTypeWarning,drTypeDanger,drTypeNo;
	/**
	 * tagType starts at 0, which shows the right icon on every row. A new value only reaches
	 * visible rows when the caller refreshes the list, since getView is the only place that reads
	 * it.
	 */
	private int colorWarning,colorDanger,tagType = 0;
	
	public AlarmListAdapter(Context context,List<AlarmModel> datas) {
    	mInflater = LayoutInflater.from(context);
    	drAlarmHeight = ContextCompat.getDrawable(context, R.drawable.item_alarm_list_height);
    	drAlarmMaddin = ContextCompat.getDrawable(context, R.drawable.item_alarm_list_warning);
    	drAlarmLow = ContextCompat.getDrawable(context, R.drawable.item_alarm_list_low);
    	drAlarmLine = ContextCompat.getDrawable(context, R.drawable.item_alarm_list_line);
    	drAlarmLineNo = ContextCompat.getDrawable(context, R.drawable.item_alarm_list_line_no);
    	drTypeWarning = ContextCompat.getDrawable(context, R.drawable.alarm_list_type_warning);
    	drTypeDanger = ContextCompat.getDrawable(context, R.drawable.alarm_list_type_danger);
    	drTypeNo = ContextCompat.getDrawable(context, R.color.white);
    	colorWarning = Color.rgb(255, 133, 12);
    	colorDanger = Color.rgb(255, 13, 12);
    	mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}
	
	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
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
		AlarmModel model = mDatas.get(position);
		ViewHolder viewHolder;
        if(convertView == null){
        	viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_alarm_list, parent, false);
            viewHolder.tvDeviceName = convertView.findViewById(R.id.tv_deviceName);
            viewHolder.tvBaginTime = convertView.findViewById(R.id.tv_baginTime);
            viewHolder.tvDuration = convertView.findViewById(R.id.tv_duration);
            viewHolder.tvAlarmName = convertView.findViewById(R.id.tv_alarmName);
            viewHolder.tvAlarmGrade = convertView.findViewById(R.id.tv_alarmGrade);
            viewHolder.ivLine = convertView.findViewById(R.id.iv_line);
            viewHolder.ivRight = convertView.findViewById(R.id.iv_right);
            viewHolder.llRoot = convertView.findViewById(R.id.ll_root);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDeviceName.setText(model.getSiteName() + "-" + model.getDeviceName());
        // For example, tagType 1 hides the right icon for an alarm of type 2 and shows it for type
        // 1; tagType 0 shows it for both.
        if(tagType == 0){
        	if(viewHolder.ivRight.getVisibility() == View.GONE){
        		viewHolder.ivRight.setVisibility(View.VISIBLE);
        	}
        }else{
        	if(model.getAlarmType() == 1){
        		if(viewHolder.ivRight.getVisibility() == View.GONE){
        			viewHolder.ivRight.setVisibility(View.VISIBLE);
        		}
        	}else{
        		if(viewHolder.ivRight.getVisibility() == View.VISIBLE){
        			viewHolder.ivRight.setVisibility(View.GONE);
        		}
        	}
        }
        //按告警类型切换顶部图标
        if(model.getAlarmType() == 2){
        	// Type 2 alarms get one top icon, and every other type gets the other icon.
        	viewHolder.ivLine.setImageDrawable(drAlarmLine);
        }else{
           	viewHolder.ivLine.setImageDrawable(drAlarmLineNo);
        }
        
        //告警等级
        viewHolder.tvDeviceName.setCompoundDrawables(null, null, null, null);
        // The compound drawables are cleared just above on every bind. Comparing with the literal
        // first keeps a null level out of a NullPointerException and sends it to the last branch.
        if("30".equals(model.getAlarmLevel())){
        	viewHolder.llRoot.setBackground(drTypeDanger);
        	viewHolder.tvAlarmGrade.setImageDrawable(drAlarmHeight);
        }else if("20".equals(model.getAlarmLevel())){
        	viewHolder.llRoot.setBackground(drTypeWarning);
        	viewHolder.tvAlarmGrade.setImageDrawable(drAlarmMaddin);
        }else{
        	viewHolder.llRoot.setBackground(drTypeWarning);
        	viewHolder.tvAlarmGrade.setImageDrawable(drAlarmLow);
        }
        viewHolder.tvBaginTime.setText(model.getAlarmStartTime());
        // Only the duration gets a prefix; start time and alarm name are shown exactly as the
        // model returns them.
        viewHolder.tvDuration.setText("持续:" + model.getDuration());
        viewHolder.tvAlarmName.setText(model.getAlarmName());
        return convertView;
	}
	
	private class ViewHolder{
		ImageView ivLine;               //顶部状态
		TextView tvDeviceName;			//设备名
		TextView tvBaginTime;           //起始时间
		TextView tvDuration;      		//持续时间
		TextView tvAlarmName;			//告警名
		ImageView tvAlarmGrade;			//告警等级
		RelativeLayout llRoot;          //根布局
		ImageView ivRight;              //右图标
	}
}
