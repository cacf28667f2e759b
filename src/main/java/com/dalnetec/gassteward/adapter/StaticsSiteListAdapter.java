package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.StaticsSiteModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * Site (use-gas point, operator) statistics rows: name and total usage. unitType 1 selects the
 * kilogram total and any other value the cubic-metre total. unit is only appended as label text,
 * so the caller sets both together.
 */
public class StaticsSiteListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<StaticsSiteModel> mDatas;

    private String unit = "kg";
    private int unitType = 1;

    public StaticsSiteListAdapter(Context context, List<StaticsSiteModel> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaticsSiteModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_statics_site_list, parent, false);
            viewHolder.tvSiteName = (TextView) convertView.findViewById(R.id.tv_siteName);
            viewHolder.tvDosage = (TextView) convertView.findViewById(R.id.tv_dosage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvSiteName.setText(model.getSiteName());
        // A total that MyUtils.isEntly rejects shows as "0.0", e.g. "0.0 kg".
        String total = unitType == 1 ? model.getTotal_kg() : model.getTotal_m3();
        viewHolder.tvDosage.setText((MyUtils.isEntly(total) ? total : "0.0") + " " + unit);
        return convertView;
    }

    private class ViewHolder {
        TextView tvSiteName;    //站点名称
        TextView tvDosage;      //用量
    }
}
