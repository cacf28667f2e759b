/*
 * Binds a list of SiteModel entries to item_device_list rows for a ListView-style BaseAdapter,
 * reusing each row's child views through a ViewHolder kept in the row's tag. For each position,
 * getView sets the name, group, address, two status badges, two value slots with captions and two
 * WaveView levels. Callers shape the second slot through setSelectType, setUnitType and setUnit,
 * and use setLoadMore to control whether the first wave is reset on reused rows. getView reads all
 * of these fields on every call, so a change shows on the next bind, for example after
 * notifyDataSetChanged.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.HomeSiteModel;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.WaveView;

import java.util.List;

/**
 * Colors and drawables are built once in the constructor and the same instances are handed to
 * every row, so getView only assigns them.
 */
public class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The caller's list is stored by reference, and getCount and getView read it directly. A
     * caller that changes the list must notify the adapter itself.
     */
    private List<SiteModel> mDatas;

    private Drawable drUnknown;
    private int colorUnknown;
    private Drawable drDataStateDanger;
    private Drawable drDataStateNormal;
    private Drawable drSiteStateDanger;
    private Drawable drSiteStateNormal;

    private int colorDanger;
    private int colorNormal;
    private int colorOrange;
    private int gray8a;

    private HomeSiteModel model;

    /**
     * Mode that getView reads for the second slot. A value of 2 always shows the second parameter.
     * A value of 0 shows it only when attentionCount is "2". Any other value, including the
     * default -1, shows the usage figure instead.
     */
    private int selectType = -1;

    /**
     * When false, a reused row's first wave gets resetView before it is rebound. When true, that
     * reset is skipped.
     */
    private boolean isLoadMore = false;
    private int itemHeight;


    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    /**
     * Only the caption text of the usage slot uses this value. For example, "kg" gives 昨日用量(kg)
     * (yesterday's usage). It does not choose which value is shown.
     */
    private String unit = "kg";
    /**
     * Chooses the usage value: 1 takes the kg string and any other number takes the m3 string. It
     * is separate from unit, so both setters must be called together for the caption to match the
     * value.
     */
    private int unitType = 1;

    /**
     * The Context is used only to build the inflater and drawables and is not kept. Both badges
     * share one danger drawable and one normal drawable.
     */
    public DeviceListAdapter(Context context, List<SiteModel> data) {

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
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteModel model = mDatas.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without attaching to the parent, and its child lookups are
            // cached in the ViewHolder tag so later binds skip findViewById.
            convertView = mInflater.inflate(R.layout.item_device_list, parent, false);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvSiteState = (TextView) convertView.findViewById(R.id.tv_siteState);

            viewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_groupName);

            viewHolder.tvDataState = (TextView) convertView.findViewById(R.id.tv_dataState);
            viewHolder.tvDataTimeValue1 = (TextView) convertView.findViewById(R.id.tv_dataTimeValue1);
            viewHolder.tvDataTimeName1 = (TextView) convertView.findViewById(R.id.tv_dataTimeName1);
            viewHolder.tvDataTimeValue2 = (TextView) convertView.findViewById(R.id.tv_dataTimeValue2);
            viewHolder.tvDataTimeName2 = (TextView) convertView.findViewById(R.id.tv_dataTimeName2);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

            viewHolder.wvFlow = (WaveView) convertView.findViewById(R.id.wv_flow);
            viewHolder.llDataTime1 = (LinearLayout) convertView.findViewById(R.id.ll_dataTime1);
            viewHolder.llDataTime2 = (LinearLayout) convertView.findViewById(R.id.ll_dataTime2);
            viewHolder.wvFlow2 = (WaveView) convertView.findViewById(R.id.wv_flow2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // On a reused row only the first wave is reset here, and only when no load-more is in
            // progress. The second wave is left as it was.
            if (!isLoadMore) {
                viewHolder.wvFlow.resetView();
            }
        }
        viewHolder.tvName.setText(model.getSiteName());

        // The group line gets the text and is shown when MyUtils.isEntly accepts the group name.
        // Otherwise it is collapsed.
        if (MyUtils.isEntly(model.getGroupName())) {
            if (viewHolder.tvGroupName.getVisibility() == View.GONE) {
                viewHolder.tvGroupName.setVisibility(View.VISIBLE);
            }
            viewHolder.tvGroupName.setText(model.getGroupName());
        } else {
            if (viewHolder.tvGroupName.getVisibility() == View.VISIBLE) {
                viewHolder.tvGroupName.setVisibility(View.GONE);
            }
        }

        // Data state 0 gives the red 未用气 (no gas in use) badge on the danger background. Data
        // state 1 gives the green 用气中 (gas in use) badge on the normal one. Any other value hides
        // the badge.
        if (model.getDataState() == 0) {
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

        // Site state 1 gives the green 正常 (normal) badge and 0 gives the red 异常 (abnormal) badge.
        // Any other value hides it.
        if (model.getSiteState() == 1) {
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

        if (MyUtils.isEntly(model.getSiteAddress())) {
            if (viewHolder.tvAddress.getVisibility() == View.GONE) {
                viewHolder.tvAddress.setVisibility(View.VISIBLE);
            }
            viewHolder.tvAddress.setText(model.getSiteAddress());
        } else {
            if (viewHolder.tvAddress.getVisibility() == View.VISIBLE) {
                viewHolder.tvAddress.setVisibility(View.GONE);
            }
        }

        // The first slot always shows param1, with a caption built by MyUtils.getParameters from
        // the parameter and its unit code.
        viewHolder.tvDataTimeValue1.setText(model.getText1());
        viewHolder.tvDataTimeName1.setText(MyUtils.getParameters(model.getParam1(), model.getDataUnitCode1()));

        // Worked case: selectType 0 with attentionCount "3" falls to the else branch. With
        // unitType 1 and unit "kg", the slot then shows getTomorrowFlow_kg_str() under 昨日用量(kg).
        if (selectType == 2) {
            viewHolder.tvDataTimeValue2.setText(model.getText2());
            viewHolder.tvDataTimeName2.setText(MyUtils.getParameters(model.getParam2(), model.getDataUnitCode2()));
        } else if (selectType == 0 && "2".equals(model.getAttentionCount())) {
            viewHolder.tvDataTimeValue2.setText(model.getText2());
            viewHolder.tvDataTimeName2.setText(MyUtils.getParameters(model.getParam2(), model.getDataUnitCode2()));
        } else {
            if (unitType == 1) {
                viewHolder.tvDataTimeValue2.setText(model.getTomorrowFlow_kg_str());
            } else {
                viewHolder.tvDataTimeValue2.setText(model.getTomorrowFlow_m3_str());
            }
            viewHolder.tvDataTimeName2.setText(String.format("昨日用量(%s)", unit));
        }

        // The style follows the text just set. A first value of 无数据 (no data) gets size 15 in
        // gray8a, and any other text gets size 22 in orange.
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

        // The second slot treats both 无数据 and 未知 (unknown) as placeholders that get the small gray
        // style.
        if ("无数据".equals(viewHolder.tvDataTimeValue2.getText()) || "未知".equals(viewHolder.tvDataTimeValue2.getText())) {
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

        // A levelProportion above -2 shows and animates the first wave and left-aligns its column.
        // A value of -2 or below hides the wave and centers the column. For example, 0.6 calls
        // startPropertyAnim(0.6, 0), while -2 hides the wave.
        if(model.getLevelProportion() > -2) {
            if (viewHolder.wvFlow.getVisibility() == View.GONE) {
                viewHolder.wvFlow.setVisibility(View.VISIBLE);
            }
            viewHolder.wvFlow.startPropertyAnim(model.getLevelProportion(), 0);
            viewHolder.llDataTime1.setGravity(Gravity.LEFT);
        } else {
            if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
                viewHolder.wvFlow.setVisibility(View.GONE);
            }
            viewHolder.llDataTime1.setGravity(Gravity.CENTER);
        }

        // The second wave and column follow the same -2 rule, using levelProportion2.
        if(model.getLevelProportion2() > -2) {
            if (viewHolder.wvFlow2.getVisibility() == View.GONE) {
                viewHolder.wvFlow2.setVisibility(View.VISIBLE);
            }
            viewHolder.wvFlow2.startPropertyAnim(model.getLevelProportion2(), 0);
            viewHolder.llDataTime2.setGravity(Gravity.LEFT);
        } else {
            if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
                viewHolder.wvFlow2.setVisibility(View.GONE);
            }
            viewHolder.llDataTime2.setGravity(Gravity.CENTER);
        }

        return convertView;
    }

    /**
     * Holds one row's child views. One instance is created per inflated row and stored in that
     * row's tag.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvSiteState;
        TextView tvGroupName;
        TextView tvDataState;
        TextView tvDataTimeValue1;
        TextView tvDataTimeName1;
        TextView tvDataTimeValue2;
        TextView tvDataTimeName2;
        TextView tvAddress;

        WaveView wvFlow;
        LinearLayout llDataTime1;
        LinearLayout llDataTime2;

        WaveView wvFlow2;
    }

}
