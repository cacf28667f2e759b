/*
 * Fills list rows from DeviceDataTimeModelTwo entries, two parameter readings per row, each with
 * its own set of views. The constructor loads the drawables and colours once. getView then
 * inflates a row or reuses one, keeps its child views in a ViewHolder, and paints the group header
 * and the first reading. It paints the second reading only when that reading's parameter name
 * passes MyUtils.isEntly. For each reading, the alarm state picks the colours and icon, the id
 * "-5" or isUseGasCompany hides the icons, and getLevelProportion picks a CylinderView, a
 * WaveViewMini or neither.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.DeviceDataTimeModelTwo;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.CylinderView;
import com.dalnetec.gassteward.view.WaveViewMini;

import java.util.List;

/**
 * 设备实时数据Adapter，每行显示两项数据
 */
public class DeviceDetailedAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Loaded once in the constructor and shared by every row's icons, so getView never loads a
	 * drawable itself.
	 */
	private Drawable alram;
	private Drawable noAlram;
	private Drawable important;
	private Drawable noImportant;
	/**
	 * Colour ints built once. white and orange are the normal and alarm backgrounds, and black and
	 * gray9 are the normal text colours.
	 */
	private int white;
	private int gray9;
	private int orange;
	private int black;
	private int transparent;
	private int gray8a;

	/**
	 * When true, every column hides its importance and alarm icons and keeps the neutral white
	 * style, whatever the alarm state.
	 */
	private boolean isUseGasCompany = false;
	/**
	 * The caller's list is held by reference. getCount and getItem read it directly, so it must be
	 * non-null and each entry must be a DeviceDataTimeModelTwo.
	 */
	private List<DeviceDataTimeModelTwo> mDatas;

	/**
	 * Child views looked up once per inflated row and stored as the row's tag. Fields ending in 1
	 * belong to the first reading and fields ending in 2 to the second.
	 */
	private class ViewHolder {
		TextView tvGroupName;
		View rlDataTime1;
		TextView tvDataTimeName1;
		TextView tvDataTimeValue1;
		TextView tvDataTimeLastTime1;
		TextView tvSpare1;
		ImageView ivDataTimeAlerm1;
		ImageView ivDataTimeImportant1;
		WaveViewMini waveViewMini1;
		CylinderView cylinderView1;

		View rlDataTime2;
		TextView tvDataTimeName2;
		TextView tvDataTimeValue2;
		TextView tvDataTimeLastTime2;
		TextView tvSpare2;
		ImageView ivDataTimeAlerm2;
		ImageView ivDataTimeImportant2;
		WaveViewMini waveViewMini2;
		CylinderView cylinderView2;
	}

	public DeviceDetailedAdapter(Context context,
			List<DeviceDataTimeModelTwo> datas) {
		mInflater = LayoutInflater.from(context);

		alram = ContextCompat.getDrawable(context, R.drawable.item_list_device_alarm);
		noAlram = ContextCompat.getDrawable(context, R.drawable.item_list_device_no_alarm);
		important = ContextCompat.getDrawable(context, R.drawable.item_list_device_important);
		noImportant = ContextCompat.getDrawable(context, R.drawable.item_list_device_not_important);
		white = Color.rgb(255, 255, 255);
		// Alpha 0 gives a see-through background, used when the second column is left empty.
		transparent = Color.argb(0, 255, 255, 255);
		orange = Color.rgb(255, 160, 24);
		black = Color.rgb(0, 0, 0);
		gray9 = Color.rgb(153, 153, 153);
		gray8a = Color.rgb(100, 100, 100);

		mDatas = datas;
	}

	public boolean isUseGasCompany() {
		return isUseGasCompany;
	}

	/**
	 * Only stores the flag. Rows already on screen keep their old look until they are bound again.
	 */
	public void setUseGasCompany(boolean isUseGasCompany) {
		this.isUseGasCompany = isUseGasCompany;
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
		// The id is just the index, so it follows the position and not the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// deviceDataTimeModel1 and deviceDataTimeModel2 are used below without null checks, so
		// both must be non-null or getView throws NullPointerException.
		DeviceDataTimeModelTwo item = (DeviceDataTimeModelTwo) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_device_detailed, parent, false);

			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_groupName);

			holder.rlDataTime1 = convertView.findViewById(R.id.rl_dataTime1);
			holder.tvDataTimeName1 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeName1);
			holder.tvDataTimeValue1 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeValue1);
			holder.tvDataTimeLastTime1 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeLastTime1);
			holder.tvSpare1 = (TextView) convertView
					.findViewById(R.id.tv_Spare1);
			holder.ivDataTimeAlerm1 = (ImageView) convertView
					.findViewById(R.id.iv_dataTimeAlerm1);
			holder.ivDataTimeImportant1 = (ImageView) convertView
					.findViewById(R.id.iv_dataTimeImportant1);
			holder.waveViewMini1 = (WaveViewMini) convertView
					.findViewById(R.id.waveViewMini1);
			holder.cylinderView1 = (CylinderView) convertView
					.findViewById(R.id.cylinderView1);

			holder.rlDataTime2 = convertView.findViewById(R.id.rl_dataTime2);
			holder.tvDataTimeName2 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeName2);
			holder.tvDataTimeValue2 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeValue2);
			holder.tvDataTimeLastTime2 = (TextView) convertView
					.findViewById(R.id.tv_dataTimeLastTime2);
			holder.tvSpare2 = (TextView) convertView
					.findViewById(R.id.tv_Spare2);
			holder.ivDataTimeAlerm2 = (ImageView) convertView
					.findViewById(R.id.iv_dataTimeAlerm2);
			holder.ivDataTimeImportant2 = (ImageView) convertView
					.findViewById(R.id.iv_dataTimeImportant2);
			holder.waveViewMini2 = (WaveViewMini) convertView
					.findViewById(R.id.waveViewMini2);
			holder.cylinderView2 = (CylinderView) convertView
					.findViewById(R.id.cylinderView2);

			// Stores the holder on the row so a later call that gets this row back as convertView
			// can skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row still holds the gauges of whatever item it showed before, so all four
			// gauge views are reset before the new levels are applied.
			holder.waveViewMini1.resetView();
			holder.waveViewMini2.resetView();
			holder.cylinderView1.resetView();
			holder.cylinderView2.resetView();
		}

		// The header shows only for a non-null, non-empty groupName. Visibility is changed only
		// when it differs from the target, and a hidden header keeps its old text.
		if (item.groupName != null && !"".equals(item.groupName)) {
			if (holder.tvGroupName.getVisibility() == View.GONE) {
				holder.tvGroupName.setVisibility(View.VISIBLE);
			}
			holder.tvGroupName.setText(item.groupName);
		} else {
			if (holder.tvGroupName.getVisibility() == View.VISIBLE) {
				holder.tvGroupName.setVisibility(View.GONE);
			}
		}

		// Either reading's spare text makes the first spare line visible, using model1's text. The
		// second column at the matching check below uses the same test, so both spare lines appear
		// or vanish together.
		if (MyUtils.isEntly(item.deviceDataTimeModel1.getSpare())
				|| MyUtils.isEntly(item.deviceDataTimeModel2.getSpare())) {
			holder.tvSpare1.setText(item.deviceDataTimeModel1.getSpare());
			holder.tvSpare1.setVisibility(View.VISIBLE);
		} else {
			holder.tvSpare1.setVisibility(View.GONE);
		}

		// The "-5" id, or gas-company mode, hides both icons and forces the white background with
		// gray and black text, even when the reading is in alarm.
		if (isUseGasCompany || "-5".equals(item.deviceDataTimeModel1.getDataTimeId())) {
			if (holder.ivDataTimeImportant1.getVisibility() == View.VISIBLE) {
				holder.ivDataTimeImportant1.setVisibility(View.GONE);
			}
			if (holder.ivDataTimeAlerm1.getVisibility() == View.VISIBLE) {
				holder.ivDataTimeAlerm1.setVisibility(View.GONE);
			}

			holder.ivDataTimeAlerm1.setImageDrawable(noAlram);
			holder.rlDataTime1.setBackgroundColor(white);
			holder.tvDataTimeName1.setTextColor(gray9);
			holder.tvDataTimeValue1.setTextColor(black);
			holder.tvDataTimeLastTime1.setTextColor(gray9);
			holder.waveViewMini1.setActiveState(false);
		} else {
			// This is the normal path. The importance icon is always visible, and its drawable
			// follows isAttentionState.
			if (holder.ivDataTimeImportant1.getVisibility() == View.GONE) {
				holder.ivDataTimeImportant1.setVisibility(View.VISIBLE);
			}
			if (item.deviceDataTimeModel1.isAttentionState()) {
				holder.ivDataTimeImportant1.setImageDrawable(important);
			} else {
				holder.ivDataTimeImportant1.setImageDrawable(noImportant);
			}
			// The alarm icon is visible only if an alarm is set for the parameter. Its drawable is
			// still chosen below by isAlarmState.
			if (item.deviceDataTimeModel1.isSetAlarm()) {
				if (holder.ivDataTimeAlerm1.getVisibility() == View.GONE) {
					holder.ivDataTimeAlerm1.setVisibility(View.VISIBLE);
				}
			} else {
				if (holder.ivDataTimeAlerm1.getVisibility() == View.VISIBLE) {
					holder.ivDataTimeAlerm1.setVisibility(View.GONE);
				}
			}
			// An active alarm turns the cell orange with white text and puts the wave into its
			// active state. Otherwise the cell gets the same neutral style as the "-5" branch.
			if (item.deviceDataTimeModel1.isAlarmState()) {
				holder.ivDataTimeAlerm1.setImageDrawable(alram);
				holder.rlDataTime1.setBackgroundColor(orange);
				holder.tvDataTimeName1.setTextColor(white);
				holder.tvDataTimeValue1.setTextColor(white);
				holder.tvDataTimeLastTime1.setTextColor(white);
				holder.waveViewMini1.setActiveState(true);
			} else {
				holder.ivDataTimeAlerm1.setImageDrawable(noAlram);
				holder.rlDataTime1.setBackgroundColor(white);
				holder.tvDataTimeName1.setTextColor(gray9);
				holder.tvDataTimeValue1.setTextColor(black);
				holder.tvDataTimeLastTime1.setTextColor(gray9);
				holder.waveViewMini1.setActiveState(false);
			}
		}

		// tag format: paramId&column&position
		holder.ivDataTimeImportant1.setTag(item.deviceDataTimeModel1.getParamId() + "&" + 0 + "&" + position);

		// MyUtils.getParameters builds the label from the parameter name and the data unit.
		holder.tvDataTimeName1.setText(MyUtils.getParameters(
				item.deviceDataTimeModel1.getParamName(),
				item.deviceDataTimeModel1.getDataUnit()));
		// When isEntly holds for the value, it is shown at size 18 sp (getTextSize gives pixels).
		// Otherwise the placeholder is shown at size 12 sp in gray8a. The colour is left alone
		// during an alarm so the white alarm text is kept.
		if (MyUtils.isEntly(item.deviceDataTimeModel1.getReal_data())) {
			holder.tvDataTimeValue1.setText(item.deviceDataTimeModel1.getReal_data());
			// getTextSize returns pixels, so the target is converted from 18 sp. With a
			// scaledDensity of 3 that is 54 px: a view already at 54 px is left as it is, and any
			// other size is reset to 18 sp with black text unless in alarm.
			if (holder.tvDataTimeValue1.getTextSize() != TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				18, holder.tvDataTimeValue1.getResources().getDisplayMetrics())) {
				holder.tvDataTimeValue1.setTextSize(18);
				if (!item.deviceDataTimeModel1.isAlarmState()) {
					holder.tvDataTimeValue1.setTextColor(Color.BLACK);
				}
			}
		} else {
			holder.tvDataTimeValue1.setText("无数据");
			// The placeholder always drops the size to 12 sp. The next data-bearing item bound to
			// this view then fails the 18 sp comparison above and gets its size and colour
			// restored.
			holder.tvDataTimeValue1.setTextSize(12);
			if (!item.deviceDataTimeModel1.isAlarmState()) {
				holder.tvDataTimeValue1.setTextColor(gray8a);
			}
		}
		// getCollect_time_short supplies the time shown under the value.
		holder.tvDataTimeLastTime1.setText(item.deviceDataTimeModel1.getCollect_time_short());

		// A level above -2 shows one gauge, and -2 or less hides both. For example, 0.5 with id
		// "-5" animates the cylinder to 0.5 and hides the wave, while 0.5 with any other id
		// animates the wave and hides the cylinder.
		if (item.deviceDataTimeModel1.getLevelProportion() > -2F) {
			if("-5".equals(item.deviceDataTimeModel1.getDataTimeId())){
				if(holder.cylinderView1.getVisibility() == View.GONE){
					holder.cylinderView1.setVisibility(View.VISIBLE);
				}
				holder.cylinderView1.startPropertyAnim(item.deviceDataTimeModel1.getLevelProportion());
				holder.waveViewMini1.setVisibility(View.GONE);
			}else{
				if(holder.waveViewMini1.getVisibility() == View.GONE){
					holder.waveViewMini1.setVisibility(View.VISIBLE);
				}
				holder.waveViewMini1.startPropertyAnim(item.deviceDataTimeModel1.getLevelProportion());
				holder.cylinderView1.setVisibility(View.GONE);
			}
		} else {
			if(holder.waveViewMini1.getVisibility() == View.VISIBLE){
				holder.waveViewMini1.setVisibility(View.GONE);
			}
			if(holder.cylinderView1.getVisibility() == View.VISIBLE){
				holder.cylinderView1.setVisibility(View.GONE);
			}
		}
		
		// The second column is filled only when its parameter name passes MyUtils.isEntly.
		// Otherwise the final else blanks every part of it.
		if (MyUtils.isEntly(item.deviceDataTimeModel2.getParamName())) {
			// Same suppression rule as the first column: icons hidden and a neutral style, with no
			// tag written on the importance icon.
			if (isUseGasCompany || "-5".equals(item.deviceDataTimeModel2.getDataTimeId())) {
				if (holder.ivDataTimeImportant2.getVisibility() == View.VISIBLE) {
					holder.ivDataTimeImportant2.setVisibility(View.GONE);
				}

				if (holder.ivDataTimeAlerm2.getVisibility() == View.VISIBLE) {
					holder.ivDataTimeAlerm2.setVisibility(View.GONE);
				}

				holder.ivDataTimeAlerm2.setImageDrawable(noAlram);
				holder.rlDataTime2.setBackgroundColor(white);
				holder.tvDataTimeName2.setTextColor(gray9);
				holder.tvDataTimeValue2.setTextColor(black);
				holder.tvDataTimeLastTime2.setTextColor(gray9);
				holder.waveViewMini2.setActiveState(false);
			} else {
				// Same alarm rules as the first column, except that here the importance icon is
				// handled after the colours, which gives the same result.
				if (item.deviceDataTimeModel2.isSetAlarm()) {
					if (holder.ivDataTimeAlerm2.getVisibility() == View.GONE) {
						holder.ivDataTimeAlerm2.setVisibility(View.VISIBLE);
					}
				} else {
					if (holder.ivDataTimeAlerm2.getVisibility() == View.VISIBLE) {
						holder.ivDataTimeAlerm2.setVisibility(View.GONE);
					}
				}

				if (item.deviceDataTimeModel2.isAlarmState()) {
					holder.ivDataTimeAlerm2.setImageDrawable(alram);
					holder.rlDataTime2.setBackgroundColor(orange);
					holder.tvDataTimeName2.setTextColor(white);
					holder.tvDataTimeValue2.setTextColor(white);
					holder.tvDataTimeLastTime2.setTextColor(white);
					holder.waveViewMini2.setActiveState(true);
				} else {
					holder.ivDataTimeAlerm2.setImageDrawable(noAlram);
					holder.rlDataTime2.setBackgroundColor(white);
					holder.tvDataTimeName2.setTextColor(gray9);
					holder.tvDataTimeValue2.setTextColor(black);
					holder.tvDataTimeLastTime2.setTextColor(gray9);
					holder.waveViewMini2.setActiveState(false);
				}

				if (holder.ivDataTimeImportant2.getVisibility() == View.GONE) {
					holder.ivDataTimeImportant2.setVisibility(View.VISIBLE);
				}
				if (MyUtils.isEntly(item.deviceDataTimeModel2.getParamName())) {
					if (item.deviceDataTimeModel2.isAttentionState()) {
						holder.ivDataTimeImportant2.setImageDrawable(important);
					} else {
						holder.ivDataTimeImportant2.setImageDrawable(noImportant);
					}
					// Column index 1 marks the second reading. A paramId of 7 at position 4 gives
					// the tag "7&1&4", and the first column's tag for that row would be "…&0&4".
					holder.ivDataTimeImportant2.setTag(item.deviceDataTimeModel2.getParamId() + "&" + 1 + "&" + position);
				} else {
					holder.ivDataTimeImportant2.setImageDrawable(null);
					holder.ivDataTimeImportant2.setTag("");
				}
			}

			// The same either-reading test as for the first spare line, so the two columns line
			// up. The text shown here is model2's own spare value.
			if (MyUtils.isEntly(item.deviceDataTimeModel1.getSpare())
					|| MyUtils.isEntly(item.deviceDataTimeModel2.getSpare())) {
				holder.tvSpare2.setText(item.deviceDataTimeModel2.getSpare());
				holder.tvSpare2.setVisibility(View.VISIBLE);
			} else {
				holder.tvSpare2.setVisibility(View.GONE);
			}

			// The label, value, placeholder sizing and collection time below follow the same rules
			// as the first column, applied to deviceDataTimeModel2.
			holder.tvDataTimeName2.setText(MyUtils.getParameters(
					item.deviceDataTimeModel2.getParamName(),
					item.deviceDataTimeModel2.getDataUnit()));
			if (MyUtils.isEntly(item.deviceDataTimeModel2.getReal_data())) {
				holder.tvDataTimeValue2.setText(item.deviceDataTimeModel2.getReal_data());
				if (holder.tvDataTimeValue2.getTextSize() != TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					18, holder.tvDataTimeValue2.getResources().getDisplayMetrics())) {
					holder.tvDataTimeValue2.setTextSize(18);
					if (!item.deviceDataTimeModel2.isAlarmState()) {
						holder.tvDataTimeValue2.setTextColor(Color.BLACK);
					}
				}
			} else {
				holder.tvDataTimeValue2.setText("无数据");
				holder.tvDataTimeValue2.setTextSize(12);
				if (!item.deviceDataTimeModel2.isAlarmState()) {
					holder.tvDataTimeValue2.setTextColor(gray8a);
				}
			}
			holder.tvDataTimeLastTime2.setText(item.deviceDataTimeModel2.getCollect_time_short());

			// Same gauge choice as the first column: above -2 shows the cylinder for id "-5" or
			// the wave otherwise, and anything lower hides both.
			if (item.deviceDataTimeModel2.getLevelProportion() > -2F) {
				if("-5".equals(item.deviceDataTimeModel2.getDataTimeId())){
					if(holder.cylinderView2.getVisibility() == View.GONE){
						holder.cylinderView2.setVisibility(View.VISIBLE);
					}
					holder.cylinderView2.startPropertyAnim(item.deviceDataTimeModel2.getLevelProportion());
					holder.waveViewMini2.setVisibility(View.GONE);
				}else{
					if(holder.waveViewMini2.getVisibility() == View.GONE){
						holder.waveViewMini2.setVisibility(View.VISIBLE);
					}
					holder.waveViewMini2.startPropertyAnim(item.deviceDataTimeModel2.getLevelProportion());
					holder.cylinderView2.setVisibility(View.GONE);
				}
			} else {
				if(holder.waveViewMini2.getVisibility() == View.VISIBLE){
					holder.waveViewMini2.setVisibility(View.GONE);
				}
				if(holder.cylinderView2.getVisibility() == View.VISIBLE){
					holder.cylinderView2.setVisibility(View.GONE);
				}
			}
		} else {
			// A recycled row may still show an earlier second reading. Texts, icons, gauges and
			// the spare line are all cleared, and the background becomes transparent so the cell
			// looks empty.
			holder.tvDataTimeName2.setText("");
			holder.tvDataTimeValue2.setText("");
			holder.tvDataTimeLastTime2.setText("");
			holder.ivDataTimeAlerm2.setVisibility(View.GONE);
			holder.ivDataTimeImportant2.setVisibility(View.GONE);
			holder.rlDataTime2.setBackgroundColor(transparent);
			if(holder.waveViewMini2.getVisibility() == View.VISIBLE){
				holder.waveViewMini2.setVisibility(View.GONE);
			}
			if(holder.cylinderView2.getVisibility() == View.VISIBLE){
				holder.cylinderView2.setVisibility(View.GONE);
			}
			holder.tvSpare2.setText("");
			holder.tvSpare2.setVisibility(View.GONE);
		}

		// The same row view, new or reused, is returned after every part of it has been set for
		// this position.
		return convertView;
	}
}
