/*
 * Shows a paged list of alarms under two tabs: current alarms (type 0) and all alarms (type 1).
 * getData sends the request for the chosen tab. Its success callbacks apply results only while
 * that tab is still selectTagType, so a reply for a tab the user has left is dropped. Refresh
 * resets page to 1, load-more increments it, and errors step it back. resetTag switches tabs by
 * clearing the shared list and restyling both tab labels before it records the new type.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.AlarmListAdapter;
import com.dalnetec.gassteward.bll.AlarmBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AlarmModel;
import com.dalnetec.gassteward.view.DynamicListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 告警列表
 */
public class AlarmListActivity extends UserActivity implements View.OnClickListener {
	private AlarmListAdapter mAlarmListAdapter;
	private DynamicListView lvAlarm;
	private View rlEmptyView;
	private TextView tvTagAlarmIng, tvTagAllAlarm;
	
	/**
	 * Backing list shared with mAlarmListAdapter; callbacks clear or append to it in place and
	 * then notify the adapter, so it must never be reassigned.
	 */
	private List<AlarmModel> mDatas = new ArrayList<AlarmModel>();
	
	/**
	 * 0 is the current-alarm tab and 1 the all-alarm tab; success callbacks compare against it to
	 * drop replies for a tab no longer shown.
	 */
	private int selectTagType;//当前选择的满足条件 
	private Drawable tagTextSelectBg,tagTextSelectBg_no;
	private int tagTextSelectColor,tagTextSelectColor_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isLoin is false, no layout, views or first request are set up.
		if(isLoin){
			setContentView(R.layout.activity_alarm_list);
			tagTextSelectBg = ContextCompat.getDrawable(this, R.drawable.alarm_list_tag_bottom);
			tagTextSelectBg_no = ContextCompat.getDrawable(this, R.color.transparent);
			tagTextSelectColor =Color.rgb(39, 188, 68);
			tagTextSelectColor_no = Color.rgb(153, 153, 153);
			initView();
			initEvent();
			// The first load asks for the current-alarm tab, matching selectTagType's default of
			// 0.
			getData(0);
		}
	}
	
	//重写返回
	@Override
	public void _bank(View v) {
		// With the application's push flag set, back opens MainActivity and clears the flag, so
		// later backs only finish.
		if(application.isPush()){
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			application.setPush(false);
		}
		this.finish();
	}
	private AlarmBLL mAlarmBLL;
	/**
	 * page and rows are read when the request is built, so callers set page before calling.
	 */
	private void getData(final int tagType) {
		if(mAlarmBLL==null)
			mAlarmBLL= new AlarmBLL(this);
		if(tagType==0){
			mAlarmBLL.getCurrentAlarmPage(getUserModel().getAccessToken(), page, rows, new ActionCallbackListener<ActionCallbackModel>() {
				@Override
				public void onSuccess(ActionCallbackModel data) {
					// Page 1 replaces the list and later pages append. Load-more stays on while
					// recordCount exceeds the rows held: with recordCount 45 and 40 rows it stays
					// on, and at 45 it turns off.
					if(selectTagType==0){
						if(page==1){
							mDatas.clear();
						}
						lvAlarm.doneRefresh();
						lvAlarm.doneMore();
						mDatas.addAll((List<AlarmModel>)data.obj1);
						mAlarmListAdapter.notifyDataSetChanged();
						lvAlarm.setLoadMore(data.recordCount>mDatas.size());
					}
				}
				@Override
				public void onNetError(int errorCode, String message) {
					// A failed load-more asks for the same page again next time.
					if(page>1)
						page--;
					toast(message);
					lvAlarm.doneRefresh();
					lvAlarm.doneMore();
				}
				@Override
				public void onFailure(String message) {
					if(page>1)
						page--;
					toast(message);
					lvAlarm.doneRefresh();
					lvAlarm.doneMore();
				}
			});
		}else{
			mAlarmBLL.getAllAlarmPage(getUserModel().getAccessToken(), page, rows, new ActionCallbackListener<ActionCallbackModel>() {
				@Override
				public void onSuccess(ActionCallbackModel data) {
					// Same handling as the current-alarm branch, guarded by tab 1 instead.
					if(selectTagType==1){
						if(page==1){
							mDatas.clear();
						}
						lvAlarm.doneRefresh();
						lvAlarm.doneMore();
						mDatas.addAll((List<AlarmModel>)data.obj1);
						mAlarmListAdapter.notifyDataSetChanged();
						lvAlarm.setLoadMore(data.recordCount>mDatas.size());
					}
				}
				@Override
				public void onNetError(int errorCode, String message) {
					if(page>1)
						page--;
					lvAlarm.doneRefresh();
					lvAlarm.doneMore();
					toast(message);
				}
				@Override
				public void onFailure(String message) {
					if(page>1)
						page--;
					lvAlarm.doneRefresh();
					lvAlarm.doneMore();
					toast(message);
				}
			});
		}
	}
	
	private void initView() {
		setHeadTitle("报警");
		lvAlarm =(DynamicListView) findViewById(R.id.lv_alarm);
		mAlarmListAdapter=new AlarmListAdapter(this, mDatas);
		lvAlarm.setAdapter(mAlarmListAdapter);
		rlEmptyView = findViewById(R.id.rl_emptyView);
		// setEmptyView shows the empty view at once for the still-empty adapter, so it is hidden
		// here until a data change finds the list empty.
		lvAlarm.setEmptyView(rlEmptyView);
		rlEmptyView.setVisibility(View.GONE);
		((TextView)rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("您的设备很健康，暂无报警！");
		((ImageView)rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.list_no_arlarm);
		tvTagAlarmIng=(TextView) findViewById(R.id.tv_tag_alarm_ing);
		tvTagAllAlarm=(TextView) findViewById(R.id.tv_tag_all_alarm);
		
		lvAlarm.initLoad();
	}

	private void initEvent() {
		lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =null;
				if(selectTagType==0){
					intent=new Intent(AlarmListActivity.this, AlarmDetailedActivity.class);// 报警详情
				}else {
					// List positions run one ahead of mDatas, hence position-1. In the all-alarm
					// tab only items whose alarm type is 1 open a detail screen; taps on the
					// others are ignored.
					if(mDatas.get(position-1).getAlarmType()!=1) {//站点无告警，不可进入。
						return;
					}
					intent=new Intent(AlarmListActivity.this, AlarmAllDetailedActivity.class);// 全部报警详情
					intent.putExtra("alarm_type", 1);
				}
				// The cast to Serializable throws if AlarmModel does not implement it.
				intent.putExtra("mAlarmModel",(Serializable) mDatas.get(position-1));
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ll_tag_alarm_ing).setOnClickListener(this);
		findViewById(R.id.ll_tag_all_alarm).setOnClickListener(this);
		lvAlarm.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refreshOrMore) {
				// Refresh restarts at page 1, which makes the success callback replace the list
				// rather than append to it.
				page=1;
				getData(selectTagType);
				return false;
			}
		});
		lvAlarm.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refreshOrMore) {
				page++;
				getData(selectTagType);
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tag_alarm_ing:
			resetTag(0);
			break;
		case R.id.ll_tag_all_alarm:
			resetTag(1);
			break;
		}
	}
	
	private void resetTag(int type){
		// Tapping the tab that is already selected does nothing.
		if(this.selectTagType!=type){
			// The old tab's rows are cleared and the empty view hidden, so neither shows while the
			// new tab loads.
			page=1;
			mDatas.clear();
			mAlarmListAdapter.notifyDataSetChanged();
			rlEmptyView.setVisibility(View.GONE);
			lvAlarm.initLoad();
			getData(type);
			// This switch still reads the previous tab, so selectTagType must be assigned only
			// after both switches.
			switch (selectTagType) {
			case 0:
				tvTagAlarmIng.setBackground(tagTextSelectBg_no);
				tvTagAlarmIng.setTextColor(tagTextSelectColor_no);
				break;
			case 1:
				tvTagAllAlarm.setBackground(tagTextSelectBg_no);
				tvTagAllAlarm.setTextColor(tagTextSelectColor_no);
				break;
			}
			switch (type) {
			case 0:
				tvTagAlarmIng.setBackground(tagTextSelectBg);
				tvTagAlarmIng.setTextColor(tagTextSelectColor);
				break;
			case 1:
				tvTagAllAlarm.setBackground(tagTextSelectBg);
				tvTagAllAlarm.setTextColor(tagTextSelectColor);
				break;
			}
			selectTagType=type;
			mAlarmListAdapter.setTagType(selectTagType);
		}
	}
}
