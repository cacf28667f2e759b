/*
 * Lists the user's equipment in three tabs: fixed sites (selectType 0), gas-use terminals (1) and
 * vehicles (2), fetched page by page through DeviceBLL and filtered by a company and a label
 * picked in a slide-down panel. Each successful page is merged into the siteGroup buckets, keyed
 * by company, and mList is then rebuilt from all buckets so that sites of one company stay
 * together and only the first of each gets a group heading. resetHeadView is the single entry for
 * switching tabs: it restyles the headers, clears filters and lists, sets selectType and requests
 * page 1. Company and label choices come from CompanyBLL and are loaded lazily after the first
 * page of a tab. When the server tag selects label-group mode, the device tab shows the company
 * list itself instead of sites.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.DeviceListAdapter;
import com.dalnetec.gassteward.adapter.LabelGroupCompanyAdapter;
import com.dalnetec.gassteward.adapter.SimpleCompanyAdapter;
import com.dalnetec.gassteward.adapter.SimpleSiteGroupAdapter;
import com.dalnetec.gassteward.bll.CompanyBLL;
import com.dalnetec.gassteward.bll.DeviceBLL;
import com.dalnetec.gassteward.bll.SiteBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.CompanyModel;
import com.dalnetec.gassteward.model.LabelModel;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.utility.DensityUtil;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表
 */
public class DeviceListActivity extends StaticsBaseActivity implements View.OnClickListener {

    /**
     * Label list in the filter panel. It is only made visible on the fixed-site tab outside
     * label-group mode.
     */
    private ListView lvSiteGroup;
    private DynamicListView ltDevice;
    private TextView tvHeaderDevice;
    private TextView tvHeaderTerminal;
    private TextView tvHeaderVehicle;
    private TextView tvGetIntoMap;
    private View tvScreeningCondition;
    private View rlEmptyView;
    private LinearLayout llScreeningCondition;
    private LinearLayout llSiteGroup;
    private LinearLayout llCompany;
    private ListView lvCompany;
    /**
     * mCompanyAdapter and mLabelGroupCompanyAdapter both read mListCompany, so one company fetch
     * feeds both the filter panel and the label-group main list.
     */
    private SimpleCompanyAdapter mCompanyAdapter;
    private SimpleSiteGroupAdapter mSiteGroupAdapter;
    private LabelGroupCompanyAdapter mLabelGroupCompanyAdapter;

    /**
     * Flattened rows shown by mDeviceListAdapter. It is rebuilt from siteGroup after every
     * successful page, not appended to. The adapters are given these lists at creation, and the
     * code only clears and refills them in place.
     */
    private List<SiteModel> mList = new ArrayList<>();//列表数据
    private List<CompanyModel> mListCompany = new ArrayList<>();
    private List<LabelModel> mListSiteGroup = new ArrayList<>();
    /**
     * Group keys in the order each company first appeared, because the HashMap below keeps no
     * order. Together with siteGroup it accumulates every page loaded since the last page-1
     * success.
     */
    private List<String> siteGroupKey = new ArrayList<>();
    /**
     * Maps "companyId$companyName" to the sites of that company across all loaded pages.
     */
    private Map<String, List<SiteModel>> siteGroup = new HashMap<>();

    private DeviceListAdapter mDeviceListAdapter;
    private DeviceBLL mDeviceBLL;
    private SiteBLL mSiteBLL;
    private CompanyBLL mCompanyBLL;

    /**
     * Used only to reset the adapter's load-more flag 500 ms after a later page is drawn.
     */
    private Handler myHandler = new Handler();

    private String companyId = ""; // 公司ID
    private String labelId = ""; // 标签组ID
    private int selectType = 0; // 0:设备列表，1：用气终端列表 2:车辆列表

    /**
     * Set once company filters have loaded for the current tab, so each later page does not
     * refetch them. resetHeadView clears it, which makes the vehicle tab fetch its own company
     * set.
     */
    private boolean isLoadCompany = false;

    private boolean isShowLabelGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without isLoin the layout is never set and nothing loads, so every view field stays
        // null.
        if (isLoin) {
            setContentView(R.layout.activity_device_list);
            // Label-group mode is on only when the server tag equals the label_group_server_tag setting. In that
            // mode the device tab lists companies instead of sites.
            isShowLabelGroup = getString(R.string.label_group_server_tag).equals(ServiceUrlUtility.getServerTag(getApplication()));
            // Page size sent with each request. The more indicator compares the server's
            // recordCount with the number of rows held.
            rows = 10;
            initView();
            initEvent();
            // The optional "Type" extra picks the first tab, defaulting to 0. isLoad true forces
            // the load even though selectType already equals 0.
            resetHeadView(getIntent().getExtras() != null ? getIntent().getExtras().getInt("Type") : 0, true);
        }

    }


    //获取数据
    private void getData(int type) {
        // The business objects are created on first use and reused by every later request.
        if (mDeviceBLL == null)
            mDeviceBLL = new DeviceBLL(this);
        if (mSiteBLL == null) {
            mSiteBLL = new SiteBLL(this);
        }

        // Branches on the field selectType, not on the type argument. resetHeadView sets the field
        // before calling here.
        if (selectType == 0) {
            // In label-group mode the fixed-site tab fetches no sites. The company list loaded by
            // getCompanyFilters becomes the main list.
            if (isShowLabelGroup) {
                getCompanyFilters();
            } else {

                // Fixed-site page filtered by companyId and labelId. An empty string for either
                // means no filter is sent for it.
                mDeviceBLL.getFixSitePage(getUserModel().getAccessToken(), companyId, labelId, page, rows, new ActionCallbackListener<ActionCallbackModel>() {

                    @Override
                    public void onSuccess(ActionCallbackModel data) {
                        // A response that arrives after the user switched tabs fails this check
                        // and is dropped, so it cannot overwrite another tab's rows.
                        if (selectType == 0) {
                            // mList is cleared even for later pages because it is rebuilt below
                            // from the accumulated groups, which already hold earlier pages.
                            mList.clear();
                            // Page 1 is a fresh load or refresh, so the old buckets go. Later
                            // pages add to them.
                            if (page == 1) {
                                siteGroup.clear();
                                siteGroupKey.clear();
                                mDeviceListAdapter.setLoadMore(false);
                            } else {
                                mDeviceListAdapter.setLoadMore(true);
                            }

                            List<SiteModel> mDate = (List<SiteModel>) data.obj1;
                            for (int i = 0; i < mDate.size(); i++) {
                                SiteModel mSiteModel = mDate.get(i);
                                // A site with id 12 and company name North gets key "12$North".
                                // Sites of that company on later pages join the same bucket, even
                                // if other companies came in between.
                                String key = String.format("%s$%s", mSiteModel.getCompanyId(), mSiteModel.getCompanyName());
                                if (siteGroup.containsKey(key)) {
                                    siteGroup.get(key).add(mSiteModel);
                                } else {
                                    List<SiteModel> tempList = new ArrayList<>();
                                    tempList.add(mSiteModel);
                                    siteGroupKey.add(key);
                                    siteGroup.put(key, tempList);
                                }
                            }

                            // Walks groups in first-seen order, so a company's sites from page 2
                            // appear under its earlier rows, not at the end.
                            for (String tkey : siteGroupKey) {
                                List<SiteModel> tempList = siteGroup.get(tkey);
                                for (int j = 0; j < tempList.size(); j++) {
                                    SiteModel mSiteModel = tempList.get(j);
                                    String groupName = "";
                                    // Only the first site of each group carries a heading. The
                                    // others get an empty groupName, which clears any heading from
                                    // an earlier rebuild.
                                    if (j == 0) {
                                        // "$" is produced only when both id and name are empty
                                        // strings.
                                        if ("$".equals(tkey)) {
                                            groupName = "未知公司";
                                        } else {
                                            // Key "12$North" splits to ["12","North"] and the
                                            // heading is "North". "$North" splits to ["","North"]
                                            // and also gives "North".
                                            String[] arr = tkey.split("\\$");
                                            if (arr.length == 2) {
                                                groupName = String.format("%s", arr[1]);
                                            } else {
                                                // Reached when the split does not give two parts.
                                                // "12$" drops the trailing empty part and shows
                                                // "12-". A name containing "$", as in "12$A$B",
                                                // shows "12-A-B".
                                                groupName = tkey.replace("$", "-");
                                            }
                                        }
                                    }

                                    mSiteModel.setGroupName(groupName);
                                    mList.add(mSiteModel);
                                }
                            }

                            // Both indicators are stopped, since the same callback serves
                            // pull-to-refresh and load-more.
                            ltDevice.doneMore();
                            ltDevice.doneRefresh();
                            mDeviceListAdapter.notifyDataSetChanged();
                            // For later pages the adapter's load-more flag stays true for this
                            // redraw and is turned off 500 ms later. A page-1 load set it false
                            // above.
                            if (page != 1)
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDeviceListAdapter.setLoadMore(false);
                                    }
                                }, 500);
                            // Company filters are fetched only after the first successful page of
                            // a tab, and not again while isLoadCompany stays true.
                            if (!isLoadCompany) {
                                getCompanyFilters();
                            }
                            // More loading stays enabled while rows are missing. With recordCount
                            // 25 and rows 10, after page 2 mList holds 20, so it is enabled. After
                            // page 3 it holds 25, so it turns off.
                            ltDevice.setLoadMore(data.recordCount > mList.size());
                        }
                    }

                    @Override
                    public void onNetError(int errorCode, String message) {
                        // On error the list keeps its previous content and the refresh and more
                        // indicators are stopped. A failed load-more asks for the same page again
                        // next time.
                        if (page > 1)
                            page--;
                        toast(message);
                        ltDevice.doneMore();
                        ltDevice.doneRefresh();
                    }

                    @Override
                    public void onFailure(String message) {
                        if (page > 1)
                            page--;
                        toast(message);
                        ltDevice.doneMore();
                        ltDevice.doneRefresh();
                    }
                });
            }

        } else if (selectType == 1) {
            // Gas-use terminal page, filtered the same way as fixed sites. Unlike that branch, it
            // never touches the adapter's load-more flag.
            mDeviceBLL.getUseGasPage(getUserModel().getAccessToken(), companyId, labelId, page, rows, new ActionCallbackListener<ActionCallbackModel>() {

                @Override
                public void onSuccess(ActionCallbackModel data) {
                    // Grouping and heading rules below match the fixed-site branch. See the worked
                    // keys there.
                    if (selectType == 1) {
                        mList.clear();
                        if (page == 1) {
                            siteGroup.clear();
                            siteGroupKey.clear();
                        }
                        List<SiteModel> mDate = (List<SiteModel>) data.obj1;
                        for (int i = 0; i < mDate.size(); i++) {
                            SiteModel mSiteModel = mDate.get(i);
                            String key = String.format("%s$%s", mSiteModel.getCompanyId(), mSiteModel.getCompanyName());
                            if (siteGroup.containsKey(key)) {
                                siteGroup.get(key).add(mSiteModel);
                            } else {
                                List<SiteModel> tempList = new ArrayList<>();
                                tempList.add(mSiteModel);
                                siteGroupKey.add(key);
                                siteGroup.put(key, tempList);
                            }
                        }

                        for (String tkey : siteGroupKey) {
                            List<SiteModel> tempList = siteGroup.get(tkey);
                            for (int j = 0; j < tempList.size(); j++) {
                                SiteModel mSiteModel = tempList.get(j);
                                String groupName = "";
                                if (j == 0) {
                                    if ("$".equals(tkey)) {
                                        groupName = "未知公司";
                                    } else {
                                        String[] arr = tkey.split("\\$");
                                        if (arr.length == 2) {
                                            groupName = arr[1];
                                        } else {
                                            groupName = tkey.replace("$", "-");
                                        }
                                    }
                                }
                                mSiteModel.setGroupName(groupName);
                                mList.add(mSiteModel);
                            }
                        }

                        ltDevice.doneMore();
                        ltDevice.doneRefresh();
                        mDeviceListAdapter.notifyDataSetChanged();
                        if (!isLoadCompany) {
                            getCompanyFilters();
                        }
                        // Same rule as for fixed sites: more loading is on while recordCount
                        // exceeds the rows held.
                        ltDevice.setLoadMore(data.recordCount > mList.size());
                    }
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    // Same recovery as the fixed-site request: page steps back so the next
                    // load-more repeats the failed page.
                    if (page > 1)
                        page--;
                    toast(message);
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                }

                @Override
                public void onFailure(String message) {
                    if (page > 1)
                        page--;
                    toast(message);
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                }
            });
        } else if (selectType == 2) {
            // Vehicle page. It takes only companyId, so a label choice never reaches this request.
            mDeviceBLL.getMoveSitePage(getUserModel().getAccessToken(), companyId, page, rows, new ActionCallbackListener<ActionCallbackModel>() {

                @Override
                public void onSuccess(ActionCallbackModel data) {
                    // Responses that return after a tab switch are dropped here too.
                    if (selectType == 2) {
                        mList.clear();
                        if (page == 1) {
                            siteGroup.clear();
                            siteGroupKey.clear();
                        }
                        List<SiteModel> mDate = (List<SiteModel>) data.obj1;
                        for (int i = 0; i < mDate.size(); i++) {
                            SiteModel mSiteModel = mDate.get(i);
                            String key = String.format("%s$%s", mSiteModel.getCompanyId(), mSiteModel.getCompanyName());
                            if (siteGroup.containsKey(key)) {
                                siteGroup.get(key).add(mSiteModel);
                            } else {
                                List<SiteModel> tempList = new ArrayList<>();
                                tempList.add(mSiteModel);
                                siteGroupKey.add(key);
                                siteGroup.put(key, tempList);
                            }
                        }

                        for (String tkey : siteGroupKey) {
                            List<SiteModel> tempList = siteGroup.get(tkey);
                            for (int j = 0; j < tempList.size(); j++) {
                                SiteModel mSiteModel = tempList.get(j);
                                String groupName = "";
                                if (j == 0) {
                                    if ("$".equals(tkey)) {
                                        groupName = "未知公司";
                                    } else {
                                        String[] arr = tkey.split("\\$");
                                        if (arr.length == 2) {
                                            groupName = arr[1];
                                        } else {
                                            groupName = tkey.replace("$", "-");
                                        }
                                    }
                                }
                                mSiteModel.setGroupName(groupName);
                                mList.add(mSiteModel);
                            }
                        }

                        ltDevice.doneMore();
                        ltDevice.doneRefresh();
                        mDeviceListAdapter.notifyDataSetChanged();
                        if (!isLoadCompany) {
                            getCompanyFilters();
                        }
                        // More is offered only while rows remain beyond those already merged.
                        ltDevice.setLoadMore(data.recordCount > mList.size());
                    }
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    // Undoing the increment keeps page in step with what is actually shown.
                    if (page > 1)
                        page--;
                    toast(message);
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                }

                @Override
                public void onFailure(String message) {
                    if (page > 1)
                        page--;
                    toast(message);
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                }
            });

        }
    }

    //初始化控件
    private void initView() {
        tvHeaderDevice = (TextView) findViewById(R.id.tv_header_device);
        tvHeaderTerminal = (TextView) findViewById(R.id.tv_header_terminal);
        tvHeaderVehicle = (TextView) findViewById(R.id.tv_header_vehicle);
        tvGetIntoMap = (TextView) findViewById(R.id.tv_GetIntoMap);
        ltDevice = (DynamicListView) findViewById(R.id.lt_device);
        tvScreeningCondition = findViewById(R.id.tv_screeningCondition);

        rlEmptyView = findViewById(R.id.rl_emptyView);
        // The list shows rlEmptyView when its adapter has no rows. The view is hidden again before
        // each fresh load.
        ltDevice.setEmptyView(rlEmptyView);
        TextView tvEmptyViewMsg = (TextView) rlEmptyView.findViewById(R.id.tv_emptyViewMsg);
        tvEmptyViewMsg.setText("暂无数据！");
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Adds a header row above the data. Item clicks therefore treat position 1 as the search
        // entry and start data at position 2.
        ltDevice.addHeaderView(mLayoutInflater.inflate(R.layout.head_view_list_device, null));
        mDeviceListAdapter = new DeviceListAdapter(this, mList);
        mLabelGroupCompanyAdapter = new LabelGroupCompanyAdapter(this, mListCompany);

        // The flow unit and its type are set once here, so they apply to every tab.
        mDeviceListAdapter.setUnit(getFlowUnit());
        mDeviceListAdapter.setUnitType(flowUnitType);

        ltDevice.setAdapter(mDeviceListAdapter);

        llScreeningCondition = (LinearLayout) findViewById(R.id.ll_screeningCondition);
        llSiteGroup = (LinearLayout) findViewById(R.id.ll_siteGroup);
        llCompany = (LinearLayout) findViewById(R.id.ll_company);
        lvCompany = (ListView) findViewById(R.id.lv_company);
        mCompanyAdapter = new SimpleCompanyAdapter(this, mListCompany);
        // The selected company row is drawn light grey. Label rows are drawn white when selected.
        mCompanyAdapter.setSelectBgColor(Color.argb(255, 245, 245, 245));
        lvCompany.setAdapter(mCompanyAdapter);

        lvSiteGroup = (ListView) findViewById(R.id.lv_siteGroup);
        mSiteGroupAdapter = new SimpleSiteGroupAdapter(this, mListSiteGroup);
        mSiteGroupAdapter.setSelectBgColor(Color.argb(255, 255, 255, 255));
        lvSiteGroup.setAdapter(mSiteGroupAdapter);

        // Starts hidden so the empty message does not flash before the first response arrives.
        rlEmptyView.setVisibility(View.GONE);

    }

    //初始化事件
    private void initEvent() {
        tvHeaderDevice.setOnClickListener(this);
        tvHeaderTerminal.setOnClickListener(this);
        tvHeaderVehicle.setOnClickListener(this);
        tvGetIntoMap.setOnClickListener(this);
        llSiteGroup.setOnClickListener(this);
        llCompany.setOnClickListener(this);
        tvScreeningCondition.setOnClickListener(this);
        // Taps on the panel background close it (see onClick).
        findViewById(R.id.ll_screeningCondition).setOnClickListener(this);
        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                mCompanyAdapter.setSelectIndex(arg2);
                mCompanyAdapter.notifyDataSetChanged();
                // The item position indexes mListCompany directly, because lvCompany has no header
                // rows.
                companyId = mListCompany.get(arg2).getCompanyId();
                // A label belongs to one company, so any earlier label choice is dropped when the
                // company changes.
                labelId = "";
                // The list restarts at page 1. If the label panel is hidden (terminal and vehicle
                // tabs), the filter panel closes. Otherwise the panel stays open, the label list
                // is emptied, and labels for the new company are fetched alongside the list.
                if (llSiteGroup.getVisibility() == View.GONE) {
                    llScreeningCondition.setVisibility(View.GONE);

                    page = 1;
                    mList.clear();
                    mDeviceListAdapter.notifyDataSetChanged();
                    rlEmptyView.setVisibility(View.GONE);
                    ltDevice.initLoad();
                    getData(selectType);
                } else {
                    // The label list is emptied and deselected so labels of the old company cannot
                    // be picked while the new ones load.
                    mListSiteGroup.clear();
                    mSiteGroupAdapter.setSelectIndex(-1);
                    mSiteGroupAdapter.notifyDataSetChanged();
                    page = 1;
                    // The list is reloaded from page 1 without clearing mList first. The old rows
                    // stay on screen until the response replaces them.
                    getData(selectType);
                    getLabelFilters(companyId);
                }
            }
        });


        lvSiteGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                mSiteGroupAdapter.setSelectIndex(arg2);
                mSiteGroupAdapter.notifyDataSetChanged();
                // Choosing a label applies the filter at once and closes the panel.
                if (llScreeningCondition.getVisibility()==View.VISIBLE) {
                    llScreeningCondition.setVisibility(View.GONE);
                }
                // companyId keeps its current value, so the request combines the chosen company
                // and label.
                labelId = mListSiteGroup.get(arg2).getId();
                page = 1;
                mList.clear();
                mDeviceListAdapter.notifyDataSetChanged();
                rlEmptyView.setVisibility(View.GONE);
                // Clearing mList and calling initLoad before the request shows an empty list with
                // a loading state.
                ltDevice.initLoad();
                getData(selectType);
            }
        });

        ltDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the inflated header row and opens search.
                if (position == 1) {
                    Intent intent = new Intent(DeviceListActivity.this, DeviceSearchActivity.class);
                    startActivity(intent);

                } else if (isShowLabelGroup && selectType == 0) {

                    Intent intent = new Intent(DeviceListActivity.this, SiteLabelGroupActivity.class);
                    // In label-group mode on the device tab, rows come from mListCompany. A tap
                    // opens that company's label groups with its id and short name.
                    CompanyModel model = mListCompany.get(position - 2);
                    intent.putExtra("companyId", model.getCompanyId());
                    intent.putExtra("companyName", model.getShortName());
                    startActivity(intent);

                } else {
                    //设备详细信息
                    Intent intent = new Intent(DeviceListActivity.this, DeviceDetailedActivity.class);
                    // Other tabs index mList with the same offset of 2. Group heading rows are
                    // part of a site row, so no further shift is needed.
                    SiteModel model = mList.get(position - 2);
                    intent.putExtra("siteId", model.getSiteId());
                    intent.putExtra("siteName", model.getSiteName());
                    // The detail screen receives the tab number, so it can tell fixed sites,
                    // terminals and vehicles apart.
                    intent.putExtra("siteType", selectType);
                    startActivity(intent);
                }
            }
        });

        ltDevice.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {


            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                // A refresh always requests page 1. A page-1 success then clears the buckets, so
                // the list is rebuilt from fresh data.
                page = 1;
                getData(selectType);

                return false;
            }
        });

        ltDevice.setOnMoreListener(new DynamicListView.DynamicListViewListener() {

            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                // page is advanced before the request. A failed request moves it back.
                page++;
                getData(selectType);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //显示筛选条件
            case R.id.tv_screeningCondition:
                // Toggles the filter panel.
                llScreeningCondition.setVisibility(llScreeningCondition.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                break;
            // 设备
            case R.id.tv_header_device:
                resetHeadView(0, false);
                break;
            // 终端
            case R.id.tv_header_terminal:
                resetHeadView(1, false);
                break;
            // 车辆
            case R.id.tv_header_vehicle:
                resetHeadView(2, false);
                break;
            case R.id.tv_GetIntoMap:
                Intent inetnt = new Intent(DeviceListActivity.this, MapActivity.class);
                inetnt.putExtra("type", 2);
                startActivity(inetnt);
                break;
            case R.id.ll_screeningCondition:
                // The panel root gets taps that fall outside its lists. Those taps close it.
                if (llScreeningCondition.getVisibility() == View.VISIBLE) {
                    llScreeningCondition.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /*
     * 重置header 的状态
     */
    private void resetHeadView(int type, boolean isLoad) {

        // A tap on the tab already shown does nothing. onCreate passes isLoad true so the first
        // tab loads anyway.
        if (isLoad || type != selectType) {

            if (llScreeningCondition.getVisibility() == View.VISIBLE) {
                llScreeningCondition.setVisibility(View.GONE);
            }
            //重置头部
            switch (selectType) {
                // selectType still holds the previous tab here, so this switch restores that
                // header's inactive style before the new one is highlighted. Setting selectType
                // earlier would leave two headers highlighted.
                case 0:
                    tvHeaderDevice.setBackgroundResource(R.drawable.border_device_list_activity_header_device);
                    tvHeaderDevice.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    tvHeaderTerminal.setBackgroundResource(R.drawable.border_device_list_activity_header_terminal);
                    tvHeaderTerminal.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    tvHeaderVehicle.setBackgroundResource(R.drawable.border_device_list_activity_header_vehicle);
                    tvHeaderVehicle.setTextColor(getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }

            // Configures the list and panels for the new tab.
            switch (type) {
                case 0:
                    tvHeaderDevice.setBackgroundResource(R.drawable.border_device_list_activity_header_device_active);
                    tvHeaderDevice.setTextColor(getResources().getColor(R.color.color_27bc44));
                    if (tvGetIntoMap.getVisibility() == View.VISIBLE) {
                        tvGetIntoMap.setVisibility(View.GONE);
                        ltDevice.setPadding(0, 0, 0, 0);
                    }
                    // Label-group mode swaps in the company adapter with thin dividers. It turns
                    // off load-more because the company list is one unpaged fetch, and hides the
                    // filter button.
                    if (isShowLabelGroup) {
                        ltDevice.setAdapter(mLabelGroupCompanyAdapter);
                        ltDevice.setDividerHeight(DensityUtil.dip2px(getApplicationContext(), 1));
                        ltDevice.setLoadMore(false);
                        if (tvScreeningCondition.getVisibility() == View.VISIBLE) {
                            tvScreeningCondition.setVisibility(View.GONE);
                        }

                    } else {
                        // Site mode restores the device adapter, 10dp gaps between cards, paging
                        // and the label panel.
                        ltDevice.setDividerHeight(DensityUtil.dip2px(getApplicationContext(), 10));
                        ltDevice.setAdapter(mDeviceListAdapter);
                        ltDevice.setLoadMore(true);
                        if (llSiteGroup.getVisibility() != View.VISIBLE) {
                            llSiteGroup.setVisibility(View.VISIBLE);
                        }

                        if (tvScreeningCondition.getVisibility() == View.GONE) {
                            tvScreeningCondition.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1:
                    if (tvScreeningCondition.getVisibility() == View.GONE) {
                        tvScreeningCondition.setVisibility(View.VISIBLE);
                    }
                    // Terminals and vehicles always use the device adapter, undoing a swap from
                    // label-group mode.
                    ltDevice.setAdapter(mDeviceListAdapter);
                    tvHeaderTerminal.setBackgroundResource(R.drawable.border_device_list_activity_header_terminal_active);
                    tvHeaderTerminal.setTextColor(getResources().getColor(R.color.color_27bc44));
                    if (tvGetIntoMap.getVisibility() == View.VISIBLE) {
                        tvGetIntoMap.setVisibility(View.GONE);
                        ltDevice.setPadding(0, 0, 0, 0);
                    }
                    // The label panel is hidden on this tab. The company click handler reads that
                    // to close the panel after a company pick.
                    if (llSiteGroup.getVisibility() == View.VISIBLE) {
                        llSiteGroup.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (tvScreeningCondition.getVisibility() == View.GONE) {
                        tvScreeningCondition.setVisibility(View.VISIBLE);
                    }
                    ltDevice.setAdapter(mDeviceListAdapter);
                    tvHeaderVehicle.setBackgroundResource(R.drawable.border_device_list_activity_header_vehicle_active);
                    tvHeaderVehicle.setTextColor(getResources().getColor(R.color.color_27bc44));
                    // Only the vehicle tab shows the map entry. The list gets 48dp of bottom
                    // padding while it is visible, and the padding is removed when another tab
                    // hides it.
                    if (tvGetIntoMap.getVisibility() != View.VISIBLE) {
                        tvGetIntoMap.setVisibility(View.VISIBLE);
                        ltDevice.setPadding(0, 0, 0, DensityUtil.dip2px(getApplicationContext(), 48));
                    }
                    if (llSiteGroup.getVisibility() == View.VISIBLE) {
                        llSiteGroup.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            // Filters, buckets and the company-loaded flag are reset, so the new tab starts
            // unfiltered and reloads its own company list.
            isLoadCompany = false;
            siteGroup.clear();
            companyId = "";
            labelId = "";
            // selectType is set before getData, so the request branch and the response checks both
            // use the new tab.
            selectType = type;
            ltDevice.doneMore();
            ltDevice.doneRefresh();

            // Old rows are removed at once, so another tab's rows never appear while the new tab
            // loads.
            mList.clear();
            mDeviceListAdapter.notifyDataSetChanged();
            mDeviceListAdapter.setSelectType(selectType);

            ltDevice.initLoad();
            rlEmptyView.setVisibility(View.GONE);

            // Index -1 leaves no company or label shown as selected.
            mCompanyAdapter.setSelectIndex(-1);
            mSiteGroupAdapter.setSelectIndex(-1);

            mCompanyAdapter.notifyDataSetChanged();
            mSiteGroupAdapter.notifyDataSetChanged();
            mLabelGroupCompanyAdapter.notifyDataSetChanged();

            // Each tab switch starts from page 1.
            page = 1;
            getData(type);
        }
    }

    //获取公司筛选
    private void getCompanyFilters() {
        if (mCompanyBLL == null)
            mCompanyBLL = new CompanyBLL(this);

        // An empty siteType sends no site filter. Only the vehicle tab asks for companies with
        // siteType "0".
        String siteType = "";
        if (selectType == 2) {
            siteType = "0";
        }

        // The empty string is passed as the second argument for every tab.
        mCompanyBLL.getCompanyFilters(getUserModel().getAccessToken(), "", siteType, new ActionCallbackListener<List<CompanyModel>>() {
            @Override
            public void onSuccess(List<CompanyModel> data) {
                // The list is replaced in place, so both company adapters see the new content.
                mListCompany.clear();
                mListCompany.addAll(data);
                // In label-group mode on the device tab this list is the main content, so the
                // refresh and more indicators are stopped here. isLoadCompany is left false.
                if (isShowLabelGroup && selectType == 0) {
                    mLabelGroupCompanyAdapter.notifyDataSetChanged();
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                } else {
                    mCompanyAdapter.notifyDataSetChanged();
                    // Labels for the first company are loaded, although no company is shown as
                    // selected. An empty company list leaves the label list as it was.
                    if (data.size() > 0) {
                        getLabelFilters(data.get(0).getCompanyId());
                    }
                    // Set only on this path, which stops later pages from fetching the companies
                    // again.
                    isLoadCompany = true;
                }
            }

            @Override
            public void onNetError(int errorCode, String message) {
                // In label-group mode the indicators are stopped, since this request may be what
                // the list is waiting on. Otherwise the site request already stopped them.
                toast(message);
                if (isShowLabelGroup) {
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
                if (isShowLabelGroup) {
                    ltDevice.doneMore();
                    ltDevice.doneRefresh();
                }
            }
        });
    }

    //获取标签分组
    private void getLabelFilters(String companyId) {
        if (mCompanyBLL == null)
            mCompanyBLL = new CompanyBLL(this);
        // Labels are scoped to the given company id. Both the company click and the first-company
        // load in getCompanyFilters come through here.
        mCompanyBLL.getLabelFilters(getUserModel().getAccessToken(), companyId, new ActionCallbackListener<List<LabelModel>>() {
            @Override
            public void onSuccess(List<LabelModel> data) {
                // The selection index is not reset here. The company click handler resets it
                // before this request.
                mListSiteGroup.clear();
                mListSiteGroup.addAll(data);
                mSiteGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(int errorCode, String message) {
                // On error the label list keeps its current content, which is empty after a
                // company pick.
                toast(message);
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }

}
