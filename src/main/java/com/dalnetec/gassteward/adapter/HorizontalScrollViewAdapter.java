/*
 * Binds HomeSiteModel entries to item_fragment_attention rows with adapter-style getCount,
 * getItem, getItemId and getView methods. The class extends nothing, so a caller has to invoke
 * getView for each position itself. Each newly inflated row gets LinearLayout.LayoutParams as wide
 * as the screen width passed in, less 5dp, and a ViewHolder in its tag for reuse. getView builds
 * the title from the company and site names, fills up to two value slots and their WaveView levels
 * from the model's collected-parameter list, and then sets the same data-state and site-state
 * badges as DeviceListAdapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.HomeSiteModel;
import com.dalnetec.gassteward.utility.DensityUtil;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.WaveView;

import java.util.List;

/**
 * There is no observer or notify hook, so a change to the list appears only when the caller runs
 * getView again.
 */
public class HorizontalScrollViewAdapter {

    private LayoutInflater mInflater;
    /**
     * The list is stored by reference and indexed directly, so a position outside 0..size-1 makes
     * List.get throw.
     */
    private List<HomeSiteModel> mDatas;

    private Drawable drUnknown;
    private int colorUnknown;
    private Drawable drDataStateDanger;
    private Drawable drDataStateNormal;
    private Drawable drSiteStateDanger;
    private Drawable drSiteStateNormal;

    private Drawable tagTextSelectBg;
    private Drawable tagTextSelectBg_no;
    private int tagTextSelectColor;
    private int tagTextSelectColor_no;

    private int colorDanger;
    private int colorNormal;
    private int colorOrange;
    private int gray8a;

    /**
     * Every getView call overwrites this field with the entry being bound, and the rest of that
     * call reads it. Between calls it holds the last bound entry.
     */
    private HomeSiteModel model;

    private int itemHeight;

    /**
     * Row width in pixels, already reduced by 5dp in the constructor.
     */
    private int screenWidth;

    /**
     * Colors and drawables are created once here, and the Context is not kept. Both badges share
     * one danger drawable and one normal drawable.
     */
    public HorizontalScrollViewAdapter(Context context, List<HomeSiteModel> data, int screenWidth) {

        mInflater = LayoutInflater.from(context);
        // The 5dp is converted with DensityUtil.dip2px before it is subtracted, so the screenWidth
        // argument must also be in pixels.
        this.screenWidth =  screenWidth - DensityUtil.dip2px(context, 5.f);

        tagTextSelectBg = ContextCompat.getDrawable(context,
                R.drawable.device_detailed_tag_bottom);
        tagTextSelectBg_no = ContextCompat.getDrawable(context,
                R.color.transparent);

        tagTextSelectColor_no = Color.rgb(170, 255, 185);
        tagTextSelectColor = Color.rgb(255, 255, 255);

        colorUnknown = Color.rgb(153, 153, 153);
        colorOrange = Color.rgb(252, 143, 22);
        gray8a = Color.rgb(100, 100, 100);

        drUnknown = ContextCompat.getDrawable(context,
                R.drawable.item_home_fragment_unknown);
        colorDanger = Color.rgb(255, 13, 12);
        colorNormal = Color.rgb(40, 187, 70);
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

    /**
     * The count comes straight from the list's size.
     */
    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * The position is used as the id, so ids shift when the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call first sets the model field, then fills the title, then the value slots chosen by
     * parameter count, and finally both badges. Visibility is set explicitly each time, because a
     * reused row keeps the previous entry's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        model = mDatas.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fragment_attention, parent, false);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvSiteState = (TextView) convertView.findViewById(R.id.tv_siteState);

            viewHolder.tvDataState = (TextView) convertView.findViewById(R.id.tv_dataState);
            viewHolder.tvDataTimeValue1 = (TextView) convertView.findViewById(R.id.tv_dataTimeValue1);
            viewHolder.tvDataTimeName1 = (TextView) convertView.findViewById(R.id.tv_dataTimeName1);

            viewHolder.tvDataTimeValue2 = (TextView) convertView.findViewById(R.id.tv_dataTimeValue2);
            viewHolder.tvDataTimeName2 = (TextView) convertView.findViewById(R.id.tv_dataTimeName2);

            viewHolder.wvFlow = (WaveView) convertView.findViewById(R.id.wv_flow);
            viewHolder.wvFlow2 = (WaveView) convertView.findViewById(R.id.wv_flow2);

            viewHolder.llDataTime1 = (LinearLayout) convertView.findViewById(R.id.ll_dataTime1);
            viewHolder.llDataTime2 = (LinearLayout) convertView.findViewById(R.id.ll_dataTime2);


            // Layout params are set only when the row is inflated. A reused row keeps that width,
            // screenWidth, and fills the parent's height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(lp);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title joins company and site with a dash. For example, company "A" and site "B" give
        // "A-B".
        viewHolder.tvName.setText(model.getCompanyName() + "-" + model.getSiteName());

        // The branch depends on the number of collected parameters. With none, both slots show "-"
        // and both waves are hidden, while gravity and text style stay as the recycled row left
        // them. With more than two, the slots show the first two.
        if (model.getCollectParameters().size() == 0) {
            viewHolder.tvDataTimeValue1.setText("-");
            viewHolder.tvDataTimeName1.setText("-");
            viewHolder.tvDataTimeValue2.setText("-");
            viewHolder.tvDataTimeName2.setText("-");
            if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
                viewHolder.wvFlow.setVisibility(View.GONE);
            }

            if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
                viewHolder.wvFlow2.setVisibility(View.GONE);
            }

        } else if (model.getCollectParameters().size() == 1) {
            // With one parameter, slot 1 shows its text and the caption from
            // MyUtils.getParameters. Slot 2 shows "-", and wave 2 is hidden.
            viewHolder.tvDataTimeValue1.setText(model.getCollectParameters().get(0).getParamText());
            viewHolder.tvDataTimeName1.setText(MyUtils.getParameters(model.getCollectParameters().get(0)));

            // A level above -2 shows and animates wave 1 and left-aligns slot 1. A level of -2 or
            // below hides wave 1 and centers the slot.
            if (model.getCollectParameters().get(0).getLevelProportion() > -2.f) {
                if (viewHolder.wvFlow.getVisibility() == View.GONE) {
                    viewHolder.wvFlow.setVisibility(View.VISIBLE);
                }
                viewHolder.wvFlow.startPropertyAnim(model.getCollectParameters().get(0).getLevelProportion());
                viewHolder.llDataTime1.setGravity(Gravity.LEFT);
            } else {
                if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
                    viewHolder.wvFlow.setVisibility(View.GONE);
                }
                viewHolder.llDataTime1.setGravity(Gravity.CENTER);
            }

            if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
                viewHolder.wvFlow2.setVisibility(View.GONE);
            }

            viewHolder.tvDataTimeValue2.setText("-");
            viewHolder.tvDataTimeName2.setText("-");
            // Slot 1 text of 无数据 (no data) gets size 15 in gray8a, and any other text gets size 22
            // in orange. Slot 2's text size and color are not touched in this branch.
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


        } else if (model.getCollectParameters().size() >= 2) {
            // Each slot takes its text and caption from its own entry. Wave visibility and
            // alignment are then decided separately for entries 0 and 1.
            viewHolder.tvDataTimeValue1.setText(model.getCollectParameters().get(0).getParamText());
            viewHolder.tvDataTimeName1.setText(MyUtils.getParameters(model.getCollectParameters().get(0)));
            viewHolder.tvDataTimeValue2.setText(model.getCollectParameters().get(1).getParamText());
            viewHolder.tvDataTimeName2.setText(MyUtils.getParameters(model.getCollectParameters().get(1)));

            if (model.getCollectParameters().get(0).getLevelProportion() > -2.f) {
                if (viewHolder.wvFlow.getVisibility() == View.GONE) {
                    viewHolder.wvFlow.setVisibility(View.VISIBLE);
                }
                viewHolder.wvFlow.startPropertyAnim(model.getCollectParameters().get(0).getLevelProportion());
                viewHolder.llDataTime1.setGravity(Gravity.LEFT);
            } else {
                if (viewHolder.wvFlow.getVisibility() == View.VISIBLE) {
                    viewHolder.wvFlow.setVisibility(View.GONE);
                }
                viewHolder.llDataTime1.setGravity(Gravity.CENTER);
            }

            // Wave 2 is hidden first, and the check below shows it again when the second entry's
            // level is above -2.
            if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
                viewHolder.wvFlow2.setVisibility(View.GONE);
            }
            // Worked case: levels 0.4 and -2 animate wave 1 to 0.4 with slot 1 left-aligned. They
            // leave wave 2 hidden, with slot 2 centered.
            if (model.getCollectParameters().get(1).getLevelProportion() > -2.f) {
                if (viewHolder.wvFlow2.getVisibility() == View.GONE) {
                    viewHolder.wvFlow2.setVisibility(View.VISIBLE);
                }
                viewHolder.wvFlow2.startPropertyAnim(model.getCollectParameters().get(1).getLevelProportion());
                viewHolder.llDataTime2.setGravity(Gravity.LEFT);
            } else {
                if (viewHolder.wvFlow2.getVisibility() == View.VISIBLE) {
                    viewHolder.wvFlow2.setVisibility(View.GONE);
                }
                viewHolder.llDataTime2.setGravity(Gravity.CENTER);
            }



            // Same slot 1 styling as in the one-parameter branch.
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

            // Slot 2 counts both 未知 (unknown) and 无数据 as placeholders that get the small gray
            // style, while slot 1 checks only 无数据.
            if ("未知".equals(viewHolder.tvDataTimeValue2.getText()) || "无数据".equals(viewHolder.tvDataTimeValue2.getText())) {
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

        // The badges are bound after the slot branches and follow the same mapping for any
        // parameter count. Data state 0 shows the red 未用气 badge, 1 shows the green 用气中 badge, and
        // any other value hides it.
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

        // Site state 1 shows the green 正常 (normal) badge, and 0 shows the red 异常 (abnormal) badge
        // on the danger background. Any other value hides the badge.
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


        return convertView;
    }

    /**
     * Holds one row's child views. One instance is created per inflated row and stored in that
     * row's tag, so reuse skips findViewById.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvSiteState;
        TextView tvDataState;
        TextView tvDataTimeValue1;
        TextView tvDataTimeName1;
        TextView tvDataTimeValue2;
        TextView tvDataTimeName2;

        WaveView wvFlow;

        WaveView wvFlow2;

        public LinearLayout llDataTime1;

        public LinearLayout llDataTime2;

        ImageView mImg;
    }
}
