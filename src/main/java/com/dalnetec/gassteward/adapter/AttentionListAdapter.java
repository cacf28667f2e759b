/*
 * Fills each list row with one AttentionModel: the company and site name, up to two collected
 * parameters with their level waves, and two state labels. getView inflates item_attention_list
 * only when no row is offered for reuse. It keeps the looked-up child views in a ViewHolder stored
 * in the row's tag. On reuse it takes that holder back and resets both WaveViews before binding
 * the new item. The label colours and drawables are built once in the constructor and used by
 * every row, while the data list is read again on each call.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.AttentionModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.WaveView;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {

	/**
	 * Backgrounds for the state labels: the danger ones go with colorDanger text and the normal
	 * ones with colorNormal text.
	 */
	private Drawable drDataStateNormal, drDataStateDanger, drSiteStateNormal,
			drSiteStateDanger, drUnknown;
	/**
	 * Width in pixels given to the right part of every row, because LinearLayout.LayoutParams
	 * takes pixel sizes.
	 */
	private int mRightWidth;
	private LayoutInflater mInflater;
	/**
	 * Fixed RGB text colours: red for danger states, green for normal ones, orange for a parameter
	 * value, and dark gray for a value with no data.
	 */
	private int colorDanger, colorNormal, colorUnknown, colorOrange, gray8a;
	private int selectType = -1;
	private List<AttentionModel> mDatas;

	/**
	 * The caller's list is kept by reference rather than copied, so it must not be null: getCount
	 * calls size() on it directly.
	 */
	public AttentionListAdapter(Context context, List<AttentionModel> mDatas,
			int mRightWidth) {
		this.mRightWidth = mRightWidth;
		mInflater = LayoutInflater.from(context);
		colorDanger = Color.rgb(255, 13, 12);
		colorNormal = Color.rgb(40, 187, 70);
		colorUnknown = Color.rgb(153, 153, 153);
		colorOrange = Color.rgb(252, 143, 22);
		gray8a = Color.rgb(100, 100, 100);
		drUnknown = ContextCompat.getDrawable(context,
				R.drawable.item_home_fragment_unknown);
		drDataStateDanger = ContextCompat.getDrawable(context,
				R.drawable.item_home_fragment_danger);
		drDataStateNormal = ContextCompat.getDrawable(context,
				R.drawable.item_fragment_attention_state_active);

		drSiteStateDanger = ContextCompat.getDrawable(context,
				R.drawable.item_home_fragment_danger);

		drSiteStateNormal = ContextCompat.getDrawable(context,
				R.drawable.item_fragment_attention_state_active);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow row order and not the model shown in the
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		AttentionModel model = mDatas.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflating against the parent lets the root keep its layout attributes; it is not
			// attached because the list view adds the row itself.
			convertView = mInflater.inflate(R.layout.item_attention_list,
					parent, false);

			viewHolder.item_left = (LinearLayout) convertView
					.findViewById(R.id.item_left);
			viewHolder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);

			viewHolder.tvSiteState = (TextView) convertView
					.findViewById(R.id.tv_siteState);
			viewHolder.tvDataState = (TextView) convertView
					.findViewById(R.id.tv_dataState);

			viewHolder.tvDataTimeValue1 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeValue1);
			viewHolder.tvDataTimeName1 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeName1);
			viewHolder.llDataTime1 = (LinearLayout) convertView
					.findViewById(R.id.ll_dataTime1);

			viewHolder.llDataTime2 = (LinearLayout) convertView
					.findViewById(R.id.ll_dataTime2);
			viewHolder.tvDataTimeValue2 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeValue2);
			viewHolder.tvDataTimeName2 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeName2);

			viewHolder.wvFlow = (WaveView) convertView
					.findViewById(R.id.wv_flow);
			viewHolder.wvFlow2 = (WaveView) convertView
					.findViewById(R.id.wv_flow2);

			// Storing the holder in the tag lets later calls that reuse this view skip every
			// findViewById.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A reused row may still carry the wave state of the item it showed before. Resetting
			// both waves first keeps that state from appearing on this item.
			viewHolder.wvFlow.resetView();
			viewHolder.wvFlow2.resetView();
		}

		// Layout params are rebuilt on every bind: the left part fills the row and the right part
		// gets the fixed mRightWidth, whatever a reused view last held.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewHolder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LayoutParams.MATCH_PARENT);

		viewHolder.item_right.setLayoutParams(lp2);
		// The position is stored as a String on the right part, for example position 3 as "3", so
		// code holding only that view can tell which row it belongs to.
		viewHolder.item_right.setTag(String.valueOf(position));

		// Joins the company and site names with a hyphen; company A and site B show as "A-B".
		viewHolder.tvName.setText(model.getCompanyName() + "-"
				+ model.getSiteName());

		// The number of collected parameters picks the layout. None shows "-" in both slots and
		// hides both waves, one fills only the first slot, and two fill both slots.
		if (model.getCollectParameters().size() == 0) {

			viewHolder.tvDataTimeValue1.setText("-");
			viewHolder.tvDataTimeName1.setText("-");

			viewHolder.tvDataTimeValue2.setText("-");
			viewHolder.tvDataTimeName2.setText("-");
			// Visibility is changed only when it differs from the wanted state, so a wave that is
			// already hidden is left alone.
			if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
				viewHolder.wvFlow.setVisibility(View.GONE);
			}

			if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
				viewHolder.wvFlow2.setVisibility(View.GONE);
			}

		} else if (model.getCollectParameters().size() == 1) {
			viewHolder.tvDataTimeValue1.setText(model
					.getCollectParameters().get(0).getParamText());
			viewHolder.tvDataTimeName1.setText(MyUtils
					.getParameters(model
							.getCollectParameters().get(0)));

			viewHolder.tvDataTimeValue2.setText("-");
			viewHolder.tvDataTimeName2.setText("-");

			// A level proportion above -2 is one the wave can show: the wave is animated to it and
			// the first slot's text sits left beside it. A value of -2 or below hides the wave and
			// centres the text in the slot.
			if (model.getCollectParameters().get(0)
					.getLevelProportion() > -2) {

				if (viewHolder.wvFlow.getVisibility() == View.GONE) {
					viewHolder.wvFlow.setVisibility(View.VISIBLE);
				}
				viewHolder.wvFlow.startPropertyAnim(model
						.getCollectParameters().get(0).getLevelProportion());
				viewHolder.llDataTime1.setGravity(Gravity.LEFT);
			} else {
				if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
					viewHolder.wvFlow.setVisibility(View.GONE);
				}
				viewHolder.llDataTime1.setGravity(Gravity.CENTER);
			}

			// With only one parameter, the second slot never shows a wave.
			if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
				viewHolder.wvFlow2.setVisibility(View.GONE);
			}
			viewHolder.tvDataTimeValue2.setText("-");
			viewHolder.tvDataTimeName2.setText("-");

			// A value reading "无数据" is drawn at size 15 in gray, and any other value at size 22 in
			// orange. Size and colour are set together, and only when getTextSize differs from the
			// target size.
			if ("无数据".equals(viewHolder.tvDataTimeValue1.getText())) {
				if (viewHolder.tvDataTimeValue1.getTextSize() != 15) {
					viewHolder.tvDataTimeValue1.setTextSize(15);
					viewHolder.tvDataTimeValue1.setTextColor(gray8a);
				}
			} else {
				if (viewHolder.tvDataTimeValue1.getTextSize() != 22) {
					viewHolder.tvDataTimeValue1.setTextSize(22);
					viewHolder.tvDataTimeValue1.setTextColor(colorOrange);
				}
			}

		} else if (model.getCollectParameters().size() == 2) {
			viewHolder.tvDataTimeValue1.setText(model
					.getCollectParameters().get(0).getParamText());
			viewHolder.tvDataTimeName1.setText(MyUtils
					.getParameters(model
							.getCollectParameters().get(0)));

			viewHolder.tvDataTimeValue2.setText(model
					.getCollectParameters().get(1).getParamText());
			viewHolder.tvDataTimeName2.setText(MyUtils
					.getParameters(model
							.getCollectParameters().get(1)));

			if (model.getCollectParameters().get(0)
					.getLevelProportion() > -2) {

				if (viewHolder.wvFlow.getVisibility() == View.GONE) {
					viewHolder.wvFlow.setVisibility(View.VISIBLE);
				}
				viewHolder.wvFlow.startPropertyAnim(model
						.getCollectParameters().get(0).getLevelProportion());
				viewHolder.llDataTime1.setGravity(Gravity.LEFT);
			} else {
				if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
					viewHolder.wvFlow.setVisibility(View.GONE);
				}
				viewHolder.llDataTime1.setGravity(Gravity.CENTER);
			}

			// The second wave uses the same -2 threshold independently of the first, so one slot
			// can show a wave while the other is centred without one.
			if (model.getCollectParameters().get(1)
					.getLevelProportion() > -2) {

				if (viewHolder.wvFlow2.getVisibility() == View.GONE) {
					viewHolder.wvFlow2.setVisibility(View.VISIBLE);
				}
				viewHolder.wvFlow2.startPropertyAnim(model
						.getCollectParameters().get(1).getLevelProportion());
				viewHolder.llDataTime2.setGravity(Gravity.LEFT);
			} else {
				if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
					viewHolder.wvFlow2.setVisibility(View.GONE);
				}
				viewHolder.llDataTime2.setGravity(Gravity.CENTER);
			}

			if ("无数据".equals(viewHolder.tvDataTimeValue1.getText())) {
				if (viewHolder.tvDataTimeValue1.getTextSize() != 15) {
					viewHolder.tvDataTimeValue1.setTextSize(15);
					viewHolder.tvDataTimeValue1.setTextColor(gray8a);
				}
			} else {
				if (viewHolder.tvDataTimeValue1.getTextSize() != 22) {
					viewHolder.tvDataTimeValue1.setTextSize(22);
					viewHolder.tvDataTimeValue1.setTextColor(colorOrange);
				}
			}

			// The second slot also treats "未知" as having no value, so it gets the same small gray
			// style.
			if ("未知".equals(viewHolder.tvDataTimeValue2.getText())
					|| "无数据".equals(viewHolder.tvDataTimeValue2.getText())) {
				if (viewHolder.tvDataTimeValue2.getTextSize() != 15) {
					viewHolder.tvDataTimeValue2.setTextSize(15);
					viewHolder.tvDataTimeValue2.setTextColor(gray8a);
				}
			} else {
				if (viewHolder.tvDataTimeValue2.getTextSize() != 22) {
					viewHolder.tvDataTimeValue2.setTextSize(22);
					viewHolder.tvDataTimeValue2.setTextColor(colorOrange);
				}
			}

		}

		/**
		 * 数据状态(0 未用气1 正常用气)
		 */
		if (model.getDataState() == 0) {
			// A data state of 0 shows the label in red on the danger background and 1 shows it in
			// green on the normal one. Any other value hides the label, so a reused row never
			// keeps the previous item's state.
			if (viewHolder.tvDataState.getVisibility() == View.GONE) {
				viewHolder.tvDataState.setVisibility(View.VISIBLE);
			}
			viewHolder.tvDataState.setText("未用气");
			viewHolder.tvDataState.setTextColor(colorDanger);
			viewHolder.tvDataState.setBackground(drDataStateDanger);
		} else if (model.getDataState() == 1) {
			if (viewHolder.tvDataState.getVisibility() == View.GONE) {
				viewHolder.tvDataState.setVisibility(View.VISIBLE);
			}
			viewHolder.tvDataState.setText("用气中");
			viewHolder.tvDataState.setTextColor(colorNormal);
			viewHolder.tvDataState.setBackground(drDataStateNormal);

		} else {
			if (viewHolder.tvDataState.getVisibility() == View.VISIBLE) {
				viewHolder.tvDataState.setVisibility(View.GONE);
			}
		}

		/**
		 * 0 异常1 正常
		 */
		if (model.getSiteState() == 1) {
			// Site state 1 shows the label in green and 0 in red. Any other value hides it, for
			// the same reason as the data state label.
			if (viewHolder.tvSiteState.getVisibility() == View.GONE) {
				viewHolder.tvSiteState.setVisibility(View.VISIBLE);
			}
			viewHolder.tvSiteState.setText("正常");
			viewHolder.tvSiteState.setTextColor(colorNormal);
			viewHolder.tvSiteState.setBackground(drSiteStateNormal);
		} else if (model.getSiteState() == 0) {
			if (viewHolder.tvSiteState.getVisibility() == View.GONE) {
				viewHolder.tvSiteState.setVisibility(View.VISIBLE);
			}
			viewHolder.tvSiteState.setText("异常");
			viewHolder.tvSiteState.setTextColor(colorDanger);
			viewHolder.tvSiteState.setBackground(drSiteStateDanger);

		} else {
			if (viewHolder.tvSiteState.getVisibility() == View.VISIBLE) {
				viewHolder.tvSiteState.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Child views of one inflated row, looked up once and reused each time that row view is bound
	 * to another item.
	 */
	private class ViewHolder {

		TextView tvName, tvSiteState,
				tvDataState, tvDataTimeValue1, tvDataTimeName1,
				tvDataTimeValue2, tvDataTimeName2;

		WaveView wvFlow, wvFlow2;

		ImageView mImg;

		LinearLayout item_left, llDataTime1, llDataTime2;
		RelativeLayout item_right;

	}

}
