/*
 * Feeds a two-level expandable list in which each group is a site and its children are that site's
 * cylinders. Group and child views are inflated anew on every call, with convertView ignored. Both
 * levels read straight from the site list, which is held by reference. A click listener from the
 * caller is attached to each group's detail label, and that label is tagged with the site's id and
 * name so one listener can serve every group.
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
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.model.CylinderSiteModel;

import java.util.List;

public class ListSitesCylinderAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<CylinderSiteModel> allData = null;
    private View.OnClickListener mToSiteDetailOnClickListener;

    public ListSitesCylinderAdapter(Context context, List<CylinderSiteModel> data, View.OnClickListener mOnClickListener) {
        mToSiteDetailOnClickListener = mOnClickListener;
        mContext = context;
        allData = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Requires a non-null cylinder list for the group. getChildrenCount reports 0 for a null
        // list, so the list view has no child positions to ask for there.
        return allData.get(groupPosition).getListCylinder().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so the same ids repeat in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        LinearLayout childLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_sites_cylinder_group_cylinder, null);
        CylinderModel siteModel = allData.get(groupPosition).getListCylinder().get(childPosition);
        TextView tvCylinderName = (TextView) childLayout.findViewById(R.id.tv_cylinderName);
        TextView tvCylinderLineNumber = (TextView) childLayout.findViewById(R.id.tv_cylinderLineNumber);
        TextView tvSurplusPerc = (TextView) childLayout.findViewById(R.id.tv_surplusPerc);
        tvCylinderName.setText(siteModel.getCylindercode());
        tvCylinderLineNumber.setText(siteModel.getLineNumber());
        // The surplus percentage gets a percent sign appended, so 45 becomes "45%".
        tvSurplusPerc.setText(siteModel.getSurplusPerc() + "%");
        return childLayout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return allData.get(groupPosition).getListCylinder() != null ? allData.get(groupPosition).getListCylinder().size() : 0;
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
        LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_sites_cylinder_group, null);
        CylinderSiteModel groupModel = allData.get(groupPosition);
        TextView tv_siteName = (TextView) groupLayout.findViewById(R.id.tv_siteName);
        TextView tv_SiteDetail = (TextView) groupLayout.findViewById(R.id.tv_SiteDetail);
        // The tag joins id and name with a caret, so site 12 named North gives "12^North". The
        // listener receives the clicked view and can read this tag from it.
        tv_SiteDetail.setTag(String.format("%s^%s", groupModel.getSiteId(), groupModel.getSiteName()));
        // Without a listener the label is still tagged but does nothing when clicked.
        if (null != mToSiteDetailOnClickListener) {
            tv_SiteDetail.setOnClickListener(mToSiteDetailOnClickListener);
        }
        tv_siteName.setText(groupModel.getSiteName());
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
