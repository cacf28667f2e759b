/*
 * Shows a bar chart of gas-flow statistics for the logged-in user, for either the last ten days or
 * the last six months. onCreateView resolves colours and the stored flow unit, wires the views,
 * then calls getData. getData asks StaticsBLL for the selected period, and its callbacks pass the
 * result to updateView, which fills the chart and totals and ends the pull-to-refresh. Switching
 * tags goes through resetTag, and a changed unit comes back through onActivityResult; both reload
 * the data. Tapping the chart, total or flow row opens the site list with the same period, site
 * type and hour range.
 */
package com.dalnetec.gassteward.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.StaticsBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.StaticsCharDataModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.StaticsUnitSwitchDataUtill;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatisticalFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * The host must be UseGasMainActivity, because the cast in onCreateView throws otherwise;
     * getData reads the "UserInfo" session from it.
     */
    private UseGasMainActivity mMainActivity;
    /**
     * Created lazily in getData; while it is null, getData knows this is the first load and skips
     * blanking the view.
     */
    private StaticsBLL mStaticsBLL;
    /**
     * Cached after the first successful session read. A company type of "2" changes where the
     * point count comes from and which extras the site list gets.
     */
    private UserModel mUserModel;
    private StaticsUnitSwitchDataUtill mStaticsUnitSwitchDataUtill;
    // 切换标签
    private TextView tvTagDay10, tvTagMonth6;
    //点位列表
    private TextView tvFlowSiteAmount, tvFlowSiteTotal;
    //流量图表
    private BarChart chFlowSite;
    /**
     * Also decides which BLL request getData makes and is forwarded as the "timeType" extra.
     */
    private int selectTagType = 0;//0 为按日统计 1 为最近6月统计
    /**
     * Nothing in this class assigns it, so it keeps the value 1, which picks the "用气点" texts and
     * the siteType extra.
     */
    private int selectSiteType = 1;//0 安防站 1用气点
    /**
     * Axis labels indexed by bar x value; rebuilt on every updateView and read lazily by the
     * x-axis formatter set in setData.
     */
    private List<String> flowCharX = new ArrayList<>();
    private List<String> LevelCharX = new ArrayList<>();

    /**
     * Reset to 1 whenever the tag changes.
     */
    public int page = 1;
    public int rows = 20;
    /**
     * Refreshed by getUtill before each load. It chooses between the kg and m3 values and the unit
     * label returned by getFlowUnit.
     */
    public int flowUnitType = 0;    //0,m3  1,kg

    /**
     * Resolved once in onCreateView; resetTag swaps these between the two tag views.
     */
    private Drawable tagTextSelectBg, tagTextSelectBg_no;
    private int tagTextSelectColor, tagTextSelectColor_no, colorGray6, gray27bc44, colortransparent;

    /**
     * Filled from obj5/obj6 of a successful load, emptied while reloading, and forwarded to the
     * site list.
     */
    private String startHour, endHour;

    //下拉刷新
    private ScrollView mScrollView;
    /**
     * Every request callback calls refreshComplete, so the pull header closes on success and on
     * error.
     */
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The colours are set before initView because resetTag and initChar read them. getUtill
        // runs before getData so the first load already uses the stored unit.
        rootView = inflater.inflate(R.layout.fragment_statistical, container, false);
        mMainActivity = (UseGasMainActivity) getActivity();
        tagTextSelectBg = ContextCompat.getDrawable(getActivity(), R.drawable.alarm_list_tag_bottom);
        tagTextSelectBg_no = ContextCompat.getDrawable(getActivity(), R.color.transparent);
        tagTextSelectColor = Color.rgb(0x27, 0xbc, 0x44);
        tagTextSelectColor_no = Color.rgb(0x99, 0x99, 0x99);

        colorGray6 = Color.rgb(0x66, 0x66, 0x66);
        gray27bc44 = Color.rgb(0x27, 0xbc, 0x44);
        // Alpha 1 of 255 gives almost invisible white, used as the bar border colour.
        colortransparent = Color.argb(0x01 /*透明度*/, 255, 255, 255);

        getUtill();
        initView();
        initEvent();
        getData();
        return rootView;
    }

    private void initView() {
        tvTagDay10 = (TextView) rootView.findViewById(R.id.tv_tag_day_10);
        tvTagMonth6 = (TextView) rootView.findViewById(R.id.tv_tag_month_6);

        tvFlowSiteAmount = (TextView) rootView.findViewById(R.id.tv_flowSiteAmount);//共涉及多少个点
        tvFlowSiteTotal = (TextView) rootView.findViewById(R.id.tv_flowSiteTotal);//总用气量
        chFlowSite = (BarChart) rootView.findViewById(R.id.ch_flowSite);
        // Placeholder shown until updateView either sets data or replaces it with the no-data
        // text.
        chFlowSite.setNoDataText("数据加载中...");

        mScrollView = (ScrollView) rootView.findViewById(R.id.rotate_header_scroll_view);
        mPtrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads everything; since the BLL exists by then, getData first blanks
                // the view.
                getData();
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);


        initChar(chFlowSite);

        // With the starting value 0, resetTag(0) is a no-op and fetches nothing. If this instance
        // recreates its view after the month tag was chosen (value 1), the field is forced to 0 so
        // that resetTag(1) restyles the month tag and reloads.
        int tempType = selectTagType;
        selectTagType = 0;
        resetTag(tempType);
    }

    /**
     * A null argument means reset: placeholders are set and the chart is cleared. Otherwise obj1
     * holds the flow list, obj2 the point count, obj3 the level list, and obj5/obj6 the hour
     * range.
     */
    private void updateView(ActionCallbackModel mActionCallbackModel) {
        if (mActionCallbackModel != null) {
            // For company type "2" the count text comes from searchOperateUsegasNum in getData, so
            // it is not written here.
            if (!"2".equals(mUserModel.getCompanyType()))
                tvFlowSiteAmount.setText(String.format("%s个用气点  >", (Integer) mActionCallbackModel.obj2));
            //加载图表
            ArrayList<BarEntry> tempFlow = new ArrayList<>();
            ArrayList<BarEntry> tempLevel = new ArrayList<>();

            List<StaticsCharDataModel> mFlowList = (List<StaticsCharDataModel>) mActionCallbackModel.obj1;
            List<StaticsCharDataModel> mLevelList = (List<StaticsCharDataModel>) mActionCallbackModel.obj3;
            flowCharX.clear();
            LevelCharX.clear();

            BigDecimal flowSiteTotal = new BigDecimal("0");
            BigDecimal levelSiteTotal = new BigDecimal("0");

            // Entry index i is the bar's x value, so bar i is labelled with flowCharX.get(i) by
            // the formatter.
            for (int i = 0; i < mFlowList.size(); i++) {
                // Unit 1 charts and sums the kg values; any other value uses the m3 values.
                if (flowUnitType == 1) {
                    tempFlow.add(new BarEntry(i, mFlowList.get(i).getValue_kg()));
                    flowSiteTotal = flowSiteTotal.add(BigDecimal.valueOf(mFlowList.get(i).getValue_kg()));
                } else {
                    tempFlow.add(new BarEntry(i, mFlowList.get(i).getValue_m3()));
                    flowSiteTotal = flowSiteTotal.add(BigDecimal.valueOf(mFlowList.get(i).getValue_m3()));
                }
                flowCharX.add(mFlowList.get(i).getStaticTime());
            }

            // Builds the level labels in step with the level list, the same way the flow loop
            // does.
            for (int i = 0; i < mLevelList.size(); i++) {
                tempLevel.add(new BarEntry(i, mLevelList.get(i).getValue_m3()));
                LevelCharX.add(mLevelList.get(i).getStaticTime());
                levelSiteTotal = levelSiteTotal.add(BigDecimal.valueOf(mLevelList.get(i).getValue_kg()));
            }
            //流量图表
            if (tempFlow.size() > 0) {
                setData(chFlowSite, tempFlow, "流量统计");
            } else {
                chFlowSite.setNoDataText("暂无数据");
                chFlowSite.clear();
            }

            // BigDecimal sums avoid float drift; the total is then rounded half up to a whole
            // number, e.g. 12.5 + 3.2 = 15.7 gives 16, and 2.5 gives 3.
            flowSiteTotal = flowSiteTotal.setScale(0, BigDecimal.ROUND_HALF_UP);
            levelSiteTotal.setScale(0, BigDecimal.ROUND_HALF_UP);

            // Gives e.g. "总计：16 Nm3", with the unit taken from the current flowUnitType.
            tvFlowSiteTotal.setText(String.format("总计：%s %s", flowSiteTotal.toString(), getFlowUnit()));

            startHour = (String) mActionCallbackModel.obj5;
            endHour = (String) mActionCallbackModel.obj6;
        } else {
            // Site type 0 would say stations; with the value 1 used here the text reads "-个用气点".
            if (selectSiteType == 0) {
                tvFlowSiteAmount.setText(String.format("%s个站", "-"));
            } else {
                tvFlowSiteAmount.setText(String.format("%s个用气点", "-"));
            }
            tvFlowSiteTotal.setText(String.format("总计：%s", "-"));
            chFlowSite.setNoDataText("数据加载中...");
            chFlowSite.clear();
            startHour = "";
            endHour = "";
        }
    }

    /**
     * The flow row, the total text and the chart share one target in onClick, which opens the site
     * list.
     */
    private void initEvent() {
        rootView.findViewById(R.id.ll_tag_day_10).setOnClickListener(this);
        rootView.findViewById(R.id.ll_tag_month_6).setOnClickListener(this);
        rootView.findViewById(R.id.ll_flow).setOnClickListener(this);
        rootView.findViewById(R.id.ib_StaticsUnitSwitchActivity).setOnClickListener(this);

        tvFlowSiteTotal.setOnClickListener(this);
        chFlowSite.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent inten;
        switch (v.getId()) {
            case R.id.ll_tag_day_10:
                resetTag(0);
                break;
            case R.id.ll_tag_month_6:
                resetTag(1);
                break;

            case R.id.ll_flow:
            case R.id.tv_flowSiteTotal:
            case R.id.ch_flowSite:
                // The intent mirrors what the chart currently shows, so the list covers the same
                // period and site type.
                inten = new Intent(getActivity(), StaticsSiteListActivity.class);
                inten.putExtra("dataType", 0);//0 流量统计 1 液位统计
                // Company type "2" lists site type 3 filtered by its own company id; other
                // companies pass selectSiteType.
                if ("2".equals(mUserModel.getCompanyType())) {
                    inten.putExtra("siteType", 3);
                    inten.putExtra("companySel", mUserModel.getCompanyId());
                } else {
                    inten.putExtra("siteType", selectSiteType);
                }

                inten.putExtra("timeType", selectTagType);//0 日统计 1 月统计
                inten.putExtra("isOnlyShowUseGas", true);//是否只显示用气点
                inten.putExtra("isShowSwitchTag", true);

                // These are the same date windows that getData uses for the operator count
                // request, one per tag.
                if (selectTagType == 0) {
                    inten.putExtra("startDate", MyUtils.getBeforeDataTime(0, -9));
                    inten.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                } else {
                    inten.putExtra("startDate", MyUtils.getBeforeDataTime(-5, 0));
                    inten.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                }
                // These are empty strings if the last load failed to replace the reset values.
                inten.putExtra("startHour", startHour);
                inten.putExtra("endHour", endHour);
                startActivity(inten);
                break;
            case R.id.ib_StaticsUnitSwitchActivity:
                inten = new Intent(getActivity(), StaticsUnitSwitchActivity.class);
                inten.putExtra("isShowFlow", true);
                // The level option is offered only for the station site type 0.
                inten.putExtra("isShowLevel", selectSiteType == 0);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(inten, 1);
                break;
        }
    }

    //切换标签页
    private void resetTag(int type) {
        // Tapping the already selected tag does nothing, so repeated taps do not refetch. The old
        // tag is unstyled and the new one styled, and the field is updated before getData because
        // getData branches on it.
        if (selectTagType != type) {
            page = 1;
            switch (selectTagType) {
                case 0:
                    tvTagDay10.setBackground(tagTextSelectBg_no);
                    tvTagDay10.setTextColor(tagTextSelectColor_no);
                    break;
                case 1:
                    tvTagMonth6.setBackground(tagTextSelectBg_no);
                    tvTagMonth6.setTextColor(tagTextSelectColor_no);
                    break;
            }
            switch (type) {
                case 0:
                    tvTagDay10.setBackground(tagTextSelectBg);
                    tvTagDay10.setTextColor(tagTextSelectColor);
                    break;
                case 1:
                    tvTagMonth6.setBackground(tagTextSelectBg);
                    tvTagMonth6.setTextColor(tagTextSelectColor);
                    break;
            }
            selectTagType = type;
            getData();
        }
    }

    private void getData() {
        // The first call only creates the BLL. Later calls blank the view first, so stale numbers
        // don't stay visible while loading.
        if (mStaticsBLL == null) {
            mStaticsBLL = new StaticsBLL(getActivity());
        } else {
            updateView(null);
        }
        if (mUserModel == null) {
            mUserModel = (UserModel) mMainActivity.session("UserInfo");
            // With no user in the session, nothing is requested.
            if (mUserModel == null) {
                return;
            }
        }
        // Re-reading the unit each time keeps the summed values and the unit label in step.
        getUtill();
        if (selectTagType == 0) {
            // On error, the view stays in the blank state set above and the message is shown as a
            // toast.
            mStaticsBLL.getTenDaysData_useGas(mUserModel.getAccessToken(), "", new ActionCallbackListener<ActionCallbackModel>() {
                @Override
                public void onSuccess(ActionCallbackModel data) {
                    updateView(data);
                    mPtrFrame.refreshComplete();
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    toast(message);
                    mPtrFrame.refreshComplete();
                }

                @Override
                public void onFailure(String message) {
                    toast(message);
                    mPtrFrame.refreshComplete();
                }
            });
        } else {
            // Same callbacks as the ten-day branch; only the BLL method differs.
            mStaticsBLL.getSixMonthData_useGas(mUserModel.getAccessToken(), "", new ActionCallbackListener<ActionCallbackModel>() {
                @Override
                public void onSuccess(ActionCallbackModel data) {
                    updateView(data);
                    mPtrFrame.refreshComplete();
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    toast(message);
                    mPtrFrame.refreshComplete();
                }

                @Override
                public void onFailure(String message) {
                    toast(message);
                    mPtrFrame.refreshComplete();
                }
            });
        }

        // Operator companies get their point count from a separate request over the same date
        // window. It runs beside the chart request, and updateView leaves this text alone for
        // them.
        if ("2".equals(mUserModel.getCompanyType())) {
            String startDate, endDate;
            if (selectTagType == 0) {
                startDate = MyUtils.getBeforeDataTime(0, -9);
                endDate = MyUtils.getTime("yyyy-MM-dd");
            } else {
                startDate = MyUtils.getBeforeDataTime(-5, 0);
                endDate = MyUtils.getTime("yyyy-MM-dd");
            }
            mStaticsBLL.searchOperateUsegasNum(mUserModel.getAccessToken(), startDate, endDate, mUserModel.getCompanyId(), new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // Shows e.g. "共12个用气点 >", using the string the server returned.
                    tvFlowSiteAmount.setText(String.format("共%s个用气点 >", data));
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
    }

    /**
     * 初始化图表
     */
    private void initChar(BarChart mChart) {
        // One-time styling. The x-axis labels are attached later by setData, because they depend
        // on the loaded data.
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.getDescription().setEnabled(false);  //描述
        // enable scaling and dragging
        mChart.setTouchEnabled(true);//是否可以触摸
        mChart.setDragEnabled(true);//是否可以拖拽
        mChart.setScaleEnabled(true);//是否可以缩放 x和y轴
        mChart.setPinchZoom(true);//X,Y轴同时缩放

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);//绘制网格
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//底部显示
        xAxis.enableGridDashedLine(10f, 10f, 50f);
        xAxis.setGridLineWidth(0.1f);
        xAxis.setTextColor(colorGray6);//文字颜色
        xAxis.setAxisLineColor(colorGray6);//x坐标轴颜色

        YAxis leftAxis = mChart.getAxisLeft();
        xAxis.setGranularityEnabled(true);
        leftAxis.removeAllLimitLines();//移除所有的
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Left-axis ticks show whole numbers, e.g. 12.6 is shown as "13".
                return String.format("%.0f", value);
            }
        });
        leftAxis.setDrawGridLines(true);//是否绘制图标里面的线
        xAxis.setGridColor(gray27bc44);
        leftAxis.enableGridDashedLine(10f, 0, 0);
        leftAxis.setDrawZeroLine(false);//显示0 值的线
        leftAxis.setTextColor(colorGray6);
        leftAxis.setAxisLineColor(colorGray6);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        leftAxis.setGranularityEnabled(true);
        // Keeps the y axis starting at zero so bar heights compare correctly.
        leftAxis.setStartAtZero(true);
        mChart.getAxisRight().setEnabled(false);

        mChart.animateX(0);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);  //设置比例块
    }

    private void setData(BarChart mChart, final ArrayList<BarEntry> values, final String paramName) {
        XAxis xAxis = mChart.getXAxis();
        // One label per bar, so each day or month gets its own label.
        xAxis.setLabelCount(values.size());
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if ("流量统计".equals(paramName)) {
                    // The chart may ask for fractional or out-of-range axis values. The bounds
                    // check returns an empty label for those, and (int) truncates, e.g. 2.0 gives
                    // the third label.
                    if (flowCharX != null && flowCharX.size() > value && value > -1) {
                        return flowCharX.get((int) value);
                    }
                } else {
                    if (LevelCharX != null && LevelCharX.size() > value) {
                        return LevelCharX.get((int) value);
                    }
                }
                return "";
            }
        });


        BarDataSet barDataSet;

        // create a dataset and give it a type
        barDataSet = new BarDataSet(values, String.format("%s(%s)", paramName, getFlowUnit()));

        barDataSet.setBarBorderWidth(0.0f);//柱的边框
        barDataSet.setBarBorderColor(colortransparent);//边框颜色
        barDataSet.setVisible(true);
        barDataSet.setColor(gray27bc44);

        barDataSet.setDrawValues(true);//是否显示柱类的值
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Bar value labels are rounded to whole numbers, matching the axis.
                return String.format("%.0f", value);
            }
        });

        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);

        // create a data object with the data sets
        BarData barData = new BarData(barDataSets);

        // set data
        mChart.setData(barData);
        // Makes the chart recompute its ranges from the new BarData before drawing.
        mChart.notifyDataSetChanged();//要及时更新
        // No x animation; the bars grow upward over 3000 ms.
        mChart.animateXY(0, 3000);
    }

    public void toast(String msg) {
        // Request callbacks can arrive after the fragment is detached, when getActivity() returns
        // null, so the toast is skipped then; null messages are skipped too.
        if (msg != null && getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the unit switch screen (request code 1) returning OK is handled.
        if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                // Re-reads the stored unit before reloading, so the new unit is applied.
                getUtill();
                getData();
            }
        }
    }


    public void getUtill() {
        // Created once with the application context and reused; each call re-reads the stored flow
        // unit.
        if (mStaticsUnitSwitchDataUtill == null) {
            mStaticsUnitSwitchDataUtill = new StaticsUnitSwitchDataUtill(getActivity().getApplication());
        }
        flowUnitType = mStaticsUnitSwitchDataUtill.getFlowUnit();
    }

    public String getFlowUnit() {
        // Only 1 means kg; every other value is labelled "Nm3".
        return flowUnitType == 1 ? "kg" : "Nm3";
    }
}
