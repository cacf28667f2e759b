/*
 * Lists the statistics points handed over by the detail screen, using its unit and unit type,
 * under the site name as the title; it loads nothing itself and only binds the passed list to the
 * adapter.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.StaticsDetailedListAdapter;
import com.dalnetec.gassteward.model.StaticsCharDataModel;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:site details   list
 */
public class StaticsDetailedListActivity extends StaticsBaseActivity {
    private List<StaticsCharDataModel> mDatas = new ArrayList<>();
    private String unit;
    private int unitType;
    private String siteName;
    private DynamicListView lvData;
    private StaticsDetailedListAdapter mStaticsDetailedListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoin) {
            setContentView(R.layout.activity_statics_detailed_list);
            // The fallbacks apply only when there is no extras bundle; a bundle without "unit"
            // gives null from getString.
            unitType = null == getIntent().getExtras() ? 1 : getIntent().getExtras().getInt("unitType", 1);
            unit = null == getIntent().getExtras() ? "kg" : getIntent().getExtras().getString("unit");
            siteName = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("siteName");
            // The list arrives as one Serializable extra and is cast back without checks; a bundle
            // without "dataList" gives the adapter null.
            mDatas = null == getIntent().getExtras() ? mDatas : (List<StaticsCharDataModel>) getIntent().getExtras().getSerializable("dataList");
            initView();
        }
    }

    /**
     * initialize parameters
     */
    private void initView() {
        setHeadTitle(siteName);
        lvData = (DynamicListView) findViewById(R.id.lv_data);
        // The list shows this view when the adapter has no rows; it starts hidden.
        View rlEmptyView = findViewById(R.id.rl_emptyView);
        lvData.setEmptyView(rlEmptyView);
        rlEmptyView.setVisibility(View.GONE);
        ((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无数据！");
        mStaticsDetailedListAdapter = new StaticsDetailedListAdapter(this, mDatas);
        // The leading space separates number and unit, so rows read like "12.5 kg".
        mStaticsDetailedListAdapter.setUnit(" " + unit);
        mStaticsDetailedListAdapter.setUnitType(unitType);
        lvData.setAdapter(mStaticsDetailedListAdapter);
        lvData.doneRefresh();
    }
}
