/*
 * Shows the per-item details of one alarm, passed in as the serializable extra "mAlarmModel", and
 * lets the user act on it. onCreate reads the extra, initView builds the title, adapter and empty
 * view, initEvent wires the handle button and pull-to-refresh, and getData loads the details in
 * one request. The handle button opens a dialog that either submits a note through updateAlarmInfo
 * or cancels the alarm through updateAlarmCancel, which closes the screen on success. All three
 * requests share one lazily created AlarmBLL and the user's access token.
 */
package com.dalnetec.gassteward.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.AlarmDetailedAdapter;
import com.dalnetec.gassteward.bll.AlarmBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.AlarmDetailedModel;
import com.dalnetec.gassteward.model.AlarmModel;
import com.dalnetec.gassteward.utility.DensityUtil;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警详情：一条当前报警下的各个数据项报警（曲线或断线时间轴），可处理或解除该报警
 */
public class AlarmDetailedActivity extends UserActivity implements View.OnClickListener {
	private DynamicListView lvAlarmDetailed;
	private View rlEmptyView;
	private View ivAlarmCancel;
	private AlarmDetailedAdapter mAlarmDetailedAdapter;
	private List<AlarmDetailedModel> mDatas = new ArrayList<AlarmDetailedModel>();
	private AlarmBLL mAlarmBLL;
	/**
	 * The alarm the caller passed as "mAlarmModel"; null when it was started without one.
	 */
	private AlarmModel mAlarmModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when isLoin is true; otherwise no layout is set and none of the views or
		// requests below are created.
		if (isLoin) {
			setContentView(R.layout.activity_alarm_detailed);
			if (getIntent().getExtras() != null) {
				mAlarmModel = (AlarmModel) getIntent().getExtras().getSerializable("mAlarmModel");
			}
			initView();
			initEvent();
			getData();
		}
	}

	private void initView() {
		lvAlarmDetailed = (DynamicListView) findViewById(R.id.lv_alarmDetailed);
		ivAlarmCancel = findViewById(R.id.iv_alarm_cancel);
		rlEmptyView = findViewById(R.id.rl_emptyView);
		lvAlarmDetailed.setEmptyView(rlEmptyView);
		rlEmptyView.setVisibility(View.GONE);
		((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无报警详情！");
		((ImageView) rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.list_no_arlarm);

		// Defaults passed to the adapter when no alarm came in: type 1 and an empty name.
		int alarmType = 1;
		String alarmName = "";
		if (mAlarmModel != null) {
			// "站点-设备" as in the alarm list; setHeadTitle keeps the layout title when it is empty.
			StringBuffer title = new StringBuffer();
			if (MyUtils.isEntly(mAlarmModel.getSiteName())) {
				title.append(mAlarmModel.getSiteName());
			}
			if (MyUtils.isEntly(mAlarmModel.getDeviceName())) {
				if (title.length() > 0) {
					title.append("-");
				}
				title.append(mAlarmModel.getDeviceName());
			}
			setHeadTitle(title.toString());
			// The alarm's own type and name replace the defaults and are handed to the adapter for
			// every row.
			alarmType = mAlarmModel.getAlarmType();
			alarmName = mAlarmModel.getAlarmName();
		} else {
			// Nothing to handle without an alarm.
			ivAlarmCancel.setVisibility(View.GONE);
		}
		mAlarmDetailedAdapter = new AlarmDetailedAdapter(this, mDatas, getUserModel().getAccessToken(), alarmType,
				alarmName);
		lvAlarmDetailed.setAdapter(mAlarmDetailedAdapter);
		// One alarm's details come in a single reply, so there is nothing to page.
		lvAlarmDetailed.setLoadMore(false);
		// Shows the loading header, and keeps the empty view hidden, until the first reply.
		lvAlarmDetailed.initLoad();
	}

	private void initEvent() {
		ivAlarmCancel.setOnClickListener(this);
		lvAlarmDetailed.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refreshOrMore) {
				getData();
				return false;
			}
		});
	}

	/**
	 * 获取报警详情
	 */
	private void getData() {
		if (mAlarmModel == null) {
			// Ends the loading state, which shows the empty view.
			lvAlarmDetailed.doneRefresh();
			return;
		}
		// Created on first use; getData, updateAlarmInfo and updateAlarmCancel each check for
		// null, so any of them may run first.
		if (mAlarmBLL == null) {
			mAlarmBLL = new AlarmBLL(this);
		}
		mAlarmBLL.getAlarmDetail(getUserModel().getAccessToken(), mAlarmModel.getAlarmInformationId(),
				new ActionCallbackListener<List<AlarmDetailedModel>>() {
					@Override
					public void onSuccess(List<AlarmDetailedModel> data) {
						// A refresh replaces the rows, so their charts are fetched again.
						lvAlarmDetailed.doneRefresh();
						mDatas.clear();
						mDatas.addAll(data);
						mAlarmDetailedAdapter.notifyDataSetChanged();
					}

					@Override
					public void onNetError(int errorCode, String message) {
						// On failure the rows already shown stay as they were; only the refresh
						// indicator is ended.
						toast(message);
						lvAlarmDetailed.doneRefresh();
					}

					@Override
					public void onFailure(String message) {
						toast(message);
						lvAlarmDetailed.doneRefresh();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the handle button is registered with this listener, and it is hidden when no alarm
		// was passed.
		case R.id.iv_alarm_cancel:
			showHandleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理报警：填写处理说明后提交，或直接解除报警
	 */
	private void showHandleDialog() {
		// The note field is built in code; its 16dp padding is converted to pixels for the
		// screen's density.
		final EditText etRemarks = new EditText(this);
		etRemarks.setHint("请输入处理说明");
		etRemarks.setMinLines(3);
		etRemarks.setGravity(Gravity.TOP);
		int padding = DensityUtil.dip2px(this, 16);
		etRemarks.setPadding(padding, padding, padding, padding);
		new AlertDialog.Builder(this).setTitle("报警处理")
				.setView(etRemarks)
				.setPositiveButton("提交处理", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read and trimmed before the dialog closes, so surrounding spaces are not
						// sent.
						String remarks = etRemarks.getText().toString().trim();
						dialog.dismiss();
						// The dialog is already dismissed here, so a rejected note is lost and the
						// user must reopen the dialog to try again.
						if (!MyUtils.isEntly(remarks)) {
							toast("请输入处理说明");
							return;
						}
						updateAlarmInfo(remarks);
					}
				})
				.setNeutralButton("解除报警", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling needs no note and asks for no second confirmation.
						updateAlarmCancel();
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 提交报警处理说明
	 */
	private void updateAlarmInfo(String remarks) {
		if (mAlarmBLL == null) {
			mAlarmBLL = new AlarmBLL(this);
		}
		// mAlarmModel is non-null here because the only way in is the handle button, which is
		// hidden when no alarm was passed.
		mAlarmBLL.updateAlarmInfo(getUserModel().getAccessToken(), mAlarmModel.getAlarmInformationId(), remarks,
				new ActionCallbackListener<List<AlarmModel>>() {
					@Override
					public void onSuccess(List<AlarmModel> data) {
						// Success only shows a message; the list is not reloaded and the screen
						// stays open.
						toast("处理成功");
					}

					@Override
					public void onNetError(int errorCode, String message) {
						toast(message);
					}

					@Override
					public void onFailure(String message) {
						toast(message);
					}
				});
	}

	/**
	 * 解除报警，成功后关闭详情
	 */
	private void updateAlarmCancel() {
		if (mAlarmBLL == null) {
			mAlarmBLL = new AlarmBLL(this);
		}
		// Disabled while the request is out so a second tap cannot send another cancel; each
		// failure branch enables it again, and success finishes the activity.
		ivAlarmCancel.setEnabled(false);
		mAlarmBLL.updateAlarmCancel(getUserModel().getAccessToken(), mAlarmModel.getAlarmInformationId(),
				new ActionCallbackListener<Boolean>() {
					@Override
					public void onSuccess(Boolean data) {
						toast("报警已解除");
						finish();
					}

					@Override
					public void onNetError(int errorCode, String message) {
						ivAlarmCancel.setEnabled(true);
						toast(message);
					}

					@Override
					public void onFailure(String message) {
						ivAlarmCancel.setEnabled(true);
						toast(message);
					}
				});
	}
}
