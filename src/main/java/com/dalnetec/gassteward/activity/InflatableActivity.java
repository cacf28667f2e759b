/*
 * Shows a list of cylinder waybills under the title "钢瓶". On each onStart, getData rebuilds the
 * list from two entries built in code. The adapter reads the same mList, so the change is shown
 * after it is notified.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.InflatableAdapter;
import com.dalnetec.gassteward.model.WayBillModel;

import java.util.ArrayList;
import java.util.List;

//气瓶运输(托运单)
public class InflatableActivity extends BaseActivity {

    private ListView lvWayBill;
    /**
     * The adapter keeps this instance. getData changes it in place and then notifies the adapter,
     * so the field must not be reassigned.
     */
    private List<WayBillModel> mList = new ArrayList<>();
    private InflatableAdapter mInflatableAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inflatable);
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    private void initView() {
        setHeadTitle("钢瓶");
        lvWayBill = (ListView) findViewById(R.id.lv_wayBill);
        mInflatableAdapter = new InflatableAdapter(this, mList);
        lvWayBill.setAdapter(mInflatableAdapter);
    }

    private void initEvent() {
        lvWayBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    //获取数据
    private void getData() {
        // Clearing first stops repeated onStart calls, for example after returning from another
        // screen, from adding the two rows again.
        mList.clear();
        WayBillModel mWayBillModel1 = new WayBillModel();
        mWayBillModel1.setWayBillName("配送订单20170710");
        mWayBillModel1.setCreateDate("2017-06-29 10:10");
        mWayBillModel1.setCompanyName("示例公司甲");
        mWayBillModel1.setContainer(1);
        mList.add(mWayBillModel1);
        WayBillModel mWayBillModel2 = new WayBillModel();
        mWayBillModel2.setWayBillName("配送订单20170718");
        mWayBillModel2.setCreateDate("2017-06-29 10:15");
        mWayBillModel2.setCompanyName("示例公司乙");
        mWayBillModel2.setContainer(0);
        mList.add(mWayBillModel2);
        mInflatableAdapter.notifyDataSetChanged();
    }
}
