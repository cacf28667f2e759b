/*
 * Overrides only getView of StaticsListAdapter, filling item_statics_company_list rows from the
 * inherited list, inflater, unitType and unit. Each row shows the company's short name, a site
 * count line that hides when absent, and a total picked by unitType with the unit appended.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.StaticsCompanyModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * Company statistics rows: short name, site count and total usage.
 */
public class StaticsCompanyListAdapter extends StaticsListAdapter<StaticsCompanyModel> {

    public StaticsCompanyListAdapter(Context context, List<StaticsCompanyModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaticsCompanyModel model = mDatas.get(position);
        ViewHolder viewHolder;
        // New rows look up their views once and store them in a ViewHolder tag; reused rows take
        // it back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_statics_company_list, parent, false);
            viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_companyName);
            viewHolder.tvSiteCount = (TextView) convertView.findViewById(R.id.tv_siteCount);
            viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCompanyName.setText(model.getShortName());
        // e.g. 3 sites give "共3个站点"; without a count the line is hidden.
        if (MyUtils.isEntly(model.getSiteCount())) {
            // Visibility is restored for a reused row whose previous company had no count.
            if (viewHolder.tvSiteCount.getVisibility() == View.GONE) {
                viewHolder.tvSiteCount.setVisibility(View.VISIBLE);
            }
            viewHolder.tvSiteCount.setText(String.format("共%s个站点", model.getSiteCount()));
        } else {
            if (viewHolder.tvSiteCount.getVisibility() == View.VISIBLE) {
                viewHolder.tvSiteCount.setVisibility(View.GONE);
            }
        }
        // A total that MyUtils.isEntly rejects shows as "0.0", e.g. "0.0 kg".
        String total = unitType == 1 ? model.getTotal_kg() : model.getTotal_m3();
        // unitType 1 selects the kg total and any other value the m3 total; e.g. a kg total of
        // "120.5" with unit "kg" shows "120.5 kg".
        viewHolder.tvTotal.setText((MyUtils.isEntly(total) ? total : "0.0") + " " + unit);
        return convertView;
    }

    private class ViewHolder {
        TextView tvCompanyName; //公司简称
        TextView tvSiteCount;   //站点数量
        TextView tvTotal;       //总用量
    }
}
