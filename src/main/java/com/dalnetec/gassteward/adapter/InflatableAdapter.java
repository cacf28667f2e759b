/*
 * Binds waybill records to rows of an Android list, one row per WayBillModel. It reuses each row's
 * child views through a holder kept in the row's tag. A container code chooses the row icon, and
 * the waybill name, creation date and company name fill the text fields. The putIn and end flags
 * are kept with getters and setters for callers to read and write.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.WayBillModel;

import java.util.List;

public class InflatableAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<WayBillModel> mList;

    private boolean isPutIn = false;//装入
    private boolean isEnd = false;//完成

    public InflatableAdapter(Context _Context, List<WayBillModel> _List) {
        this.mContext = _Context;
        this.mList = _List;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public boolean isPutIn() {
        return isPutIn;
    }

    public void setPutIn(boolean putIn) {
        isPutIn = putIn;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        DataStruct m = null;
        // A recycled row already carries its holder as its tag, so the id lookups below run only
        // when a row is first inflated.
        if (null == v) {
            m = new DataStruct();
            // A null root inflates the row with no parent, so the layout_ attributes on the row's
            // root element are not applied.
            v = mInflater.inflate(R.layout.item_inflatable, null);
            m.tvWayBillNo = (TextView) v.findViewById(R.id.tv_wayBillNo);
            m.tvCreateDate = (TextView) v.findViewById(R.id.tv_createDate);
            m.tvWayBillLcng = (TextView) v.findViewById(R.id.tv_wayBillLcng);
            m.tvCompanyName = (TextView) v.findViewById(R.id.tv_companyName);
            m.tvSupplierName = (TextView) v.findViewById(R.id.tv_supplierName);
            m.ivNowStep = (TextView) v.findViewById(R.id.iv_nowStep);
            m.ivContainer = (ImageView) v.findViewById(R.id.iv_container);
            v.setTag(m);
        } else {
            m = (DataStruct) v.getTag();
        }

        WayBillModel mModel = mList.get(position);
        // Container code 1 selects the gas-jar icon, and any other value, including 0, selects the
        // gas-car icon.
        if (mModel.getContainer() == 1) {
            m.ivContainer.setImageResource(R.drawable.item_gas_jar);
        } else {
            m.ivContainer.setImageResource(R.drawable.item_gas_car);
        }

        m.tvWayBillNo.setText(mModel.getWayBillName());
        m.tvCreateDate.setText(mModel.getCreateDate());
        m.tvCompanyName.setText(mModel.getCompanyName());
        return v;
    }


    /**
     * Holds one row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class DataStruct {
        public TextView tvWayBillNo;
        public TextView tvCreateDate;
        public TextView tvWayBillLcng;
        public TextView tvCompanyName;
        public TextView tvSupplierName;
        public TextView ivNowStep;
        public ImageView ivContainer;
    }
}
