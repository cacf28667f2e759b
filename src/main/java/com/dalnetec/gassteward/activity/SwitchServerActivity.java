/*
 * Lets the user choose which server the app talks to by scrolling a vertical wheel. onCreate fills
 * the shared datas list with one blank entry and builds the wheel, then getData asks
 * UserBLL.switchService for the real list. On success the list contents are replaced, the wheel is
 * rebuilt and it is moved to the stored server URL. The changing listener and updateView keep
 * selectPickers in step with the row shown, and the OK button saves that entry's id, and the paths
 * derived from it, through ServiceUrlUtility before closing.
 */
package com.dalnetec.gassteward.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.BaseBLL;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.PickersModel;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import java.util.ArrayList;
import java.util.List;

 /** 本app切换服务器 */
public class SwitchServerActivity extends BaseActivity {
	private AbstractWheel mWheelVerticalView;
	private UserBLL mUserBLL;
	/**
	 * Only cleared and refilled after onCreate, never reassigned, so the adapter and the listener
	 * read the same list object.
	 */
	private List<PickersModel> datas;
	
	private PickersModel selectPickers=new PickersModel();
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_switch_server);
		// Starts with one entry whose text and id are blank, so the wheel has a row and
		// selectPickers is non-null before the server list arrives.
		datas = new ArrayList<PickersModel>();
		PickersModel mPickers = new PickersModel();
		mPickers.setShowConetnt("");
		mPickers.setShowId("");
		datas.add(mPickers);
		selectPickers=datas.get(0);
		initView();
		initEvent();
		getData(); // 请求网络获取服务器列表
		
	};

	/**
	 * Runs from onCreate and again from the success callback, each time attaching a new adapter
	 * over datas. The loop then moves the wheel to the entry whose showId equals the saved server
	 * URL, and leaves it where it is if none matches or the URL is null.
	 */
	private void initView() {
		mWheelVerticalView = (AbstractWheel) findViewById(R.id.wheelVerticalView);
		CountryAdapter mCountryAdapter = new CountryAdapter(this);
		mWheelVerticalView.setViewAdapter(mCountryAdapter);
		// 设置滚动监听

		mWheelVerticalView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// newValue is a wheel index, which matches a datas index because the adapter reads
				// its rows from that list by position.
				selectPickers=datas.get(newValue);
			}
		});
		BaseBLL mBaseBLL=new BaseBLL(this);
		String url=mBaseBLL.getServerUrl();
		for(int i=0;i<datas.size();i++){
			if(url!=null&&url.equals(datas.get(i).getShowId())){
				mWheelVerticalView.setCurrentItem(i);
				break;
			}
		}
	}
	private void updateView(){
		// mUserBLL is set in getData before the request starts, so it is non-null when the success
		// callback reaches this.
		String url=mUserBLL.getServerUrl();
		for(int i=0;i<datas.size();i++){
			if(url!=null&&url.equals(datas.get(i).getShowId())){
				mWheelVerticalView.setCurrentItem(i);
				break;
			} 
		}
		// The wheel may already stand on that item, and then no listener hears of it.
		if(datas.size()>0)
			selectPickers=datas.get(mWheelVerticalView.getCurrentItem());
	}
	private void initEvent() {
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each saved URL is built from showId: base B/ gives B/upload/fa/,
				// B/upload/handgas/ and B/upload/apk/handgas.apk. Only the logo URL is taken
				// directly from the entry.
				Toast.makeText(SwitchServerActivity.this,
								"已选择"+ selectPickers.getShowConetnt(),
								Toast.LENGTH_LONG).show();
				ServiceUrlUtility.saveServerUrl(SwitchServerActivity.this,
						selectPickers.getShowId());
				ServiceUrlUtility.saveAttachUrlFa(SwitchServerActivity.this,
						selectPickers.getShowId() + "upload/fa/");
				ServiceUrlUtility.saveAttachUrlYcjk(SwitchServerActivity.this,
						selectPickers.getShowId() + "upload/handgas/");
				ServiceUrlUtility
						.saveDownloadUrl(SwitchServerActivity.this,
								selectPickers.getShowId()
										+ "upload/apk/handgas.apk");
				ServiceUrlUtility.saveLogoUrl(SwitchServerActivity.this, selectPickers.getLogoUrl());
				((MyApplication) getApplication()).reGetUrl();
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Row count and text come straight from datas, with showConetnt shown in the country_name view
	 * of country_item.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		
		 /** Constructor */
		 
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_item, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return datas.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return datas.get(index).getShowConetnt();
		}
	}

	public void toast(String msg) {
		if (msg != null)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 获取服务器列表
	private void getData() {
		if (mUserBLL == null)
			mUserBLL = new UserBLL(getApplicationContext());
		
		mUserBLL.switchService(new ActionCallbackListener<List<PickersModel>>() {

			@Override
			public void onSuccess(List<PickersModel> data) {
				// The contents are swapped in place, so anything holding datas sees the new rows.
				datas.clear();
				datas.addAll(data);
				// initView rebinds the adapter to the new rows, then updateView places the wheel
				// and syncs selectPickers.
				initView();
				updateView();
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
	 

}
