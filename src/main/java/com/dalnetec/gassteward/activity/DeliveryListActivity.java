/*
 * Shows the delivery screen as a list of waybills. The list is rebuilt in onStart, so it refreshes
 * each time the screen becomes visible, and the adapter is then told to redraw.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.DeliveryListAdapter;
import com.dalnetec.gassteward.model.WayBillModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 运输管理
 */
public class DeliveryListActivity extends BaseActivity {

    private ListView lvWayBill;
    private DeliveryListAdapter mDeliveryListAdapter;
    private List<WayBillModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    private void initView() {
        lvWayBill = (ListView) findViewById(R.id.lv_wayBill);
        // The adapter is created with mList, which getData refills in place.
        mDeliveryListAdapter = new DeliveryListAdapter(this, mList);
        lvWayBill.setAdapter(mDeliveryListAdapter);
        setHeadTitle("配送");

    }

    private void initEvent() {
        lvWayBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Fills mList with one fixed sample waybill; the clear keeps it at one row, since onStart runs
     * on every return to the screen and would otherwise append another copy each time.
     */
    private void getData() {

        mList.clear(); //请勿删除！！！
        WayBillModel mWayBillModel1 = new WayBillModel();
        mWayBillModel1.setWayBillName("配送订单20170710");
        mWayBillModel1.setCreateDate("2017-06-29 10:10");
        mWayBillModel1.setCompanyName("示例燃气有限公司");
        mWayBillModel1.setContainer(1);
        mList.add(mWayBillModel1);
        mDeliveryListAdapter.notifyDataSetChanged();
    }
}
