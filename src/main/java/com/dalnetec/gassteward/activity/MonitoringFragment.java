/*
 * Lists the user's monitored sites, grouped by company, inside the main activity, and opens
 * DeviceDetailedActivity for a tapped site. getData pages sites through DeviceBLL using the access
 * token from the UserInfo session. Each response is merged into siteGroup and siteGroupKey, which
 * persist across pages, and mList is then rebuilt from them, with only the first site of each
 * company carrying the group name. The flow unit setting is reread before each request so the
 * adapter shows kg or Nm3. On creation, the stored password state is also checked and may bring up
 * a dialog that cannot be cancelled.
 */
package com.dalnetec.gassteward.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.adapter.DeviceListAdapter;
import com.dalnetec.gassteward.bll.DeviceBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.CheckPwdUtill;
import com.dalnetec.gassteward.utility.StaticsUnitSwitchDataUtill;
import com.dalnetec.gassteward.view.DynamicListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitoringFragment extends Fragment {
    private View rootView,rlEmptyView;
	private DeviceBLL mDeviceBLL;
    /**
     * Flattened, grouped list shown by the adapter; it is rebuilt in full on every successful
     * response.
     */
    private List<SiteModel> mList = new ArrayList<SiteModel>();
    private UserModel mUserModel;
    private UseGasMainActivity mMainActivity;
    private DeviceListAdapter mDeviceListAdapter;
    private DynamicListView ltDevice;
    private StaticsUnitSwitchDataUtill mStaticsUnitSwitchDataUtill;

    /**
     * Company keys in first-seen order; the HashMap alone keeps no order, so this list fixes the
     * order in which groups are shown.
     */
    private List<String> siteGroupKey = new ArrayList<String>();
    private Map<String, List<SiteModel>> siteGroup = new HashMap<String, List<SiteModel>>();

    /**
     * page is stepped back after a failed load-more; rows is the page size sent with each request.
     */
    public int page = 1;
    public int rows = 20;

    public int flowUnitType = 0; // 默认为标况,0:标况；1:质量

	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_monitoring, container,false);
		// The hosting activity must be a UseGasMainActivity, or this cast throws
		// ClassCastException.
		mMainActivity = (UseGasMainActivity) getActivity();
        // getUtill must come before initView so the adapter gets the stored unit type.
        getUtill();
		initView();
		initEvent();
        getData();
        checkPwd();
		return rootView;
	}
	private void initView(){
        ltDevice = (DynamicListView) rootView.findViewById(R.id.lt_device);
        rlEmptyView = rootView.findViewById(R.id.rl_emptyView);
        ltDevice.setEmptyView(rlEmptyView);
        ((TextView)rlEmptyView.findViewById(R.id.tv_emptyViewMsg)).setText("暂无数据！");
        ((ImageView)rlEmptyView.findViewById(R.id.iv_alram)).setImageResource(R.drawable.list_no_arlarm);
        mDeviceListAdapter = new DeviceListAdapter(getActivity(), mList);
        mDeviceListAdapter.setUnit(getFlowUnit());
        mDeviceListAdapter.setUnitType(flowUnitType);
        ltDevice.setAdapter(mDeviceListAdapter);
        rlEmptyView.setVisibility(View.GONE);

        mDeviceListAdapter.setSelectType(1);
	}
	private void initEvent(){
		ltDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DeviceDetailedActivity.class);
                // The clicked position is one greater than the matching mList index, so position 1
                // opens mList.get(0).
                SiteModel model = mList.get(position - 1);
                intent.putExtra("siteId", model.getSiteId());
                intent.putExtra("siteName", model.getSiteName());
                intent.putExtra("siteType", 1);
                startActivity(intent);
            }
        });
        //设置刷新和加载监听事件
        ltDevice.setOnRefreshListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                MonitoringFragment.this.page = 1;
                MonitoringFragment.this.getData();
                return false;
            }
        });
        ltDevice.setOnMoreListener(new DynamicListView.DynamicListViewListener() {
            @Override
            public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
                MonitoringFragment.this.page += 1;
                MonitoringFragment.this.getData();
                return false;
            }
        });
	}
    private void getData(){
        if(mDeviceBLL == null) {
            mDeviceBLL = new DeviceBLL(getActivity());
        }
        if(mUserModel == null){
            // Without a UserInfo session, getData returns without a request and leaves the list as
            // it is.
            mUserModel = (UserModel) mMainActivity.session("UserInfo");
            if(mUserModel == null) return;
        }
        // The unit setting is reread on each load, so a changed setting shows on the next refresh
        // or page.
        getUtill();
        mDeviceListAdapter.setUnit(getFlowUnit());
        mDeviceListAdapter.setUnitType(flowUnitType);
        mDeviceBLL.getUseGasPage(mUserModel.getAccessToken(), "", "", page, rows, new ActionCallbackListener<ActionCallbackModel>() {
        	@Override
            public void onSuccess(ActionCallbackModel data) {
                if(page == 1){
                    siteGroup.clear();
                    siteGroupKey.clear();
                }
                // mList is emptied for every page, because it is rebuilt below from all groups
                // gathered so far, not just this page.
                mList.clear();
                List<SiteModel> mDate = (List<SiteModel>) data.obj1;
                for(int i = 0; i < mDate.size(); i++){
                    SiteModel mSiteModel = mDate.get(i);
                    // Sites are grouped by companyId$companyName, and String.format writes null
                    // values as the text null.
                    String key = String.format("%s$%s", mSiteModel.getCompanyId(), mSiteModel.getCompanyName());
                    if(siteGroup.containsKey(key)){
                        siteGroup.get(key).add(mSiteModel);
                    }else{
                        List<SiteModel> tempList = new ArrayList<SiteModel>();
                        tempList.add(mSiteModel);
                        siteGroupKey.add(key);
                        siteGroup.put(key, tempList);
                    }
                }

                //将分组数据转化成list集合
                for(String tkey : siteGroupKey){
                    List<SiteModel> tempList = siteGroup.get(tkey);
                    for (int j = 0; j < tempList.size(); j++){
                        SiteModel mSiteModel = tempList.get(j);
                        String groupName;
                        if(j == 0){
                            // Group naming example: both parts empty give the key $ and the
                            // unknown-company label; 7$A splits into two parts and yields A; 7$
                            // splits into just 7 and becomes 7-; a company name containing $ gives
                            // more than two parts, and every $ is turned into -.
                            if("$".equals(tkey)){
                                groupName = "未知公司";
                            }else{
                                String[] arr = tkey.split("\\$");
                                if(arr.length == 2){
                                    groupName = arr[1];
                                }else{
                                    groupName = tkey.replace("$", "-");
                                }
                            }
                        }else{
                            // Only the first site of a group carries the heading; the rest get an
                            // empty name.
                            groupName = "";
                        }

                        mSiteModel.setGroupName(groupName);
                        mList.add(mSiteModel);
                    }
                }

                ltDevice.doneMore();
                ltDevice.doneRefresh();
                mDeviceListAdapter.notifyDataSetChanged();

                // Load-more stays on while recordCount exceeds the sites held. With rows 20 and
                // recordCount 30, page 1 leaves 20 so it stays on, and page 2 gives 30 and turns
                // it off.
                ltDevice.setLoadMore(data.recordCount > mList.size());
            }

            @Override
            public void onNetError(int errorCode, String message) {
                // A failed load-more asks for the same page again next time.
                if(page > 1)
                    page--;
                toast(message);
                ltDevice.doneMore();
                ltDevice.doneRefresh();
            }

            @Override
            public void onFailure(String message) {
                if(page > 1)
                    page--;
                toast(message);
                ltDevice.doneMore();
                ltDevice.doneRefresh();
            }
        });
    }
    public void toast(String msg){
        // getActivity is null once the fragment is detached, so late callbacks skip the toast.
        if(msg != null && getActivity() != null){
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    public void getUtill() {
        if (mStaticsUnitSwitchDataUtill == null) {
            mStaticsUnitSwitchDataUtill = new StaticsUnitSwitchDataUtill(getActivity().getApplication());
        }
        // Any value other than 1 makes getFlowUnit return Nm3.
        flowUnitType = mStaticsUnitSwitchDataUtill.getFlowUnit();
    }

    public String getFlowUnit() {
        return flowUnitType == 1 ? "kg" : "Nm3";
    }



    /**
     * 检查密码状态,弹出提示框
     */
    private void checkPwd(){
        String pwdType="";
        String title="";
        // Codes 1, 2 and 3 each pick a message; any other non-empty code still shows the dialog
        // with an empty message, and an empty code shows nothing.
        if(CheckPwdUtill.getPwdType(getActivity())!=null) {
            //1:密码过期;2:密码过于简单了;3:初始密码
            pwdType=CheckPwdUtill.getPwdType(getActivity()).toString();
        }
        if(pwdType.equals("1")){
            title="您的密码已超过3个月未更换，为了账户安全，请修改密码！";
        }else if(pwdType.equals("2")){
            title="您的密码过于简单，为了账户安全，请修改密码！";
        }else if(pwdType.equals("3")){
            title="为了您的账户安全，请修改初始密码！";
        }
        if((pwdType!=null) && !(pwdType.equals(""))){
            // The dialog cannot be dismissed by Back or outside taps; its only button closes it
            // and opens UpdatePwdActivity with pwd set to uppwd.
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage(title)
                    .setCancelable(false)
                    .setPositiveButton("修改密码", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), UpdatePwdActivity.class);
                            intent.putExtra("pwd", "uppwd");
                            startActivity(intent);
                        }
                    })
                    .show();
        }
    }
}
