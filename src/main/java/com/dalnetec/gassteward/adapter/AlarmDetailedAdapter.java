/*
 * Binds alarm detail rows, each showing a title, a start and duration line, and either a timeline
 * view or a line chart of the parameter's readings around the alarm. getView picks the mode. For
 * chart rows it starts a loading animation and calls getDate, which either requests readings
 * through ChartBLL or, once they are cached on the model, draws them through initChar and setData.
 * Results are cached on each model with setCharData, and then the whole list is refreshed with
 * notifyDataSetChanged. So a chart row is bound twice: once to start the request and once to draw.
 * The handler brings the network result onto the adapter's thread before the model is touched.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.ChartBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.AlarmDetailedModel;
import com.dalnetec.gassteward.model.ChartModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.AlarmTimeLineView;
import com.dalnetec.gassteward.view.MyMarkerView;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailedAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Created with the looper of the thread that builds the adapter; onSuccess posts through it,
     * so setCharData and notifyDataSetChanged run on that thread.
     */
    private Handler myHandler = new Handler();
    private List<AlarmDetailedModel> mDatas;
    private ChartBLL mChartBLL;

    private String accessToken;
    private int colorGray6, gray27bc44;
    private Drawable drColorD9f8ff;
    private int alarmType = 1;          //告警类型（1、普通，2、两路电源）
    /**
     * Compared in getView with a fixed data-break label; when it matches and alarmType is 1, every
     * row shows the timeline view instead of a chart.
     */
    private String alarmName;

    /**
     * datas is kept by reference, so callers change rows by editing that list and then calling
     * notifyDataSetChanged.
     */
    public AlarmDetailedAdapter(Context context, List<AlarmDetailedModel> datas, String accessToken, int alarmType, String alarmName) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mChartBLL = new ChartBLL(mContext);
        this.accessToken = accessToken;
        mDatas = datas;
        colorGray6 = Color.rgb(102, 102, 102);
        gray27bc44 = Color.rgb(39, 188, 68);
        // A color resource loaded as a Drawable; setData uses it as the chart fill on SDK 18 and
        // above.
        drColorD9f8ff = ContextCompat.getDrawable(mContext, R.color.color_d9f8ff);
        this.alarmType = alarmType;
        this.alarmName = alarmName;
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
        return position;
    }

    /**
     * Sets the visibility of chart, timeline and loader on every call, because a recycled view may
     * still carry the other mode's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AlarmDetailedModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_alarm_detailed, parent, false);
            viewHolder.tvSiteName = convertView.findViewById(R.id.tv_siteName);
            viewHolder.tvAlarmStartzeit = convertView.findViewById(R.id.tv_alarmStartzeit);
            viewHolder.tvDuration = convertView.findViewById(R.id.tv_Duration);
            viewHolder.mChart = convertView.findViewById(R.id.chart1);
            viewHolder.ivLoad = convertView.findViewById(R.id.iv_load);
            // Loaded once per holder and kept with it, so later bindings start and stop the same
            // instance that ivLoad shows.
            viewHolder.drImgloading = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.anim.imgloading);
            viewHolder.atlDx = convertView.findViewById(R.id.atl_dx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (alarmType == 2) {         //两路电源告警
            // "1".equals is false for null, so a missing line type also gets the backup prefix.
            if ("1".equals(model.getLineType())) {
                viewHolder.tvSiteName.setText("主路-" + model.paramName);
            } else {
                viewHolder.tvSiteName.setText("备路-" + model.paramName);
            }
        } else {
            // For example, paramName "A" and alarm name "B" give "A-B" when MyUtils.isEntly
            // accepts the alarm name; otherwise the title is paramName alone.
            if (MyUtils.isEntly(model.getAlarmName())) {
                viewHolder.tvSiteName.setText(model.paramName + "-" + model.getAlarmName());
            } else {
                viewHolder.tvSiteName.setText(model.paramName);
            }
        }
        viewHolder.tvAlarmStartzeit.setText(String.format("开始:%s  持续:%s", model.getAlarmStartzeit(), model.getDuration()));

        // Only alarmType 1 combined with the data-break name takes this branch, which passes
        // duration, start and cutoff to the timeline and hides the chart and loader. Every other
        // combination takes the chart path.
        if (alarmType == 1 && "数据断线".equals(alarmName)) {
            if (viewHolder.mChart.getVisibility() == View.VISIBLE) {
                viewHolder.mChart.setVisibility(View.GONE);
            }
            if (viewHolder.atlDx.getVisibility() == View.GONE) {
                viewHolder.atlDx.setVisibility(View.VISIBLE);
            }
            if (viewHolder.ivLoad.getVisibility() == View.VISIBLE) {
                viewHolder.ivLoad.setVisibility(View.GONE);
            }
            viewHolder.atlDx.initDate(
                    "持续时长:" + model.getDuration(),
                    "开始:" + model.getAlarmStartzeit(),
                    model.getAlarmCutoffzeit());
        } else {
            if (viewHolder.mChart.getVisibility() == View.GONE) {
                viewHolder.mChart.setVisibility(View.VISIBLE);
            }
            if (viewHolder.atlDx.getVisibility() == View.VISIBLE) {
                viewHolder.atlDx.setVisibility(View.GONE);
            }
            // Clearing the chart and blanking its no-data text before loading keeps a recycled
            // chart from showing the previous row's curve or a placeholder while the spinner runs.
            viewHolder.mChart.clear();
            viewHolder.mChart.setNoDataText("");
            viewHolder.ivLoad.setVisibility(View.VISIBLE);
            viewHolder.ivLoad.setImageDrawable(viewHolder.drImgloading);
            viewHolder.drImgloading.start();
            // If the data is already cached, getDate draws it and hides the loader at once;
            // otherwise it leaves the loader running until the refresh rebinds this row.
            getDate(model, viewHolder.mChart, viewHolder.ivLoad, viewHolder.drImgloading);
        }
        return convertView;
    }

    /**
     * The model's charData acts as the cache. Null means not loaded yet and triggers a request. A
     * non-null list, even an empty one, is drawn or reported as having no data, with no network
     * call.
     */
    private void getDate(final AlarmDetailedModel model,
                         final LineChart mChart,
                         final ImageView iv,
                         final AnimationDrawable drImgloading) {
        // Type 2 models get an empty list up front, so they fall straight into the no-data branch
        // without a request.
        if (model.getAlarmType() == 2) {     //两路电源告警不画图
            model.setCharData(new ArrayList<ChartModel>());
        }
        if (model.getCharData() == null) {
            // The request uses the model's collectParameterId and its alarmStartzeitBefore and
            // alarmCutoffzeitBefore fields. The callback does not touch the chart or loader passed
            // in; the redraw comes from the later getView.
            mChartBLL.getParamByTime(
                    accessToken, model.collectParameterId,
                    model.alarmStartzeitBefore, model.alarmCutoffzeitBefore,
                    new ActionCallbackListener<List<ChartModel>>() {
                        @Override
                        public void onSuccess(final List<ChartModel> data) {
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The data is stored before notifyDataSetChanged, so the next
                                    // getView for this row takes the cached branch and draws it.
                                    model.setCharData(data);
                                    AlarmDetailedAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }

                        // charData stays null here, so the next binding of this row sends the
                        // request again.
                        @Override
                        public void onFailure(String errorMsg) {
                        }

                        @Override
                        public void onNetError(int code, String errorMsg) {
                        }
                    });
        } else {
            // An empty list gets the no-data text instead of a chart; the loader is hidden and
            // stopped in both cases.
            if (model.getCharData().size() > 0) {
                initChar(model, model.getCharData(), mChart);
            } else {
                mChart.setNoDataText("暂无数据");
            }
            iv.setVisibility(View.GONE);
            drImgloading.stop();
        }
    }

    /**
     * Called only from getDate with a non-empty list. It styles the axes, marker and formatters on
     * the given chart and then fills it through setData.
     */
    private void initChar(AlarmDetailedModel model, final List<ChartModel> data, LineChart mChart) {
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.getDescription().setEnabled(false);  // 不显示描述
        mChart.setTouchEnabled(true);      // 能触摸
        mChart.setDragEnabled(true);      // 能够拖动
        mChart.setScaleEnabled(true);     // 能够缩放
        mChart.setPinchZoom(false);      // 不是一轴缩放
        // A new marker view is built on each call and replaces the chart's previous one.
        final MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv); // Set the marker to the chart
        XAxis xAxis = mChart.getXAxis();
        // Drops the start marker left by a previous row or binding before setData adds this one.
        xAxis.removeAllLimitLines();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 50f);
        xAxis.setGridLineWidth(0.1f);
        xAxis.setTextColor(colorGray6);
        xAxis.setAxisLineColor(colorGray6);
        // X values are entry indices 0 to size-1, so granularity keeps the axis from labelling
        // fractions between two readings.
        xAxis.setLabelCount(3);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis value back to a reading's collect time. With 5 readings, 1.7
                // truncates to index 1; 5 or more, or -1 or less, gives an empty label.
                if (data != null && data.size() > value && value > -1) {
                    return data.get((int) value).getCollectTime();
                } else {
                    return "";
                }
            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        // Clears the threshold line from an earlier binding so that setData adds only this model's
        // line.
        leftAxis.removeAllLimitLines();
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // One decimal in the default locale; for example, 12.345 shows as 12.3.
                return String.format("%.1f", value);
            }
        });
        leftAxis.setDrawGridLines(true);
        xAxis.setGridColor(gray27bc44);
        leftAxis.enableGridDashedLine(10f, 0f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(colorGray6);
        leftAxis.setAxisLineColor(colorGray6);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setGranularityEnabled(true);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // setData runs after all axis setup and after both axes' limit lines are cleared, so the
        // lines it adds are the only ones left.
        setData(model, data, mChart);
        mChart.animateX(0);      //速度
        Legend l = mChart.getLegend();      //图例样式
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Builds one dataset with x = index and y = reading value, and adds up to two reference lines:
     * a vertical one at the alarm start and a horizontal one at getVaveValue.
     */
    private void setData(AlarmDetailedModel model, List<ChartModel> data, LineChart mChart) {
        mChart.clear();
        ArrayList<Entry> values;
        values = new ArrayList<>();
        // The start marker needs an exact string match with a collect time. For example, start
        // "10:05" with readings at "10:00", "10:05" and "10:10" puts the line at x = 1.
        boolean isAlarmStartzeit = MyUtils.isEntly(model.getAlarmStartzeit());
        String alarmStartzeit = "";
        if(isAlarmStartzeit){
            alarmStartzeit = model.getAlarmStartzeit();
        }
        for (int i = 0; i < data.size(); i++) {
            values.add(new Entry(i, data.get(i).value));
            if (isAlarmStartzeit && alarmStartzeit.equals(data.get(i).getCollectTime())) {
                LimitLine llXAxis = new LimitLine(i, model.getAlarmName());
                llXAxis.setLineWidth(1f);
                llXAxis.enableDashedLine(10f, 10f, 0f);
                llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                llXAxis.setTextSize(10f);
                llXAxis.setTextColor(colorGray6);
                mChart.getXAxis().addLimitLine(llXAxis);
                // Clearing the flag means only the first matching reading gets a line, even if
                // several share that time.
                isAlarmStartzeit = false;
            }
        }
        // A negative value skips the horizontal line; zero still draws one at 0.
        if (model.getVaveValue() >= 0) {
            LimitLine llXAxis = new LimitLine(model.getVaveValue(), "");
            llXAxis.setLineWidth(1f);
            llXAxis.enableDashedLine(10f, 10f, 0f);
            llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            llXAxis.setTextSize(10f);
            llXAxis.setTextColor(colorGray6);
            mChart.getAxisLeft().addLimitLine(llXAxis);
        }
        // The legend label is paramName and dataUnit joined by a space.
        LineDataSet set1 = new LineDataSet(values, model.getParamName() + " " + model.getDataUnit());
        set1.enableDashedLine(10f, 0f, 0f);
        set1.enableDashedHighlightLine(10f, 0f, 0f);
        set1.setColor(Color.GREEN);
        set1.setCircleColor(Color.GREEN);
        set1.setLineWidth(0.5f);
        set1.setCircleRadius(3f);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 0f}, 0f));
        set1.setFormSize(15.f);
        set1.setDrawCircles(false);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setCubicIntensity(0.6f);
        set1.setDrawValues(false);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf(value);
            }
        });
        // The drawable fill is used only from API 18; older devices get a plain black fill.
        if (Utils.getSDKInt() >= 18) {
            set1.setFillDrawable(drColorD9f8ff);
        } else {
            set1.setFillColor(Color.BLACK);
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData d = new LineData(dataSets);
        mChart.setData(d);
    }

    /**
     * Only passes getY through to BaseEntry and adds no behaviour of its own.
     */
    class myEntry extends BaseEntry {
        @Override
        public float getY() {
            return super.getY();
        }
    }

    /**
     * Holds the views found once per inflated row; it is stored as the row's tag and read back
     * when the row is recycled.
     */
    private class ViewHolder {
        TextView tvSiteName;
        TextView tvAlarmStartzeit;
        TextView tvDuration;
        LineChart mChart;           //折线图
        ImageView ivLoad;           //加载动画
        AnimationDrawable drImgloading;
        AlarmTimeLineView atlDx;
    }
}
