/*
 * Shows one site's usage statistics for a date range as a line chart plus four summary figures,
 * and lets the user change the range, re-query, or pass the loaded points to a list screen.
 * onCreate reads the site and range from the intent extras, initView builds the chart and date
 * pickers and picks the unit, initEvent wires clicks and the shared result callback, and getData
 * sends the request. After startup the chosen range lives in the tags of the two date TextViews,
 * which the pickers write and getData and onClick read. Each successful load refills the shared
 * values list, which both the x-axis label formatter and the list hand-off read.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.StaticsBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.StaticsCharDataModel;
import com.dalnetec.gassteward.model.StaticsSiteDetailedModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.CustomDatePicker;
import com.dalnetec.gassteward.view.MyMarkerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Function:site details
 */
public class StaticsDetailedActivity extends StaticsBaseActivity implements View.OnClickListener {
    /**
     * Points from the last successful load; index i is both the chart x value and the row
     * position, so the x-axis formatter reads labels from here by index.
     */
    private List<StaticsCharDataModel> values = new ArrayList<>();
    private String unit = "kg";
    /**
     * 1 selects the kg getters on the models, and any other value selects the m3 getters; initView
     * overwrites it from the base class's flow or level unit type.
     */
    private int unitType = 1;
    private TextView tv_day_ave;
    private TextView tv_hour_ave;
    private TextView tv_max_value;
    private TextView tv_hour_max;
    private TextView tvTagGraphics;
    private TextView tvTagList;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvOperateUsegasNum;// use gas point
    private CustomDatePicker customDateStartDate, customDateEndDate;
    /**
     * Hour bounds default to "00:00" and are only sent with flow requests, never level ones.
     */
    private String startHour;
    private String endHour;
    private int siteType;//types of site
    /**
     * Initial range from the intent, expected as yyyy-MM-dd because initView splits it on "-";
     * later queries use the date TextView tags instead.
     */
    private String startDate;
    private String endDate;
    private String siteId;
    private String siteName;
    private int dataType;// data type  0、flow 1、level
    /**
     * Starts at 0, so resetTag(0) does nothing until the list tag has been chosen.
     */
    private int selectTagType;//0、graphics 1、list
    private LineChart mChart;
    private Drawable drColorD9f8ff;
    private int colorGray6;
    private int gray27bc44;
    private Drawable tagTextSelectBg, tagTextSelectBg_no;
    private int tagTextSelectColor, tagTextSelectColor_no;
    private ActionCallbackListener<ActionCallbackModel> mActionCallbackListener;
    private StaticsBLL mStaticsBLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is set up unless the base class's isLoin flag is true.
        if (isLoin) {
            setContentView(R.layout.activity_statics_detailed);
            // The fallbacks apply only when there is no extras bundle; with a bundle but a missing
            // key, getString returns null rather than "".
            siteId = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("siteId");
            siteName = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("siteName");
            siteType = null == getIntent().getExtras() ? 0 : getIntent().getExtras().getInt("siteType", 0);
            dataType = null == getIntent().getExtras() ? 0 : getIntent().getExtras().getInt("dataType", 0);
            startDate = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("startDate");
            endDate = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("endDate");
            startHour = null == getIntent().getExtras() ? "00:00" : getIntent().getExtras().getString("startHour", "00:00");
            endHour = null == getIntent().getExtras() ? "00:00" : getIntent().getExtras().getString("endHour", "00:00");
            colorGray6 = Color.rgb(102, 102, 102);
            gray27bc44 = Color.rgb(39, 188, 68);
            // Used as the chart's fill drawable on API 18 and above.
            drColorD9f8ff = ContextCompat.getDrawable(this, R.color.color_d9f8ff);
            tagTextSelectBg_no = ContextCompat.getDrawable(this, R.color.transparent);
            tagTextSelectBg = ContextCompat.getDrawable(this, R.drawable.alarm_list_tag_bottom);
            tagTextSelectColor = Color.rgb(39, 188, 68);
            tagTextSelectColor_no = Color.rgb(153, 153, 153);
            // initView must run before initEvent, which attaches a listener to tvOperateUsegasNum,
            // and getData must come last because it reads the date tags and the callback these two
            // create.
            initView();
            initEvent();
            getData();
        }
    }

    /**
     * initialize parameters
     */
    private void initView() {
        setHeadTitle(siteName);
        mChart = (LineChart) findViewById(R.id.chart1);
        initChar();
        tvTagGraphics = (TextView) findViewById(R.id.tv_tag_graphics);
        tvTagList = (TextView) findViewById(R.id.tv_tag_list);
        tvStartDate = (TextView) findViewById(R.id.tv_startDate);
        tvEndDate = (TextView) findViewById(R.id.tv_endDate);
        tv_day_ave = (TextView) findViewById(R.id.tv_day_ave);
        tv_hour_ave = (TextView) findViewById(R.id.tv_hour_ave);
        tv_max_value = (TextView) findViewById(R.id.tv_max_value);
        tv_hour_max = (TextView) findViewById(R.id.tv_hour_max);
        tvOperateUsegasNum = (TextView) findViewById(R.id.tv_OperateUsegasNum);
        // Only siteType 2 shows the use-gas point link; getData's last branch fills its text for
        // any siteType other than 0, 1 or 3.
        if (2 == siteType) {
            tvOperateUsegasNum.setVisibility(View.VISIBLE);
        }
        // For a "yyyy-MM-dd" string, parts 1 and 2 give the "MM-dd" label, while the full date is
        // kept in the tag for queries and for opening the picker.
        String[] arr = startDate.split("-");
        tvStartDate.setText(String.format("%s-%s", arr[1], arr[2]));
        tvStartDate.setTag(startDate);
        String[] earr = endDate.split("-");
        tvEndDate.setText(String.format("%s-%s", earr[1], earr[2]));
        tvEndDate.setTag(endDate);
        // The current time is the latest date either picker allows; the earliest is fixed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        // The picker returns a date followed by a time after a space; only the date part is kept.
        // Picking updates the label and tag but sends no query until search is pressed.
        customDateStartDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String[] earr = time.split(" ")[0].split("-");
                tvStartDate.setText(String.format("%s-%s", earr[1], earr[2]));
                tvStartDate.setTag(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        // Hides the time columns so only a date is chosen.
        customDateStartDate.showSpecificTime(false);
        customDateStartDate.setIsLoop(true);
        customDateEndDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String[] earr = time.split(" ")[0].split("-");
                tvEndDate.setText(String.format("%s-%s", earr[1], earr[2]));
                tvEndDate.setTag(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        customDateEndDate.showSpecificTime(false);
        customDateEndDate.setIsLoop(true);
        // Flow data (dataType 0) takes the base class's flow unit, and any other data type takes
        // the level unit.
        if (dataType == 0) {
            unit = getFlowUnit();
            unitType = flowUnitType;
        } else {
            unit = getlevelUnit();
            unitType = levelUnitType;
        }
    }

    /**
     * 更新界面上的統計信息
     *
     * @param model
     */
    private void updataView(StaticsSiteDetailedModel model) {
        // The unit string is appended with no space, so a value of 12.5 with unit "kg" shows as
        // "12.5kg".
        if (unitType == 1) {
            tv_day_ave.setText(model.getDay_ave_kg() + unit);
            tv_hour_ave.setText(model.getHour_ave_kg() + unit);
            tv_max_value.setText(model.getMax_value_kg() + unit);
            tv_hour_max.setText(model.getHour_max_kg() + unit);
        } else {
            tv_day_ave.setText(model.getDay_ave_m3() + unit);
            tv_hour_ave.setText(model.getHour_ave_m3() + unit);
            tv_max_value.setText(model.getMax_value_m3() + unit);
            tv_hour_max.setText(model.getHour_max_m3() + unit);
        }
    }

    /**
     * initialize events
     */
    private void initEvent() {
        findViewById(R.id.ll_tag_list).setOnClickListener(this);
        findViewById(R.id.ll_tag_graphics).setOnClickListener(this);
        findViewById(R.id.ll_startDate).setOnClickListener(this);
        findViewById(R.id.ll_endDate).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.tv_toList).setOnClickListener(this);
        tvOperateUsegasNum.setOnClickListener(this);
        // One callback serves every statistics request in getData; obj2 is cast to the summary
        // model and obj1 to the point list without checks.
        mActionCallbackListener = new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                updataView((StaticsSiteDetailedModel) data.obj2);
                // Clearing and refilling keeps the same list instance that the x-axis formatter
                // holds.
                values.clear();
                values.addAll((List<StaticsCharDataModel>) data.obj1);
                ArrayList<Entry> temp = new ArrayList<>();
                // The x value is the list index, so the formatter can map x back to
                // values.get(i).getStaticTime().
                for (int i = 0; i < values.size(); i++) {
                    if (unitType == 1) {
                        temp.add(new Entry(i, values.get(i).getValue_kg()));
                    } else {
                        temp.add(new Entry(i, values.get(i).getValue_m3()));
                    }
                }
                // An empty result clears the chart and shows the no-data text; invalidate forces
                // the redraw.
                if (temp.size() > 0) {
                    setData(temp, String.format("使用量(%s)", unit));
                } else {
                    mChart.setNoDataText("暂无数据");
                    mChart.clear();
                    mChart.invalidate();
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }

            @Override
            public void onNetError(int errorCode, String message) {
                toast(message);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toList:
                // The loaded points go over as one Serializable extra together with the unit and
                // unit type, so the list shows the same figures as the chart.
                Intent intent = new Intent(this, StaticsDetailedListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataList", (Serializable) values);
                bundle.putString("siteName", siteName);
                bundle.putString("siteId", siteId);
                bundle.putString("unit", unit);
                bundle.putInt("unitType", unitType);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_startDate:
                // Each picker opens at the date currently held in its tag.
                customDateStartDate.show(tvStartDate.getTag().toString());
                break;
            case R.id.ll_endDate:
                customDateEndDate.show(tvEndDate.getTag().toString());
                break;
            case R.id.btn_search:
                getData();
                break;
            case R.id.ll_tag_graphics:
                resetTag(0);
                break;
            case R.id.ll_tag_list:
                resetTag(1);
                break;
            case R.id.tv_OperateUsegasNum:
                // Opens the site list for siteType 3 with only use-gas points shown, filtered by
                // this site's id as companySel, over the current picker dates. The dates are set
                // on the intent directly and the bundle is merged after them.
                Intent i = new Intent(this, StaticsSiteListActivity.class);
                Bundle b = new Bundle();
                b.putInt("siteType", 3);
                b.putInt("dataType", 0);
                b.putBoolean("isOnlyShowUseGas", true);
                b.putString("companySel", siteId);
                i.putExtra("startDate", tvStartDate.getTag().toString());
                i.putExtra("endDate", tvEndDate.getTag().toString());
                i.putExtras(b);
                startActivity(i);
                break;
        }
    }

    /**
     * Acts only when the tag changes: it un-highlights the old tag, highlights the new one,
     * records it, then reloads.
     */
    private void resetTag(int type) {
        if (selectTagType != type) {
            switch (selectTagType) {
                case 0:
                    tvTagGraphics.setBackground(tagTextSelectBg_no);
                    tvTagGraphics.setTextColor(tagTextSelectColor_no);
                    break;
                case 1:
                    tvTagList.setBackground(tagTextSelectBg_no);
                    tvTagList.setTextColor(tagTextSelectColor_no);
                    break;
                default:
                    break;
            }
            switch (type) {
                case 0:
                    tvTagGraphics.setBackground(tagTextSelectBg);
                    tvTagGraphics.setTextColor(tagTextSelectColor);
                    break;
                case 1:
                    tvTagList.setBackground(tagTextSelectBg);
                    tvTagList.setTextColor(tagTextSelectColor);
                    break;
                default:
                    break;
            }
            selectTagType = type;
            getData();
        }
    }

    /**
     * Obtain data
     */
    private void getData() {
        // The BLL is created on first use and reused for later queries.
        if (null == mStaticsBLL) {
            mStaticsBLL = new StaticsBLL(this);
        }
        // Clearing the chart lets the loading text show while the request is in flight.
        mChart.setNoDataText("数据加载中...");
        mChart.clear();
        String startDate = tvStartDate.getTag().toString();
        String endDate = tvEndDate.getTag().toString();
        // A request goes out only when the start tag passes MyUtils.isEntly and differs from the
        // start placeholder text, and the end tag also passes isEntly; otherwise a toast asks for
        // the missing date.
        if (MyUtils.isEntly(startDate) && !"开始时间".equals(startDate)) {
            if (MyUtils.isEntly(endDate) && !"结束时间".equals(startDate)) {
                // siteType 0 uses the site requests, 1 and 3 the use-gas requests, and any other
                // value the operate request; within the first two, dataType 0 selects flow (with
                // hour bounds) and anything else level.
                if (siteType == 0) {
                    if (dataType == 0) {
                        mStaticsBLL.getSiteFlowStaticsThreeList(getUserModel().getAccessToken(), startDate, endDate, siteId, startHour, endHour, mActionCallbackListener);
                    } else {
                        mStaticsBLL.getSiteLevelStaticsThreeList(getUserModel().getAccessToken(), startDate, endDate, siteId, mActionCallbackListener);
                    }
                } else if (siteType == 1 || siteType == 3) {
                    if (dataType == 0) {
                        mStaticsBLL.getUseGasFlowStaticsThreeList(getUserModel().getAccessToken(), startDate, endDate, siteId, startHour, endHour, mActionCallbackListener);
                    } else {
                        mStaticsBLL.getUseGasLevelStaticsThreeList(getUserModel().getAccessToken(), startDate, endDate, siteId, mActionCallbackListener);
                    }
                } else {
                    // This branch does not consult dataType and sends two requests: the flow
                    // statistics and the use-gas point count.
                    mStaticsBLL.getOperateFlowStaticsThreeList(getUserModel().getAccessToken(), startDate, endDate, siteId, startHour, endHour, mActionCallbackListener);
                    // split(" ")[0] keeps only the date part; the tags already hold plain dates,
                    // so they normally pass unchanged.
                    mStaticsBLL.searchOperateUsegasNum(getUserModel().getAccessToken(), startDate.split(" ")[0], endDate.split(" ")[0], siteId, new ActionCallbackListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The returned count goes into the link text that opens the use-gas
                            // point list.
                            tvOperateUsegasNum.setText(String.format("共%s个用气点 >", data));
                        }

                        @Override
                        public void onNetError(int errorCode, String message) {
                            toast(message);
                        }

                        @Override
                        public void onFailure(String message) {
                            toast(message);
                        }
                    });
                }
            } else {
                toast("请选择结束时间");
            }
        } else {
            toast("请选择开始时间");
        }
    }

    /**
     * create a chart
     */
    private void initChar() {
        // Run once from initView; the formatters set here read fields at draw time, so later loads
        // need no re-setup.
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setNoDataText("数据加载中...");
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 50f);
        xAxis.setGridLineWidth(.1f);
        xAxis.setTextColor(colorGray6);
        xAxis.setAxisLineColor(colorGray6);
        xAxis.setGranularityEnabled(true);
        // Returns the time label for the point at index x and "" outside the list; with 3 points,
        // x = 2.0 gives values.get(2)'s label and x = 3.0 gives "". Granularity keeps the labels
        // on whole steps.
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (values != null) && (values.size() > value) && (value > -1) ? values.get((int) value).getStaticTime() : "";
            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(true);
        // Left-axis labels show one decimal place, so 12.345 becomes "12.3".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.format("%.1f", value);
            }
        });
        xAxis.setGridColor(gray27bc44);
        leftAxis.enableGridDashedLine(10f, 0f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(colorGray6);
        leftAxis.setAxisLineColor(colorGray6);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setGranularityEnabled(true);
        // Only the left y-axis is drawn.
        mChart.getAxisRight().setEnabled(false);
        mChart.animateX(0);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * set data initAndDrawChart
     *
     * @param values
     * @param paramName
     */
    private void setData(ArrayList<Entry> values, String paramName) {
        // Empty input only changes the placeholder text and leaves the chart as it is.
        if (values.size() == 0) {
            mChart.setNoDataText("暂无数据");
            return;
        }
        LineDataSet set1;
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.animateXY(0, 1000);
        } else {
            set1 = new LineDataSet(values, paramName);
            set1.enableDashedLine(10f, 0f, 0f);
            set1.enableDashedHighlightLine(10f, 0f, 0f);
            set1.setColor(Color.GREEN);
            set1.setCircleColor(Color.GREEN);
            set1.setLineWidth(0.5f);
            set1.setCircleRadius(3f);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            // A dash of 10 with a gap of 0 draws the legend line solid.
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 0f}, 0f));
            set1.setFormSize(15.f);
            set1.setDrawCircles(false);
            // Draws the line as a horizontal Bezier curve; the cubic intensity sets how strongly
            // it bends between points.
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setCubicIntensity(0.6f);
            set1.setDrawValues(false);
            set1.setValueFormatter(new IValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.valueOf(value);
                }
            });
            // The drawable fill is only used on API 18 and above; older versions fall back to a
            // plain black fill colour.
            if (Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(drColorD9f8ff);
            } else {
                set1.setFillColor(Color.BLACK);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            mChart.setData(data);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.animateXY(0, 1000);
        }
        // The x-axis shows at most 10 labels: 24 points give 10 labels, while 6 points give 6, one
        // per point.
        if (values.size() > 10) {
            mChart.getXAxis().setLabelCount(10);
        } else {
            mChart.getXAxis().setLabelCount(values.size());
        }
    }
}
