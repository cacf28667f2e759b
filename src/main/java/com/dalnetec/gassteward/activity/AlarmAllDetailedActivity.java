package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.AlarmDetailedAllAdapter;
import com.dalnetec.gassteward.bll.AlarmBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AlarmDetailedModel;
import com.dalnetec.gassteward.model.AlarmModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部报警详情：一条报警的历史报警记录，分页加载，可下拉刷新
 */
public class AlarmAllDetailedActivity extends UserActivity {
	private DynamicListView lvAlarm;
	private View rlEmptyView;
	private AlarmDetailedAllAdapter mAlarmDetailedAllAdapter;
	private List<AlarmDetailedModel> mDatas = new ArrayList<AlarmDetailedModel>();
	private AlarmBLL mAlarmBLL;
	/**
	 * The alarm the caller passed as "mAlarmModel"; null when it was started without one.
	 */
	private AlarmModel mAlarmModel;
	/**
	 * 报警类型，由调用方的 "alarm_type" 传入
	 */
	private int alarmType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLoin) {
			setContentView(R.layout.activity_alarm_all_detailed);
			if (getIntent().getExtras() != null) {
				mAlarmModel = (AlarmModel) getIntent().getExtras().getSerializable("mAlarmModel");
				// Without the extra the alarm's own type is used.
				alarmType = getIntent().getExtras().getInt("alarm_type",
						mAlarmModel != null ? mAlarmModel.getAlarmType() : 0);
			}
			initView();
			initEvent();
			getData();
		}
	}

	private void initView() {
		lvAlarm = (DynamicListView) findViewById(R.id.lv_alarm);
		rlEmptyView = findViewById(R.id.rl_emptyView);
		lvAlarm.setEmptyView(rlEmptyView);
		rlEmptyView.setVisibility(View.GONE);
		((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无报警记录！");
		((ImageView) rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.list_no_arlarm);
		if (mAlarmModel != null) {
			setHeadTitle(mAlarmModel.getSiteName());
		}
		mAlarmDetailedAllAdapter = new AlarmDetailedAllAdapter(this, mDatas);
		lvAlarm.setAdapter(mAlarmDetailedAllAdapter);
		lvAlarm.initLoad();
	}

	private void initEvent() {
		lvAlarm.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refreshOrMore) {
				// Restarting at page 1 makes the reply replace the list.
				page = 1;
				getData();
				return false;
			}
		});
		lvAlarm.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refreshOrMore) {
				page++;
				getData();
				return false;
			}
		});
	}

	/**
	 * 获取报警记录
	 */
	private void getData() {
		if (mAlarmModel == null) {
			// Ends the loading state, which shows the empty view.
			lvAlarm.setLoadMore(false);
			lvAlarm.doneRefresh();
			lvAlarm.doneMore();
			return;
		}
		if (mAlarmBLL == null) {
			mAlarmBLL = new AlarmBLL(this);
		}
		// An unknown device is sent as an empty id rather than the text "null".
		String deviceId = MyUtils.isEntly(mAlarmModel.getDeviceId()) ? mAlarmModel.getDeviceId() : "";
		mAlarmBLL.getAllAlarmList(getUserModel().getAccessToken(), page, rows, deviceId, alarmType,
				mAlarmModel.getAlarmInformationId(), new ActionCallbackListener<ActionCallbackModel>() {
					@Override
					public void onSuccess(ActionCallbackModel data) {
						if (page == 1) {
							mDatas.clear();
						}
						lvAlarm.doneRefresh();
						lvAlarm.doneMore();
						List<AlarmDetailedModel> list = (List<AlarmDetailedModel>) data.obj1;
						mDatas.addAll(list);
						mAlarmDetailedAllAdapter.notifyDataSetChanged();
						// This reply carries no record count, so another page is offered only
						// while a full page came back.
						lvAlarm.setLoadMore(list.size() >= rows);
					}

					@Override
					public void onNetError(int errorCode, String message) {
						onLoadFailed(message);
					}

					@Override
					public void onFailure(String message) {
						onLoadFailed(message);
					}
				});
	}

	/**
	 * A failed load-more steps back to the last page that arrived, so the next try asks for the
	 * same page again.
	 */
	private void onLoadFailed(String message) {
		toast(message);
		if (page > 1) {
			page--;
		}
		lvAlarm.doneRefresh();
		lvAlarm.doneMore();
	}
}
