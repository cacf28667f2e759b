/*
 * Shows the latest readings of one cylinder, lets the user pull down to reload them, and opens a
 * history screen from three tappable rows. onCreate sends a user with no "UserInfo" session to the
 * login screen. Otherwise it reads the cylinder code and id from the intent, binds views and
 * clicks, and starts the first fetch. getData asks CylinderBLL for the detail with the user's
 * access token and the id. Each callback ends a running pull-to-refresh, and on success updateView
 * copies the model's fields into the text views.
 */
package com.dalnetec.gassteward.activity.cylinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.DataTimeDetailedActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.UserActivity;
import com.dalnetec.gassteward.bll.CylinderBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.utility.MyUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：气瓶详细信息
 */
public class CylinderDetailActivity extends UserActivity implements View.OnClickListener{
	/**
	 * cylindercode is only used as the screen title; cylinderId keys the detail request and every
	 * history screen. Both become "" when the intent carries no extras at all.
	 */
	private String cylindercode,cylinderId;
	/**
	 * Created on the first getData call and reused by every later refresh.
	 */
	private CylinderBLL mCylinderBLL;
	private TextView tvSurplusLevel, tvSurplusPerc, tvAllLevel, tvRtuCode, tvZigbeeCvtCode, tvCylinderFactCode, tvSensorCode, tvSensorFactCode, tvBatteryVolt, tvEmptyValue, tvFullValue, tvCurrentValue, tvSensorSend, tvSurplusLevelKg, tvReceiveDate;
	private PtrClassicFrameLayout mPtrFrame;
	private ScrollView mScrollView;//滚动控件
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cylinder_detail);
        // finish() right after startActivity keeps this screen off the back stack for a user who
        // is not logged in; the else branch matters because no views are bound on that path.
        if (application.getSession("UserInfo") == null) {
			toast("请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The null check covers an intent without extras; a bundle that lacks the key still
			// gives null from getString.
			cylindercode = getIntent().getExtras()!=null ? getIntent().getExtras().getString("cylindercode") : "";
			cylinderId = getIntent().getExtras()!=null ? getIntent().getExtras().getString("cylinderId") : "";
			// Order matters: initView must bind the text views and mPtrFrame before getData,
			// because the callbacks write into the views and query the refresh frame.
			initView();
			initEvent();
			getData();
		}
    }
    /**
     *@描述：绑定控件
     */
    private void initView(){
    	this.setHeadTitle(cylindercode);
		tvSurplusLevel = (TextView) findViewById(R.id.tv_surplusLevel);
		tvSurplusPerc = (TextView) findViewById(R.id.tv_surplusPerc);
		tvAllLevel = (TextView) findViewById(R.id.tv_allLevel);
		tvRtuCode = (TextView) findViewById(R.id.tv_rtuCode);
		tvZigbeeCvtCode = (TextView) findViewById(R.id.tv_zigbeeCvtCode);
		tvCylinderFactCode = (TextView) findViewById(R.id.tv_cylinderFactCode);
		tvSensorCode = (TextView) findViewById(R.id.tv_sensorCode);
		tvSensorFactCode = (TextView) findViewById(R.id.tv_sensorFactCode);
		tvBatteryVolt = (TextView) findViewById(R.id.tv_batteryVolt);
		tvEmptyValue = (TextView) findViewById(R.id.tv_emptyValue);
		tvFullValue = (TextView) findViewById(R.id.tv_fullValue);
		tvCurrentValue = (TextView) findViewById(R.id.tv_currentValue);
		tvSensorSend = (TextView) findViewById(R.id.tv_sensorSend);
		tvSurplusLevelKg = (TextView) findViewById(R.id.tv_surplusLevelKg);
		tvReceiveDate = (TextView) findViewById(R.id.tv_receiveDate);

		mScrollView = (ScrollView) this.findViewById(R.id.rotate_header_scroll_view);
		//下拉刷新
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.disableWhenHorizontalMove(true);
		// A pull-to-refresh reruns the same getData used at startup, so a refresh re-requests the
		// detail by cylinderId and rebinds every field.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may only start when the scroll view is already at its top, so dragging
				// down in the middle of the content scrolls instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
			}
		});
		// Resistance 1.7 makes the header move less than the finger. With ratio 1.2 the pull must
		// pass 1.2 times the header height to trigger. The two durations are milliseconds for the
		// closing animations.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
    }
    /**
	 *@描述：绑定数据
	 */
	private void updateView(CylinderModel cylinder){
		tvSurplusLevel.setText(cylinder.getSurplusLevel());
		tvSurplusPerc.setText(cylinder.getSurplusPerc());
		tvAllLevel.setText(cylinder.getAllLevel());
		tvRtuCode.setText(cylinder.getRtuCode());
		tvZigbeeCvtCode.setText(cylinder.getZigbeeCvtCode());
		tvCylinderFactCode.setText(cylinder.getCylinderFactCode());
		tvSensorCode.setText(cylinder.getSensorCode());
		tvSensorFactCode.setText(cylinder.getSensorFactCode());
		tvBatteryVolt.setText(cylinder.getBatteryVolt());
		tvEmptyValue.setText(cylinder.getEmptyValue());
		tvFullValue.setText(cylinder.getFullValue());
		tvCurrentValue.setText(cylinder.getCurrentValue());
		tvSensorSend.setText(cylinder.getSensorSend());
		tvSurplusLevelKg.setText(cylinder.getSurplusLevelKg());
		// The receive date is passed through MyUtils.subDateNo; every other field is shown as the
		// model returns it.
		tvReceiveDate.setText(MyUtils.subDateNo(cylinder.getReceiveDate()));
	}
    /**
     *@描述：绑定事件
     */
    private void initEvent(){
    	// Only these three rows respond to taps, and each one maps to one case in onClick.
    	findViewById(R.id.ll_surplusPerc).setOnClickListener(this);
    	findViewById(R.id.ll_surplusLeve).setOnClickListener(this);
    	findViewById(R.id.ll_surplusLevelKg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Today's date, formatted "yyyy-MM-dd", is computed once per tap and sent as collect_time
		// by every branch.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String now = sdf.format(new Date());
		switch (v.getId()){
			// The three branches differ only in paramName, dataUnit and paramType (1, 5 and 6).
			// paramId is always cylinderId and dataItemCode is always "0".
			case R.id.ll_surplusPerc://剩余液量比例
				Intent intentSurplusPerc = new Intent(CylinderDetailActivity.this,DataTimeDetailedActivity.class);
				intentSurplusPerc.putExtra("paramName", "剩余液量比例");
				intentSurplusPerc.putExtra("paramId",cylinderId);
				intentSurplusPerc.putExtra("dataUnit","");
				intentSurplusPerc.putExtra("collect_time",now);
				intentSurplusPerc.putExtra("dataItemCode","0");
				intentSurplusPerc.putExtra("paramType",1);
				startActivity(intentSurplusPerc);
				break;
			case R.id.ll_surplusLeve://剩余液量(L)
				Intent intentSurplusLeve = new Intent(CylinderDetailActivity.this,DataTimeDetailedActivity.class);
				intentSurplusLeve.putExtra("paramName", "剩余液量(L)");
				intentSurplusLeve.putExtra("paramId",cylinderId);
				intentSurplusLeve.putExtra("dataUnit","L");
				intentSurplusLeve.putExtra("collect_time",now);
				intentSurplusLeve.putExtra("dataItemCode","0");
				intentSurplusLeve.putExtra("paramType",5);
				startActivity(intentSurplusLeve);
				break;
			case R.id.ll_surplusLevelKg://剩余液量(Kg)
				Intent intentSurplusLevelKg = new Intent(CylinderDetailActivity.this,DataTimeDetailedActivity.class);
				intentSurplusLevelKg.putExtra("paramName", "剩余液量(Kg)");
				intentSurplusLevelKg.putExtra("paramId",cylinderId);
				intentSurplusLevelKg.putExtra("dataUnit","Kg");
				intentSurplusLevelKg.putExtra("collect_time",now);
				intentSurplusLevelKg.putExtra("dataItemCode","0");
				intentSurplusLevelKg.putExtra("paramType",6);
				startActivity(intentSurplusLevelKg);
				break;
			default:
				break;
		}

	}

	/**
     *@描述：获取数据
     */
    private void getData(){
    	if (mCylinderBLL == null) {
			mCylinderBLL = new CylinderBLL(this);
		}
    	// The request is asynchronous, and getUserModel() depends on the session that onCreate
    	// checked before getData could run.
    	mCylinderBLL.getCylinderDetail(getUserModel().getAccessToken(), cylinderId, new ActionCallbackListener<ActionCallbackModel>() {

			@Override
			public void onSuccess(ActionCallbackModel data) {
				// obj1 is cast straight to CylinderModel. The refresh is closed only if one is
				// running, because the first load from onCreate starts no refresh.
				updateView((CylinderModel) data.obj1);
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public void onNetError(int errorCode, String message) {
				// Errors only show a toast, so the values from the last successful load stay on
				// screen.
				toast(message);
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public void onFailure(String message) {
				toast(message);
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}
		});
    }
}
