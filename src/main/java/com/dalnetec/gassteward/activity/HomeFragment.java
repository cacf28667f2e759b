/*
 * Runs the home screen: a pull-to-refresh page with a banner carousel, a scrolling message
 * headline, a strip of sites, a list of the latest alarms and an alarm-count badge, plus menu
 * buttons gated by per-user menu rights. onCreateView finds the views, attaches listeners and may
 * show a password-change dialog; onStart then loads the cached user and menu rights from the host
 * activity's session and calls getData. getData sends six independent requests, and each callback
 * rewrites one part of the screen. The lists behind the adapters are fields that callbacks clear
 * and refill in place, and every message goes through toast, which drops a repeat of the previous
 * text.
 */
package com.dalnetec.gassteward.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.IconHintView;
import com.umeng.analytics.MobclickAgent;
import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.cylinder.ListSitesActivity;
import com.dalnetec.gassteward.adapter.HorizontalScrollViewAdapter;
import com.dalnetec.gassteward.adapter.ImageNormalAdapter;
import com.dalnetec.gassteward.bll.HomeBLl;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AlarmModel;
import com.dalnetec.gassteward.model.HomeImageModel;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.HomeSiteModel;
import com.dalnetec.gassteward.model.MsgModel;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.CheckPwdUtill;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.MyHorizontalScrollView;
import com.dalnetec.gassteward.view.marqueeview.MarqueeView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private LayoutInflater mInflater;
	private ScrollView mScrollView;
	private PtrClassicFrameLayout mPtrFrame;
	private RollPagerView mLoopViewPager;
	private MarqueeView mVerticalTextview;
	private LinearLayout llAddSite;
	private LinearLayout llLatestAlarm;
	private LinearLayout llLatestAlarmTitle;
	private LinearLayout llMsgTitle;
	private TextView tvAlarmNum;
	private TextView tvToAttentionListActivity;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HomeBLl mHomeBLl;
	private UserBLL mUserBLL;
	private MainActivity mMainActivity;
	private UserModel mUserModel;
	private HomeMenuModel mHomeMenuModel;
	/**
	 * Indexed by position when a site in the horizontal strip is tapped, so it must hold the same
	 * items, in the same order, as the adapter built from it.
	 */
	private List<HomeSiteModel> siteList=new ArrayList<HomeSiteModel>();
	/**
	 * The same instance is handed to ImageNormalAdapter in initView, so the carousel changes when
	 * this list is refilled and notified; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<HomeImageModel> bannerList = new ArrayList<HomeImageModel>();
	private ImageNormalAdapter mImageNormalAdapter;
	private ArrayList<MsgModel> msgList=new ArrayList<MsgModel>();
	/**
	 * Each row built by initLaseAlarm stores its index into this list as a tag, so the rows must
	 * be rebuilt whenever this list changes.
	 */
	private ArrayList<AlarmModel> alarmList = new ArrayList<AlarmModel>(); 
	/**
	 * Holds the shorter screen side rather than the width, so it keeps the portrait width when the
	 * device is in landscape.
	 */
	private int SCREEN_WIDTH;
	/**
	 * Last text passed to toast, compared there to suppress an immediate repeat.
	 */
	private String lastToastMsg="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		mInflater = LayoutInflater.from(getActivity());
		MyApplication myApplication = (MyApplication) getActivity().getApplication();
		// Takes the smaller of the two application dimensions; for example, 1080 by 1920 yields
		// 1080 in either orientation.
		SCREEN_WIDTH = myApplication.SCREEN_HEIGHT > myApplication.SCREEN_WIDTH ?myApplication.SCREEN_WIDTH:myApplication.SCREEN_HEIGHT;
		mMainActivity = (MainActivity) getActivity();
		mHomeBLl = new HomeBLl(getActivity());
		// initView must run before initEvent, because initEvent sets listeners on views that
		// initView looks up and stores in fields.
		initView();
		initEvent();
		// Runs once for each creation of the view, not on every onStart.
		checkPwd();
		return rootView;
	}
	/**
	 * 初始化数据
	 */
	private void getData(){
		// Every request needs the access token, so with no cached user nothing is sent and the
		// screen keeps what it already shows.
		if(mUserModel!=null){
			/**
			 * 1、获取轮播图
			 */
			mHomeBLl.getImage(mUserModel.getAccessToken(),new ActionCallbackListener<List<HomeImageModel>>() {
				@Override
				public void onSuccess(List<HomeImageModel> data) {
					// Only the banner callbacks end the pull-to-refresh animation, so the header
					// closes when this request finishes, whatever the state of the other five.
					if(mPtrFrame.isRefreshing()){
						mPtrFrame.refreshComplete();
					}
					bannerList.clear();
					bannerList.addAll(data);
					mImageNormalAdapter.notifyDataSetChanged();
				}
				@Override
				public void onNetError(int errorCode, String message) {
					if(mPtrFrame.isRefreshing()){
						mPtrFrame.refreshComplete();
					}
					toast(message);
				}

				@Override
				public void onFailure(String message) {
					if(mPtrFrame.isRefreshing()){
						mPtrFrame.refreshComplete();
					}
					toast(message);
				}
			});
			/**
			 * 2、获取消息
			 */
			mHomeBLl.getMessage(mUserModel.getAccessToken(), new ActionCallbackListener<List<MsgModel>>() {
				@Override
				public void onSuccess(List<MsgModel> data) {
					msgList.clear();
					msgList.addAll(data);
					
					// Restarts the marquee even when the list is empty; the title row beside it is
					// shown only while at least one message exists.
					mVerticalTextview.startWithList(msgList);
					if(msgList.size()>0){
						if(llMsgTitle.getVisibility()==View.GONE){
							llMsgTitle.setVisibility(View.VISIBLE);
						}
					}else{
						if(llMsgTitle.getVisibility()==View.VISIBLE){
							llMsgTitle.setVisibility(View.GONE);
						}
					}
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
			/**
			 * 3、获取商户下的站点
			 */
			mHomeBLl.getSite(mUserModel.getAccessToken(), new ActionCallbackListener<List<HomeSiteModel>>() {
				@Override
				public void onSuccess(List<HomeSiteModel> data) {
					siteList.clear();
					// An empty result switches the area to the add-site prompt instead of the
					// strip.
					if(data.size()>0){
						siteList.addAll(data);
						// A new adapter is built on every success, passing the shared siteList and
						// the shorter screen side.
						mHorizontalScrollView.initDatas(new HorizontalScrollViewAdapter(getActivity(),siteList,SCREEN_WIDTH));
						//隐藏无站点时的提示
						llAddSite.setVisibility(View.GONE);
						//显示有站点时的界面
						if(mHorizontalScrollView.getVisibility()==View.GONE){
							mHorizontalScrollView.setVisibility(View.VISIBLE);
						}
						// The link to the attention list appears only with more than two sites:
						// three sites show it, two hide it.
						if (siteList.size()>2) {
							tvToAttentionListActivity.setVisibility(View.VISIBLE);
						}else{
							tvToAttentionListActivity.setVisibility(View.GONE);
						}
						
					}else{
						//隐藏有站点时的界面
						if(mHorizontalScrollView.getVisibility()==View.VISIBLE){
							mHorizontalScrollView.setVisibility(View.GONE);
						}
						//显示无站点时的提示
						llAddSite.setVisibility(View.VISIBLE);
					}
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
			
			/**
			 * 4、获取最新报警信息 
			 */
			mHomeBLl.getAlarm(mUserModel.getAccessToken(), new ActionCallbackListener<List<AlarmModel>>() {
				@Override
				public void onSuccess(List<AlarmModel> data) {
					alarmList.clear();
					alarmList.addAll(data);
					// Rebuilds the alarm rows from the refilled list so that row tags match the
					// new indexes.
					initLaseAlarm();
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
			
			/**
			 * 5、获取报警信息数量
			 */
			mHomeBLl.getAlarmAmount(mUserModel.getAccessToken(), new ActionCallbackListener<Integer>() {
				
				@Override
				public void onSuccess(Integer count) {
					// A count of zero or below hides the badge instead of showing a number.
					if(count>0){
						if(tvAlarmNum.getVisibility()==View.GONE){
							tvAlarmNum.setVisibility(View.VISIBLE);
						}
						tvAlarmNum.setText(MyUtils.shortStr(count,99));
					}else{
						if(tvAlarmNum.getVisibility()==View.VISIBLE){
							tvAlarmNum.setVisibility(View.GONE);
						}
					}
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
			/**
			 * 6、获取userinfo信息
			 */
			mHomeBLl.getUserInfo(mUserModel.getAccessToken(), new ActionCallbackListener<ActionCallbackModel>() {
				
				@Override
				public void onSuccess(ActionCallbackModel data) {
					// Stores the fresh user info and menu rights in the session and persists them,
					// then reads both back into the fields, so checkMenuRights uses the new rights
					// straight away.
					mMainActivity.session("UserInfo", data.obj1);
					mMainActivity.session("Menus", data.obj2);
					if(mUserBLL==null){
						// Created lazily on the first successful user-info load.
						mUserBLL = new UserBLL(getActivity());
					}
					// The casts require obj1 to be a UserModel and obj2 a HomeMenuModel; any other
					// type throws ClassCastException.
					mUserBLL.saveUserInfo((UserModel)data.obj1);
					mUserBLL.saveMenus((HomeMenuModel)data.obj2);
					
					
					mHomeMenuModel = (HomeMenuModel) mMainActivity.session("Menus");
					mUserModel = (UserModel) mMainActivity.session("UserInfo");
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

	@Override
	public void onStart() {
		super.onStart();

		/**
		 * 缓存用户信息
		 */
		mHomeMenuModel = (HomeMenuModel) mMainActivity.session("Menus");
		mUserModel = (UserModel) mMainActivity.session("UserInfo");
		
		getData();
		
		// onStop halts the marquee, so it is restarted here with the messages kept from the last
		// load until the new request replaces them.
		mVerticalTextview.startWithList(msgList);
	}

	@Override
	public void onStop() {
		super.onStop();
		mVerticalTextview.stop();
	}

	private void initView() {
		mScrollView=(ScrollView) rootView.findViewById(R.id.rotate_header_scroll_view);
		tvToAttentionListActivity = (TextView) rootView.findViewById(R.id.tv_toAttentionListActivity);
		tvAlarmNum = (TextView) rootView.findViewById(R.id.tv_AlarmNum);
		llAddSite = (LinearLayout) rootView.findViewById(R.id.ll_add_site);
		llLatestAlarmTitle = (LinearLayout) rootView.findViewById(R.id.ll_latest_alarm_title);
		llMsgTitle = (LinearLayout) rootView.findViewById(R.id.ll_msg_title);
		/**
		 * 配置下拉刷新组件
		 */
		mPtrFrame=(PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
		// Keys the header's last-update time to this fragment.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the scroll view can't scroll further up,
				// meaning its top is showing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh repeats the whole six-request load, not only the banner.
				getData();
			}
		});
		// Sets pull resistance and the multiple of the header height needed to trigger a refresh
		// (1.2), then close durations in milliseconds.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		/**
		 * 配置轮播组件
		 */
		mLoopViewPager = (RollPagerView) rootView.findViewById(R.id.loop_view_pager);
		// Pages advance every 5000 ms, each with a 1000 ms transition.
		mLoopViewPager.setPlayDelay(5000);
		mLoopViewPager.setAnimationDurtion(1000);
		// The adapter starts on the empty bannerList and shows items only after the banner request
		// succeeds.
		mImageNormalAdapter = new ImageNormalAdapter(bannerList);
		mLoopViewPager.setAdapter(mImageNormalAdapter);
		mLoopViewPager.setHintView(new IconHintView(getActivity(), R.drawable.point_normal,R.drawable.point_focus));
		mLoopViewPager.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(int position) {
				// Opens the web page only when the item's address passes MyUtils.isEntly; the
				// image name is sent as both the title and the desc extra.
				if(MyUtils.isEntly(bannerList.get(position).getConAddress())){
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("url", bannerList.get(position).getConAddress());
					intent.putExtra("title", bannerList.get(position).getImageName());
					intent.putExtra("desc", bannerList.get(position).getImageName());
					getActivity().startActivity(intent);
				}
			}
		});
		/**
		 * 配置头条组件
		 */
		mVerticalTextview = (MarqueeView) rootView.findViewById(R.id.vt_msg);
		
		/**
		 * 配置站点组件
		 */
		mHorizontalScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.id_horizontalScrollView);
		
		/**
		 * 配置最新报警组件
		 */
		
		llLatestAlarm = (LinearLayout) rootView.findViewById(R.id.ll_latest_alarm);
		// Called while alarmList is still empty, so the latest-alarm title starts hidden until
		// alarms arrive.
		initLaseAlarm();
		// The add-site prompt stays visible until getSite returns at least one site.
		llAddSite.setVisibility(View.VISIBLE);
	}
	
	private void initEvent(){
		//设备清单
		rootView.findViewById(R.id.btn_DeviceListActivity).setOnClickListener(this);
		//设备清单
		rootView.findViewById(R.id.btn_DeviceListActivity1).setOnClickListener(this);
		//设备清单
		rootView.findViewById(R.id.btn_DeviceListActivity2).setOnClickListener(this);
		//灌装秤
		rootView.findViewById(R.id.ll_cylinder).setOnClickListener(this);
		//地图定位
		rootView.findViewById(R.id.btn_mapActivity).setOnClickListener(this);
		
		
		// These views, like those above, are all handled by the switch on view id in onClick.
		rootView.findViewById(R.id.btn_AlarmListActivity).setOnClickListener(this);
		rootView.findViewById(R.id.ll_Statistics).setOnClickListener(this);
		rootView.findViewById(R.id.ll_distribution).setOnClickListener(this);
		tvToAttentionListActivity.setOnClickListener(this);
		llMsgTitle.setOnClickListener(this);
		llAddSite.setOnClickListener(this);
		//站点视图item点击事件
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			
			@Override
			public void onClick(View view, int pos) {
				Intent intent = new Intent(getActivity(), DeviceDetailedActivity.class);
				// pos indexes siteList, whose HomeSiteModel items are read here through the
				// SiteModel type.
				SiteModel model = siteList.get(pos);
				intent.putExtra("siteId", model.getSiteId());
				intent.putExtra("siteName", model.getSiteName());
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each gated case passes the number from checkMenuRights' table; a denied right shows the
		// no-permission text, which toast never suppresses.
		switch (v.getId()) {
		case R.id.btn_AlarmListActivity://报警清单
			if(checkMenuRights(6)){
				Intent intent = new Intent(getActivity(),AlarmListActivity.class);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_alarm_list");
			}else{
				toast("暂无权限");
			}
			
			break;
		// The message list has no rights check and opens for any user.
		case R.id.ll_msg_title:
			//跳转到消息列表页面
			Intent intent = new Intent(getActivity(),MsgListActivity.class);
			getActivity().startActivity(intent);
			/** 友盟统计事件ID */
			MobclickAgent.onEvent(getActivity(), "home_msg_list");
			
			break;
		case R.id.btn_DeviceListActivity://设备清单（站点）
			if(checkMenuRights(1)){
				intent = new Intent(getActivity(),DeviceListActivity.class);
				intent.putExtra("Type", 0);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_device_list_site");
			}else{
				toast("暂无权限");
			}
			break;
		case R.id.btn_DeviceListActivity1://用气设备
			if(checkMenuRights(2)){
				intent = new Intent(getActivity(),DeviceListActivity.class);
				intent.putExtra("Type", 1);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_device_list_usegas");
			}else{
				toast("暂无权限");
			}
			break;
		case R.id.ll_cylinder://充气管理
			if(checkMenuRights(3)){
				intent = new Intent(getActivity(),ListSitesActivity.class);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_inflatable");
			}else{
				toast("暂无权限");
			}
			break;
		case R.id.btn_DeviceListActivity2://运输车辆
			if(checkMenuRights(4)){
				intent = new Intent(getActivity(),DeviceListActivity.class);
				intent.putExtra("Type", 2);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_device_list_vehicle");
			}else{
				toast("暂无权限");
			}
			break;
		case R.id.ll_distribution://配送管理
			if(checkMenuRights(5)){
				// Even with right 5, the delivery list opens only for the one account name
				// compared here; any other account gets the in-development text.
				if(mUserModel!=null&&"demo_account".equals(mUserModel.getAccount())){
					intent = new Intent(getActivity(),DeliveryListActivity.class);
					intent.putExtra("Type", 1);
					getActivity().startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "home_delivery_list");
				}else{
					toast("开发中");
				}
			}else{
				toast("暂无权限");
			}
			break;
		case R.id.ll_Statistics://统计聚合
			if(checkMenuRights(7)){
				intent = new Intent(getActivity(),StaticsAggregationActivity.class);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_staticsaggregation");
			}else{
				toast("暂无权限");
			}
			break;
		case R.id.btn_mapActivity://地图定位
			if(checkMenuRights(8)){
				intent = new Intent(getActivity(),MapActivity.class);
				getActivity().startActivity(intent);
			    MobclickAgent.onEvent(getActivity(), "home_map");
			}else{
				toast("暂无权限");
			}
			break;
		// The attention list has no rights check.
		case R.id.tv_toAttentionListActivity://前往关注清单
			intent = new Intent(getActivity(),AttentionListActivity.class);
			getActivity().startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "home_attention_list");
			break;
		// On denial checkMenuRights has already shown a login prompt or a toast, so this case adds
		// no message of its own.
		case R.id.ll_add_site://弹出关于站点的内容
			if(checkMenuRights(1)){
				// Shows a full-screen prompt image with no title; tapping the image closes the
				// dialog and opens the site device list with Type 0.
				final Dialog dialog = new Dialog(getActivity());
				ImageView iv = new ImageView(getActivity());
				iv.setImageResource(R.drawable.home_fragment_prompt);
				iv.setBackgroundColor(Color.WHITE);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.addContentView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				dialog.show();
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						//跳转到站点页面
						Intent intent = new Intent(getActivity(),DeviceListActivity.class);
						intent.putExtra("Type", 0);
						getActivity().startActivity(intent);
						MobclickAgent.onEvent(getActivity(), "home_carabout_popwin");
					}
				});	
			}
			
			break;
		default:
			// The test is true when the tag text is a suffix of "alarm", such as "alarm" or "arm";
			// it opens the alarm detail screen with no alarm attached.
			if(v.getTag()!=null&&"alarm".endsWith(v.getTag().toString())){
				Intent intent1 = new Intent(getActivity(),AlarmDetailedActivity.class);
				getActivity().startActivity(intent1);
			}
			break;
		}
		
	}

	/**
	 * 初始化最后报警信息
	 */
	private void initLaseAlarm(){
		// Old rows are removed first so that repeated loads do not stack duplicates.
		llLatestAlarm.removeAllViews();
		if(alarmList.size()==0){
			if(llLatestAlarmTitle.getVisibility()==View.VISIBLE){
				llLatestAlarmTitle.setVisibility(View.GONE);
			}
		}else{
			if(llLatestAlarmTitle.getVisibility()==View.GONE){
				llLatestAlarmTitle.setVisibility(View.VISIBLE);
			}
			for(int i=0;i<alarmList.size();i++){
				AlarmModel mAlarmModel = alarmList.get(i);
				View v = mInflater.inflate(R.layout.item_fragment_lase_alarm, null);
				// The row's index is stored as text and parsed back in onAlarmClickListener; the
				// third row, for example, gets the tag "2".
				v.setTag(String.valueOf(i));
				// Assigned in the instance initializer, which runs when the fragment is
				// constructed, so it is set before any row is built.
				v.setOnClickListener(onAlarmClickListener);
				TextView tvSiteName = (TextView) v.findViewById(R.id.tv_siteName);
				TextView tvDeviceName = (TextView) v.findViewById(R.id.tv_DeviceName);
				TextView tvAlarmName = (TextView) v.findViewById(R.id.tv_alarmName);
				TextView tvStartTime = (TextView) v.findViewById(R.id.tv_startTime);
				tvSiteName.setText(mAlarmModel.getSiteName());
				// The device name is prefixed with " - " so it reads as a continuation of the site
				// name.
				tvDeviceName.setText(" - "+mAlarmModel.getDeviceName());
				tvAlarmName.setText(mAlarmModel.getAlarmName());
				tvStartTime.setText(mAlarmModel.getAlarmStartTime());
				llLatestAlarm.addView(v);
			}
		}
	}
	
	/**
	 * 实时报警点击事件
	 */
	private View.OnClickListener onAlarmClickListener;
	
	{
		
		// Built in an instance initializer rather than at the declaration.
		onAlarmClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index=-1;
				try {
					// A tag that is missing or not numeric leaves index at -1, so nothing opens.
					index = Integer.parseInt((String)v.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(index!=-1){
					Intent intent = new Intent(getActivity(),AlarmDetailedActivity.class);
					// The selected AlarmModel is sent as a Serializable extra to the detail
					// screen.
					intent.putExtra("mAlarmModel", (Serializable) alarmList.get(index));
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "home_alarm_detailed");
				}
			}
		};
	}
	
	/**
	 * 密码需要修改时提示用户修改密码
	 */
	private void checkPwd(){
		// Starting from an empty string means a null pwdType from CheckPwdUtill leads to no
		// dialog.
		String pwdType="";
		String title="";
		if(CheckPwdUtill.getPwdType(getActivity())!=null){
			pwdType = CheckPwdUtill.getPwdType(getActivity()).toString();
		}
		// Codes 1, 2 and 3 choose the message for a password unchanged for over three months, too
		// simple, or still the initial one; any other non-empty code shows the dialog with an
		// empty message.
		if(pwdType.equals("1"))
			 title = "您的密码已超过3个月未更换，为了账户安全，请修改密码！";
		else if(pwdType.equals("2"))
			 title = "您的密码过于简单，为了账户安全，请修改密码！";
		else if (pwdType.equals("3")) 
			 title = "为了您的账户安全，请修改初始密码！";
		
		if(pwdType!=null&&!pwdType.equals("")){
			// The dialog can't be cancelled, and its only button opens UpdatePwdActivity with pwd
			// set to "uppwd".
			new AlertDialog.Builder(getActivity()).setTitle("提示")
			.setMessage(title).setCancelable(false)
			.setPositiveButton("修改密码",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(),UpdatePwdActivity.class);
					intent.putExtra("pwd", "uppwd");
					startActivity(intent);
					
				}
			})
			.show();
		}
	}

	/**
	 * 检查是否有登录，如果登录 返回权限值 
	 * @return:boolean
	 * @param rightsType 权限类型 1:设备清单（站点），2：设备清单（用气设备），3：灌装秤管理 4：运输车辆 5：配送管理 6：报警清单 7：统计聚合 8、地图定位
	 */
	private boolean checkMenuRights(int rightsType){
		// Stays false unless a right is found: no cached user shows a login prompt and opens
		// LoginActivity, no cached menus shows the no-permission text, and an unlisted type such
		// as 9 falls through the switch.
		boolean bool = false;
		if(mUserModel==null){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else if(mHomeMenuModel==null){
			toast("暂无权限");
		}else{
			switch (rightsType) {
			case 1:
				bool = mHomeMenuModel.PHONE_MENU_1;
				break;
			case 2:
				bool = mHomeMenuModel.PHONE_MENU_2;
				break;
			case 3:
				bool = mHomeMenuModel.PHONE_MENU_3;
				break;
			case 4:
				bool = mHomeMenuModel.PHONE_MENU_4;
				break;
			case 5:
				bool = mHomeMenuModel.PHONE_MENU_5;
				break;
			case 6:
				bool = mHomeMenuModel.PHONE_MENU_6;
				break;
			case 7:
				bool = mHomeMenuModel.PHONE_MENU_7;
				break;
			case 8:
				bool = mHomeMenuModel.PHONE_MENU_8;
				break;
			}
		}
		return bool;
	}
	
	/**
	 * 显示提示，相同内容不重复提示（权限和开发中提示除外）
	 * @param msg
	 */
	public void toast(String msg) {
		// Shows the text when it is non-null and differs from the previous one, or when it is one
		// of the two fixed texts that always show; two identical network errors in a row produce
		// only one toast.
		if(msg!=null&&(!msg.equals(lastToastMsg)||"暂无权限".equals(msg)||"开发中".equals(msg))){
			// Updated before the activity check, so a text dropped while the fragment is detached
			// still counts as the last one shown.
			lastToastMsg = msg;
			if(getActivity()!=null){
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
