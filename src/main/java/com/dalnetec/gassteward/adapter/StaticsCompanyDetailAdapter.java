/*
 * Shows gas consumption totals in an expandable list, grouped by site label with one child row per
 * site. The unit text and unit type come in through setters and are read on every bind. Unit type
 * 1 selects the kilogram totals and any other value selects the cubic-metre totals, with the unit
 * text appended after a space. Every view is inflated anew per call and reads the label list by
 * reference.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.SiteLabelModel;
import com.dalnetec.gassteward.model.StaticsSiteModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

public class StaticsCompanyDetailAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<SiteLabelModel> allData = null;
    /**
     * Appended after a space to each total. Until setUnit is called it is null, and string
     * concatenation then shows "null" after the number.
     */
    private String unit;
    /**
     * Value 1 selects kilogram totals and any other value cubic metres. It is 0 until setUnitType
     * is called.
     */
    private int unitType;

    public StaticsCompanyDetailAdapter(Context context, List<SiteLabelModel> data) {
        mContext = context;
        allData = data;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return allData.get(groupPosition).getListSite().get(childPosition);
    }

    public int getUnitType() {
        return unitType;
    }

    /**
     * Rows read unitType only when they are built, so the list must be redrawn, for example
     * through notifyDataSetChanged, before a new value shows.
     */
    public void setUnitType(int dataType) {
        this.unitType = dataType;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        LinearLayout childLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_statics_company_detail, null);
        StaticsSiteModel siteModel = allData.get(groupPosition).getListSite().get(childPosition);
        TextView tvSiteName = (TextView) childLayout.findViewById(R.id.tv_siteName);
        TextView tvDosage = (TextView) childLayout.findViewById(R.id.tv_dosage);
        tvSiteName.setText(siteModel.getSiteName());
        // A site total that MyUtils.isEntly accepts is shown as given, otherwise "0.0" is shown.
        // For example, unitType 1, total_kg "12.5" and unit "kg" give "12.5 kg".
        if (unitType == 1) {
            tvDosage.setText((MyUtils.isEntly(siteModel.getTotal_kg()) ? siteModel.getTotal_kg() : "0.0") + " " + unit);
        } else {
            tvDosage.setText((MyUtils.isEntly(siteModel.getTotal_m3()) ? siteModel.getTotal_m3() : "0.0") + " " + unit);
        }

        return childLayout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each label needs a non-null site list, because it is read here and again for the group's
        // site count.
        return allData.get(groupPosition).getListSite().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return allData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return allData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.item_statics_company_detail_group, null);
        SiteLabelModel groupModel = allData.get(groupPosition);
        TextView tvlableName = (TextView) groupLayout.findViewById(R.id.tv_lableName);
        TextView tvSiteCount = (TextView) groupLayout.findViewById(R.id.tv_siteSize);
        TextView tvTotal = (TextView) groupLayout.findViewById(R.id.tv_total);
        tvlableName.setText(groupModel.getLableName());
        // The header shows the site count, so three sites gives "共3个站点".
        tvSiteCount.setText(String.format("共%s个站点", groupModel.getListSite().size()));
        if (unitType == 1) {
            // The group total is shown exactly as the model returns it, without the "0.0" fallback
            // applied to site rows.
            tvTotal.setText(groupModel.getTotal_kg() + " " + unit);
        } else {
            tvTotal.setText(groupModel.getTotal_m3() + " " + unit);
        }
        ImageView item_group_arrow = (ImageView) groupLayout.findViewById(R.id.iv_sitegroup_group_arrow);
        // The arrow points up while the group is open and down while it is closed.
        if (isExpanded)
            item_group_arrow.setImageResource(R.drawable.arrow_top);
        else
            item_group_arrow.setImageResource(R.drawable.arrow_down);
        return groupLayout;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
