/*
 * Shows one gas site's live data items in a pull-to-refresh list, with a status header and four
 * tabs that group the same items four ways: by device, by data type, by supply line, or by custom
 * label. Each tab's loader asks SiteBLL for the items, groups them in first-seen order, and packs
 * each group into two-column rows in mDatas for DeviceDetailedAdapter. If the device response
 * reports cylinders, getSiteCylinder then appends a cylinder section. selectTagType and postTime
 * are checked in the callbacks so that replies from a tab or request the user has since left are
 * dropped. The activity also sets up a popup menu (monitor, map, memo) that is rebuilt once site
 * state arrives, and lets the user follow at most two data items.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.activity.cylinder.CylinderDetailActivity;
import com.dalnetec.gassteward.adapter.DeviceDetailedAdapter;
import com.dalnetec.gassteward.bll.AttentionBLL;
import com.dalnetec.gassteward.bll.SiteBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.ActionItem;
import com.dalnetec.gassteward.model.DeviceDataTimeModel;
import com.dalnetec.gassteward.model.DeviceDataTimeModelTwo;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.view.DropDownListView;
import com.dalnetec.gassteward.view.TitlePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDetailedActivity extends StaticsBaseActivity implements View.OnClickListener {

    /**
     * Site being shown, read from the launching intent's extras; it is passed to every SiteBLL
     * call and to the memo and map screens.
     */
    private String siteId;
    private String siteName;
    /**
     * Site type from the extras, 0 when absent. The value 1 changes line grouping, hides the RTU
     * and last-fill labels, and selects memo type "2".
     */
    private int siteType;

    /**
     * The tab bar exists twice: the views without a suffix sit in the pinned llHead bar, and the
     * "HeadView" copies sit inside the list's header view. Every tab style change is applied to
     * both copies.
     */
    private TextView llTagCustom;
    private TextView llTagLine;
    private TextView tvTagType;
    private TextView tvTagDevice;
    private TextView llTagCustomHeadView;
    private TextView llTagLineHeadView;
    private TextView tvTagTypeHeadView;
    private TextView tvTagDeviceHeadView;
    private View iv_menu_more;
    private View iv_menu_more_head;

    /**
     * Pinned copy of the tab bar, handed to lvDataTime through setLlHead; resetTag hides it on
     * every tab switch.
     */
    private LinearLayout llHead;
    private DropDownListView lvDataTime;

    /**
     * Inflated list header holding the site name, usage figures, state badges and the second copy
     * of the tabs.
     */
    private View headView;
    private TextView tvTomorrowFlowTitle;
    private TextView tvTomorrowFlow;
    private TextView tvTodayFlow;
    private TextView tvTodayFlowTitle;
    private TextView tvRtuState;
    private TextView tvLastAddLevel;
    private TextView tvSiteName;
    private TextView tvSiteState;
    private TextView tvDataState;

    /**
     * Adapter rows. Each row holds two cells (deviceDataTimeModel1 on the left,
     * deviceDataTimeModel2 on the right) plus a groupName that is non-empty only on a group's
     * first row.
     */
    private List<DeviceDataTimeModelTwo> mDatas = new ArrayList<DeviceDataTimeModelTwo>();

    private DeviceDetailedAdapter mDeviceDetailedAdapter;
    private SiteBLL mSiteBLL;

    /**
     * Scratch map from grouping key to items, rebuilt by each tab loader. HashMap keeps no order,
     * so siteGroupKey records the keys in first-seen order.
     */
    private Map<String, List<DeviceDataTimeModel>> siteGroup;
    /**
     * Grouping keys in the order each was first met in the server list; groups are emitted in this
     * order.
     */
    private List<String> siteGroupKey = new ArrayList<String>();

    /**
     * Selected and unselected tab styles; resetTag moves the selected background and color between
     * the tab views.
     */
    private Drawable tagTextSelectBg;
    private Drawable tagTextSelectBg_no;

    private int tagTextSelectColor;

    private int tagTextSelectColor_no;

    private Drawable drDataStateNormal;
    private Drawable drSiteStateNormal;


    private TitlePopup titlePopup;

    /**
     * Set from the site model only outside gas-company mode; when true, initMenu adds the
     * graphic-monitoring action.
     */
    private boolean isToMonitorBack;
    /**
     * Site id that the monitoring screen expects, taken from the site model rather than from the
     * intent's siteId.
     */
    private String siteIdPass;
    /**
     * Site coordinates from the site model; the location action is added only when MyUtils.isEntly
     * accepts this value.
     */
    private String lonlat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLoin comes from the base class; when it is false, the layout is never set and nothing
        // below runs.
        if (isLoin) {
            setContentView(R.layout.activity_device_detailed);
            // Each extra falls back to "" or 0 when the intent carries no extras bundle.
            // Bundle.getString still returns null if the bundle exists but lacks the key.
            siteId = getIntent().getExtras() != null ? getIntent().getExtras().getString("siteId") : "";
            siteType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("siteType", 0) : 0;
            siteName = getIntent().getExtras() != null ? getIntent().getExtras().getString("siteName") : "";

            // Created here rather than at declaration, so it exists before getData's callback can
            // fill it.
            siteGroup = new HashMap<String, List<DeviceDataTimeModel>>();

            tagTextSelectBg = ContextCompat.getDrawable(this, R.drawable.device_detailed_tag_bottom);
            tagTextSelectBg_no = ContextCompat.getDrawable(this, R.color.transparent);

            tagTextSelectColor_no = Color.rgb(170, 255, 185);
            tagTextSelectColor = Color.rgb(255, 255, 255);

            drDataStateNormal = ContextCompat.getDrawable(this, R.drawable.device_detailed_state_border);
            drSiteStateNormal = ContextCompat.getDrawable(this, R.drawable.device_detailed_state_border);

            // Order matters: initView creates the adapter and titlePopup, which initMenu and
            // initEvent use, and getData needs the adapter and list. At this point the menu has
            // only the memo action, because lonlat and isToMonitorBack are still unset.
            initView();
            initMenu();
            initEvent();
            getData();
        }
    }

    private void initView() {
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        lvDataTime = (DropDownListView) findViewById(R.id.lv_dataTime);
        // The list is given the pinned tab bar so it can coordinate that bar with the header copy
        // while scrolling.
        lvDataTime.setLlHead(llHead);
        // Inflated without a parent and added as a list header, so it scrolls with the rows and
        // takes up one of the leading list positions.
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_device_detailed, null);
        lvDataTime.addHeaderView(headView);
        lvDataTime.doneRefresh();
        tvTomorrowFlowTitle = (TextView) headView.findViewById(R.id.tv_tomorrowFlowTitle);
        tvTomorrowFlow = (TextView) headView.findViewById(R.id.tv_tomorrowFlow);
        tvTodayFlow = (TextView) headView.findViewById(R.id.tv_todayFlow);
        tvTodayFlowTitle = (TextView) headView.findViewById(R.id.tv_todayFlowTitle);
        tvRtuState = (TextView) headView.findViewById(R.id.tv_rtuState);
        tvLastAddLevel = (TextView) headView.findViewById(R.id.tv_lastAddLevel);
        tvSiteState = (TextView) headView.findViewById(R.id.tv_siteState);
        tvDataState = (TextView) headView.findViewById(R.id.tv_dataState);
        tvSiteName = (TextView) headView.findViewById(R.id.tv_siteName);
        tvSiteName.setText(siteName);
        setHeadTitle(siteName);
        // The adapter keeps a reference to mDatas, so loaders change that same list and then call
        // notifyDataSetChanged; the list object is never replaced.
        mDeviceDetailedAdapter = new DeviceDetailedAdapter(this, mDatas);

        String CompanyType = getUserModel().getCompanyType();

        // Gas-company mode is on when MyUtils.isEntly accepts the company type and the type is not
        // "1". This mode blanks the RTU and last-fill labels and hides the popup menu buttons.
        mDeviceDetailedAdapter.setUseGasCompany(MyUtils.isEntly(CompanyType) && (!"1".equals(CompanyType)));

        lvDataTime.setAdapter(mDeviceDetailedAdapter);

        tvTagDevice = (TextView) findViewById(R.id.tv_tag_device);
        tvTagType = (TextView) findViewById(R.id.tv_tag_type);
        llTagLine = (TextView) findViewById(R.id.tv_tag_line);
        llTagCustom = (TextView) findViewById(R.id.tv_tag_custom);
        tvTagDeviceHeadView = (TextView) headView.findViewById(R.id.tv_tag_device_headView);
        tvTagTypeHeadView = (TextView) headView.findViewById(R.id.tv_tag_type_headView);
        llTagLineHeadView = (TextView) headView.findViewById(R.id.tv_tag_line_headView);
        llTagCustomHeadView = (TextView) headView.findViewById(R.id.tv_tag_custom_headView);

        iv_menu_more = findViewById(R.id.iv_menu_more);
        iv_menu_more_head = findViewById(R.id.iv_menu_more_head);

        // Paging is off: every loader fetches the whole item list, so only pull-to-refresh is
        // used.
        lvDataTime.setLoadMore(false);

        // A single space is written rather than an empty string, so the labels are blank but still
        // hold text. updateSiteSate fills them only when this mode is off and siteType is not 1.
        if (mDeviceDetailedAdapter.isUseGasCompany()) {
            tvRtuState.setText(" ");
            tvLastAddLevel.setText(" ");
            tvRtuState.setText(" ");
            tvLastAddLevel.setText(" ");
        } else {
            if (siteType == 1) {
                tvRtuState.setText(" ");
                tvLastAddLevel.setText(" ");
            }
        }

        // Both "more" buttons open the same popup anchored on the tapped view. titlePopup is
        // assigned at the end of this method, which is before any click can happen.
        iv_menu_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(v);
            }
        });
        iv_menu_more_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(v);
            }
        });

        // Created last in initView; initMenu, called right after, fills its actions.
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills the header from the site model returned by getData and stores the values the popup
     * menu depends on. It then rebuilds the menu, so monitor and location appear only after the
     * first successful load.
     */
    private void updateSiteSate(SiteModel model) {
        // When flowUnitType is 1, the kg strings are shown; otherwise the m3 strings are.
        // tvTomorrowFlow displays today's usage and tvTodayFlow yesterday's, matching the titles
        // set just below.
        if (flowUnitType == 1) {
            tvTomorrowFlow.setText(model.getTodayFlow_kg_str());
            tvTodayFlow.setText(model.getTomorrowFlow_kg_str());
        } else {
            tvTomorrowFlow.setText(model.getTodayFlow_m3_str());
            tvTodayFlow.setText(model.getTomorrowFlow_m3_str());
        }
        // Titles read "today's usage (unit)" and "yesterday's usage (unit)", with the unit taken
        // from getFlowUnit so it matches the values chosen above.
        tvTomorrowFlowTitle.setText(String.format("今日用量(%s)", getFlowUnit()));
        tvTodayFlowTitle.setText(String.format("昨日用量(%s)", getFlowUnit()));
        // Data state 0 shows "not using gas" and 1 shows "using gas", both with the bordered
        // badge. Any other value blanks the text and removes the background.
        if (model.getDataState() == 0) {
            tvDataState.setText("未用气");
            tvDataState.setBackground(drDataStateNormal);
        } else {
            if (model.getDataState() == 1) {
                tvDataState.setText("用气中");
                tvDataState.setBackground(drDataStateNormal);
            } else {
                tvDataState.setText(" ");
                tvDataState.setBackground(null);
            }
        }
        // Site state 1 shows "normal" and 0 shows "abnormal". Other values blank the badge, as
        // with data state.
        if (model.getSiteState() == 1) {
            tvSiteState.setText("正常");
            tvSiteState.setBackground(drSiteStateNormal);
        } else {
            if (model.getSiteState() == 0) {
                tvSiteState.setText("异常");
                tvSiteState.setBackground(drSiteStateNormal);
            } else {
                tvSiteState.setText(" ");
                tvSiteState.setBackground(null);
            }
        }

        // In gas-company mode, monitoring is always off and the RTU and last-fill labels stay
        // blank from initView.
        if (mDeviceDetailedAdapter.isUseGasCompany()) {
            isToMonitorBack = false;
        } else {
            if (siteType != 1) {
                // RTU state "1" reads "RTU status: normal"; any other value, including null, reads
                // "abnormal". The last-fill time falls back to "unknown".
                tvRtuState.setText("1".equals(model.getRtuState()) ? "RTU状态：正常" : "RTU状态：异常");
                tvLastAddLevel.setText(MyUtils.isEntly(model.getLastAddLevel()) ? "最后加液时间：" + model.getLastAddLevel() : "最后加液时间：未知");
            }
            isToMonitorBack = model.isToMonitorBack();
        }

        // Stored for the popup's location and monitoring actions, which read these fields when
        // tapped.
        lonlat = model.getLonlat();
        siteIdPass = model.getSiteIdPass();

        // Rebuilds the menu now that lonlat and isToMonitorBack are known.
        initMenu();
    }

    /**
     * Rebuilds the popup's actions from current state, or hides both menu buttons in gas-company
     * mode. It can run repeatedly because cleanAction empties the popup first.
     */
    private void initMenu() {
        if (!mDeviceDetailedAdapter.isUseGasCompany()) {
            titlePopup.cleanAction();

            // The click handler in initEvent switches on item.actionId against these same drawable
            // ids, so each action's drawable id also serves as its identity.
            if (isToMonitorBack) {// 是否有监控且是否能查看
                titlePopup.addAction(new ActionItem(this, "图形监控", R.drawable.device_detailed_monitoring, R.drawable.device_detailed_monitoring));
            }

            if (MyUtils.isEntly(lonlat)) {
                titlePopup.addAction(new ActionItem(this, "查看位置", R.drawable.device_detailed_location, R.drawable.device_detailed_location));
            }
            // The memo action is always present outside gas-company mode; monitor and location
            // depend on data from updateSiteSate.
            titlePopup.addAction(new ActionItem(this, "编辑备注", R.drawable.device_detailed_memorandum, R.drawable.device_detailed_memorandum));
        } else {
            // Only the buttons are hidden; the popup itself stays empty.
            iv_menu_more.setVisibility(View.GONE);
            iv_menu_more_head.setVisibility(View.GONE);
        }
    }

    /**
     * Back handler from the base class. When the screen was opened from a push, it starts
     * MainActivity and clears the push flag before finishing, so the next back press behaves
     * normally.
     */
    @Override
    public void _bank(View v) {
        if (application.isPush()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            application.setPush(false);
        }
        finish();
    }

    /**
     * Both copies of each tab share this activity's onClick, so onClick and resetTag keep the two
     * bars in step.
     */
    private void initEvent() {
        findViewById(R.id.ll_tag_device).setOnClickListener(this);
        findViewById(R.id.ll_tag_type).setOnClickListener(this);
        findViewById(R.id.ll_tag_line).setOnClickListener(this);
        findViewById(R.id.ll_tag_custom).setOnClickListener(this);
        findViewById(R.id.ll_tag_device_headView).setOnClickListener(this);
        findViewById(R.id.ll_tag_type_headView).setOnClickListener(this);
        findViewById(R.id.ll_tag_line_headView).setOnClickListener(this);
        findViewById(R.id.ll_tag_custom_headView).setOnClickListener(this);
        findViewById(R.id.iv_attentionHeadView).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        llHead.setOnClickListener(this);

        // Load-more is off (setLoadMore(false)), so this listener does nothing and returns false.
        lvDataTime.setOnMoreListener(new DropDownListView.DynamicListViewListener() {

            @Override
            public boolean onRefreshOrMore(DropDownListView dynamicListView, boolean isRefresh) {
                return false;
            }
        });

        // Opens the detail screen for the tapped cell of a two-cell row.
        lvDataTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 2 are taken by header rows, so list position 2 maps to mDatas
                // index 0.
                if (position >= 2) {
                    DeviceDataTimeModelTwo mDeviceDataTimeModelTwo = mDatas.get(position - 2);
                    // The list records whether the tap landed on the left or right half; that
                    // choice selects which of the row's two models is opened.
                    DeviceDataTimeModel mDeviceDataTimeModel = lvDataTime.isClickLeft ? mDeviceDataTimeModelTwo.deviceDataTimeModel1 : mDeviceDataTimeModelTwo.deviceDataTimeModel2;
                    // A cell is opened only when MyUtils.isEntly accepts its param name.
                    if (MyUtils.isEntly(mDeviceDataTimeModel.getParamName())) {
                        // Items whose data time id is "-5" open the cylinder detail screen with
                        // their param name and id. All other items open the generic data detail
                        // screen with their unit, write flag and item code.
                        if ("-5".equals(mDeviceDataTimeModel.getDataTimeId())) {
                            Intent intent = new Intent(DeviceDetailedActivity.this, CylinderDetailActivity.class);
                            intent.putExtra("cylindercode", mDeviceDataTimeModel.getParamName());
                            intent.putExtra("cylinderId", mDeviceDataTimeModel.getParamId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DeviceDetailedActivity.this, DataTimeDetailedActivity.class);
                            intent.putExtra("paramName", mDeviceDataTimeModel.getParamName());
                            intent.putExtra("paramId", mDeviceDataTimeModel.getParamId());
                            intent.putExtra("collect_time", mDeviceDataTimeModel.getCollect_time());
                            intent.putExtra("dataUnit", mDeviceDataTimeModel.getDataUnit());
                            intent.putExtra("is_write", mDeviceDataTimeModel.getIs_write());
                            intent.putExtra("dataItemCode", mDeviceDataTimeModel.getDataItemCode());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Pull-to-refresh reloads whichever tab is selected. Each loader calls doneRefresh on
        // success and on both error paths, so the spinner always stops.
        lvDataTime.setOnRefreshListener(new DropDownListView.DynamicListViewListener() {

            @Override
            public boolean onRefreshOrMore(DropDownListView dynamicListView, boolean isRefresh) {
                // selectTagType values: 0 device, 1 type, 2 line, anything else custom label.
                if (selectTagType == 0) {
                    getData();
                } else if (selectTagType == 1) {
                    getSiteTypeDetails();
                } else if (selectTagType == 2) {
                    getSiteLineDetails();
                } else {
                    getSiteCustomDetails();
                }
                return false;
            }

        });

        // Dispatches popup actions by drawable id, as set up in initMenu.
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (item.actionId) {
                    case R.drawable.device_detailed_memorandum:// 备注
                        Intent inten = new Intent(DeviceDetailedActivity.this, MemorandumActivity.class);
                        // Memo type is "2" for site type 1 and "1" otherwise; the site id is sent
                        // as both dataId and id.
                        inten.putExtra("type", siteType == 1 ? "2" : "1");
                        inten.putExtra("dataId", siteId);
                        inten.putExtra("siteName", siteName);
                        inten.putExtra("id", siteId);
                        startActivity(inten);
                        break;
                    case R.drawable.device_detailed_monitoring:// 监控
                        inten = new Intent(DeviceDetailedActivity.this, MonitoringActivity.class);
                        inten.putExtra("siteId", siteIdPass);
                        startActivity(inten);
                        break;
                    case R.drawable.device_detailed_location:// 地图
                        inten = new Intent(DeviceDetailedActivity.this, SiteMapActivity.class);
                        inten.putExtra("lonlat", lonlat);
                        inten.putExtra("siteName", siteName);
                        inten.putExtra("siteId", siteId);
                        startActivity(inten);
                        break;
                }
            }
        });
    }

    /**
     * Device tab loader. It groups items by device, and it is the only loader that also updates
     * the header, the menu and hasCylinder from the response.
     */
    private void getData() {
        // The SiteBLL is created on first use and then reused; since onCreate calls getData, it
        // exists before the line and custom loaders, which skip this check.
        if (mSiteBLL == null) {
            mSiteBLL = new SiteBLL(this);
        }
        mSiteBLL.getSiteDetails(getUserModel().getAccessToken(), siteId, siteType, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // Drops the reply if the user switched tabs while it was in flight, so a late
                // device response cannot overwrite another tab's rows.
                if (selectTagType != 0) {
                    return;
                }

                // Rows and grouping state are rebuilt from scratch on each reply, so repeated
                // refreshes do not accumulate rows.
                mDatas.clear();
                siteGroup.clear();
                siteGroupKey.clear();

                // obj1 holds the flat item list, obj2 the SiteModel, and obj3 the cylinder flag.
                List<DeviceDataTimeModel> mList = (List<DeviceDataTimeModel>) data.obj1;

                for (int i = 0; i < mList.size(); i++) {
                    DeviceDataTimeModel mDeviceDataTimeModel = mList.get(i);
                    // Key is "deviceId$deviceName". For example, items A(1,"Pump"), B(2,"Tank"),
                    // C(1,"Pump") give keys "1$Pump" [A,C] and "2$Tank" [B].
                    String key = String.format("%s$%s", mDeviceDataTimeModel.getDeviceId(), mDeviceDataTimeModel.getDeviceName());
                    // The first item seen with a key creates its group and records the key, so
                    // groups appear in the order the server first listed them.
                    if (siteGroup.containsKey(key)) {
                        siteGroup.get(key).add(mDeviceDataTimeModel);
                    } else {
                        List<DeviceDataTimeModel> tempList = new ArrayList<DeviceDataTimeModel>();
                        tempList.add(mDeviceDataTimeModel);
                        siteGroupKey.add(key);
                        siteGroup.put(key, tempList);
                    }
                }

                // Each group is packed two items per row. A group of 5 gives rows (0,1), (2,3),
                // (4,blank). From the example above, the rows are {A,C,"Pump"} and
                // {B,blank,"Tank"}.
                for (String tkey : siteGroupKey) {
                    List<DeviceDataTimeModel> tempList = siteGroup.get(tkey);
                    int j = 0;
                    while (j < tempList.size()) {
                        DeviceDataTimeModel model = tempList.get(j);
                        String groupName = "";
                        // Only the group's first row carries a name; later rows keep "" so the
                        // adapter shows the heading once per group.
                        if (j == 0) {
                            // The key is exactly "$" only when both device id and name format as
                            // empty strings; those items go under "ungrouped".
                            if ("$".equals(tkey)) {// 不属于设备的
                                groupName = "未分组";
                            } else {
                                // The group name is the part after the "$": "12$Pump" gives
                                // "Pump".
                                groupName = tkey.split("\\$", -1)[1];
                            }
                        }
                        DeviceDataTimeModelTwo mDeviceDataTimeModelTwo;
                        // With at least two items left, the row takes both and j advances by 2;
                        // otherwise the last item goes left and a new blank model fills the right
                        // cell.
                        if (j + 1 < tempList.size()) {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            j++;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = tempList.get(j);
                            j++;
                        } else {
                            // A fresh blank model fills the right cell of an odd group's last row,
                            // so adapter code can read both cells without a null check.
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.groupName = groupName;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = new DeviceDataTimeModel();
                            j++;
                        }
                        mDeviceDataTimeModelTwo.groupName = groupName;
                        mDatas.add(mDeviceDataTimeModelTwo);
                    }
                }
                // The list is redrawn before the cylinder request starts, so grouped rows show at
                // once and cylinder rows are appended later.
                mDeviceDetailedAdapter.notifyDataSetChanged();
                lvDataTime.doneRefresh();
                // Header and menu are refreshed only here; the other tabs' loaders leave them as
                // the last device load set them.
                updateSiteSate((SiteModel) data.obj2);
                // Remembered for all tabs; every loader checks this flag to decide whether to
                // append the cylinder section after its own rows.
                hasCylinder = (Boolean) data.obj3;
                if (hasCylinder) {
                    getSiteCylinder(System.currentTimeMillis());
                }
            }

            // Both error paths stop the spinner and show the message; mDatas keeps whatever it
            // held before.
            @Override
            public void onNetError(int errorCode, String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }

            @Override
            public void onFailure(final String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }
        });
    }

    /**
     * Type tab loader. It works like getData but groups by "dataTimeId$dataTimeName", shows
     * "ungrouped" for the "$" key, and leaves the header untouched.
     */
    private void getSiteTypeDetails() {
        if (mSiteBLL == null) {
            mSiteBLL = new SiteBLL(this);
        }
        mSiteBLL.getSiteTypeDetails(getUserModel().getAccessToken(), siteId, siteType, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // Applies the reply only if the type tab (1) is still selected.
                if (selectTagType != 1) {
                    return;
                }

                mDatas.clear();
                siteGroup.clear();
                siteGroupKey.clear();

                List<DeviceDataTimeModel> mList = (List<DeviceDataTimeModel>) data.obj1;

                for (int i = 0; i < mList.size(); i++) {
                    DeviceDataTimeModel mDeviceDataTimeModel = mList.get(i);
                    // Example: items with data time (3,"Pressure") and (5,"Level") form groups
                    // "3$Pressure" and "5$Level", named "Pressure" and "Level".
                    String key = String.format("%s$%s", mDeviceDataTimeModel.getDataTimeId(), mDeviceDataTimeModel.getDataTimeName());
                    if (siteGroup.containsKey(key)) {
                        siteGroup.get(key).add(mDeviceDataTimeModel);
                    } else {
                        List<DeviceDataTimeModel> tempList = new ArrayList<DeviceDataTimeModel>();
                        tempList.add(mDeviceDataTimeModel);
                        siteGroupKey.add(key);
                        siteGroup.put(key, tempList);
                    }
                }

                for (String tkey : siteGroupKey) {
                    List<DeviceDataTimeModel> tempList = siteGroup.get(tkey);
                    int j = 0;
                    while (j < tempList.size()) {
                        DeviceDataTimeModel model = tempList.get(j);
                        String groupName = "";
                        if (j == 0) {
                            if ("$".equals(tkey)) {// 不属于类型的
                                groupName = "未分组";
                            } else {
                                groupName = tkey.split("\\$", -1)[1];
                            }
                        }
                        DeviceDataTimeModelTwo mDeviceDataTimeModelTwo;
                        if (j + 1 < tempList.size()) {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            j++;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = tempList.get(j);
                            j++;
                        } else {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.groupName = groupName;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = new DeviceDataTimeModel();
                            j++;
                        }
                        mDeviceDataTimeModelTwo.groupName = groupName;
                        mDatas.add(mDeviceDataTimeModelTwo);
                    }
                }
                mDeviceDetailedAdapter.notifyDataSetChanged();
                lvDataTime.doneRefresh();
                // Uses the hasCylinder flag from the last device load; before any device load
                // succeeds it is false.
                if (hasCylinder) {
                    getSiteCylinder(System.currentTimeMillis());
                }
            }

            @Override
            public void onNetError(int errorCode, String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }

            @Override
            public void onFailure(final String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }
        });

    }

    /**
     * Line tab loader. The group key depends on siteType, and the heading combines device name
     * with main or backup line.
     */
    private void getSiteLineDetails() {
        // Uses mSiteBLL without a null check; it relies on getData having created it during
        // onCreate.
        mSiteBLL.getSiteLineDetails(getUserModel().getAccessToken(), siteId, siteType, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                if (selectTagType != 2) {
                    return;
                }
                mDatas.clear();
                siteGroup.clear();
                siteGroupKey.clear();
                List<DeviceDataTimeModel> mList = (List<DeviceDataTimeModel>) data.obj1;
                for (int i = 0; i < mList.size(); i++) {
                    DeviceDataTimeModel mDeviceDataTimeModel = mList.get(i);
                    String key;

                    // For site type 1, items are grouped only by line type, so each site has at
                    // most one group per distinct line type value.
                    if (siteType == 1) {
                        key = String.format("%s", mDeviceDataTimeModel.getLineType());
                    } else {
                        // Otherwise the key is "lineType$deviceId$deviceName", splitting each
                        // device's items into main-line and backup-line groups.
                        key = String.format("%s$%s$%s", mDeviceDataTimeModel.getLineType(), mDeviceDataTimeModel.getDeviceId(), mDeviceDataTimeModel.getDeviceName());
                    }
                    if (siteGroup.containsKey(key)) {
                        siteGroup.get(key).add(mDeviceDataTimeModel);
                    } else {
                        List<DeviceDataTimeModel> tempList = new ArrayList<DeviceDataTimeModel>();
                        tempList.add(mDeviceDataTimeModel);
                        siteGroupKey.add(key);
                        siteGroup.put(key, tempList);
                    }
                }

                for (String tkey : siteGroupKey) {
                    List<DeviceDataTimeModel> tempList = siteGroup.get(tkey);
                    int j = 0;
                    while (j < tempList.size()) {
                        DeviceDataTimeModel model = tempList.get(j);
                        String groupName = "";
                        if (j == 0) {
                            // For site type 1, line type "1" is named "main line" and any other
                            // value "backup line".
                            if (siteType == 1) {
                                groupName = String.format("%s", "1".equals(tkey) ? "主路" : "备路");
                            } else {
                                // "$$" means all three parts formatted as empty; those items go
                                // under "unassigned line".
                                if ("$$".equals(tkey)) {// 不属于线路的
                                    groupName = "未分线路";
                                } else {
                                    // The limit -1 keeps empty trailing parts, so arr[2] exists
                                    // even for an empty device name.
                                    String[] arr = tkey.split("\\$", -1);
                                    // Example: key "1$7$Tank" splits to ["1","7","Tank"], giving
                                    // the heading "Tank-main line"; "2$7$Tank" gives "Tank-backup
                                    // line".
                                    groupName = String.format("%s-%s", arr[2], "1".equals(arr[0]) ? "主路" : "备路");
                                }
                            }

                        }
                        DeviceDataTimeModelTwo mDeviceDataTimeModelTwo;
                        if (j + 1 < tempList.size()) {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            j++;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = tempList.get(j);
                            j++;
                        } else {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.groupName = groupName;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = new DeviceDataTimeModel();
                            j++;
                        }
                        mDeviceDataTimeModelTwo.groupName = groupName;
                        mDatas.add(mDeviceDataTimeModelTwo);
                    }
                }
                mDeviceDetailedAdapter.notifyDataSetChanged();
                lvDataTime.doneRefresh();
                if (hasCylinder) {
                    getSiteCylinder(System.currentTimeMillis());
                }
            }

            @Override
            public void onNetError(int errorCode, String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }

            @Override
            public void onFailure(final String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }
        });
    }

    /**
     * Custom label tab loader. It groups by "labelId$labelName", and items with neither part go
     * under "undefined".
     */
    private void getSiteCustomDetails() {

        mSiteBLL.getSiteCustomDetails(getUserModel().getAccessToken(), siteId, siteType, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {

                // Applies the reply only while the custom tab (3) is still selected.
                if (selectTagType != 3) {
                    return;
                }

                mDatas.clear();
                siteGroup.clear();
                siteGroupKey.clear();

                List<DeviceDataTimeModel> mList = (List<DeviceDataTimeModel>) data.obj1;

                for (int i = 0; i < mList.size(); i++) {
                    DeviceDataTimeModel mDeviceDataTimeModel = mList.get(i);
                    // Example: labels (4,"North") and (4,"North") share key "4$North", so both
                    // land in one row under the heading "North".
                    String key = String.format("%s$%s", mDeviceDataTimeModel.getLabelId(), mDeviceDataTimeModel.getLabelName());
                    if (siteGroup.containsKey(key)) {
                        siteGroup.get(key).add(mDeviceDataTimeModel);
                    } else {
                        List<DeviceDataTimeModel> tempList = new ArrayList<DeviceDataTimeModel>();
                        tempList.add(mDeviceDataTimeModel);
                        siteGroupKey.add(key);
                        siteGroup.put(key, tempList);
                    }
                }

                for (String tkey : siteGroupKey) {
                    List<DeviceDataTimeModel> tempList = siteGroup.get(tkey);
                    int j = 0;
                    while (j < tempList.size()) {
                        DeviceDataTimeModel model = tempList.get(j);
                        String groupName = "";
                        if (j == 0) {
                            if ("$".equals(tkey)) {// 不属于标签的
                                groupName = "未定义";
                            } else {
                                groupName = tkey.split("\\$", -1)[1];
                            }
                        }
                        DeviceDataTimeModelTwo mDeviceDataTimeModelTwo;
                        if (j + 1 < tempList.size()) {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            j++;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = tempList.get(j);
                            j++;
                        } else {
                            mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                            mDeviceDataTimeModelTwo.groupName = groupName;
                            mDeviceDataTimeModelTwo.deviceDataTimeModel1 = tempList.get(j);
                            mDeviceDataTimeModelTwo.deviceDataTimeModel2 = new DeviceDataTimeModel();
                            j++;
                        }
                        mDeviceDataTimeModelTwo.groupName = groupName;
                        mDatas.add(mDeviceDataTimeModelTwo);
                    }
                }
                mDeviceDetailedAdapter.notifyDataSetChanged();
                lvDataTime.doneRefresh();
                if (hasCylinder) {
                    getSiteCylinder(System.currentTimeMillis());
                }
            }

            @Override
            public void onNetError(int errorCode, String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }

            @Override
            public void onFailure(final String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }
        });

    }

    /**
     * Appends a cylinder section to the current rows. Unlike the tab loaders it does not clear
     * mDatas, so it relies on the calling loader having just rebuilt the list.
     */
    private void getSiteCylinder(final long time) {
        if (mSiteBLL == null) {
            mSiteBLL = new SiteBLL(this);
        }
        // Each call stamps postTime with its own time; the callback compares against it, so an
        // older request's reply is dropped once a newer one is sent.
        postTime = time;
        mSiteBLL.getSiteCylinder(getUserModel().getAccessToken(), siteId, new ActionCallbackListener<ActionCallbackModel>() {
            @Override
            public void onSuccess(ActionCallbackModel data) {
                // only the most recent request is applied
                if (time != postTime) {
                    return;
                }

                // Cylinders form one group: rows are paired two per row as in the tab loaders, and
                // only the first row carries the heading "cylinders".
                List<DeviceDataTimeModel> mList = (List<DeviceDataTimeModel>) data.obj1;
                String groupName = "";
                int j = 0;
                // An empty cylinder list adds no rows, but the list is still redrawn and the
                // refresh is still marked done.
                while (j < mList.size()) {
                    // Redundant with the reset at the end of the loop: groupName starts as the
                    // heading and is cleared after the first row, so later rows get "".
                    if (j == 0) {
                        groupName = "钢瓶";
                    }
                    DeviceDataTimeModelTwo mDeviceDataTimeModelTwo;
                    if (j + 1 < mList.size()) {
                        mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                        mDeviceDataTimeModelTwo.deviceDataTimeModel1 = mList.get(j);
                        j++;
                        mDeviceDataTimeModelTwo.deviceDataTimeModel2 = mList.get(j);
                        j++;
                    } else {
                        mDeviceDataTimeModelTwo = new DeviceDataTimeModelTwo();
                        mDeviceDataTimeModelTwo.deviceDataTimeModel1 = mList.get(j);
                        mDeviceDataTimeModelTwo.deviceDataTimeModel2 = new DeviceDataTimeModel();
                        j++;
                    }
                    mDeviceDataTimeModelTwo.groupName = groupName;
                    groupName = "";
                    mDatas.add(mDeviceDataTimeModelTwo);
                }
                mDeviceDetailedAdapter.notifyDataSetChanged();
                lvDataTime.doneRefresh();
            }

            // Errors only toast; rows the tab loader already added remain shown.
            @Override
            public void onNetError(int errorCode, String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }

            @Override
            public void onFailure(final String message) {
                lvDataTime.doneRefresh();
                toast(message);
            }
        });
    }

    /**
     * Selected tab: 0 device, 1 type, 2 line, 3 custom. Only resetTag changes it, and every
     * loader's success callback compares against it.
     */
    private int selectTagType = 0;

    /**
     * Handles both tab bars and the refresh button. The follow icon in the header is registered
     * here too, but no case matches its id, so tapping it does nothing.
     */
    @Override
    public void onClick(View v) {
        // Each pair of cases maps a pinned tab and its header copy to the same tab index.
        switch (v.getId()) {
            // No break here: the pinned device tab first hides llHead, then falls through to the
            // header case and calls resetTag(0).
            case R.id.ll_tag_device:
                llHead.setVisibility(View.GONE);
            case R.id.ll_tag_device_headView:
                resetTag(0);
                break;
            case R.id.ll_tag_type:
            case R.id.ll_tag_type_headView:
                resetTag(1);
                break;
            case R.id.ll_tag_line:
            case R.id.ll_tag_line_headView:
                resetTag(2);
                break;
            case R.id.ll_tag_custom:
            case R.id.ll_tag_custom_headView:
                resetTag(3);
                break;
            // Manual refresh reloads the current tab, as pull-to-refresh does, after showing a
            // "refreshing data" toast.
            case R.id.iv_refresh:
                toast("正在刷新数据");
                if (selectTagType == 0) {
                    getData();
                } else if (selectTagType == 1) {
                    getSiteTypeDetails();
                } else if (selectTagType == 2) {
                    getSiteLineDetails();
                } else {
                    getSiteCustomDetails();
                }
                break;

        }
    }

    /**
     * Switches tabs: it unstyles the old tab in both bars, styles the new one, and starts its
     * loader. Tapping the tab already selected does nothing, so it neither reloads nor clears.
     */
    private void resetTag(int type) {
        if (selectTagType == type) {
            return;
        }

        // Old rows are cleared at once so the previous tab's grouping is not shown while the new
        // request is in flight.
        mDatas.clear();
        mDeviceDetailedAdapter.notifyDataSetChanged();

        // The pinned bar is hidden on every switch, whichever bar was tapped.
        if (llHead.getVisibility() == View.VISIBLE) {
            llHead.setVisibility(View.GONE);
        }

        // This switch uses the value of selectTagType from before the change, so it unstyles the
        // tab being left.
        switch (selectTagType) {
            case 0:
                tvTagDevice.setBackground(tagTextSelectBg_no);
                tvTagDeviceHeadView.setBackground(tagTextSelectBg_no);
                tvTagDevice.setTextColor(tagTextSelectColor_no);
                tvTagDeviceHeadView.setTextColor(tagTextSelectColor_no);
                break;
            case 1:
                tvTagType.setBackground(tagTextSelectBg_no);
                tvTagTypeHeadView.setBackground(tagTextSelectBg_no);
                tvTagType.setTextColor(tagTextSelectColor_no);
                tvTagTypeHeadView.setTextColor(tagTextSelectColor_no);
                break;
            case 2:
                llTagLine.setBackground(tagTextSelectBg_no);
                llTagLineHeadView.setBackground(tagTextSelectBg_no);
                llTagLine.setTextColor(tagTextSelectColor_no);
                llTagLineHeadView.setTextColor(tagTextSelectColor_no);
                break;
            case 3:
                llTagCustom.setBackground(tagTextSelectBg_no);
                llTagCustomHeadView.setBackground(tagTextSelectBg_no);
                llTagCustom.setTextColor(tagTextSelectColor_no);
                llTagCustomHeadView.setTextColor(tagTextSelectColor_no);
                break;
        }

        // Styles the new tab and starts its loader; each loader applies its reply only if
        // selectTagType matches its own index.
        switch (type) {
            case 0:
                tvTagDevice.setBackground(tagTextSelectBg);
                tvTagDeviceHeadView.setBackground(tagTextSelectBg);
                tvTagDevice.setTextColor(tagTextSelectColor);
                tvTagDeviceHeadView.setTextColor(tagTextSelectColor);
                getData();
                break;
            case 1:
                tvTagType.setBackground(tagTextSelectBg);
                tvTagTypeHeadView.setBackground(tagTextSelectBg);
                tvTagType.setTextColor(tagTextSelectColor);
                tvTagTypeHeadView.setTextColor(tagTextSelectColor);
                getSiteTypeDetails();
                break;
            case 2:
                llTagLine.setBackground(tagTextSelectBg);
                llTagLineHeadView.setBackground(tagTextSelectBg);
                llTagLine.setTextColor(tagTextSelectColor);
                llTagLineHeadView.setTextColor(tagTextSelectColor);
                getSiteLineDetails();
                break;
            case 3:
                llTagCustom.setBackground(tagTextSelectBg);
                llTagCustomHeadView.setBackground(tagTextSelectBg);
                llTagCustom.setTextColor(tagTextSelectColor);
                llTagCustomHeadView.setTextColor(tagTextSelectColor);
                getSiteCustomDetails();
                break;
        }

        // Set after the loader starts; a reply is applied only if it arrives after this
        // assignment.
        selectTagType = type;
    }

    /**
     * Created on the first follow or unfollow and then reused.
     */
    private AttentionBLL mAttentionBLL;

    /**
     * Toggles the follow state of one cell. The tapped view's tag has the form
     * "paramId&column&index"; for example, "P9&1&3" targets the right cell of mDatas row 3. Column
     * "0" means the left cell; any other value means the right.
     */
    public void attention(View v) {
        // Nothing happens unless MyUtils.isEntly accepts the tag.
        String tag = (String) v.getTag();
        if (MyUtils.isEntly(tag)) {
            int index = 0;
            String paramId = null;
            String column = null;
            try {
                // Parse errors are caught and printed. If paramId or column stays null the method
                // returns; index keeps its default of 0 when only the third part is bad.
                String[] arr = tag.split("&");
                paramId = arr[0];
                column = arr[1];
                index = Integer.parseInt(arr[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stops here when the tag had fewer than two parts.
            if (paramId == null || column == null) {
                return;
            }

            // index is a position in mDatas, not a list position, so it carries no header offset.
            DeviceDataTimeModelTwo mDeviceDataTimeModelTwo = mDatas.get(index);
            // Unfollowing is always allowed; following first checks the cap below.
            if ("0".equals(column)) {
                if (mDeviceDataTimeModelTwo.deviceDataTimeModel1.isAttentionState()) {//已关注取消关注
                    cancelAttention(paramId);
                    mDeviceDataTimeModelTwo.deviceDataTimeModel1.setAttentionState(false);
                } else {
                    // Counts followed cells across every row and stops as soon as the count passes
                    // 1. With two items already followed, it shows "follow at most two items" and
                    // returns.
                    int selectCout = 0;
                    for (DeviceDataTimeModelTwo item : mDatas) {
                        if (item.deviceDataTimeModel1.isAttentionState()) {
                            selectCout++;
                        }
                        if (item.deviceDataTimeModel2.isAttentionState()) {
                            selectCout++;
                        }

                        // The check runs inside the loop, so the scan ends early once two followed
                        // cells have been seen.
                        if (selectCout > 1) {
                            toast("最多关注两项");
                            return;
                        }
                    }
                    saveAttention(paramId);
                    mDeviceDataTimeModelTwo.deviceDataTimeModel1.setAttentionState(true);
                }
            } else {
                // Same logic as above, for the right cell.
                if (mDeviceDataTimeModelTwo.deviceDataTimeModel2.isAttentionState()) {//已关注取消关注
                    cancelAttention(paramId);
                    mDeviceDataTimeModelTwo.deviceDataTimeModel2.setAttentionState(false);
                } else {
                    // The cap counts both columns, so it applies across the whole list whichever
                    // cell is tapped.
                    int selectCout = 0;
                    for (DeviceDataTimeModelTwo item : mDatas) {
                        if (item.deviceDataTimeModel1.isAttentionState()) {
                            selectCout++;
                        }
                        if (item.deviceDataTimeModel2.isAttentionState()) {
                            selectCout++;
                        }

                        if (selectCout > 1) {
                            toast("最多关注两项");
                            return;
                        }
                    }
                    saveAttention(paramId);
                    mDeviceDataTimeModelTwo.deviceDataTimeModel2.setAttentionState(true);
                }
            }

            // Redraws so the follow icon reflects the new local state. That state was set before
            // the server reply, and the callbacks only show a toast.
            mDeviceDetailedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a follow request for one param and shows "followed" on success or the server message
     * on failure.
     */
    private void saveAttention(String paramId) {
        if (mAttentionBLL == null) {
            mAttentionBLL = new AttentionBLL(this);
        }

        // The local attention state has already been changed by the caller; this callback does not
        // change it.
        mAttentionBLL.saveAttention(getUserModel().getAccessToken(), paramId, new ActionCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                toast("已关注");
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
     * Sends an unfollow request for one param and shows "unfollowed" on success or the server
     * message on failure.
     */
    private void cancelAttention(String paramId) {
        if (mAttentionBLL == null) {
            mAttentionBLL = new AttentionBLL(this);
        }

        mAttentionBLL.cancelAttention(getUserModel().getAccessToken(), paramId, new ActionCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                toast("已取消关注");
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
     * Only delegate to the base class; no data is reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Time stamp of the latest getSiteCylinder request; replies carrying any other stamp are
     * ignored.
     */
    private long postTime;
    /**
     * Set from obj3 of each successful device load and read by all four loaders; false until the
     * first device reply arrives.
     */
    private boolean hasCylinder = false;
}
