/*
 * Shows aggregated gas statistics as two bar charts, one for flow and one for level, for a chosen
 * site kind (tab 0, 1 or 2) and time tag (0 or 1), with optional company and site-group filters.
 * Every change of tab, tag, filter or unit setting, and every pull-to-refresh, goes through
 * getData. getData picks one of six StaticsBLL requests from selectSiteType and selectTagType and
 * hands the answer to updateView. updateView fills the bar entries, the parallel x-axis label
 * lists, the totals and the counts, and its first success also starts the company filter load.
 * Taps on bars, totals and the ll_flow and lv_level rows open a list activity with the current
 * filters and a date range. selectSiteType, selectTagType, companySel and labelId are shared state
 * that must be set before getData, because the request and the intents read them.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.statics.StaticsCompanyListActivity;
import com.dalnetec.gassteward.adapter.SimpleCompanyAdapter;
import com.dalnetec.gassteward.adapter.SimpleSiteGroupAdapter;
import com.dalnetec.gassteward.bll.CompanyBLL;
import com.dalnetec.gassteward.bll.StaticsBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.CompanyModel;
import com.dalnetec.gassteward.model.LabelModel;
import com.dalnetec.gassteward.model.StaticsCharDataModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StaticsAggregationActivity extends StaticsBaseActivity implements View.OnClickListener {

    /**
     * Time tag: 0 for ll_tag_day_10, which uses the getTenDaysData* requests, and 1 for
     * ll_tag_month_6, which uses the getSixMonthData* requests. It is also sent as the "timeType"
     * extra to the list activities.
     */
    private int selectTagType = 0;
    /**
     * Taken from obj5 and obj6 of the last successful answer and forwarded as the "startHour" and
     * "endHour" extras. Both are set to empty strings while a new request is pending.
     */
    private String startHour;
    private String endHour;
    private TextView tvTagDay10;
    private TextView tvTagMonth6;
    private Drawable tagTextSelectBg;
    private Drawable tagTextSelectBg_no;
    private int tagTextSelectColor;
    private int tagTextSelectColor_no;

    private LinearLayout llSiteGroup;
    private BarChart chFlowSite;
    private BarChart chLevelSite;
    private ScrollView mScrollView;
    private TextView tvFlowSiteTotal;
    private TextView tvLevelSiteTotal;
    private PtrClassicFrameLayout mPtrFrame;
    private TextView tvHeaderDevice;
    private TextView tvHeaderTerminal;
    private TextView tvHeaderOperators;
    private Drawable drborder_device_list_activity_header_device;
    private Drawable drborder_device_list_activity_header_device_active;
    private Drawable border_device_list_activity_header_terminal;
    private Drawable border_device_list_activity_header_terminal_active;
    private Drawable drborder_device_list_activity_header_vehicle;
    private Drawable drborder_device_list_activity_header_vehicle_active;
    /**
     * Site kind tab: 0 is tv_header_device, 1 is tv_header_terminal, and any other value is
     * tv_header_operators; resetHeadView only sets 0 to 2. It picks the request, the count word,
     * and whether the level chart and site-group list are shown.
     */
    private int selectSiteType = 0;
    private int color_27bc44;
    private int color_ffffff;
    private int colorGray6;
    private int gray27bc44;
    private TextView tvFlowSiteAmount;
    private TextView tvLevelSiteAmount;
    /**
     * Rows behind the bars of the last answer. A bar's x value is its index here, which the chart
     * selection listeners use to find the tapped row.
     */
    private List<StaticsCharDataModel> mFlowList;
    private List<StaticsCharDataModel> mLevelList;
    private LinearLayout llScreeningCondition;
    /**
     * Set only when the company filter list loads successfully, so a failed load is retried after
     * the next successful data answer.
     */
    private boolean isLoadCompany;
    private View lvLevel;
    /**
     * Selected company id, sent to every request and every list intent; a tab switch clears it.
     */
    private String companySel = "";
    /**
     * Selected site-group id, sent only by the tab-2 requests; it is cleared on a tab switch or a
     * new company choice.
     */
    private String labelId = "";
    private CompanyBLL mCompanyBLL;
    private List<CompanyModel> mListCompany = new ArrayList<>();
    private ListView lvCompany;
    private SimpleCompanyAdapter mCompanyAdapter;
    private List<LabelModel> mListSiteGroup = new ArrayList<>();
    private ListView lvSiteGroup;
    private SimpleSiteGroupAdapter mSiteGroupAdapter;
    private boolean isCompanyGroup;

    private StaticsBLL mStaticsBLL;
    private int colortransparent;
    /**
     * X-axis labels parallel to the flow and level bar entries. They are cleared and refilled on
     * each answer and read by the axis formatters set in setData.
     */
    private List<String> flowCharX = new ArrayList<>();
    private List<String> LevelCharX = new ArrayList<>();
    /**
     * Guards the chart taps so one tap starts only one list activity. The listeners set it before
     * starting the activity, and onResume and onRestart clear it when the screen comes back.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With isLoin false (a base-class flag) nothing below runs, so no layout is set and no
        // request is made.
        if (!isLoin) return;
        // This controls navigation on the station tab (selectSiteType 0). When the server tag
        // equals the company_group_server_tag setting, chart and total taps open StaticsCompanyListActivity instead of
        // StaticsSiteListActivity.
        isCompanyGroup = getString(R.string.company_group_server_tag).equals(ServiceUrlUtility.getServerTag(getApplication()));
        setContentView(R.layout.activity_statics_aggregation);
        // The order matters. getRes runs before initView because initChar reads colorGray6 and
        // gray27bc44, and initView runs before initEvent, whose listeners attach to the views it
        // finds. getData comes last.
        getRes();
        initView();
        initEvent();
        getData();
    }

    /**
     * Clears isSelect so chart taps work again after returning from a list activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSelect = false;
    }

    /**
     * Clears the same guard; when a stopped activity comes back, onRestart runs before onResume.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isSelect = false;
    }

    /**
     * Binds the views, gives both charts the same setup, and attaches the two filter lists to
     * adapters over mListCompany and mListSiteGroup.
     */
    private void initView() {
        tvTagDay10 = (TextView) findViewById(R.id.tv_tag_day_10);
        tvTagMonth6 = (TextView) findViewById(R.id.tv_tag_month_6);

        tvHeaderDevice = (TextView) findViewById(R.id.tv_header_device);
        tvHeaderTerminal = (TextView) findViewById(R.id.tv_header_terminal);
        tvHeaderOperators = (TextView) findViewById(R.id.tv_header_operators);
        tvFlowSiteAmount = (TextView) findViewById(R.id.tv_flowSiteAmount);
        tvLevelSiteAmount = (TextView) findViewById(R.id.tv_levelSiteAmount);
        tvFlowSiteTotal = (TextView) findViewById(R.id.tv_flowSiteTotal);
        tvLevelSiteTotal = (TextView) findViewById(R.id.tv_levelSiteTotal);
        lvLevel = findViewById(R.id.lv_level);
        llScreeningCondition = (LinearLayout) findViewById(R.id.ll_screeningCondition);

        chFlowSite = (BarChart) findViewById(R.id.ch_flowSite);
        chLevelSite = (BarChart) findViewById(R.id.ch_levelSite);
        // Shown until the first answer arrives. updateView switches it to 暂无数据 when a chart gets
        // no entries.
        chFlowSite.setNoDataText("数据加载中...");
        chLevelSite.setNoDataText("数据加载中...");
        initChar(chFlowSite);
        initChar(chLevelSite);

        llSiteGroup = (LinearLayout) findViewById(R.id.ll_siteGroup);
        lvCompany = (ListView) findViewById(R.id.lv_company);
        // Later callbacks clear and refill the field lists in place rather than replacing them,
        // and call notifyDataSetChanged after each change.
        mCompanyAdapter = new SimpleCompanyAdapter(this, mListCompany);
        mCompanyAdapter.setSelectBgColor(Color.argb(255, 245, 245, 245));
        lvCompany.setAdapter(mCompanyAdapter);
        lvSiteGroup = (ListView) findViewById(R.id.lv_siteGroup);
        mSiteGroupAdapter = new SimpleSiteGroupAdapter(this, mListSiteGroup);
        mSiteGroupAdapter.setSelectBgColor(Color.argb(255, 255, 255, 255));
        lvSiteGroup.setAdapter(mSiteGroupAdapter);

        mScrollView = (ScrollView) findViewById(R.id.rotate_header_scroll_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull only starts when the scroll view can't scroll further up, as PtrDefaultHandler
        // checks. Starting a refresh calls getData, and every getData outcome calls
        // refreshComplete to close the header: on success through updateView, on failure in the
        // callback.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // Tuning for the pull: drag resistance, the header-height ratio that triggers a refresh,
        // and the close durations in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
    }

    /**
     * Loads the tab and tag drawables and the colours once. The same rgb(39, 188, 68) green is
     * used for the selected tag text, active tab text, x grid and bars.
     */
    private void getRes() {
        tagTextSelectBg = ContextCompat.getDrawable(this, R.drawable.alarm_list_tag_bottom);
        drborder_device_list_activity_header_device = ContextCompat.getDrawable(this, R.drawable.border_device_list_activity_header_device);
        drborder_device_list_activity_header_device_active = ContextCompat.getDrawable(this, R.drawable.border_device_list_activity_header_device_active);
        border_device_list_activity_header_terminal = ContextCompat.getDrawable(this, R.drawable.border_device_list_activity_header_terminal);
        border_device_list_activity_header_terminal_active = ContextCompat.getDrawable(this, R.drawable.border_device_list_activity_header_terminal_active);
        drborder_device_list_activity_header_vehicle = ContextCompat.getDrawable(this, R.drawable.border_device_list_activity_header_vehicle);
        drborder_device_list_activity_header_vehicle_active = ContextCompat.getDrawable(this, R.drawable.border_device_list_activity_header_vehicle_active);

        // A colour resource loaded as a drawable, used as the background of an unselected tag.
        tagTextSelectBg_no = ContextCompat.getDrawable(this, R.color.transparent);
        tagTextSelectColor = Color.rgb(39, 188, 68);
        tagTextSelectColor_no = Color.rgb(153, 153, 153);
        color_27bc44 = Color.rgb(39, 188, 68);
        color_ffffff = Color.rgb(255, 255, 255);
        colorGray6 = Color.rgb(102, 102, 102);
        gray27bc44 = Color.rgb(39, 188, 68);
        // Alpha 1 out of 255. Together with the zero border width set in setData, this keeps the
        // bar borders from showing.
        colortransparent = Color.argb(1, 255, 255, 255);
    }

    /**
     * Renders one answer, or with null resets the screen to its loading state. The model carries
     * the flow rows in obj1, the flow count in obj2, the level rows in obj3, the level count in
     * obj4, and the hour strings in obj5 and obj6. The casts below throw if a request puts other
     * types there.
     */
    private void updateView(ActionCallbackModel mActionCallbackModel) {
        if (mActionCallbackModel != null) {
            // The reset before a request keeps a pull's header open until the answer.
            mPtrFrame.refreshComplete();
            // The company filter list loads after the first successful answer, not in onCreate,
            // and isLoadCompany stops it loading again.
            if (!isLoadCompany) getCompanyFilters();

            // The count word follows the tab: 站 for tab 0, 用气点 for tab 1 and 经营方 otherwise. For
            // example, obj2 = 12 on tab 1 shows 共12个用气点  >.
            if (selectSiteType == 0) {
                tvFlowSiteAmount.setText(String.format("共%s个站  >", (Integer) mActionCallbackModel.obj2));
                tvLevelSiteAmount.setText(String.format("共%s个站  >", (Integer) mActionCallbackModel.obj4));
            } else if (selectSiteType == 1) {
                tvFlowSiteAmount.setText(String.format("共%s个用气点  >", (Integer) mActionCallbackModel.obj2));
                tvLevelSiteAmount.setText(String.format("共%s个用气点  >", (Integer) mActionCallbackModel.obj4));
            } else {
                tvFlowSiteAmount.setText(String.format("共%s个经营方  >", (Integer) mActionCallbackModel.obj2));
                tvLevelSiteAmount.setText(String.format("共%s个经营方  >", (Integer) mActionCallbackModel.obj4));
            }

            ArrayList<BarEntry> tempFlow = new ArrayList<>();
            ArrayList<BarEntry> tempLevel = new ArrayList<>();
            // Both lists are replaced on every answer and kept for the bar-tap listeners.
            mFlowList = (List<StaticsCharDataModel>) mActionCallbackModel.obj1;
            mLevelList = (List<StaticsCharDataModel>) mActionCallbackModel.obj3;
            flowCharX.clear();
            LevelCharX.clear();

            // Totals accumulate in BigDecimal and are rounded once below, rather than rounding per
            // bar.
            BigDecimal flowSiteTotal = new BigDecimal("0");
            BigDecimal flowSiteMax = new BigDecimal("0");
            BigDecimal levelSiteTotal = new BigDecimal("0");

            // flowUnitType 1 plots and sums getValue_kg, and any other value uses getValue_m3.
            // levelUnitType does the same for the level chart. Both come from the base class and
            // can change after the unit screen returns. Each bar's x is its row index i.
            for (int i = 0; i < mFlowList.size(); i++) {
                if (flowUnitType == 1) {
                    tempFlow.add(new BarEntry(i, mFlowList.get(i).getValue_kg()));
                    flowSiteTotal = flowSiteTotal.add(BigDecimal.valueOf(mFlowList.get(i).getValue_kg()));
                } else {
                    tempFlow.add(new BarEntry(i, mFlowList.get(i).getValue_m3()));
                    flowSiteTotal = flowSiteTotal.add(BigDecimal.valueOf(mFlowList.get(i).getValue_m3()));
                }
                // Label i belongs to bar i, and the x-axis formatter relies on that.
                flowCharX.add(mFlowList.get(i).getStaticTime());
            }

            for (int i = 0; i < mLevelList.size(); i++) {
                if (levelUnitType == 1) {
                    tempLevel.add(new BarEntry(i, mLevelList.get(i).getValue_kg()));
                    levelSiteTotal = levelSiteTotal.add(BigDecimal.valueOf(mLevelList.get(i).getValue_kg()));
                } else {
                    levelSiteTotal = levelSiteTotal.add(BigDecimal.valueOf(mLevelList.get(i).getValue_m3()));
                    tempLevel.add(new BarEntry(i, mLevelList.get(i).getValue_m3()));
                }
                LevelCharX.add(mLevelList.get(i).getStaticTime());
            }

            // A chart with no entries is cleared and shows 暂无数据 instead of keeping the previous
            // bars.
            if (tempFlow.size() > 0) {
                setData(chFlowSite, tempFlow, "流量统计", getFlowUnit());
            } else {
                chFlowSite.setNoDataText("暂无数据");
                chFlowSite.clear();
            }

            if (tempLevel.size() > 0) {
                setData(chLevelSite, tempLevel, "液位统计", getlevelUnit());
            } else {
                chLevelSite.setNoDataText("暂无数据");
                chLevelSite.clear();
            }

            // Rounds half-up to whole numbers. For example, rows of 12.4 and 30.3 sum to 42.7,
            // which shows as 总计：43 followed by the unit.
            flowSiteTotal = flowSiteTotal.setScale(0, BigDecimal.ROUND_HALF_UP);
            levelSiteTotal = levelSiteTotal.setScale(0, BigDecimal.ROUND_HALF_UP);

            tvFlowSiteTotal.setText(String.format("总计：%s %s", flowSiteTotal.toString(), getFlowUnit()));
            tvLevelSiteTotal.setText(String.format("总计：%s %s", levelSiteTotal.toString(), getlevelUnit()));


            // Kept only for the list intents, which forward them unchanged.
            startHour = (String) mActionCallbackModel.obj5;
            endHour = (String) mActionCallbackModel.obj6;
        } else {
            // This is the loading state getData shows before each request after the first: dashes
            // for counts and totals, cleared charts showing 数据加载中..., and empty hour strings, so a
            // tap in the meantime forwards no old hours.
            if (selectSiteType == 0) {
                tvFlowSiteAmount.setText(String.format("共%s个站  >", "-"));
                tvLevelSiteAmount.setText(String.format("共%s个站  >", "-"));
            } else if (selectSiteType == 1) {
                tvFlowSiteAmount.setText(String.format("共%s个用气点  >", "-"));
                tvLevelSiteAmount.setText(String.format("共%s个用气点  >", "-"));
            } else {
                tvFlowSiteAmount.setText(String.format("共%s个经营方  >", "-"));
                tvLevelSiteAmount.setText(String.format("共%s个经营方  >", "-"));
            }
            tvFlowSiteTotal.setText(String.format("总计：%s", "-"));
            tvLevelSiteTotal.setText(String.format("总计：%s", "-"));
            chFlowSite.setNoDataText("数据加载中...");
            chFlowSite.clear();
            chLevelSite.setNoDataText("数据加载中...");
            chLevelSite.clear();
            startHour = "";
            endHour = "";
        }
    }

    /**
     * Sends clicks to onClick and adds the chart selection and filter list listeners. The chart
     * listeners build the same extras as the matching total taps. The exception is the
     * company-group station tab, where they send the tapped bar's own start and end times.
     */
    private void initEvent() {
        findViewById(R.id.ll_tag_day_10).setOnClickListener(this);
        findViewById(R.id.ll_tag_month_6).setOnClickListener(this);
        findViewById(R.id.ll_flow).setOnClickListener(this);
        findViewById(R.id.tv_screeningCondition).setOnClickListener(this);
        findViewById(R.id.ll_screeningCondition).setOnClickListener(this);
        findViewById(R.id.ib_StaticsUnitSwitchActivity).setOnClickListener(this);
        lvLevel.setOnClickListener(this);

        tvHeaderDevice.setOnClickListener(this);
        tvHeaderTerminal.setOnClickListener(this);
        tvHeaderOperators.setOnClickListener(this);
        tvFlowSiteTotal.setOnClickListener(this);
        tvLevelSiteTotal.setOnClickListener(this);
        chFlowSite.setOnClickListener(this);
        chLevelSite.setOnClickListener(this);
        // Tapping a level bar opens the list for dataType 1 with the current tab, tag, filters and
        // hours.
        chLevelSite.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Further taps are ignored until onResume or onRestart clears isSelect.
                if (isSelect) return;
                isSelect = true;
                // The entry's x is the row index set in updateView. The size check drops an index
                // beyond the current rows.
                int index = (int) e.getX();
                if (index < mLevelList.size()) {
                    StaticsCharDataModel model = mLevelList.get(index);
                    Intent inten = new Intent();
                    inten.putExtra("dataType", 1);
                    inten.putExtra("siteType", selectSiteType);
                    inten.putExtra("timeType", selectTagType);
                    inten.putExtra("companySel", companySel);
                    inten.putExtra("labelId", labelId);
                    inten.putExtra("startHour", startHour);
                    inten.putExtra("endHour", endHour);

                    // On the company-group station tab the range is the tapped row's
                    // getStaticStartDateTime and getStaticEndDateTime. Otherwise
                    // StaticsSiteListActivity gets a range from MyUtils chosen by the time tag,
                    // not by the bar.
                    if (isCompanyGroup && selectSiteType == 0) {
                        inten.setClass(StaticsAggregationActivity.this, StaticsCompanyListActivity.class);
                        inten.putExtra("startDate", model.getStaticStartDateTime());
                        inten.putExtra("endDate", model.getStaticEndDateTime());
                    } else {
                        inten.setClass(StaticsAggregationActivity.this, StaticsSiteListActivity.class);
                        if (selectTagType == 0) {
                            inten.putExtra("startDate", MyUtils.getBeforeDataTime(0, -9));
                            inten.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                        } else {
                            inten.putExtra("startDate", MyUtils.getBeforeDataTime(-5, 0));
                            inten.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                        }
                    }
                    startActivity(inten);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        chFlowSite.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (isSelect) return;
                isSelect = true;
                int index = (int) e.getX();
                if (index < mFlowList.size()) {
                    StaticsCharDataModel model = mFlowList.get(index);
                    Intent inten = new Intent();
                    inten.putExtra("dataType", 0);
                    inten.putExtra("siteType", selectSiteType);
                    inten.putExtra("timeType", selectTagType);
                    inten.putExtra("companySel", companySel);
                    inten.putExtra("labelId", labelId);
                    inten.putExtra("startHour", startHour);
                    inten.putExtra("endHour", endHour);
                    // Of all the intents here, only the flow ones carry isShowSwitchTag.
                    inten.putExtra("isShowSwitchTag", true);

                    if (isCompanyGroup && selectSiteType == 0) {
                        inten.setClass(StaticsAggregationActivity.this, StaticsCompanyListActivity.class);
                        inten.putExtra("startDate", model.getStaticStartDateTime());
                        inten.putExtra("endDate", model.getStaticEndDateTime());
                    } else {
                        inten.setClass(StaticsAggregationActivity.this, StaticsSiteListActivity.class);
                        if (selectTagType == 0) {
                            inten.putExtra("startDate", MyUtils.getBeforeDataTime(0, -9));
                            inten.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                        } else {
                            inten.putExtra("startDate", MyUtils.getBeforeDataTime(-5, 0));
                            inten.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                        }
                    }
                    startActivity(inten);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Choosing a company marks it, stores its id and clears labelId, because the group list is
        // reloaded for that company.
        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCompanyAdapter.setSelectIndex(position);
                mCompanyAdapter.notifyDataSetChanged();
                companySel = mListCompany.get(position).getCompanyId();
                labelId = "";

                // resetHeadView shows llSiteGroup for tab 2 and hides it for tabs 0 and 1. When it
                // is hidden, the panel closes and the data reloads. When it is shown, the panel
                // stays open, the old groups are cleared and deselected, and the chosen company's
                // groups load alongside the data.
                if (llSiteGroup.getVisibility() == View.GONE) {
                    llScreeningCondition.setVisibility(View.GONE);
                    page = 1;
                    getData();
                } else {
                    mListSiteGroup.clear();
                    mSiteGroupAdapter.setSelectIndex(-1);
                    mSiteGroupAdapter.notifyDataSetChanged();
                    getData();
                    getLabelFilters(companySel);
                }
            }
        });
        // A group choice closes the panel and reloads with the group's id as labelId, which only
        // the tab-2 requests send.
        lvSiteGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSiteGroupAdapter.setSelectIndex(position);
                mSiteGroupAdapter.notifyDataSetChanged();
                if (llScreeningCondition.getVisibility() == View.VISIBLE)
                    llScreeningCondition.setVisibility(View.GONE);
                labelId = mListSiteGroup.get(position).getId();
                page = 1;
                getData();
            }
        });
    }

    /**
     * The header rows and totals open list activities, and the unit button opens
     * StaticsUnitSwitchActivity for a result. The tab and tag views go through resetHeadView and
     * resetTag, which ignore a tap on the current choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_screeningCondition:
                // tv_screeningCondition toggles the filter panel, while tapping
                // ll_screeningCondition itself only closes it.
                llScreeningCondition.setVisibility(llScreeningCondition.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ll_screeningCondition:
                if (llScreeningCondition.getVisibility() == View.VISIBLE) {
                    llScreeningCondition.setVisibility(View.GONE);
                }
                break;
            // The level row and level total open the list for dataType 1. On the company-group
            // station tab the range runs from MyUtils.getBeforeDataTime(0, -1) to
            // MyUtils.getTime("yyyy-MM-dd") whatever the tag. Otherwise the tag picks the range
            // exactly as the chart listeners do.
            case R.id.lv_level:
            case R.id.tv_levelSiteTotal:
                Intent inten1 = new Intent();
                inten1.putExtra("dataType", 1);
                inten1.putExtra("siteType", selectSiteType);
                inten1.putExtra("timeType", selectTagType);
                inten1.putExtra("companySel", companySel);
                inten1.putExtra("labelId", labelId);
                inten1.putExtra("startHour", startHour);
                inten1.putExtra("endHour", endHour);

                if (isCompanyGroup && selectSiteType == 0) {
                    inten1.setClass(StaticsAggregationActivity.this, StaticsCompanyListActivity.class);
                    inten1.putExtra("startDate", MyUtils.getBeforeDataTime(0, -1));
                    inten1.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                } else {
                    inten1.setClass(StaticsAggregationActivity.this, StaticsSiteListActivity.class);
                    if (selectTagType == 0) {
                        inten1.putExtra("startDate", MyUtils.getBeforeDataTime(0, -9));
                        inten1.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                    } else {
                        inten1.putExtra("startDate", MyUtils.getBeforeDataTime(-5, 0));
                        inten1.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                    }
                }
                startActivity(inten1);
                break;
            case R.id.ib_StaticsUnitSwitchActivity:
                Intent inten = new Intent(this, StaticsUnitSwitchActivity.class);
                inten.putExtra("isShowFlow", true);
                // The level setting is offered only on tab 0, the only tab whose level views stay
                // visible. Request code 1 is the one onActivityResult handles.
                inten.putExtra("isShowLevel", selectSiteType == 0 ? true : false);
                startActivityForResult(inten, 1);
                break;
            case R.id.ll_flow:
            // Builds the same extras as the level case, with dataType 0 and isShowSwitchTag added.
            case R.id.tv_flowSiteTotal:
                Intent inten2 = new Intent();
                inten2.putExtra("dataType", 0);
                inten2.putExtra("siteType", selectSiteType);
                inten2.putExtra("timeType", selectTagType);
                inten2.putExtra("companySel", companySel);
                inten2.putExtra("labelId", labelId);
                inten2.putExtra("startHour", startHour);
                inten2.putExtra("endHour", endHour);
                inten2.putExtra("isShowSwitchTag", true);

                if (isCompanyGroup && selectSiteType == 0) {
                    inten2.setClass(StaticsAggregationActivity.this, StaticsCompanyListActivity.class);
                    inten2.putExtra("startDate", MyUtils.getBeforeDataTime(0, -1));
                    inten2.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                } else {
                    inten2.setClass(StaticsAggregationActivity.this, StaticsSiteListActivity.class);
                    if (selectTagType == 0) {
                        inten2.putExtra("startDate", MyUtils.getBeforeDataTime(0, -9));
                        inten2.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                    } else {
                        inten2.putExtra("startDate", MyUtils.getBeforeDataTime(-5, 0));
                        inten2.putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
                    }
                }
                startActivity(inten2);
                break;
            case R.id.tv_header_device:
                resetHeadView(0);
                break;
            case R.id.tv_header_terminal:
                resetHeadView(1);
                break;
            case R.id.tv_header_operators:
                resetHeadView(2);
                break;
            case R.id.ll_tag_day_10:
                resetTag(0);
                break;
            case R.id.ll_tag_month_6:
                resetTag(1);
                break;
        }
    }

    /**
     * Does nothing for the tag already selected. Otherwise it restyles the old and new tag views,
     * sets the base-class page to 1, stores the tag and reloads. selectTagType must change before
     * getData, which reads it to pick the request.
     */
    private void resetTag(int type) {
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

    /**
     * Does nothing for the current tab. Otherwise it restyles the old and new tab headers and
     * switches which chart areas and filter lists are visible.
     */
    private void resetHeadView(int type) {
        if (type != selectSiteType) {

            switch (selectSiteType) {
                case 0:
                    tvHeaderDevice.setBackgroundDrawable(drborder_device_list_activity_header_device);
                    tvHeaderDevice.setTextColor(color_ffffff);
                    break;
                case 1:
                    // Tabs 1 and 2 hide the level row, total and chart, so leaving either one
                    // brings them back.
                    lvLevel.setVisibility(View.VISIBLE);
                    tvLevelSiteTotal.setVisibility(View.VISIBLE);
                    chLevelSite.setVisibility(View.VISIBLE);
                    tvHeaderTerminal.setBackground(border_device_list_activity_header_terminal);
                    tvHeaderTerminal.setTextColor(color_ffffff);
                    break;
                case 2:
                    lvLevel.setVisibility(View.VISIBLE);
                    tvLevelSiteTotal.setVisibility(View.VISIBLE);
                    chLevelSite.setVisibility(View.VISIBLE);
                    tvHeaderOperators.setBackground(drborder_device_list_activity_header_vehicle);
                    tvHeaderOperators.setTextColor(color_ffffff);
                    break;
            }
            switch (type) {
                case 0:
                    tvHeaderDevice.setBackgroundDrawable(drborder_device_list_activity_header_device_active);
                    tvHeaderDevice.setTextColor(color_27bc44);

                    if (llSiteGroup.getVisibility() == View.VISIBLE)
                        llSiteGroup.setVisibility(View.GONE);
                    break;
                case 1:
                    lvLevel.setVisibility(View.GONE);
                    tvLevelSiteTotal.setVisibility(View.GONE);
                    chLevelSite.setVisibility(View.GONE);
                    tvHeaderTerminal.setBackgroundDrawable(border_device_list_activity_header_terminal_active);
                    tvHeaderTerminal.setTextColor(color_27bc44);
                    if (llSiteGroup.getVisibility() == View.VISIBLE)
                        llSiteGroup.setVisibility(View.GONE);
                    break;
                case 2:
                    lvLevel.setVisibility(View.GONE);
                    tvLevelSiteTotal.setVisibility(View.GONE);
                    chLevelSite.setVisibility(View.GONE);
                    tvHeaderOperators.setBackgroundDrawable(drborder_device_list_activity_header_vehicle_active);
                    tvHeaderOperators.setTextColor(color_27bc44);

                    // Tab 2 is the only tab that shows the site-group list inside the filter
                    // panel.
                    if (llSiteGroup.getVisibility() == View.GONE)
                        llSiteGroup.setVisibility(View.VISIBLE);
                    break;
            }
            // Set before getData, which picks the request by it. Switching tabs drops the company
            // and group choices and their list highlights, so the new tab starts with neither
            // selected.
            selectSiteType = type;
            if (llScreeningCondition.getVisibility() == View.VISIBLE)
                llScreeningCondition.setVisibility(View.GONE);
            companySel = "";
            labelId = "";
            mCompanyAdapter.setSelectIndex(-1);
            mSiteGroupAdapter.setSelectIndex(-1);
            mCompanyAdapter.notifyDataSetChanged();
            mSiteGroupAdapter.notifyDataSetChanged();
            getData();
        }
    }

    /**
     * The first call only creates StaticsBLL; later calls first reset the screen with
     * updateView(null). It then sends one request chosen by tab and tag. A success goes to
     * updateView, and an error shows a toast and closes the pull header, leaving the loading state
     * in place.
     */
    private void getData() {
        if (mStaticsBLL == null) {
            mStaticsBLL = new StaticsBLL(this);
        } else {
            updateView(null);
        }

        // Tabs 0 and 1 send the token and companySel. The requests in the final else branch also
        // send labelId.
        if (selectSiteType == 0) {
            if (selectTagType == 0) {
                mStaticsBLL.getTenDaysData(getUserModel().getAccessToken(), companySel, new ActionCallbackListener<ActionCallbackModel>() {
                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        updateView(data);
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
                mStaticsBLL.getSixMonthData(getUserModel().getAccessToken(), companySel, new ActionCallbackListener<ActionCallbackModel>() {
                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        updateView(data);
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
        } else if (selectSiteType == 1) {
            if (selectTagType == 0) {
                mStaticsBLL.getTenDaysData_useGas(getUserModel().getAccessToken(), companySel, new ActionCallbackListener<ActionCallbackModel>() {
                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        updateView(data);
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
                mStaticsBLL.getSixMonthData_useGas(getUserModel().getAccessToken(), companySel, new ActionCallbackListener<ActionCallbackModel>() {
                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        updateView(data);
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
        } else {
            if (selectTagType == 0) {
                mStaticsBLL.getTenDaysData_Operate(getUserModel().getAccessToken(), companySel, labelId, new ActionCallbackListener<ActionCallbackModel>() {
                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        updateView(data);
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
                mStaticsBLL.getSixMonthData_Operate(getUserModel().getAccessToken(), companySel, labelId, new ActionCallbackListener<ActionCallbackModel>() {
                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        updateView(data);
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
        }
    }

    /**
     * Gives both charts the same look: white background, no description, x axis at the bottom,
     * only the left axis with a dashed grid, whole-number labels and a y axis starting at zero.
     * setScaleEnabled is called twice, and the later false is the value that holds.
     */
    private void initChar(BarChart mChart) {
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 50f);
        xAxis.setGridLineWidth(0.1f);
        xAxis.setTextColor(colorGray6);
        xAxis.setAxisLineColor(colorGray6);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();

        // Left-axis labels are rounded to whole numbers; for example, 12.6 shows as 13.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.format("%.0f", value);
            }
        });
        leftAxis.setDrawGridLines(true);
        xAxis.setGridColor(gray27bc44);
        leftAxis.enableGridDashedLine(10f, 0, 0);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(colorGray6);
        leftAxis.setAxisLineColor(colorGray6);

        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setStartAtZero(true);
        leftAxis.setGranularityEnabled(true);

        mChart.getAxisRight().setEnabled(false);
        mChart.animateX(0);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        mChart.setScaleEnabled(false);
    }

    /**
     * Puts one data set on the chart, named name(unit) in the legend, with gray27bc44 bars and
     * whole-number value labels. updateView only calls it with a non-empty list.
     */
    private void setData(BarChart mChart, ArrayList<BarEntry> values, String paramName, String unit) {
        XAxis xAxis = mChart.getXAxis();
        // The formatter chooses its label list by paramName: 流量统计 reads flowCharX and any other
        // name reads LevelCharX, so the names passed in from updateView decide the mapping. A
        // value outside the list gives an empty label. With three labels, 2.0 gives label 2 and
        // 3.0 gives "".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if ("流量统计".equals(paramName)) {
                    return (flowCharX != null && flowCharX.size() > value && value > -1) ? flowCharX.get((int) value) : "";
                } else {
                    return (LevelCharX != null && LevelCharX.size() > value && value > -1) ? LevelCharX.get((int) value) : "";
                }
            }
        });
        BarDataSet barDataSet;
        barDataSet = new BarDataSet(values, String.format("%s(%s)", paramName, unit));
        barDataSet.setBarBorderWidth(0f);
        barDataSet.setBarBorderColor(colortransparent);
        barDataSet.setVisible(true);
        barDataSet.setColor(gray27bc44);
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(8f);

        ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
        barDataSets.add(barDataSet);
        BarData barData = new BarData(barDataSets);
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format("%.0f", value);
            }
        });
        mChart.setData(barData);
        mChart.notifyDataSetChanged();
        // Each new data set animates with no x animation and a 3000 ms y animation.
        mChart.animateXY(0, 3000);
        // Asks for one x label per bar.
        xAxis.setLabelCount(values.size());
    }

    /**
     * Fills the company list in place. When the site-group list is visible, it also loads the
     * groups of the first company returned. isLoadCompany becomes true only on success.
     */
    private void getCompanyFilters() {
        if (mCompanyBLL == null) {
            mCompanyBLL = new CompanyBLL(this);
        }
        mCompanyBLL.getCompanyFilters(getUserModel().getAccessToken(), companySel, "", new ActionCallbackListener<List<CompanyModel>>() {
            @Override
            public void onSuccess(List<CompanyModel> data) {
                mListCompany.clear();
                mListCompany.addAll(data);
                mCompanyAdapter.notifyDataSetChanged();
                // An empty result loads no groups and leaves the group list unchanged.
                if (llSiteGroup.getVisibility() == View.VISIBLE && data.size() > 0)
                    getLabelFilters(data.get(0).getCompanyId());

                isLoadCompany = true;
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

    /**
     * Replaces the site-group list with the groups returned for companyId. Errors only show a
     * toast and leave the current list as it is.
     */
    private void getLabelFilters(String companyId) {
        if (mCompanyBLL == null) {
            mCompanyBLL = new CompanyBLL(this);
        }
        mCompanyBLL.getCompanyManages(getUserModel().getAccessToken(), companyId, new ActionCallbackListener<List<LabelModel>>() {
            @Override
            public void onSuccess(List<LabelModel> data) {
                mListSiteGroup.clear();
                mListSiteGroup.addAll(data);
                mSiteGroupAdapter.notifyDataSetChanged();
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

    /**
     * Only a RESULT_OK from request 1 with isUpdate true reloads. The base-class getUtill runs
     * first, then getData, and updateView draws the answer with the flowUnitType and levelUnitType
     * in effect when it arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1为 单位设置activity的返回
                case 1:
                    boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                    if (isUpdate) {
                        getUtill();
                        getData();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
