/*
 * Lists one company's sites grouped by label in an expandable list, and opens device details for a
 * tapped site. onCreate reads the company id and name from the intent, binds an adapter to the
 * shared siteList and requests the groups through SiteBLL. On success the list is refilled in
 * place and the adapter is notified; on error only a toast is shown.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.SiteGroupStateAdapter;
import com.dalnetec.gassteward.bll.SiteBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.LabelGroupModel;
import com.dalnetec.gassteward.model.SiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组-设备
 */
public class SiteLabelGroupActivity extends UserActivity {
	private ExpandableListView elv_menu;
	/**
	 * The adapter holds this same list instance, so it must be changed in place (clear/addAll) and
	 * never reassigned.
	 */
	private List<LabelGroupModel> siteList = new ArrayList<LabelGroupModel>();
	private SiteGroupStateAdapter dataAdapter;
	private SiteBLL mSiteBLL;
	private String companyId;
	private String companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_label_group);
		// With no extras the id falls back to "0"; if extras exist without the key, getString
		// gives null.
		companyId = (getIntent().getExtras() != null) ? getIntent().getExtras()
				.getString("companyId") : "0";
		companyName = (getIntent().getExtras() != null) ? getIntent().getExtras()
				.getString("companyName") : "";
		initView();
		initEvent();
		getDate();
	}

	private void initView() {
		setHeadTitle(companyName);
		elv_menu =(ExpandableListView)findViewById(R.id.elv_sitegroup);
		dataAdapter =new SiteGroupStateAdapter(this,siteList); 
		elv_menu.setAdapter(dataAdapter);
	}

	private void initEvent() {
		elv_menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				Intent DeviceDetailedActivity=new Intent(SiteLabelGroupActivity.this, DeviceDetailedActivity.class);
				// The group and child indices from the listener map straight into siteList and
				// each group's getSiteList().
				SiteModel model =siteList.get(groupPosition).getSiteList().get(childPosition);
				DeviceDetailedActivity.putExtra("siteId",model.getSiteId());
				DeviceDetailedActivity.putExtra("siteName",model.getSiteName());
				// siteType 0 is passed unchanged to DeviceDetailedActivity.
				DeviceDetailedActivity.putExtra("siteType",0);
				startActivity(DeviceDetailedActivity);
				// Returning false reports the click as not handled.
				return false;
			}
		});
	}
	private void getDate() {
		if (mSiteBLL == null)
			mSiteBLL = new SiteBLL(this);
		// getUserModel() is dereferenced directly, so a user must be present when this runs.
		mSiteBLL.getLabelGroupSite(getUserModel().getAccessToken(),companyId,new ActionCallbackListener<ActionCallbackModel>() {
			@Override
			public void onSuccess(ActionCallbackModel data) {
				// obj1 must hold a List<LabelGroupModel>; the cast is unchecked, and a null obj1
				// would make addAll throw.
				List<LabelGroupModel> tempList =(List<LabelGroupModel>) data.obj1;
				siteList.clear();
				siteList.addAll(tempList);
				dataAdapter.notifyDataSetChanged();
			}
			@Override
			public void onNetError(int intErrorCode, String strErrorMessage) {
				// On error the list keeps its previous contents.
				toast(strErrorMessage);
			}
			@Override
			public void onFailure(String strErrorMessage) {
				toast(strErrorMessage);
			}
		});
	}
	
}
