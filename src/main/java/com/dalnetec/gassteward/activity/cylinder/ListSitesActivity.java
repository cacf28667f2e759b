/*
 * Lists the user's sites as groups in an expandable list, each group holding that site's cylinders
 * as children. onCreate performs the same login check as the detail screen, then binds views,
 * binds events and loads data. getData fetches the site list with the access token and refills
 * listSite, and a pull-to-refresh calls it again. Taps go three ways: the header row opens search,
 * a child row opens CylinderDetailActivity, and an adapter view tagged "siteId^siteName" opens
 * SiteDetailActivity.
 */
package com.dalnetec.gassteward.activity.cylinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.UserActivity;
import com.dalnetec.gassteward.adapter.ListSitesCylinderAdapter;
import com.dalnetec.gassteward.bll.CylinderBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.model.CylinderSiteModel;
import com.dalnetec.gassteward.utility.MyUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述：气瓶列表
 */
public class ListSitesActivity extends UserActivity {

	/**
	 * Shared with the adapter and refilled in place; child clicks index it first by group, then by
	 * cylinder.
	 */
	private List<CylinderSiteModel> listSite = new ArrayList<CylinderSiteModel>();
	private ListSitesCylinderAdapter mAdapter;
	private ExpandableListView elvMenu;
	private View rlEmptyView;
	private CylinderBLL mCylinderBLL;
	private PtrClassicFrameLayout mPtrFrame;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sites);
        if (application.getSession("UserInfo") == null) {
			toast("请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			initView();
			initEvent();
			getData();//获取站点列表
		}
    }
    /**
     * 描述：绑定控件
     */
    private void initView(){
    	this.setHeadTitle("钢瓶监控");
    	// The tag must contain a caret so that both parts exist; split takes a regex, hence the
    	// escape. For example, the tag "12^North" gives siteId "12" and siteName "North". Views
    	// with no tag, or a tag rejected by isEntly, do nothing.
    	mAdapter=new ListSitesCylinderAdapter(this,listSite,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListSitesActivity.this,SiteDetailActivity.class);
				if (v.getTag()!=null&&MyUtils.isEntly(v.getTag().toString())) {
					String[] arr=v.getTag().toString().split("\\^");
					intent.putExtra("siteId",arr[0]);
					intent.putExtra("siteName",arr[1]);
					startActivity(intent);
				}
			}
		}) ;
    	elvMenu = (ExpandableListView)findViewById(R.id.elv_sitegroup);
		// 通过inflate方法创建View
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// The header becomes flat position 0 in the list, which onItemClick uses to open the
		// search screen.
		elvMenu.addHeaderView(mLayoutInflater.inflate(R.layout.head_view_list_cylinder, null));
		rlEmptyView = findViewById(R.id.rl_emptyView);
    	// The empty view is attached before the adapter so the list can switch to it while
    	// listSite is empty.
    	elvMenu.setEmptyView(rlEmptyView);
    	elvMenu.setAdapter(mAdapter) ;
		
		//下拉刷新
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh starts only when the expandable list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, elvMenu, header);
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
    }
    /**
     * 描述：绑定事件
     */
    private void initEvent(){
    	elvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the header at position 0 is handled here; group and child taps go through
				// the expandable list's own listeners.
				if (position == 0) {
					Intent intent = new Intent(ListSitesActivity.this,CylinderSearchActivity.class);
					startActivity(intent);
				}
			}
		});
		elvMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ListSitesActivity.this, CylinderDetailActivity.class);
				// groupPosition and childPosition index directly into listSite and each site's
				// cylinder list, so the adapter must expose them in the same order.
				CylinderModel model =  listSite.get(groupPosition).getListCylinder().get(childPosition);
				intent.putExtra("cylindercode", model.getCylindercode());
				intent.putExtra("cylinderId", model.getId());
				startActivity(intent);
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
    }
    /**
	 * 描述：自动获取数据
	 */
	private void getData(){
		if (mCylinderBLL == null) {
			mCylinderBLL = new CylinderBLL(this);
		}
		mCylinderBLL.getSiteList(getUserModel().getAccessToken(), new ActionCallbackListener<ActionCallbackModel>() {

			@Override
			public void onSuccess(ActionCallbackModel data) {
				// The refresh header is closed before the list is replaced. The old groups are
				// cleared so that a reload does not duplicate sites.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
				listSite.clear();
				listSite.addAll((Collection<? extends CylinderSiteModel>) data.obj1);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNetError(int errorCode, String message) {
				// On failure only a toast is shown, and the site groups from the last successful
				// load remain.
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
