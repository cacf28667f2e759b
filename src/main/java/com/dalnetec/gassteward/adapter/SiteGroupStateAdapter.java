/*
 * Drives an expandable list of label groups, each of which lists its sites. A group row shows the
 * label name, the site count and an arrow for its open state. A site row shows the site name and
 * two status words, each coloured red or green from the site's dataState and siteState codes.
 * Views are inflated fresh on every call, so visibility and colours start from the layout defaults
 * each time. The list of groups is read by reference.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.LabelGroupModel;
import com.dalnetec.gassteward.model.SiteModel;

import java.util.List;

public class SiteGroupStateAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<LabelGroupModel> allData = null;
    private int colorDanger;
    private int colorNormal;

    public SiteGroupStateAdapter(Context context, List<LabelGroupModel> data) {
        mContext = context;
        allData = data;
        // Red is used for the warning states, 未用气 and 异常.
        colorDanger = Color.rgb(255, 13, 12);
        // Green is used for the good states, 用气中 and 正常.
        colorNormal = Color.rgb(40, 187, 70);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return allData.get(groupPosition).getSiteList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        LinearLayout childLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_label_group_company_group_site, null);
        SiteModel siteModel = allData.get(groupPosition).getSiteList().get(childPosition);
        TextView tv_device_name = (TextView) childLayout.findViewById(R.id.tv_siteName);
        // The dataState word goes into the view with id tv_siteState and the siteState word into
        // tv_dataState, as these two lookups bind them.
        TextView tvDataState = (TextView) childLayout.findViewById(R.id.tv_siteState);
        TextView tvSiteState = (TextView) childLayout.findViewById(R.id.tv_dataState);

        // dataState 0 shows 未用气 in red and 1 shows 用气中 in green. Any other value hides the label.
        if (siteModel.getDataState() == 0) {
            // Visibility is changed only when it differs, which skips a redundant call.
            if (tvDataState.getVisibility() == View.GONE) {
                tvDataState.setVisibility(View.VISIBLE);
            }
            tvDataState.setText("未用气");
            tvDataState.setTextColor(colorDanger);
        } else if (siteModel.getDataState() == 1) {
            if (tvDataState.getVisibility() == View.GONE) {
                tvDataState.setVisibility(View.VISIBLE);
            }
            tvDataState.setText("用气中");
            tvDataState.setTextColor(colorNormal);
        } else {
            if (tvDataState.getVisibility() == View.VISIBLE) {
                tvDataState.setVisibility(View.GONE);
            }
        }

        // siteState 1 shows 正常 in green and 0 shows 异常 in red. Any other code hides this label, so
        // a site with code 2 shows only its name and its dataState word.
        if (siteModel.getSiteState() == 1) {
            if (tvSiteState.getVisibility() == View.GONE) {
                tvSiteState.setVisibility(View.VISIBLE);
            }
            tvSiteState.setText("正常");
            tvSiteState.setTextColor(colorNormal);
        } else if (siteModel.getSiteState() == 0) {
            if (tvSiteState.getVisibility() == View.GONE) {
                tvSiteState.setVisibility(View.VISIBLE);
            }
            tvSiteState.setText("异常");
            tvSiteState.setTextColor(colorDanger);
        } else {
            if (tvSiteState.getVisibility() == View.VISIBLE) {
                tvSiteState.setVisibility(View.GONE);
            }
        }

        tv_device_name.setText(siteModel.getSiteName());
        return childLayout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group must have a non-null site list, because it is read here and again for the
        // header count in getGroupView.
        return allData.get(groupPosition).getSiteList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return allData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return allData.size();
    }

    /**
     * Group ids are positions, which with hasStableIds returning true means an id follows the
     * position rather than the label.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_label_group_company_group, null);
        LabelGroupModel groupModel = allData.get(groupPosition);
        TextView group_name = (TextView) groupLayout.findViewById(R.id.tv_groupName);
        TextView tv_siteCount = (TextView) groupLayout.findViewById(R.id.tv_siteCount);
        // The header counts the group's sites, so five sites gives "共：5个站".
        tv_siteCount.setText(String.format("共：%s个站", groupModel.getSiteList().size()));
        group_name.setText(groupModel.getLableName());
        ImageView item_group_arrow = (ImageView) groupLayout.findViewById(R.id.iv_sitegroup_group_arrow);
        // The arrow points down while the group is open and right while it is closed.
        if (isExpanded)
            item_group_arrow.setImageResource(R.drawable.arrow_down);
        else
            item_group_arrow.setImageResource(R.drawable.arrow_right);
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
