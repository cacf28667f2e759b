/*
 * Shows one company's flow or level statistics for a period the caller passes in, in an expandable
 * list of sites grouped by label. onCreate sends users without a "UserInfo" session to login.
 * Otherwise it reads the company, period, hours, total, dataType and selectTagType from the
 * intent, then runs initView, initEvent and getData in that order. getData reads the period back
 * from the date views that initView fills, and it passes the shared listener that initEvent
 * builds. That listener refills listLable, the list the adapter holds, and pull-to-refresh reruns
 * getData.
 */
package com.dalnetec.gassteward.activity.statics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.StaticsBaseActivity;
import com.dalnetec.gassteward.activity.StaticsDetailedActivity;
import com.dalnetec.gassteward.adapter.StaticsCompanyDetailAdapter;
import com.dalnetec.gassteward.bll.StaticsBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.SiteLabelModel;
import com.dalnetec.gassteward.model.StaticsSiteModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StaticsCompanyDetailActivity extends StaticsBaseActivity {
    private String companyId;
    private String companyName;
    private String startDate;
    private String endDate;
    private int dataType;//数据类型：0流量，1液位
    private String startHour;
    private String endHour;
    /**
     * Picks the adapter's unit and, for flow data, which query getData runs; a value of 1 also
     * stops taps from opening a site's details.
     */
    private int selectTagType;
    /**
     * Shown exactly as the caller passed it; it is not recomputed from the loaded groups.
     */
    private String totalAmount;

    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvTotalAmount;

    /**
     * The adapter holds this same list, so results are copied into it in place.
     */
    private List<SiteLabelModel> listLable = new ArrayList<>();
    private StaticsCompanyDetailAdapter mAdapter;
    private ExpandableListView elvMenu;
    private View rlEmptyView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * A single listener serves all three queries in getData and is created in initEvent, so
     * getData must not run before initEvent.
     */
    private ActionCallbackListener mActionCallbackListener;
    private StaticsBLL mStaticsBLL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statics_company_detail);
        if (null == application.getSession("UserInfo")) {
            toast("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            companyId = getIntent().getExtras()!=null?getIntent().getExtras().getString("companyId"):"";
            companyName = getIntent().getExtras()!=null?getIntent().getExtras().getString("companyName"):"";
            startDate = getIntent().getExtras()!=null?getIntent().getExtras().getString("startDate"):"";
            endDate = getIntent().getExtras()!=null?getIntent().getExtras().getString("endDate"):"";
            // The hours default to "00:00" and the total to "0.0", whether the bundle is absent or
            // only lacks the key. The ints default to 0, which selects flow data and the
            // flow-statistics query.
            startHour = getIntent().getExtras()!=null?getIntent().getExtras().getString("startHour","00:00"):"00:00";
            endHour = getIntent().getExtras()!=null?getIntent().getExtras().getString("endHour","00:00"):"00:00";
            totalAmount =getIntent().getExtras()!=null?getIntent().getExtras().getString("totalAmount","0.0"):"0.0";
            dataType = getIntent().getExtras()!=null?getIntent().getExtras().getInt("dataType"):0;
            selectTagType =getIntent().getExtras()!=null?getIntent().getExtras().getInt("selectTagType"):0;
            initView();
            initEvent();
            getData();
        }
    }

    private void initView() {
        setHeadTitle(companyName);
        tvStartDate = (TextView) findViewById(R.id.tv_startDate);
        tvEndDate = (TextView) findViewById(R.id.tv_endDate);
        tvTotalAmount = (TextView) findViewById(R.id.tv_totalAmount);
        tvTotalAmount.setText(totalAmount);
        elvMenu = (ExpandableListView) findViewById(R.id.elv_sitegroup);
        rlEmptyView = findViewById(R.id.rl_emptyView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);

        mAdapter = new StaticsCompanyDetailAdapter(this,listLable);
        // The unit follows the query choice in getData. Level data uses the level unit, flow data
        // with selectTagType 1 shows Nm3 with unit type 1, and any other flow case uses
        // getFlowUnit() and flowUnitType.
        if (dataType==0){
            if (selectTagType==1){
                mAdapter.setUnit("Nm3");
                mAdapter.setUnitType(1);
            }else{
                mAdapter.setUnit(getFlowUnit());
                mAdapter.setUnitType(flowUnitType);
            }

        }else{
            mAdapter.setUnit(getlevelUnit());
            mAdapter.setUnitType(levelUnitType);
        }
        // getData reads the period back from these views, so they must be filled before the first
        // load.
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
        elvMenu.setEmptyView(rlEmptyView);
        elvMenu.setAdapter(mAdapter);
// the following are default settings
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);
        // A pull reruns getData and is allowed only while elvMenu is scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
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
                // When selectTagType is 1 the tap opens nothing; in every case, returning false
                // leaves the click unconsumed.
                if (selectTagType!=1){
                    StaticsSiteModel siteModel = listLable.get(groupPosition).getListSite().get(childPosition);
                    Intent intent = new Intent(StaticsCompanyDetailActivity.this, StaticsDetailedActivity.class);
                    intent.putExtra("siteId", siteModel.getSiteId());
                    intent.putExtra("siteName", siteModel.getSiteName());
                    // Only the day part is sent. A value of the form "<day> <time>" splits on the
                    // space into two pieces and the first is passed on, while a value with no
                    // space, or with more than one, is passed unchanged.
                    if (startDate.split(" ").length==2){
                        intent.putExtra("startDate", startDate.split(" ")[0]);
                    }else{
                        intent.putExtra("startDate", startDate);
                    }
                    if (endDate.split(" ").length==2){
                        intent.putExtra("endDate", endDate.split(" ")[0]);
                    }else{
                        intent.putExtra("endDate", endDate);
                    }
                    intent.putExtra("dataType", dataType);
                    // siteType is always 0 here; the hours are sent separately from the dates.
                    intent.putExtra("siteType", 0);
                    intent.putExtra("startHour", startHour);
                    intent.putExtra("endHour", endHour);
                    startActivity(intent);
                }
                return false;
            }
        });
        mActionCallbackListener = new  ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // On success the groups are replaced wholesale; obj1 is expected to hold a
                // collection of SiteLabelModel.
                listLable.clear();
                listLable.addAll((Collection<? extends SiteLabelModel>) data.obj1);
                mAdapter.notifyDataSetChanged();
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onNetError(int errorCode, String message) {
                // An error keeps the previous groups, closes a running pull and shows the
                // callback's message.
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
        };
    }
    private void getData(){
        if (mStaticsBLL==null){
            mStaticsBLL = new StaticsBLL(this);
        }
        // The period comes from the date views, so it keeps any time part. A startDate of the form
        // "<day> <time>" is queried whole, even though the detail screen opened by a tap gets only
        // the day.
        String start = tvStartDate.getText().toString();
        String end = tvEndDate.getText().toString();
        // dataType 1 loads level statistics. For flow data, selectTagType 0 loads flow statistics
        // and any other value loads flow differences. So a selectTagType of 2 queries differences
        // but is labelled with the flow unit chosen in initView.
        if (dataType==1){
            mStaticsBLL.getLevelStatisLabelGroupSite(getUserModel().getAccessToken(), start, end, companyId, mActionCallbackListener);
        }else{
            if (selectTagType==0){
                mStaticsBLL.getFlowStatisLabelGroupSite(getUserModel().getAccessToken(), start, end, companyId, mActionCallbackListener);
            }else{
                mStaticsBLL.getFlowDifferenceLabelGroupSite(getUserModel().getAccessToken(), start, end, companyId, mActionCallbackListener);
            }
        }


    }
}
