/*
 * Shows the cylinders of one site in an expandable list grouped by site, with pull-down to reload
 * them. onCreate sends users without a "UserInfo" session to LoginActivity. Otherwise it reads the
 * site id and name from the intent and runs initView, initEvent and getData in that order, because
 * getData's callbacks use the adapter and refresh frame that initView creates. getData refills
 * listSite, the list the adapter holds, and tapping a cylinder opens CylinderDetailActivity with
 * that cylinder's code and id.
 */
package com.dalnetec.gassteward.activity.cylinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.UserActivity;
import com.dalnetec.gassteward.adapter.DetailSitesCylinderAdapter;
import com.dalnetec.gassteward.bll.CylinderBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.model.CylinderSiteModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailActivity extends UserActivity {
    private String siteName;

    private String siteId;
    private CylinderBLL mCylinderBLL;
    /**
     * The adapter holds this same list, so getData clears and refills it in place rather than
     * assigning a new list.
     */
    private List<CylinderSiteModel> listSite = new ArrayList<>();
    private DetailSitesCylinderAdapter mAdapter;
    private ExpandableListView elvMenu;
    private View rlEmptyView;
    private PtrClassicFrameLayout mPtrFrame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_detail);
        // Without a session the screen skips all setup: it prompts to log in, opens LoginActivity
        // and finishes.
        if (null == application.getSession("UserInfo")) {
            toast("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            // With no extras bundle both values fall back to an empty string, while a bundle that
            // lacks the key gives null from getString.
            siteId = getIntent().getExtras()!=null?getIntent().getExtras().getString("siteId"):"";
            siteName = getIntent().getExtras()!=null?getIntent().getExtras().getString("siteName"):"";
            initView();
            initEvent();
            getData();
        }
    }

    private void initView() {
        setHeadTitle(siteName);
        mAdapter = new DetailSitesCylinderAdapter(this,listSite);

        elvMenu = (ExpandableListView) findViewById(R.id.elv_sitegroup);
        rlEmptyView = findViewById(R.id.rl_emptyView);
        elvMenu.setEmptyView(rlEmptyView);
        elvMenu.setAdapter(mAdapter);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
// the following are default settings
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);
        // A pull simply reruns getData, and whichever getData callback fires closes the header
        // again.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            // Tests elvMenu rather than the content view passed in, so a pull starts a refresh
            // only when the list is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现，根据实际情况做改动
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, elvMenu, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getData();
            }
        });
// the following are default settings
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
    }
    private void initEvent() {
        elvMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(SiteDetailActivity.this, CylinderDetailActivity.class);
                CylinderModel object = listSite.get(groupPosition).getListCylinder().get(childPosition);
                intent.putExtra("cylindercode", object.getCylindercode());
                intent.putExtra("cylinderId", object.getId());
                startActivity(intent);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    private void getData(){
        // The business object is created on the first load and reused by every later
        // pull-to-refresh.
        if (mCylinderBLL==null){
            mCylinderBLL = new CylinderBLL(this);
        }
        mCylinderBLL.getSiteDetailList(getUserModel().getAccessToken(), siteId, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // Replaces the old groups wholesale; obj1 is expected to hold the
                // List<CylinderSiteModel> for this site.
                listSite.clear();
                listSite.addAll((List<CylinderSiteModel>) data.obj1);
                mAdapter.notifyDataSetChanged();
                // The first load from onCreate is not started by a pull, so the header is closed
                // only when a refresh is actually running.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onNetError(int errorCode, String message) {
                // A failure leaves listSite untouched, so the last loaded groups stay on screen
                // beneath the toast.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                toast(message);
            }

            @Override
            public void onFailure(String message) {
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                toast(message);
            }
        });

    }

}
