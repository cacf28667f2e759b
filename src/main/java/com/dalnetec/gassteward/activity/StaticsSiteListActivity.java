/*
 * Shows a paged list of gas statistics per site, gas-use point or operator over a chosen date
 * range, in either a day view or an hour view. onCreate reads the filters from the launching
 * intent, initView fills the two date labels and builds the date pickers, initEvent wires clicks
 * and list callbacks, and getData sends the request. The full date strings live in the tags of
 * tvStartDate and tvEndDate, and each request reads them from there, while the labels show only
 * month and day (and hour). The inherited page counter is shared between getData and the callback
 * listener: it is reset to 1 for a fresh load, raised for load-more, and lowered again on failure.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.StaticsSiteListAdapter;
import com.dalnetec.gassteward.bll.StaticsBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.StaticsSiteModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.CustomDatePicker;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state comes from intent extras and from what the user does later in the view switch and
 * date pickers; the subclass also relies on inherited members such as isLoin, page, rows, toast
 * and the unit getters.
 */
public class StaticsSiteListActivity extends StaticsBaseActivity implements View.OnClickListener {
    private TextView tvTagflowSite;
    private TextView tvTaglevelSite;
    private DynamicListView lvSite;
    private View rlEmptyView;
    private TextView tvStartDate;
    private TextView tvEndDate;
    /**
     * Backing list for the adapter: it is cleared on page 1 and appended to on later pages.
     */
    private List<StaticsSiteModel> mDatas = new ArrayList<StaticsSiteModel>();
    private StaticsSiteListAdapter mStaticsSiteListAdapter;
    private CustomDatePicker customDateStartDate;
    private CustomDatePicker customDateEndDate;
    private StaticsBLL mStaticsBLL;
    private ActionCallbackListener<ActionCallbackModel> mActionCallbackListener;
    private Drawable tagTextSelectBg;
    private Drawable tagTextSelectBg_no;
    private int tagTextSelectColor;
    private int tagTextSelectColor_no;
    private String startHour;
    private String endHour;
    private String companySel = "";
    private String labelId = "";
    /**
     * Read from the "dataType" extra: 1 selects the level figures and unit, and any other value
     * selects flow.
     */
    private int staticsTagType = 0;
    /**
     * Selects the view: 0 is the day view with dates only, 1 is the hour view with dates plus
     * time. It drives the picker columns, the date format in the tags and which request getData
     * sends.
     */
    private int selectTagType = 0;
    private int siteType = 0;    //0=站点 1=用气点 2=经营方  3=用气点
    private String startDate;
    private String endDate;
    private boolean isShowSwitchTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and setup run only when isLoin is set; otherwise the activity shows no content of
        // its own here.
        if (isLoin) {
            setContentView(R.layout.activity_statics_site_list);
            tagTextSelectBg_no = ContextCompat.getDrawable(this, R.color.transparent);
            tagTextSelectBg = ContextCompat.getDrawable(this, R.drawable.alarm_list_tag_bottom);
            tagTextSelectColor = Color.rgb(39, 188, 68);
            tagTextSelectColor_no = Color.rgb(153, 153, 153);
            // Each extra falls back to a default when the intent has no extras bundle at all.
            // startDate and endDate have no default inside a present bundle, and initView splits
            // them right away.
            staticsTagType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("dataType") : 0;
            selectTagType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("selectTagType") : 0;
            siteType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("siteType") : 0;
            isShowSwitchTag = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("isShowSwitchTag", false) : false;
            companySel = getIntent().getExtras() != null ? getIntent().getExtras().getString("companySel", "") : "";
            labelId = getIntent().getExtras() != null ? getIntent().getExtras().getString("labelId", "") : "";
            startDate = getIntent().getExtras() != null ? getIntent().getExtras().getString("startDate") : "";
            endDate = getIntent().getExtras() != null ? getIntent().getExtras().getString("endDate") : "";
            // The hour strings default to "00:00" and are appended to bare dates when building
            // hour-view values.
            startHour = getIntent().getExtras() != null ? getIntent().getExtras().getString("startHour", "00:00") : "00:00";
            endHour = getIntent().getExtras() != null ? getIntent().getExtras().getString("endHour", "00:00") : "00:00";
            // Order matters: initView creates the adapter and sets the date tags, initEvent builds
            // mActionCallbackListener, and getData needs both.
            initView();
            initEvent();
            getData();
        }
    }

    private void initView() {
        setHeadTitle("统计");
        // The day/hour switch is hidden unless the caller asked for it; without it the view stays
        // as selectTagType was passed in.
        if (!isShowSwitchTag) {
            findViewById(R.id.ll_switch_type).setVisibility(View.GONE);
        }
        lvSite = (DynamicListView) findViewById(R.id.lv_site);
        tvTaglevelSite = (TextView) findViewById(R.id.tv_tag_levelSite);
        tvTagflowSite = (TextView) findViewById(R.id.tv_tag_flowSite);
        rlEmptyView = findViewById(R.id.rl_emptyView);
        tvStartDate = (TextView) findViewById(R.id.tv_startDate);
        tvEndDate = (TextView) findViewById(R.id.tv_endDate);
        lvSite.setEmptyView(rlEmptyView);
        ((TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无数据！");
        mStaticsSiteListAdapter = new StaticsSiteListAdapter(this, mDatas);
        lvSite.setAdapter(mStaticsSiteListAdapter);
        rlEmptyView.setVisibility(View.GONE);
        // The adapter's unit label and unit type follow the data kind: flow units for dataType 0,
        // level units otherwise.
        if (staticsTagType == 0) {
            mStaticsSiteListAdapter.setUnit(getFlowUnit());
            mStaticsSiteListAdapter.setUnitType(flowUnitType);
        } else {
            mStaticsSiteListAdapter.setUnit(getlevelUnit());
            mStaticsSiteListAdapter.setUnitType(levelUnitType);
        }
        // The tag keeps the full value used in requests, and the label drops the year. Splitting
        // "yyyy-MM-dd" on "-" gives year, month, day, so the label reads "MM-dd".
        if (selectTagType == 0) {
            String time = startDate;
            String[] ar = time.split("-");
            tvStartDate.setText(String.format("%s-%s", ar[1], ar[2]));
            tvStartDate.setTag(time);
            String time1 = endDate;
            String[] ar1 = time1.split("-");
            tvEndDate.setText(String.format("%s-%s", ar1[1], ar1[2]));
            tvEndDate.setTag(time1);
        } else {
            // In the hour view, startHour is appended unless the date already ends in "00", which
            // the code treats as already carrying a time. A date "yyyy-MM-dd" becomes "yyyy-MM-dd
            // HH:mm", and the third split piece "dd HH:mm" makes the label "MM-dd HH:mm".
            String time = startDate + (startDate.endsWith("00") ? "" : (" " + startHour));
            String[] ar = time.split("-");
            tvStartDate.setText(String.format("%s-%s", ar[1], ar[2]));
            tvStartDate.setTag(time);
            String time1 = endDate + (endDate.endsWith("00") ? "" : (" " + endHour));
            String[] ar1 = time1.split("-");
            tvEndDate.setText(String.format("%s-%s", ar1[1], ar1[2]));
            tvEndDate.setTag(time1);
        }
        // Upper bound for both pickers: the date from MyUtils.getBeforeDataTime(0,1) with 23:59
        // appended. The lower bound is the fixed start in each constructor.
        String now = MyUtils.getBeforeDataTime(0,1) + " 23:59";
        customDateStartDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker hands back a value with a time part. In the day view the label is cut
                // at the first space to "MM-dd" and the tag keeps only the date, so requests get a
                // bare date. In the hour view both keep the time.
                if (selectTagType == 0) {
                    String[] ar = time.split("-");
                    tvStartDate.setText(String.format("%s-%s", ar[1], ar[2]).split(" ")[0]);
                    tvStartDate.setTag(time.split(" ")[0]);
                } else {
                    String[] ar = time.split("-");
                    tvStartDate.setText(String.format("%s-%s", ar[1], ar[2]));
                    tvStartDate.setTag(time);
                }
            }
        }, "2010-01-01 00:00", now);
        customDateStartDate.setIsLoop(true);
        // Mirrors the start picker, but writes to the end-date label and tag.
        customDateEndDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (selectTagType == 0) {
                    String[] ar = time.split("-");
                    tvEndDate.setText(String.format("%s-%s", ar[1], ar[2]).split(" ")[0]);
                    tvEndDate.setTag(time.split(" ")[0]);
                } else {
                    String[] ar = time.split("-");
                    tvEndDate.setText(String.format("%s-%s", ar[1], ar[2]));
                    tvEndDate.setTag(time);
                }
            }
        }, "2010-01-01 00:00", now);
        customDateEndDate.setIsLoop(true);
        // The hour columns are shown only in the hour view. resetTag toggles them again when the
        // view changes.
        if (selectTagType == 0) {
            customDateEndDate.showHour(false);
            customDateStartDate.showHour(false);
        } else {
            customDateEndDate.showHour(true);
            customDateStartDate.showHour(true);
        }
        // The title set at the top of initView is replaced here according to siteType. Any value
        // outside 0–3 keeps the generic title.
        if (siteType == 0) {
            setHeadTitle("站点统计");
        } else if (siteType == 1 || siteType == 3) {
            setHeadTitle("用气点统计");
        } else if (siteType == 2) {
            setHeadTitle("经营方统计");
        } else {
            setHeadTitle("统计");
        }
    }

    private void initEvent() {
        findViewById(R.id.ll_tag_flowSite).setOnClickListener(this);
        findViewById(R.id.ll_tag_levelSite).setOnClickListener(this);
        findViewById(R.id.ll_startDate).setOnClickListener(this);
        findViewById(R.id.ll_endDate).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        // One listener serves every request from getData.
        mActionCallbackListener = new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // Page 1 replaces the list, and later pages append to it.
                if (page == 1) {
                    mDatas.clear();
                }
                mDatas.addAll((List<StaticsSiteModel>) data.obj1);
                mStaticsSiteListAdapter.notifyDataSetChanged();
                lvSite.doneMore();
                lvSite.doneRefresh();
                // Load-more stays on while the server's recordCount exceeds the rows held. For
                // example, pages of 20, 20 and 5 against a recordCount of 45 leave 45 rows, so 45
                // > 45 is false and loading more stops.
                lvSite.setLoadMore(data.recordCount > mDatas.size());
            }

            @Override
            public void onFailure(String message) {
                // A failed load-more asks for the same page again next time.
                if (page > 1)
                    page--;
                toast(message);
                lvSite.doneMore();
                lvSite.doneRefresh();
            }

            @Override
            public void onNetError(int errorCode, String message) {
                // Same rollback and cleanup as onFailure.
                if (page > 1)
                    page--;
                toast(message);
                lvSite.doneMore();
                lvSite.doneRefresh();
            }
        };
        lvSite.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefreshOrMore) {
                // Pull-to-refresh restarts from page 1, so onSuccess replaces the list instead of
                // appending.
                page = 1;
                getData();
                return false;
            }
        });
        lvSite.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefreshOrMore) {
                // The page is raised before the request; the failure callbacks lower it back.
                page++;
                getData();
                return false;
            }
        });
        this.lvSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions are one ahead of mDatas indexes, so position 0 is ignored and
                // position n maps to mDatas[n-1].
                if (position >= 1) {
                    StaticsSiteModel model = mDatas.get(position - 1);
                    // In the hour view only operator rows (siteType 2) react. They open another
                    // instance of this screen as siteType 3, filtered by the clicked row's siteId
                    // and keeping the hour view and current range. Other types do nothing.
                    if (selectTagType == 1) {
                        if (siteType == 2) {
                            Intent intent = new Intent(StaticsSiteListActivity.this, StaticsSiteListActivity.class);
                            intent.putExtra("siteType", 3);
                            intent.putExtra("dataType", 0);
                            intent.putExtra("isOnlyShowUseGas", true);
                            intent.putExtra("companySel", model.getSiteId());
                            intent.putExtra("startDate", tvStartDate.getTag().toString());
                            intent.putExtra("endDate", tvEndDate.getTag().toString());
                            intent.putExtra("startHour", startHour);
                            intent.putExtra("endHour", endHour);
                            intent.putExtra("selectTagType", 1);
                            startActivity(intent);
                        }
                        return;
                    }
                    // In the day view any row opens the detail screen with the current tag values,
                    // so dates chosen but not yet searched are passed on.
                    Intent intent = new Intent(StaticsSiteListActivity.this, StaticsDetailedActivity.class);
                    intent.putExtra("siteId", model.getSiteId());
                    intent.putExtra("siteName", model.getSiteName());
                    intent.putExtra("startDate", tvStartDate.getTag().toString());
                    intent.putExtra("endDate", tvEndDate.getTag().toString());
                    intent.putExtra("dataType", staticsTagType);
                    intent.putExtra("siteType", siteType);
                    intent.putExtra("startHour", startHour);
                    intent.putExtra("endHour", endHour);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tag_flowSite:
                resetTag(0);
                break;
            case R.id.ll_tag_levelSite:
                resetTag(1);
                break;
            case R.id.ll_startDate:
                // Each picker opens at the value currently stored in its label's tag.
                customDateStartDate.show(tvStartDate.getTag().toString());
                break;
            case R.id.ll_endDate:
                customDateEndDate.show(tvEndDate.getTag().toString());
                break;
            // Search restarts at page 1 with the current tag dates.
            case R.id.btn_search:
                page = 1;
                getData();
                break;


            default:
                break;
        }
    }

    private void resetTag(int tagType) {
        // Tapping the view that is already selected does nothing, so no reload happens.
        if (selectTagType == tagType) {
            return;
        }
        page = 1;
        // The old view's tab is dimmed first, then the new one is highlighted and the picker hour
        // columns are switched to match.
        switch (selectTagType) {
            case 0:
                tvTagflowSite.setBackground(tagTextSelectBg_no);
                tvTagflowSite.setTextColor(tagTextSelectColor_no);
                break;
            case 1:
                tvTaglevelSite.setBackground(tagTextSelectBg_no);
                tvTaglevelSite.setTextColor(tagTextSelectColor_no);
                break;

            default:
                break;
        }
        switch (tagType) {
            case 0:
                tvTagflowSite.setBackground(tagTextSelectBg);
                tvTagflowSite.setTextColor(tagTextSelectColor);
                customDateEndDate.showHour(false);
                customDateStartDate.showHour(false);
                break;
            case 1:
                tvTaglevelSite.setBackground(tagTextSelectBg);
                tvTaglevelSite.setTextColor(tagTextSelectColor);
                customDateEndDate.showHour(true);
                customDateStartDate.showHour(true);
                break;

            default:
                break;
        }
        // selectTagType must be updated before the date rewrite and getData, because both branch
        // on it.
        selectTagType = tagType;

        // Switching to the day view moves the end date back one day, switching to the hour view moves it forward
        if (selectTagType == 0) {
            String time = tvStartDate.getText().toString();
            // A start label ending in "00" has an hour part. The day view cuts it from both the
            // label and the tag.
            if (time.endsWith("00")) {
                tvStartDate.setText(time.split(" ")[0]);
                tvStartDate.setTag(tvStartDate.getTag().toString().split(" ")[0]);
            }
            time = MyUtils.getBeforeDataTime(tvEndDate.getTag().toString().split(" ")[0], "yyyy-MM-dd", 0, -1);
            String[] ar = time.split("-");
            tvEndDate.setText(String.format("%s-%s", ar[1], ar[2]));
            tvEndDate.setTag(time);
        } else {
            String time = tvStartDate.getText().toString();
            // Entering the hour view appends startHour to the start label and tag unless they
            // already end in "00".
            if (!time.endsWith("00")) {
                tvStartDate.setText(time + " " + startHour);
                tvStartDate.setTag(tvStartDate.getTag() + " " + startHour);
            }
            time = tvEndDate.getText().toString();
            String suf = "";
            // The end time suffix keeps the label's existing time part if it has one, and
            // otherwise uses endHour.
            if (!time.endsWith("00")) {
                suf = endHour;
            } else {
                suf = time.split(" ")[1];
            }
            // The end date plus one day is rebuilt as label "MM-dd HH:mm" and tag "yyyy-MM-dd
            // HH:mm".
            time = MyUtils.getBeforeDataTime(tvEndDate.getTag().toString().split(" ")[0], "yyyy-MM-dd", 0, 1);
            String[] ar = time.split("-");
            tvEndDate.setText(String.format("%s-%s %s", ar[1], ar[2], suf));
            tvEndDate.setTag(time + " " + suf);

        }
        getData();
    }

    /**
     * Requests the current page for the range in the date tags, choosing the call from siteType,
     * staticsTagType and selectTagType.
     */
    private void getData() {
        // The business-logic object is created on the first call only, and the list's initial
        // loading state is triggered once with it.
        if (mStaticsBLL == null) {
            mStaticsBLL = new StaticsBLL(this);
            lvSite.initLoad();
        }
        String startDate = tvStartDate.getTag().toString();
        String endDate = tvEndDate.getTag().toString();
        // Nothing is sent when a tag fails MyUtils.isEntly or still holds its placeholder text; a
        // prompt toast is shown and page is left as it is.
        if (!MyUtils.isEntly(startDate) || "开始时间".equals(startDate)) {
            toast("请选择开始时间");
        } else if (!MyUtils.isEntly(endDate) || "结束时间".equals(endDate)) {
            toast("请选择结束时间");
        } else {
            // A first-page load clears the old rows right away and hides the empty view until
            // results arrive.
            if (page == 1) {
                mDatas.clear();
                mStaticsSiteListAdapter.notifyDataSetChanged();
                lvSite.initLoad();
                rlEmptyView.setVisibility(View.GONE);
            }
            if (siteType == 0) {
                // For sites and gas-use points, level data (staticsTagType 1) uses one call in
                // both views. Flow data uses the full call in the day view and the short call in
                // the hour view.
                if (staticsTagType == 1) {
                    mStaticsBLL.getSiteStaticsLevelPage(getUserModel().getAccessToken(), startDate, endDate, page,
                            rows, companySel, mActionCallbackListener);
                } else {
                    if (selectTagType == 0) {
                        mStaticsBLL.getSiteStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page,
                                rows, companySel, mActionCallbackListener);
                    }else{
                    	mStaticsBLL.siteShortStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page,
                                rows, companySel, mActionCallbackListener);
                    }
                }
            } else if (siteType == 1) {
                if (staticsTagType == 1) {
                    mStaticsBLL.getUseGasStaticsLevelPage(getUserModel().getAccessToken(), startDate, endDate, page,
                            rows, companySel, mActionCallbackListener);
                } else {
                    if (selectTagType == 0) {
                        mStaticsBLL.getUseGasStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page,
                                rows, companySel, mActionCallbackListener);
                    }else{
                    	mStaticsBLL.useGasShortStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page,
                                rows, companySel, mActionCallbackListener);
                    }
                }
            } else if (siteType == 2) {
                // Operators ignore staticsTagType and are the only type that passes labelId.
                if (selectTagType == 0) {
                    mStaticsBLL.getOperateStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page,
                            rows, companySel, labelId, mActionCallbackListener);
                } else {
                    mStaticsBLL.operateShortStaticsFlowPage(getUserModel().getAccessToken(), startDate, endDate, page,
                            rows, companySel, labelId, mActionCallbackListener);
                }
            } else if (siteType == 3) {
                // siteType 3 is the operator-filtered gas-use list opened from an operator row,
                // with companySel holding that operator's id. Any other siteType sends no request.
                if (selectTagType == 0) {
                    mStaticsBLL.getOperateStaticsUsegasPage(getUserModel().getAccessToken(), startDate,
                            endDate, page, rows, companySel, mActionCallbackListener);
                } else {
                    mStaticsBLL.operateShortStaticsUsegasPage(getUserModel().getAccessToken(), startDate,
                            endDate, page, rows, companySel, mActionCallbackListener);
                }
            }

        }
    }

}
