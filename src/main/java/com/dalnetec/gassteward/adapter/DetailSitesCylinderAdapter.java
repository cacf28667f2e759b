/*
 * Supplies a two-level expandable list in which each group is a CylinderSiteModel and its children
 * are the CylinderModel entries in that group's getListCylinder list. Group and child positions
 * index straight into those lists, so counts and items are read from the data on every call. Each
 * view call inflates a new layout with no parent and fills it, and the convertView offered for
 * reuse is not used.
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

/**
 * 站点详情（钢瓶组）二级嵌套适配器
 * 
 */
public class DetailSitesCylinderAdapter extends BaseExpandableListAdapter {

	private List<CylinderSiteModel> allData = null;
	private Context mContext;

	/**
	 * @param context
	 * @param dataSets
	 *            ExpendableList内容对象集
	 */
	public DetailSitesCylinderAdapter(Context context,
			List<CylinderSiteModel> dataSets) {
		super();
		this.mContext = context;
		this.allData = dataSets;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the group first and then the cylinder inside it, so both positions must be
		// within range of their lists.
		return allData.get(groupPosition).getListCylinder().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position alone is the id, so ids repeat across groups: child 0 of every group
		// has id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout childLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.item_sites_cylinder_group_cylinder,
				null);
		CylinderModel siteModel = allData.get(groupPosition)
				.getListCylinder().get(childPosition);
		TextView tvCylinderName = (TextView) childLayout
				.findViewById(R.id.tv_cylinderName);
		TextView tvCylinderLineNumber = (TextView) childLayout
				.findViewById(R.id.tv_cylinderLineNumber);
		TextView tvSurplusPerc = (TextView) childLayout
				.findViewById(R.id.tv_surplusPerc);
		tvCylinderName.setText(siteModel.getCylindercode());
		tvCylinderLineNumber.setText(siteModel.getLineNumber());
		// The surplus value is shown with a percent sign appended; a value of 45 appears as "45%".
		tvSurplusPerc.setText(siteModel.getSurplusPerc()+"%");
		return childLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return allData.get(groupPosition).getListCylinder().size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(
				R.layout.item_detail_sites_cylinder_group, null);
		CylinderSiteModel groupModel = allData.get(groupPosition);
		TextView tv_siteName = (TextView) groupLayout
				.findViewById(R.id.tv_siteName);
		TextView tv_siteCount = (TextView) groupLayout
				.findViewById(R.id.tv_siteCount);
		tv_siteName.setText(groupModel.getSiteName());
		// The count is the size of the group's cylinder list; a group with three cylinders shows
		// "共3个钢瓶".
		tv_siteCount.setText(String.format("共%s个钢瓶", groupModel
				.getListCylinder().size()));
		ImageView item_group_arrow = (ImageView) groupLayout
				.findViewById(R.id.iv_sitegroup_group_arrow);
		// The arrow points up while the group is open and down while it is closed. It is set on
		// every bind because the layout is new each time.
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
		// Every child is selectable, so the list delivers child clicks for all of them.
		return true;
	}

}
