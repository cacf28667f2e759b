/*
 * Shows one collected parameter's readings for a chosen day as a line chart, with panels for the
 * current, maximum and minimum values, for signed-in users. onCreate reads the parameter's
 * identity, unit and start time from Intent extras, builds the views and the chart, then calls
 * getData for the start date. Picking another day in the date picker calls getData again. getData
 * asks ChartBLL or CylinderBLL, chosen by paramType, for that day's points and summary. It refills
 * the shared values list, sends entries to setData and sends the summary to updataView. The same
 * values list is read by the x-axis label formatter and is handed through the session under
 * "dataList" to the list screen.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.ChartBLL;
import com.dalnetec.gassteward.bll.CylinderBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.ChartModel;
import com.dalnetec.gassteward.model.DataTimeDetailedModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.MyValueFormatter;
import com.dalnetec.gassteward.view.CustomDatePicker;
import com.dalnetec.gassteward.view.MyMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 实时数据详情
 */
public class DataTimeDetailedActivity extends UserActivity {

    private TextView tvNowUnit;
    private TextView tvNowValue;
    private TextView tvNowValueTime;
    private TextView tvMaxValueUnit;
    private TextView tvMaxValue;
    private TextView tvMaxValueTime;
    private TextView tvMinValueUnit;
    private TextView tvMinValue;
    private TextView tvMinValueTime;
    private TextView tvDate;
    private ImageView ivCmdDown;

    private LineChart mChart;

    private String paramName;
    private String collectParamId;
    /**
     * Write flag from extras; only the string "1" makes the command button visible in initView.
     */
    private String is_write;
    private String dataUnit;
    private int colorGray6;
    private int gray27bc44;
    private int colorOrangeCharBorder;
    /**
     * Fill drawn under the curve; setData uses it only on API 18 and above.
     */
    private Drawable drColorD9f8ff;

    /**
     * Date-only picker whose callback sets tvDate and reloads the chart for the picked day.
     */
    private CustomDatePicker customDate;

    private ChartBLL mChartBLL;
    private CylinderBLL mCylinderBLL;

    /**
     * Not used on this screen except to pass on unchanged to the command screen opened by
     * ivCmdDown.
     */
    private String dataItemCode;

    /**
     * 0 selects the site parameter curve from ChartBLL; any other value selects CylinderBLL and is
     * sent along with the request.
     */
    private int paramType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs only when the inherited isLoin flag is true; otherwise no layout is set
        // and no data is requested.
        if (isLoin) {
            setContentView(R.layout.activity_data_time_detailed);
            // Each extra falls back to its default only when the Intent has no extras bundle at
            // all; a bundle that lacks a key gives null, or 0 for paramType.
            paramName = getIntent().getExtras() != null ? getIntent().getExtras().getString("paramName") : ""; //参数名称
            collectParamId = getIntent().getExtras() != null ? getIntent().getExtras().getString("paramId") : "";     //参数ID
            is_write = getIntent().getExtras() != null ? getIntent().getExtras().getString("is_write") : "0";
            dataUnit = getIntent().getExtras() != null ? getIntent().getExtras().getString("dataUnit") : "";
            String collect_time = getIntent().getExtras() != null ? getIntent().getExtras().getString("collect_time") : "";
            dataItemCode = getIntent().getExtras() != null ? getIntent().getExtras().getString("dataItemCode") : "";
            paramType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("paramType") : 0;
            colorGray6 = Color.rgb(102, 102, 102);
            gray27bc44 = Color.rgb(39, 188, 68);
            colorOrangeCharBorder = Color.rgb(40, 187, 70);
            drColorD9f8ff = ContextCompat.getDrawable(this, R.color.color_d9f8ff);
            // Order matters: initView finds the views and builds the picker, initChar configures
            // mChart, and initEvent wires clicks on views that must already be found; getData
            // below needs both mChart and tvDate.
            initView();
            initChar();
            initEvent();
            // When MyUtils.isEntly accepts the passed collect time, the day returned by
            // MyUtils.subDateYYYYMMDD is loaded and shown; otherwise today's date in yyyy-MM-dd
            // form is used.
            if (MyUtils.isEntly(collect_time)) {
                collect_time = MyUtils.subDateYYYYMMDD(collect_time);
                getData(collect_time);
                tvDate.setText(collect_time);


            } else {
                getData(MyUtils.getTime("yyyy-MM-dd"));
                tvDate.setText(MyUtils.getTime("yyyy-MM-dd"));

            }
            // Resets the shared "dataList" session entry; it is filled again only when the list
            // link is pressed.
            session("dataList", null);
        }
    }

    private void initView() {
        setHeadTitle(paramName);
        tvNowUnit = (TextView) findViewById(R.id.tv_nowUnit);
        tvMaxValueUnit = (TextView) findViewById(R.id.tv_maxValueUnit);
        tvMinValueUnit = (TextView) findViewById(R.id.tv_minValueUnit);
        tvNowValue = (TextView) findViewById(R.id.tv_nowValue);
        tvNowValueTime = (TextView) findViewById(R.id.tv_nowValueTime);
        tvMaxValue = (TextView) findViewById(R.id.tv_maxValue);
        tvMaxValueTime = (TextView) findViewById(R.id.tv_maxValueTime);
        tvMinValue = (TextView) findViewById(R.id.tv_minValue);
        tvMinValueTime = (TextView) findViewById(R.id.tv_minValueTime);
        tvDate = (TextView) findViewById(R.id.tv_date);
        ivCmdDown = (ImageView) findViewById(R.id.iv_cmd_down);
        mChart = (LineChart) findViewById(R.id.chart1);
        // The picker's upper bound is the current minute at creation time, formatted in the same
        // pattern as its fixed lower bound.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns date and time joined by a space; only the part before the
                // first space is kept, so tvDate holds a bare yyyy-MM-dd date that getData then
                // loads.
                tvDate.setText(time.split(" ")[0]);
                getData(tvDate.getText().toString());
            }
        }, "2010-01-01 00:00", now);

        customDate.showSpecificTime(false);
        customDate.setIsLoop(true);

        // With a unit such as "kPa", the labels read like 当前值(kPa); without one, the plain labels
        // are shown.
        if (MyUtils.isEntly(dataUnit)) {
            tvNowUnit.setText(String.format("当前值(%s)", dataUnit));
            tvMaxValueUnit.setText(String.format("最大值(%s)", dataUnit));
            tvMinValueUnit.setText(String.format("最小值(%s)", dataUnit));
        } else {
            tvNowUnit.setText("当前值");
            tvMaxValueUnit.setText("最大值");
            tvMinValueUnit.setText("最小值");
        }

        // Comparing against the literal keeps a null is_write on the hidden branch instead of
        // throwing.
        if ("1".equals(is_write)) {
            ivCmdDown.setVisibility(View.VISIBLE);
        } else {
            ivCmdDown.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the summary panel from the model; null, used while loading and after failures, resets
     * the max and min values and times to "-" but leaves the current value text as it is.
     */
    private void updataView(DataTimeDetailedModel model) {
        if (model == null) {
            tvMaxValue.setText("-");
            tvMaxValueTime.setText("-");
            tvMinValue.setText("-");
            tvMinValueTime.setText("-");
        } else {
            tvNowValue.setText(model.getNowValue());
            tvNowValueTime.setText(model.getNowValueTime());
            tvMaxValue.setText(model.getMaxValue());
            tvMaxValueTime.setText(model.getMaxValueTime());
            tvMinValue.setText(model.getMinValue());
            tvMinValueTime.setText(model.getMinValueTime());
        }

    }

    /*
  曲线图数据集合
 */
    private ArrayList<ChartModel> values = new ArrayList<>();

    /**
     * Loads one day's data for the yyyy-MM-dd date string shown in tvDate; both BLL objects are
     * created lazily once and reused.
     */
    private void getData(String date) {
        if (mChartBLL == null) {
            mChartBLL = new ChartBLL(this);
        }
        if (mCylinderBLL == null) {
            mCylinderBLL = new CylinderBLL(this);
        }
        // Clearing the chart and blanking the summary before the request keeps the previous day's
        // data from showing while the new day loads.
        mChart.clear();
        updataView(null);
        if (this.paramType == 0) {
            mChartBLL.getSiteParamCurve(getUserModel().getAccessToken(), collectParamId, date, new ActionCallbackListener<ActionCallbackModel>() {
                @Override
                public void onSuccess(ActionCallbackModel data) {
                    // values is refilled before setData so the x-axis formatter, which reads it by
                    // index, matches the new entries; each entry's x is its list index, so the
                    // third point has x = 2 and its label comes from values.get(2).
                    values.clear();
                    values.addAll((ArrayList) data.obj1);
                    ArrayList<Entry> temp = new ArrayList<>();
                    for (int i = 0; i < values.size(); i++)
                        temp.add(new Entry(i, values.get(i).value));
                    setData(temp);
                    // obj2 carries the day's summary; a null obj2 resets the panel the same way a
                    // failure does.
                    updataView((DataTimeDetailedModel) data.obj2);
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    // An empty entry list makes setData show the no-data text instead of a curve.
                    setData(new ArrayList<Entry>());
                    updataView(null);
                    toast(message);
                }

                @Override
                public void onFailure(String message) {
                    setData(new ArrayList<Entry>());
                    updataView(null);
                    toast(message);
                }
            });
        } else {
            // Handled the same way as the site branch, but the request also carries paramType.
            mCylinderBLL.queryCylinderChart(getUserModel().getAccessToken(), collectParamId, date, this.paramType, new ActionCallbackListener<ActionCallbackModel>() {
                @Override
                public void onSuccess(ActionCallbackModel data) {
                    values.clear();
                    values.addAll((ArrayList) data.obj1);
                    ArrayList<Entry> temp = new ArrayList<>();
                    for (int i = 0; i < values.size(); i++)
                        temp.add(new Entry(i, values.get(i).value));
                    setData(temp);
                    updataView((DataTimeDetailedModel) data.obj2);
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    setData(new ArrayList<Entry>());
                    updataView(null);
                    toast(message);
                }

                @Override
                public void onFailure(String message) {
                    setData(new ArrayList<Entry>());
                    updataView(null);
                    toast(message);
                }
            });
        }
    }

    /**
     * Configures mChart once: white background, no description, drag and scale allowed, a marker
     * view for tapped points, a bottom x axis labelled by collect time, a left y axis with one
     * decimal and the right axis hidden.
     */
    private void initChar() {
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setNoDataText("数据加载中...");
        mChart.setNoDataTextColor(getResources().getColor(R.color.gray9));
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 50f);
        xAxis.setGridLineWidth(0.1f);
        xAxis.setTextColor(colorGray6);
        xAxis.setAxisLineColor(colorGray6);
        // Granularity, at the library's default step of 1, keeps x labels on whole positions so
        // each label matches a list index.
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an x position back to its point's collect time; the cast truncates, so 3.0
                // gives index 3, and positions at or past size, or at or below -1, get an empty
                // label.
                if (values != null && values.size() > value && value > -1)
                    return values.get((int) value).getCollectTime();
                return "";
            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawGridLines(true);

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // One decimal in the default locale, e.g. 12.36 becomes "12.4".
                return String.format("%.1f", value);
            }
        });

        xAxis.setGridColor(gray27bc44);

        // A dash with zero-length gaps draws the grid as solid lines.
        leftAxis.enableGridDashedLine(10f, 0f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(colorGray6);
        leftAxis.setAxisLineColor(colorGray6);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setGranularityEnabled(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.animateX(0);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Inside this method, values means the entry list parameter, not the ChartModel field.
     */
    private void setData(ArrayList<Entry> values) {
        // For empty input the chart keeps no data; invalidate redraws it so the new no-data text
        // appears.
        if (values.size() == 0) {
            mChart.setNoDataText("暂无数据");
            mChart.invalidate();
        } else {
            // Restores the loading placeholder for the next time the chart has no data, such as
            // after getData clears it.
            mChart.setNoDataText("数据加载中...");
            // When the chart still holds a first data set, only its points are replaced; otherwise
            // a new styled set is built.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValueFormatter(new MyValueFormatter());
                set1.setValues(values);
                // Both notifications are needed: the data recomputes its min and max, then the
                // chart recomputes its axes before the animation redraws.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                mChart.animateXY(0, 1000);
            } else {
                LineDataSet set1;
                set1 = new LineDataSet(values, paramName);
                set1.setValueFormatter(new MyValueFormatter());
                set1.enableDashedLine(10f, 0f, 0f);
                set1.enableDashedHighlightLine(10f, 0f, 0f);
                set1.setColor(colorOrangeCharBorder);
                set1.setCircleColor(Color.GREEN);
                set1.setLineWidth(0.5f);
                set1.setCircleRadius(3f);
                set1.setValueTextSize(9f);
                set1.setDrawFilled(true);
                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 0f}, 0f));
                set1.setFormSize(15.f);
                set1.setDrawCircles(false);
                // Draws a smoothed horizontal Bezier curve with no point circles and no value
                // labels.
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setCubicIntensity(0.6f);
                set1.setDrawValues(false);
                // Drawable fills are used only on API 18 and above; older versions get a solid
                // fill color instead.
                if (Utils.getSDKInt() >= 18) {
                    set1.setFillDrawable(drColorD9f8ff);
                } else {
                    set1.setFillColor(Color.BLACK);
                }
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                LineData data = new LineData(dataSets);
                data.setValueFormatter(new MyValueFormatter());
                mChart.setData(data);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                mChart.animateXY(0, 1000);
            }
        }
    }

    private void initEvent() {
        findViewById(R.id.ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker preselected to the date currently shown.
                customDate.show(tvDate.getText().toString());
            }
        });
        findViewById(R.id.tv_toList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据详细列表
                Intent inten = new Intent(DataTimeDetailedActivity.this, DataTimeDetailedListActivity.class);
                inten.putExtra("dataName", paramName);
                inten.putExtra("dataUnit", dataUnit);
                // Puts the current ChartModel list into the session under "dataList", where
                // DataTimeDetailedListActivity reads it in onCreate.
                session("dataList", values);
                startActivity(inten);
            }
        });
        ivCmdDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DataTimeDetailedActivity.this, CmdDwodActivity.class);
                intent.putExtra("collectParamId", collectParamId);
                intent.putExtra("dataItemCode", dataItemCode);
                // Passes the current value text exactly as displayed, as last set by updataView.
                intent.putExtra("trueDate", tvNowValue.getText().toString());
                startActivity(intent);
            }
        });
    }

}
