/*
 * Lists the detail screen's chart points as rows for signed-in users. onCreate reads the title and
 * unit from Intent extras and takes the ChartModel list stored in the session under "dataList",
 * falling back to an empty list. initView then binds that list to the list view through
 * DataTimeDetailedListAdapter.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.DataTimeDetailedListAdapter;
import com.dalnetec.gassteward.model.ChartModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时数据详细列表
 */
public class DataTimeDetailedListActivity extends UserActivity {
    private DynamicListView lvData;
    private DataTimeDetailedListAdapter mDataTimeDetailedListAdapter;

    private List<ChartModel> mDatas = new ArrayList<>();

    private String siteName;

    private String dataUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only when the inherited isLoin flag is true.
        if (isLoin) {
            setContentView(R.layout.activity_statics_detailed_list);
            siteName = getIntent().getExtras() != null ? getIntent().getExtras().getString("dataName") : "";
            dataUnit = getIntent().getExtras() != null ? getIntent().getExtras().getString("dataUnit") : "";
            // The session value is cast unchecked; it must be a List of ChartModel, as the detail
            // screen stores.
            mDatas = session("dataList") != null ? (List<ChartModel>) session("dataList") : mDatas;
            Log.i("[DEV]mdatas: ", mDatas.toString());
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared list when this screen goes away, so it does not linger in the session.
        // A configuration change keeps it for the recreated screen.
        if (!isChangingConfigurations())
            session("dataList", null);
        super.onDestroy();
    }

    private void initView() {
        setHeadTitle(siteName);
        lvData = (DynamicListView) findViewById(R.id.lv_data);
        View rlEmptyView = findViewById(R.id.rl_emptyView);
        // setEmptyView lets the list show this view whenever the adapter has no rows, overriding
        // the GONE below once the adapter is set.
        lvData.setEmptyView(rlEmptyView);
        rlEmptyView.setVisibility(View.GONE);
        TextView tvEmptyViewMsg = (TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg);
        tvEmptyViewMsg.setText("暂无数据！");
        mDataTimeDetailedListAdapter = new DataTimeDetailedListAdapter(this, mDatas);
        // The unit is passed to the adapter only when MyUtils.isEntly accepts it.
        if (MyUtils.isEntly(dataUnit)) {
            mDataTimeDetailedListAdapter.setDataUnit(dataUnit);
        }
        lvData.setAdapter(mDataTimeDetailedListAdapter);
        // No request is made here; doneRefresh is called right after the adapter is set, because
        // the rows are already in hand.
        lvData.doneRefresh();
    }

}
