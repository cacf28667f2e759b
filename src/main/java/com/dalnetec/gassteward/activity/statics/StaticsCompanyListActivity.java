/*
 * Shows gas statistics grouped by company for a chosen date range, with a cumulative view and an
 * instantaneous view. Intent extras set the initial mode, the flow-or-level statistic, the company
 * filter and the range. Date pickers, tag taps, pull-to-refresh and load-more all lead to getData,
 * which chooses one of three StaticsBLL requests. Cumulative results fill mDatas through the
 * company adapter in one batch; instantaneous results are paged into mDatasFlow through the site
 * adapter. selectTagType drives the adapter, picker precision, date formatting and request choice,
 * and controls stay disabled while a request is pending.
 */
package com.dalnetec.gassteward.activity.statics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.StaticsBaseActivity;
import com.dalnetec.gassteward.adapter.StaticsCompanyListAdapter;
import com.dalnetec.gassteward.adapter.StaticsSiteListAdapter;
import com.dalnetec.gassteward.bll.StaticsBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.StaticsCompanyModel;
import com.dalnetec.gassteward.model.StaticsSiteModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.CustomDatePicker;
import com.dalnetec.gassteward.view.DynamicListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 燃气公司页面
 */
public class StaticsCompanyListActivity extends StaticsBaseActivity
		implements
			View.OnClickListener {

	// 通用view
	private ActionCallbackListener mActionCallbackListener,mActionCallbackListenerFlow;
	/**
	 * Shared by both modes; resetTag swaps its adapter between the company and site adapters.
	 */
	private DynamicListView lvSite;
	private StaticsBLL staticsBLL;
	private View rlEmptyView;
	private TextView tvTagflowSite,tvTotalAmount, tvTaglevelSite, tvStartDate, tvEndDate;
	private Drawable tagTextSelectBg, tagTextSelectBg_no;
	private int tagTextSelectColor, tagTextSelectColor_no;
	private boolean isShowSwitchTag;//是否显示“瞬时（流量、等级）”和“累计（流量、等级）”选择框
	
	private int selectTagType = 0;// 0  累计，1  瞬时
	private int staticsTagType = 0;// 0  流量累计，1  等级累计
	/**
	 * companySel is passed unchanged to every request and is empty when the intent lacks it.
	 */
	private String companySel="",unit = "kg";
	// list数据
	private List<StaticsCompanyModel> mDatas = new ArrayList<StaticsCompanyModel>();
	/**
	 * Site rows for instantaneous mode, grown one page at a time by mActionCallbackListenerFlow.
	 */
	private List<StaticsSiteModel> mDatasFlow = new ArrayList<StaticsSiteModel>();
	
	private StaticsCompanyListAdapter mStaticsCompanyListAdapter;
	private StaticsSiteListAdapter mStaticsSiteListAdapter;
	// intent数据
	private String startDate, endDate,startHour,endHour;

	// 时间处理
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
	// 选中日期时间范围， 最大值为now
	private CustomDatePicker customDateStartDate, customDateEndDate;
	/**
	 * Upper bound for both pickers, fixed when the activity is created, with the time set to
	 * 23:59.
	 */
	private String now=MyUtils.getBeforeDataTime(0,1)+" 23:59";

	
	/**
	 * Views are only built when the base class reports a login. initView must run before initEvent
	 * and getData, which use lvSite, the adapters and the pickers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLoin) {
			setContentView(R.layout.activity_statics_company_list);

			getIntentData();

			initView();

			initEvent();

			getData();
		}
	}

	/** 获取传入数据 */
	private void getIntentData() {
		tagTextSelectBg_no = ContextCompat.getDrawable(
				StaticsCompanyListActivity.this,
				R.color.transparent);
		tagTextSelectBg = ContextCompat.getDrawable(
				StaticsCompanyListActivity.this,
				R.drawable.alarm_list_tag_bottom);
		tagTextSelectColor = Color.rgb(39, 188, 68);
		tagTextSelectColor_no = Color.rgb(153, 153, 153);
		
		// With no extras bundle, the screen falls back to cumulative flow with 00:00 hours.
		staticsTagType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("dataType") : 0;
		selectTagType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("selectTagType") : 0;
		isShowSwitchTag = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("isShowSwitchTag",false) : false;
		companySel= getIntent().getExtras() != null ? getIntent().getExtras().getString("companySel","") : "";
		// The date extras hold only the date part; initView appends startHour and endHour.
		startDate = getIntent().getExtras() != null ? getIntent().getExtras()
				.getString("startDate") : "";
		endDate = getIntent().getExtras() != null ? getIntent().getExtras()
				.getString("endDate") : "";
		startHour = getIntent().getExtras() != null ? getIntent().getExtras()
				.getString("startHour","00:00") : "00:00";
		endHour = getIntent().getExtras() != null ? getIntent().getExtras()
				.getString("endHour","00:00") : "00:00";
	}

	/** 初始化ui */
	private void initView() {
		setHeadTitle("统计");
		// Without the switch row, the user stays in the mode the intent chose.
		if(isShowSwitchTag==false){
			findViewById(R.id.ll_switch_type).setVisibility(View.GONE);
		}
		lvSite = (DynamicListView) findViewById(R.id.lv_site);
		rlEmptyView = findViewById(R.id.rl_emptyView);
		tvTagflowSite = (TextView) findViewById(R.id.tv_tag_flowSite);
		tvTotalAmount = (TextView) findViewById(R.id.tv_totalAmount);
		tvTaglevelSite = (TextView) findViewById(R.id.tv_tag_levelSite);
		tvStartDate = (TextView) findViewById(R.id.tv_startDate);
		tvEndDate = (TextView) findViewById(R.id.tv_endDate);

		((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg))
				.setText("暂无数据！");
		lvSite.setEmptyView(rlEmptyView);
		mStaticsCompanyListAdapter=new StaticsCompanyListAdapter(StaticsCompanyListActivity.this, mDatas);
		mStaticsSiteListAdapter=new StaticsSiteListAdapter(StaticsCompanyListActivity.this, mDatasFlow);
		lvSite.setAdapter(mStaticsCompanyListAdapter);
		// getData hides the empty view again before each load, so it does not flash while a
		// request runs.
		rlEmptyView.setVisibility(View.GONE);
		
		// Units are set before the first load so rows and totals use the current statistic's unit.
		resetAdapterUtil();

		// 选中日期
		String begin ="2010-01-01 00:00";
		// A picked time restarts paging at page 1 and reloads. Both pickers are limited to the
		// range from begin to now.
		customDateStartDate = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						updateStartDate(time);
						page = 1;
						getData();
					}
				}, begin, now);
		customDateEndDate = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						updateEndDate(time);
						page = 1;
						getData();
					}
				}, begin, now);
		customDateStartDate.setIsLoop(true);
		customDateEndDate.setIsLoop(true);
		
		// Joins the date part and the hour, so "YYYY-MM-DD" plus "00:00" gives "YYYY-MM-DD 00:00",
		// the yyyy-MM-dd HH:mm form that the formatters split.
		updateStartDate(startDate + " " + startHour);
		updateEndDate(endDate + " " + endHour);
	}

	/**
	 * Stores the full date-time so requests keep the hour even when only month and day are shown.
	 * Mode 0 shows "MM-dd" and hides hours in the picker; mode 1 shows "MM-dd HH:mm".
	 */
	private void updateStartDate(String time) {
		startDate = time;
		if (selectTagType == 0) {
			tvStartDate.setText(getShotData(time));
			customDateStartDate.showSpecificTime(false);
		} else {
			tvStartDate.setText(getShotDataTime(time));
			customDateStartDate.showSpecificTime(true);
		}
	}

	/**
	 * Mirrors updateStartDate for the end of the range.
	 */
	private void updateEndDate(String time) {
		endDate = time;
		if (selectTagType == 0) {
			tvEndDate.setText(getShotData(time));
			customDateEndDate.showSpecificTime(false);
		} else {
			tvEndDate.setText(getShotDataTime(time));
			customDateEndDate.showSpecificTime(true);
		}
	}
	
	/**
	 * The company adapter follows the statistic, using the flow unit or the level unit. The site
	 * adapter always gets the flow unit, since it is only filled by the paged flow request.
	 */
	private void resetAdapterUtil()
	{
		if(mStaticsCompanyListAdapter!=null){
			if(staticsTagType==0){
				if(selectTagType==1){
					//瞬时
					mStaticsCompanyListAdapter.setUnit(getFlowUnit());
					mStaticsCompanyListAdapter.setUnitType(flowUnitType);
					mStaticsSiteListAdapter.setUnit(getFlowUnit());
					mStaticsSiteListAdapter.setUnitType(flowUnitType);
				}else{
					mStaticsCompanyListAdapter.setUnit(getFlowUnit());
					mStaticsCompanyListAdapter.setUnitType(flowUnitType);
					mStaticsSiteListAdapter.setUnit(getFlowUnit());
					mStaticsSiteListAdapter.setUnitType(flowUnitType);
				}
			}else{
				mStaticsCompanyListAdapter.setUnit(getlevelUnit());
				mStaticsCompanyListAdapter.setUnitType(levelUnitType);
				mStaticsSiteListAdapter.setUnit(getFlowUnit());
				mStaticsSiteListAdapter.setUnitType(flowUnitType);
			}
		}
	}

	/** 初始化事件 */
	private void initEvent() {
		findViewById(R.id.ll_tag_flowSite).setOnClickListener(this);
		findViewById(R.id.ll_tag_levelSite).setOnClickListener(this);
		findViewById(R.id.ll_startDate).setOnClickListener(this);
		findViewById(R.id.ll_endDate).setOnClickListener(this);

		// Company results are not paged: each success replaces mDatas as a whole.
		mActionCallbackListener = new ActionCallbackListener<ActionCallbackModel>() {

			@Override
			public void onSuccess(ActionCallbackModel data) {
				seEnabled(true);
				mDatas.clear();
				mDatas.addAll((List<StaticsCompanyModel>)data.obj1);
				// Instantaneous flow totals read obj3 in Nm3. Cumulative totals read obj2 when the
				// matching unit type is 1, else obj3, labelled with that unit.
				if(staticsTagType==0){	
					if(selectTagType==1){
						//瞬时
						tvTotalAmount.setText(String.format("合计：%s%s",data.obj3.toString(),"Nm3"));
					}else{
						//累计
						if(flowUnitType==1){
							tvTotalAmount.setText(String.format("合计：%s%s",data.obj2.toString(),StaticsCompanyListActivity.this.getFlowUnit()));
						}else{
							tvTotalAmount.setText(String.format("合计：%s%s",data.obj3.toString(),StaticsCompanyListActivity.this.getFlowUnit()));
						}
					}
				}else{
					//累计
					if(levelUnitType==1){
						tvTotalAmount.setText(String.format("合计：%s%s",data.obj2.toString(),StaticsCompanyListActivity.this.getlevelUnit()));
					}else{
						tvTotalAmount.setText(String.format("合计：%s%s",data.obj3.toString(),StaticsCompanyListActivity.this.getlevelUnit()));
					}
				}
				lvSite.doneMore();
				lvSite.doneRefresh();
				mStaticsCompanyListAdapter.notifyDataSetChanged();
				// Load-more stays available only while the server's recordCount exceeds the rows
				// held.
				lvSite.setLoadMore(data.recordCount > mDatas.size());
			}

			@Override
			public void onFailure(String message) {
				toast(message);
				lvSite.doneMore();
				lvSite.doneRefresh();
				seEnabled(true);
			}

			@Override
			public void onNetError(int errorCode, String message) {
				toast(message);
				lvSite.doneMore();
				lvSite.doneRefresh();
				seEnabled(true);
			}
		};
		
		mActionCallbackListenerFlow = new ActionCallbackListener<ActionCallbackModel>() {

			@Override
			public void onSuccess(ActionCallbackModel data) {
				// Page 1 means a fresh query, so earlier rows are dropped; later pages append.
				if (page == 1) {
					mDatasFlow.clear();
				}
				mDatasFlow.addAll((List<StaticsSiteModel>) data.obj1);
				lvSite.doneMore();
				lvSite.doneRefresh();
				lvSite.setLoadMore(data.recordCount > mDatasFlow.size());

				mStaticsSiteListAdapter.notifyDataSetChanged();
				seEnabled(true);
			}

			@Override
			public void onFailure(String message) {
				// A failed load-more asks for the same page again next time.
				if (page > 1)
					page--;
				toast(message);
				lvSite.doneMore();
				lvSite.doneRefresh();
				seEnabled(true);
			}

			@Override
			public void onNetError(int errorCode, String message) {
				// Same page rollback as onFailure, so a retried load-more asks for the same page.
				if (page > 1)
					page--;
				toast(message);
				lvSite.doneMore();
				lvSite.doneRefresh();
				seEnabled(true);
			}
		};
		
		lvSite.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean msgStatus) {
				// Pull-to-refresh always restarts from the first page.
				page = 1;
				getData();
				return false;
			}
		});
		lvSite.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean msgStatus) {
				// The flow listener steps this back if the page fails to load.
				page += 1;
				getData();
				return false;
			}
		});
		
		lvSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is skipped and rows map to mDatas at position-1. Instantaneous mode is
				// excluded because its rows are site models, not companies.
				if(position>=1 && selectTagType!=1)
				{
					StaticsCompanyModel model=mDatas.get(position-1);

					Intent intent = new Intent(StaticsCompanyListActivity.this, StaticsCompanyDetailActivity.class);
					intent.putExtra("companyId", model.getCompanyId());
					intent.putExtra("companyName", model.getShortName());
					// In mode 0 only the date parts are sent, with the hours passed as separate
					// extras.
					String sTime=selectTagType==0?getData(startDate):startDate;
					String eTime=selectTagType==0?getData(endDate):endDate;
					
					intent.putExtra("startDate", sTime);
					intent.putExtra("endDate", eTime);
					intent.putExtra("dataType", staticsTagType);
					intent.putExtra("selectTagType", selectTagType);
					intent.putExtra("startHour", startHour);
					intent.putExtra("endHour", endHour);
					// Builds the per-company total label with the same obj2/obj3 rule as the list
					// total, using getTotal_kg for unit type 1 and getTotal_m3 otherwise.
					if(staticsTagType==0){
						if(selectTagType==1){
							//瞬时
							intent.putExtra("totalAmount", "共计: " + model.getTotal_m3() + "Nm3");
						}else{
							if(flowUnitType==1){
								intent.putExtra("totalAmount", "共计: " + model.getTotal_kg() + StaticsCompanyListActivity.this.getFlowUnit());
							}else{
								intent.putExtra("totalAmount", "共计: " + model.getTotal_m3() + StaticsCompanyListActivity.this.getFlowUnit());
							}
						}
					}else{
						if(levelUnitType==1){
							intent.putExtra("totalAmount", "共计: " + model.getTotal_kg() + StaticsCompanyListActivity.this.getlevelUnit());
						}else{
							intent.putExtra("totalAmount", "共计: " + model.getTotal_m3() + StaticsCompanyListActivity.this.getlevelUnit());
						}
					}
					StaticsCompanyListActivity.this.startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_tag_flowSite :
				resetTag(0);
				break;
			case R.id.ll_tag_levelSite :
				resetTag(1);
				break;
			case R.id.ll_startDate :
				customDateStartDate.show(startDate);
				break;
			case R.id.ll_endDate :
				customDateEndDate.show(endDate);
				break;
			default :
				break;
		}
	}
	
	/**
	 * Locks the tags and date rows while a request is pending, so the mode or range cannot change
	 * under it. Every callback path re-enables them.
	 */
	private void seEnabled(boolean flag){
		findViewById(R.id.ll_tag_flowSite).setEnabled(flag);
		findViewById(R.id.ll_tag_levelSite).setEnabled(flag);
		findViewById(R.id.ll_startDate).setEnabled(flag);
		findViewById(R.id.ll_endDate).setEnabled(flag);
	}

	/**
	 * Returns without effect when the tapped tag is already selected, which avoids a redundant
	 * reload.
	 */
	private void resetTag(int type) {
		if (selectTagType != type) {
			page = 1;

			// 重置选中状态
			switch (selectTagType) {
				case 0 :
					tvTagflowSite.setBackground(tagTextSelectBg_no);
					tvTagflowSite.setTextColor(tagTextSelectColor_no);
					break;
				case 1 :
					tvTaglevelSite.setBackground(tagTextSelectBg_no);
					tvTaglevelSite.setTextColor(tagTextSelectColor_no);
					break;
				default :
					break;
			}
			switch (type) {
				case 0 :
					tvTagflowSite.setBackground(tagTextSelectBg);
					tvTagflowSite.setTextColor(tagTextSelectColor);
					customDateEndDate.showSpecificTime(false);
					customDateStartDate.showSpecificTime(false);
					lvSite.setAdapter(mStaticsCompanyListAdapter);
					break;
				case 1 :
					tvTaglevelSite.setBackground(tagTextSelectBg);
					tvTaglevelSite.setTextColor(tagTextSelectColor);
					customDateEndDate.showSpecificTime(true);
					customDateStartDate.showSpecificTime(true);
					lvSite.setAdapter(mStaticsSiteListAdapter);
					break;
				default :
					break;
			}

			selectTagType = type;
			// Rebuilds endDate from its date part plus the original endHour, dropping any time
			// picked in instantaneous mode; startDate keeps its time.
			endDate=endDate.split(" ")[0]+" "+endHour;
			// Must follow the selectTagType assignment, because the update methods format and set
			// picker precision by the new mode.
			updateEndDate(endDate);
			updateStartDate(startDate);
			resetAdapterUtil();
			getData();
		}
	}

	/** 获取数据 */
	private void getData() {
		// Created on the first call. The first initLoad call here runs before any request.
		if (staticsBLL == null) {
			staticsBLL = new StaticsBLL(this);
			lvSite.initLoad();
		}

		// Stops with a prompt when the start date fails MyUtils.isEntly or still holds the
		// placeholder text.
		if (!MyUtils.isEntly(startDate) || "开始时间".equals(startDate)) {
			toast("请选择开始时间");
		} else if (!MyUtils.isEntly(endDate) || "结束时间".equals(startDate)) {
			toast("请选择结束时间");
		} else {
			// Clears the company rows and the total before every request, so stale figures are not
			// shown while loading.
			mDatas.clear();
			mStaticsCompanyListAdapter.notifyDataSetChanged();
			lvSite.initLoad();
			rlEmptyView.setVisibility(View.GONE);
			if(selectTagType==0){
				tvTotalAmount.setText(String.format("合计：%s", "-"));
			}else{
				tvTotalAmount.setText(String.format(""));
			}
			seEnabled(false);
			// Cumulative requests send the date only, so "YYYY-MM-DD HH:mm" becomes "YYYY-MM-DD".
			String sTime=selectTagType==0?getData(startDate):startDate;
			String eTime=selectTagType==0?getData(endDate):endDate;
			
			// Level statistics always use the company request. Flow uses the company request in
			// mode 0 and the paged site request in mode 1.
			if (staticsTagType == 1) {
				staticsBLL.getLevelStatisCompany(getUserModel().getAccessToken(),sTime, eTime,companySel, mActionCallbackListener);
			} else {
				if(selectTagType==0){
					staticsBLL.getFlowStatisCompany(getUserModel().getAccessToken(),sTime, eTime,companySel, mActionCallbackListener);
				}else{
					// The paged request sends the full date-time strings plus page and rows.
					staticsBLL.siteShortStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page, rows,companySel,mActionCallbackListenerFlow);
				}
			}
		}
	}
	
	/**
	 * 日期截取
	 */
	private String getShotData(String time){
		// For "YYYY-MM-DD HH:mm", arr[1] is "MM" and arr[2] is "DD HH:mm". Joining gives "MM-DD
		// HH:mm", and the space split keeps "MM-DD". Input needs at least two hyphens.
		String[] arr = time.split("-");
		String s = String.format("%s-%s", arr[1], arr[2]);
		String[] arr1=s.split(" ");
		return arr1[0];
	}
	
	/**
	 * Returns the text before the first space, which is the date part of a date-time string.
	 */
	private String getData(String time){
		String[] arr=time.split(" ");
		return arr[0];
	}
	/**
	 * 日期截取
	 */
	private String getShotDataTime(String time){
		// Same hyphen split as getShotData but keeps the time, giving "MM-DD HH:mm".
		String[] arr = time.split("-");
		return  String.format("%s-%s", arr[1], arr[2]);
	}

}
