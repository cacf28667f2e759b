/*
 * Shows a dashboard of statistics in three sections (head, middle, end), plus an alarm count and
 * an online rate, all filled from three separate ConsoleBLL requests. Each time the fragment
 * starts, it reloads the user from the activity session and calls getData, which also runs on
 * pull-to-refresh. getUtill runs before every fetch so the current flow and level unit choices go
 * into the requests. Every callback closes the refresh animation, and each successful one rebuilds
 * its section's table through updateView. checkMenuRights gates the alarm count and the alarm list
 * using menu flags from the session, and sends the user to login when session data is missing.
 */
package com.dalnetec.gassteward.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.ConsoleBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.ConsoleDataTimeModel;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.StaticsUnitSwitchDataUtill;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 控制台
 */
public class ConsoleFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Source of session values ("UserInfo", "Menus"); it is cast from getActivity, so this
     * fragment must be hosted by MainActivity.
     */
    private MainActivity mMainActivity;
    private LayoutInflater mInflater;
    /**
     * Containers for the head, middle and end sections; updateView clears and refills one of them
     * on each successful response.
     */
    private LinearLayout llDataHead, llDataMid, llDataEnd;
    private ConsoleBLL mConsoleBLL;

    private Resources resources;

    private TextView tvAlarmAmount, tvOnLineRate;
    /**
     * Assigned only in onStart; while it is null, getData sends no requests.
     */
    private UserModel mUserModel;
    private HomeMenuModel mHomeMenuModel;
    /**
     * Created lazily by getUtill and kept for the fragment's life.
     */
    private StaticsUnitSwitchDataUtill mStaticsUnitSwitchDataUtill;

    public int flowUnitType = 0;    //流量类型，0表示Nm3，1表示kg
    /**
     * Overwritten by getUtill in onCreateView, so this starting value only holds until then.
     */
    private int levelUnitType = 1;    //储量计量单位，0表示m3，1表示kg

    private PtrClassicFrameLayout mPtrFrame;
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_console, container,
                false);
        // The unchecked cast fails immediately if the host activity is anything other than
        // MainActivity.
        mMainActivity = (MainActivity) this.getActivity();
        mInflater = LayoutInflater.from(getActivity());
        resources = getResources();
        // Unit types are read before the views exist so that the first getData uses the stored
        // choices.
        getUtill();
        initView();
        initEvent();
        // On first creation mUserModel is still null here, because onStart runs later, so this
        // call does nothing; it only fetches when the fragment instance already holds a user.
        getData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reading the session on every start picks up a login or logout made in another screen
        // before reloading.
        mUserModel = (UserModel) mMainActivity.session("UserInfo");
        getData();
    }

    private void initView() {
        llDataHead = (LinearLayout) rootView.findViewById(R.id.ll_dataHead);
        llDataMid = (LinearLayout) rootView.findViewById(R.id.ll_dataMid);
        llDataEnd = (LinearLayout) rootView.findViewById(R.id.ll_dataEnd);
        tvAlarmAmount = (TextView) rootView.findViewById(R.id.tv_alarmAmount);
        tvOnLineRate = (TextView) rootView.findViewById(R.id.tv_onLineRate);

        // 下拉刷新
        mScrollView = (ScrollView) rootView.findViewById(R.id.rotate_header_scroll_view);
        mPtrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
        // Keys the header's "last updated" time on this fragment instance.
        mPtrFrame.setLastUpdateTimeRelateObject(ConsoleFragment.this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the scroll view cannot scroll further up, so
                // dragging inside scrolled content scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts the same three requests as onStart; their callbacks end the refresh.
                getData();
            }
        });
        // Drag resistance 1.7; releasing after pulling 1.2 times the header height triggers a
        // refresh; the content returns in 200 ms and the header closes over 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
    }

    private void initEvent() {
        rootView.findViewById(R.id.btn_AlarmListActivity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_AlarmListActivity: // 报警列表
                // Right 6 guards both this screen and the alarm count shown in the header section.
                if (checkMenuRights(6)) {
                    Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                    this.getActivity().startActivity(intent);
                } else {
                    toast("暂无权限");

                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a user there is no access token, so the whole refresh is skipped; an active pull
        // animation is then left open because no callback will run.
        if (mUserModel != null) {
            if (mConsoleBLL == null)
                mConsoleBLL = new ConsoleBLL(getActivity());
            // Re-reading units here means a unit change made elsewhere shows up on the next pull
            // or start.
            getUtill();
            // 获取头部数据
            mConsoleBLL.getHeader(mUserModel.getAccessToken(), flowUnitType, getFlowUnit(), levelUnitType, getlevelUnit(),
                    new ActionCallbackListener<ActionCallbackModel>() {
                        @Override
                        public void onSuccess(ActionCallbackModel data) {
                            // All three requests share one pull animation, so whichever callback
                            // arrives first closes it and later checks see it already closed.
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                            // The fragment may have left its activity while the request ran.
                            if (getActivity() == null)
                                return;
                            // checkMenuRights may also toast or open the login screen as a side
                            // effect, so a user without the session menus is redirected on every
                            // successful header load.
                            if (checkMenuRights(6)) {
                                tvAlarmAmount.setText((String) data.obj1);
                            } else {
                                tvAlarmAmount.setText("-");
                            }
                            // obj2 is appended with "%", e.g. "98" shows as "98%".
                            tvOnLineRate.setText((String) data.obj2 + "%");
                            @SuppressWarnings("unchecked")
                            List<ConsoleDataTimeModel> mList = (List<ConsoleDataTimeModel>) data.obj3;
                            // obj3 is passed to updateView as is, and updateView may append
                            // padding items to it.
                            updateView(llDataHead, "数据统计", 2, mList,
                                    "fragment_console_statistics",
                                    "green");
                        }

                        @Override
                        public void onNetError(int errorCode, String message) {
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                        }

                        public void onFailure(String message) {
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                        }
                    });
            // 获取中部数据
            mConsoleBLL
                    .getMid(mUserModel.getAccessToken(), flowUnitType, getFlowUnit(),
                            new ActionCallbackListener<ActionCallbackModel>() {
                                @Override
                                public void onSuccess(ActionCallbackModel data) {
                                    if (mPtrFrame.isRefreshing()) {
                                        mPtrFrame.refreshComplete();
                                    }
                                    // Views and resources are touched only while the fragment is
                                    // still attached; the refresh indicator is closed before this
                                    // check so it never stays open.
                                    if (getActivity() == null)
                                        return;
                                    @SuppressWarnings("unchecked")
                                    List<ConsoleDataTimeModel> mList = (List<ConsoleDataTimeModel>) data.obj1;
                                    // Two cells per row, blue text, analysis icon.
                                    updateView(llDataMid, "数据分析", 2,
                                            mList, "fragment_console_analysis",
                                            "blue");
                                }

                                @Override
                                public void onNetError(int errorCode, String message) {
                                    if (mPtrFrame.isRefreshing()) {
                                        mPtrFrame.refreshComplete();
                                    }
                                }

                                public void onFailure(String message) {
                                    if (mPtrFrame.isRefreshing()) {
                                        mPtrFrame.refreshComplete();
                                    }
                                }
                            });
            // 获取尾部数据
            mConsoleBLL.getEnd(mUserModel.getAccessToken(), new ActionCallbackListener<ActionCallbackModel>() {
                @Override
                public void onSuccess(ActionCallbackModel data) {
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    if (getActivity() == null)
                        return;
                    @SuppressWarnings("unchecked")
                    List<ConsoleDataTimeModel> mList = (List<ConsoleDataTimeModel>) data.obj1;
                    // Three cells per row, orange text, "other" icon.
                    updateView(llDataEnd, "其他", 3, mList, "fragment_console_other",
                            "orange");
                }

                @Override
                public void onNetError(int errorCode, String message) {
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }

                public void onFailure(String message) {
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }
            });
        }
    }

    /**
     * 刷新视图
     * 
     * @param v 父容器（头，中，尾）
     * @param ItemName 项名称
     * @param itemRowCout 每行数据个数
     * @param mList 数据集合
     * @param _indentify 图标资源名
     * @param _dataTimeColor 字体颜色资源名
     */
    private void updateView(LinearLayout v, String ItemName, int itemRowCout,
            List<ConsoleDataTimeModel> mList, String _indentify,
            String _dataTimeColor) {
        // 每次刷新全部删除数据，重新添加
        v.removeAllViews(); // 每次更新全部数据

        // getIdentifier returns 0 when no resource has this name, which is why the icon and color
        // are applied only when the id is above 0.
        int indentify = resources.getIdentifier(
                getActivity().getPackageName() + ":drawable/" + _indentify,
                null, null);
        int dataTimeColor = resources.getIdentifier(
                getActivity().getPackageName() + ":color/" + _dataTimeColor,
                null, null);
        // One section block is inflated per call and added to v at the end, so each container
        // holds exactly one block after a refresh.
        View v_group = mInflater.inflate(R.layout.item_fragment_console, null);
        TableLayout tlDatatime = (TableLayout) v_group
                .findViewById(R.id.tl_datatime);
        ImageView ivItemIco = (ImageView) v_group.findViewById(R.id.iv_ItemIco);
        TextView tvItemName = (TextView) v_group.findViewById(R.id.tv_itemName);
        // 填充内容
        if (indentify > 0) {
            ivItemIco.setImageDrawable(this.getResources().getDrawable(
                    indentify));
        }
        if (dataTimeColor > 0) {
            tvItemName.setTextColor(getResources().getColor(dataTimeColor));

        }
        tvItemName.setText(ItemName);
        // 填充数据
        TableRow tbRow = null;
        // Pads the list so the final row is full; e.g. 5 items with 2 per row gives y = 1, so one
        // blank model is appended and 6 cells form 3 rows. This changes the caller's list itself.
        // itemRowCout must be above 0, or the modulo throws.
        int y = mList.size() % itemRowCout;
        if (y != 0) {
            for (int j = 0; j < itemRowCout - y; j++) { // 用空数据补齐最后一行
                ConsoleDataTimeModel mDataTime = new ConsoleDataTimeModel("", "", "");
                mList.add(mDataTime);
            }
        }
        // An empty list adds no rows, so tbRow stays null but is never used; only the titled block
        // is shown.
        for (int j = 0; j < mList.size(); j++) {
            ConsoleDataTimeModel mDataTime = mList.get(j);
            // A new TableRow starts at every multiple of itemRowCout; with 3 per row, rows start
            // at indexes 0, 3 and 6.
            if (j % itemRowCout == 0) { // 每行数据个数
                tbRow = new TableRow(getActivity());
                tlDatatime.addView(tbRow);
            }

            View v_dataTime;
            // The last cell of each row (index 2 of 3, for example) uses a layout without right
            // margin, so rows end flush.
            if (j % itemRowCout == itemRowCout - 1) { // 每行最后一个数据，去掉右边距
                v_dataTime = mInflater.inflate(
                        R.layout.item_fragment_console_datatime_no_right_margin, null);
            } else {
                v_dataTime = mInflater.inflate(R.layout.item_fragment_console_datatime, null);
            }
            // 赋值
            TextView tvDataTimeValue = (TextView) v_dataTime.findViewById(R.id.tv_dataTimeValue);
            TextView tvDataTimeName = (TextView) v_dataTime.findViewById(R.id.tv_dataTimeName);
            TextView tvDataTimeUtil = (TextView) v_dataTime.findViewById(R.id.tv_dataTimeUtil);

            tvDataTimeValue.setText(mDataTime.dataTimeValue);
            // The separate unit view is always blanked; the unit is shown inside the name instead.
            tvDataTimeUtil.setText("");

            if (dataTimeColor > 0) {
                tvDataTimeValue.setTextColor(getResources().getColor(dataTimeColor));
                tvDataTimeUtil.setTextColor(getResources().getColor(dataTimeColor));
            }

            // When MyUtils.isEntly accepts the name, it is shown as "name(unit)"; otherwise the
            // label stays blank.
            if (MyUtils.isEntly(mDataTime.dataTimeName)) {
                tvDataTimeName.setText(String.format("%s(%s)", mDataTime.dataTimeName, mDataTime.dataTimeUtil));
            } else {
                tvDataTimeName.setText("");
            }
            tbRow.addView(v_dataTime);
        }
        v.addView(v_group);
    }

    /**
     * 提示
     * 
     * @param msg 提示内容
     */
    public void toast(String msg) {
        // A null message is ignored rather than passed to Toast.
        if (msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查功能权限，来自会话中的Menus
     * 
     * @param rightsType 菜单编号
     * @return 是否有权限
     */
    private boolean checkMenuRights(int rightsType) {
        // Stays false on every path except a successful lookup of flags 1 to 8.
        boolean flag = false;
        // A missing "Menus" entry means no login session: a toast is shown, the login screen is
        // opened and false is returned.
        if (mMainActivity.session("Menus") == null) {
            toast("请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The cast model is cached in the field, but it is re-read from the session on every
            // check.
            mHomeMenuModel = (HomeMenuModel) mMainActivity.session("Menus");
            // mUserModel comes from onStart, so a check made before the first start also redirects
            // to login.
            if (mUserModel == null) {
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else if (mHomeMenuModel == null) {
                Toast.makeText(getActivity(), "暂无查看权限", Toast.LENGTH_SHORT).show();
            } else {
                // Menu numbers 1 to 8 map one-to-one to the PHONE_MENU flags; any other number
                // shows the no-permission toast and returns false.
                switch (rightsType) {
                    case 1:
                        flag = this.mHomeMenuModel.PHONE_MENU_1;
                        break;
                    case 2:
                        flag = this.mHomeMenuModel.PHONE_MENU_2;
                        break;
                    case 3:
                        flag = this.mHomeMenuModel.PHONE_MENU_3;
                        break;
                    case 4:
                        flag = this.mHomeMenuModel.PHONE_MENU_4;
                        break;
                    case 5:
                        flag = this.mHomeMenuModel.PHONE_MENU_5;
                        break;
                    case 6:
                        flag = this.mHomeMenuModel.PHONE_MENU_6;
                        break;
                    case 7:
                        flag = this.mHomeMenuModel.PHONE_MENU_7;
                        break;
                    case 8:
                        flag = this.mHomeMenuModel.PHONE_MENU_8;
                        break;
                    default:
                        Toast.makeText(getActivity(), "暂无查看权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return flag;
    }

    /**
     * 得到当前计量单位
     */
    public void getUtill() {
        if (mStaticsUnitSwitchDataUtill == null) {
            // The application context is used, so the helper does not hold this activity.
            mStaticsUnitSwitchDataUtill = new StaticsUnitSwitchDataUtill(getActivity().getApplication());
        }
        // Copies the stored choices into the fields that getData sends with each request.
        flowUnitType = mStaticsUnitSwitchDataUtill.getFlowUnit();
        levelUnitType = mStaticsUnitSwitchDataUtill.getLevelUnit();
    }

    public String getFlowUnit() {
        // Only 1 means kg; 0 and any other value give "Nm3".
        return (flowUnitType == 1 ? "kg" : "Nm3");
    }

    public String getlevelUnit() {
        // Only 1 means kg; any other value gives "m3".
        return (levelUnitType == 1 ? "kg" : "m3");
    }
}
