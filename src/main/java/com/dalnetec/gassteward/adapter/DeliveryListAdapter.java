/*
 * Binds a list of WayBillModel waybills to rows built from item_deliverysite. getView inflates a
 * row only when no view is offered for reuse and keeps that row's child views in a DataStruct
 * stored in its tag. It then sets the container image, waybill name and creation date from the
 * model at that position. A null list counts as empty.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.WayBillModel;

import java.util.List;

/**
 * 发货运单列表适配器
 */
public class DeliveryListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WayBillModel> mList;

	public DeliveryListAdapter(Context _Context, List<WayBillModel> _List) {
		mContext = _Context;
		mList = _List;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// With zero rows the list view never calls getItem or getView, so a null list here keeps
		// those methods from being reached with it.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataStruct m = null;
		if (convertView == null) {
			m = new DataStruct();
			// Inflated with no parent, so the root's layout attributes from the file are not
			// applied and the list view gives the row its default layout params.
			convertView = mInflater.inflate(R.layout.item_deliverysite, null);
			m.tvWayBillName = (TextView) convertView
					.findViewById(R.id.tv_wayBillName);
			m.tvCreateDate = (TextView) convertView
					.findViewById(R.id.tv_createDate);
			m.tvWayBillLcng = (TextView) convertView
					.findViewById(R.id.tv_wayBillLcng);
			m.tvFillingUserName = (TextView) convertView
					.findViewById(R.id.tv_fillingUserName);
			m.tvEsrortName = (TextView) convertView
					.findViewById(R.id.tv_esrortName);
			m.tvVehicleCode = (TextView) convertView
					.findViewById(R.id.tv_vehicleCode);
			m.tlSites = (TableLayout) convertView.findViewById(R.id.tl_sites);
			m.ivNowStep = (TextView) convertView.findViewById(R.id.iv_nowStep);
			m.ivContainer = (ImageView) convertView
					.findViewById(R.id.iv_container);
			// The holder is kept in the tag so that a reused row skips the lookups.
			convertView.setTag(m);
		} else {
			m = (DataStruct) convertView.getTag();
		}
		WayBillModel model = mList.get(position);
		// Container code 1 picks the jar image; every other value, including 0, picks the car
		// image.
		m.ivContainer.setImageResource(model.getContainer() == 1 ? R.drawable.item_gas_jar : R.drawable.item_gas_car);
		m.tvWayBillName.setText(model.getWayBillName());
		m.tvCreateDate.setText(model.getCreateDate());
		return convertView;

	}

	/**
	 * 运单站点列表
	 */
	private void initCareAboutTable(LinearLayout tableLayout,
			WayBillModel _WayBillModel) {
		View itemView;
		TableRow mTableRow;
		TextView tvSiteName, tvPlanLoad, tvPlanUnLoad, tvPlanDate;

		tableLayout.removeAllViews();
		for (int i = 0; i < _WayBillModel.getSites().size(); i++) {
			mTableRow = new TableRow(mContext);
			if (i == 0) {
				itemView = mInflater.inflate(R.layout.item_table_site_bagen,
						null);
			} else {
				itemView = mInflater.inflate(R.layout.item_table_site, null);
			}

			tvSiteName = (TextView) itemView.findViewById(R.id.tv_siteName);
			tvPlanLoad = (TextView) itemView.findViewById(R.id.tv_planLoad);
			tvPlanUnLoad = (TextView) itemView.findViewById(R.id.tv_planUnLoad);
			tvPlanDate = (TextView) itemView.findViewById(R.id.tv_planDate);
			tableLayout.addView(mTableRow);
		}
	}

	/**
	 * Per-row cache of the views found when the row was inflated; one instance lives in each row's
	 * tag.
	 */
	class DataStruct {
		public TextView tvWayBillName;
		public TextView tvCreateDate;
		public TextView tvWayBillLcng;
		public TextView tvFillingUserName;
		public TextView tvEsrortName;
		public TextView tvVehicleCode;
		public TableLayout tlSites;
		public TextView ivNowStep;
		public ImageView ivContainer;
	}
}
