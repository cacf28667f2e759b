/*
 * Presents a full-window form that loads write configurations for one collection parameter, lets
 * the user pick a configuration plus either a command type or a value to issue, and sends that
 * command together with a password. onCreate reads the intent extras, then initView binds views
 * and adapters, initEvent attaches listeners, and getDate queries the configurations, so the views
 * exist before any callback touches them. The first configuration, or any later spinner choice,
 * passes through updataView, which sets writeDeployId, dataProtocolType and cmdtrans and fills the
 * spinner lists. sendDown reads those fields and the edit texts, then submits them through CmdBLL.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.CmdBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.CmdDwodConfigModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each NameAdapter keeps the same list object it was built with, so the code below refreshes a
 * spinner by clearing and refilling its list in place and then calling notifyDataSetChanged, never
 * by swapping in a new list.
 */
public class CmdDwodActivity extends UserActivity {
    private CmdBLL mCmdBLL;
    /**
     * Filled from the "collectParamId" extra and used as the key in queryWriteDeploy; it becomes
     * an empty string when the intent has no extras at all.
     */
    private String paramId;
    private TextView tvEnableLogic;
    private TextView tvConditions;
    private String dataProtocolType;
    private String dataItemCode,trueDate;
    private Spinner spConfig;
    /**
     * Command id sent with the request; updataView sets it to the first entry of whichever
     * command-type list it builds, and spCmdType selections overwrite it.
     */
    private String cmdtrans;
    private List<CmdDwodConfigModel> mConfigList = new ArrayList<>();
    private List<CmdDwodConfigModel> mCmdTypeList = new ArrayList<>();
    private List<CmdDwodConfigModel> mIssueDate = new ArrayList<>();

    private NameAdapter mConfigAdapter;
    private LayoutInflater mInflater;
    private EditText etIssuedData;
    private EditText etPwd;
    private EditText etTrueDate;
    /**
     * Id of the chosen configuration; getDate sets it to an empty string when the query returns no
     * configurations.
     */
    private String writeDeployId;
    private View llCmdType;
    private Spinner spCmdType;
    private NameAdapter mCmdTypeAdapter;
    private Spinner spIssuedData;
    private NameAdapter mIssueDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmd_dwod);
        //设置弹出框宽度高度
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 1);
        p.width = (int) (d.getWidth() * 1);
        getWindow().setAttributes(p);
        mInflater = LayoutInflater.from(this);
        // Each extra is read separately with the same null check, so a missing bundle gives empty
        // strings, while a bundle that lacks one key gives null for that key.
        paramId = getIntent().getExtras() != null ?
                getIntent().getExtras().getString("collectParamId") : "";
        dataItemCode = getIntent().getExtras() != null ?
                getIntent().getExtras().getString("dataItemCode") : "";
        trueDate = getIntent().getExtras() != null ? getIntent().getExtras().getString("trueDate") : "";
        initView();
        initEvent();
        getDate();
    }

    private void initView() {
        llCmdType = findViewById(R.id.ll_cmdType);
        spCmdType = (Spinner) findViewById(R.id.sp_cmdType);
        mCmdTypeAdapter = new NameAdapter(mCmdTypeList);
        spCmdType.setAdapter(mCmdTypeAdapter);
        etIssuedData = (EditText) findViewById(R.id.et_issuedData);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etTrueDate = (EditText) findViewById(R.id.et_trueDate);
        tvEnableLogic = (TextView) findViewById(R.id.tv_enableLogic);
        tvConditions = (TextView) findViewById(R.id.tv_conditions);
        spConfig = (Spinner) findViewById(R.id.sp_config);
        spIssuedData = (Spinner) findViewById(R.id.sp_issuedData);
        mConfigAdapter = new NameAdapter(mConfigList);
        mIssueDataAdapter = new NameAdapter(mIssueDate);
        spConfig.setAdapter(mConfigAdapter);
        spIssuedData.setAdapter(mIssueDataAdapter);
        // When dataItemCode is "5" the issued-data row keeps its layout visibility, and sendDown
        // skips the value check for that same case.
        if(!"5".equals(dataItemCode)){
            findViewById(R.id.ll_issuedData).setVisibility(View.VISIBLE);
        }
        // trueDate can be null if the bundle exists but lacks the key, so it is replaced with an
        // empty string here.
        etTrueDate.setText(trueDate == null ? "" : trueDate);
    }
    
    /**
     * Applies one configuration: protocol type "20" shows the command-type row and fills it with a
     * fixed pair of ids, while any other protocol hides that row and may turn the configuration's
     * value options into a spinner.
     */
    private void updataView(CmdDwodConfigModel cmdDwodConfigModel) {
        tvEnableLogic.setText(cmdDwodConfigModel.getLogic());
        tvConditions.setText(cmdDwodConfigModel.getConditions());
        dataProtocolType = cmdDwodConfigModel.dataProtocolType;
        if("20".equals(cmdDwodConfigModel.dataProtocolType)){
            llCmdType.setVisibility(View.VISIBLE);
            if("5".equals(cmdDwodConfigModel.dataItem)){
                // The adapter's cmdType records which fixed pair is loaded (1 for ids 24/25, 2 for
                // ids 22/23), so choosing another configuration that needs the same pair leaves
                // the list and the current cmdtrans alone.
                if(mCmdTypeAdapter.getCmdType() != 1) {
                    mCmdTypeList.clear();
                    CmdDwodConfigModel cos1 = new CmdDwodConfigModel();
                    cos1.id = "24";
                    cos1.name = "开阀门";
                    CmdDwodConfigModel cos2 = new CmdDwodConfigModel();
                    cos2.id = "25";
                    cos2.name = "关阀门";
                    mCmdTypeList.add(cos1);
                    mCmdTypeList.add(cos2);
                    mCmdTypeAdapter.setCmdType(1);
                    mCmdTypeAdapter.notifyDataSetChanged();
                    // Set directly because the spinner may stay on position 0 after the list is
                    // rebuilt, and then no selection event would update cmdtrans.
                    cmdtrans = "24";
                }
            }else{
                if(mCmdTypeAdapter.getCmdType() != 2) {
                    mCmdTypeList.clear();
                    CmdDwodConfigModel cos1 = new CmdDwodConfigModel();
                    cos1.id = "22";
                    cos1.name = "加剩余量";
                    CmdDwodConfigModel cos2 = new CmdDwodConfigModel();
                    cos2.id = "23";
                    cos2.name = "减剩余量";
                    mCmdTypeList.add(cos1);
                    mCmdTypeList.add(cos2);
                    mCmdTypeAdapter.setCmdType(2);
                    mCmdTypeAdapter.notifyDataSetChanged();
                    cmdtrans = "22";
                }
            }
        }else{
            llCmdType.setVisibility(View.GONE);
            if(!"5".equals(cmdDwodConfigModel.dataItem)){
                // Expected to be a JSON array of objects with "value" and "text"; for example
                // [{"value":"1","text":"A"},{"value":"2","text":"B"}] produces two spinner
                // entries, puts "1" into etIssuedData and hides that edit text in favour of the
                // spinner.
                String options = cmdDwodConfigModel.getSendValueOption();
                if(options != null && !options.isEmpty()){
                    mIssueDate.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(options);
                        for(int i = 0 ; i < jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            CmdDwodConfigModel cmdDwodConfigModelTem = new CmdDwodConfigModel();
                            cmdDwodConfigModelTem.id = object.getString("value");
                            cmdDwodConfigModelTem.name = object.getString("text");
                            if(i == 0){
                                // Prefills the edit text with the first option so sendDown has a
                                // value even if the spinner never reports a selection.
                                etIssuedData.setText(cmdDwodConfigModelTem.id);
                            }
                            mIssueDate.add(cmdDwodConfigModelTem);
                        }
                    } catch (JSONException e) {
                    }
                    // If parsing produced no entries, the free-text edit box keeps its current
                    // visibility and the spinner is not shown.
                    if(!mIssueDate.isEmpty()){
                        etIssuedData.setVisibility(View.GONE);
                        spIssuedData.setVisibility(View.VISIBLE);
                        mIssueDataAdapter.setCmdType(2);
                        mIssueDataAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    private void initEvent() {
        spConfig.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mConfigList directly, because the spinner's adapter is backed
                // by that same list.
                CmdDwodConfigModel cos = mConfigList.get(position);
                writeDeployId = cos.getId();
                updataView(cos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spCmdType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CmdDwodConfigModel cos = mCmdTypeList.get(position);
                cmdtrans = cos.getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spIssuedData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner only mirrors its choice into etIssuedData; sendDown reads the value
                // from the edit text, not from the spinner.
                CmdDwodConfigModel cos = mIssueDate.get(position);
                etIssuedData.setText(cos.getId());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDown();
            }
        });
    }

    /**
     * Creates CmdBLL lazily and reuses it later in sendDown; on success it replaces mConfigList
     * and applies the first entry, because the spinner may not raise a selection event for the
     * default position.
     */
    private void getDate(){
        if(mCmdBLL == null){
            mCmdBLL = new CmdBLL(this);
        }
        mCmdBLL.queryWriteDeploy(getUserModel().getAccessToken(), paramId,
                new ActionCallbackListener<List<CmdDwodConfigModel>>() {
                    @Override
                    public void onSuccess(List<CmdDwodConfigModel> data) {
                        mConfigList.clear();
                        mConfigList.addAll(data);
                        mConfigAdapter.notifyDataSetChanged();
                        if(mConfigList.size() > 0){
                            CmdDwodConfigModel cos = mConfigList.get(0);
                            writeDeployId = cos.getId();
                            updataView(cos);
                        }else{
                            // With no configurations, the ids and texts from any earlier load are
                            // cleared so that stale values are not sent.
                            writeDeployId = "";
                            tvEnableLogic.setText("");
                            tvConditions.setText("");
                        }
                    }
                    @Override
                    public void onNetError(int code, String message) {
                        // Network and business failures are shown the same way, and the list keeps
                        // what it held before.
                        toast(message);
                    }
                    @Override
                    public void onFailure(String message) {
                        toast(message);
                    }
                });
    }

    /**
     * Validates the inputs, then submits value, password, writeDeployId, dataProtocolType and
     * cmdtrans; dataProtocolType and cmdtrans stay null until updataView has applied a
     * configuration.
     */
    private void sendDown() {
        String value = etIssuedData.getText().toString();
        String pwd = etPwd.getText().toString();
        // The value is required only when dataItemCode is not "5", which matches the case where
        // initView makes the issued-data row visible.
        if(!"5".equals(dataItemCode)) {
            if (!MyUtils.isEntly(value)) {
                toast("请输入下发数值！");
                return;
            }
        }
        // The request is sent only if MyUtils.isEntly accepts the password text.
        if (!MyUtils.isEntly(pwd)) {
            toast("请输入密码！");
            return;
        }
        if (mCmdBLL == null) {
            mCmdBLL = new CmdBLL(this);
        }
        mCmdBLL.sendDown(getUserModel().getAccessToken(), value, pwd,
                writeDeployId,dataProtocolType,cmdtrans,
                new ActionCallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        toast("下发成功");
                        // The screen closes only after a successful send; on an error it stays
                        // open so the user can retry.
                        finish();
                    }
                    @Override
                    public void onNetError(int code, String message) {
                        toast(message);
                    }
                    @Override
                    public void onFailure(String message) {
                        toast(message);
                    }
                });
    }

    /**
     * Spinner adapter that shows each model's name; cmdType is a caller-managed marker that the
     * adapter itself never reads.
     */
    private class NameAdapter extends BaseAdapter {
        private List<CmdDwodConfigModel> mList = new ArrayList<>();

        private int cmdType = 0;

        public int getCmdType() {
            return cmdType;
        }

        public void setCmdType(int cmdType) {
            this.cmdType = cmdType;
        }

        public NameAdapter(List<CmdDwodConfigModel> lst) {
            // Stores the caller's list reference rather than a copy, which is what lets in-place
            // changes show up after notifyDataSetChanged.
            mList = lst;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the listeners above use the position to look up the model.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CmdDwodActivity.DataStruct data = null;
            // Reuses a recycled row and its cached holder from the tag, so each row is inflated
            // only once.
            if (convertView == null) {
                data = new CmdDwodActivity.DataStruct();
                convertView = mInflater.inflate(R.layout.item_cmd_config, null);
                data.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(data);
            } else {
                data = (CmdDwodActivity.DataStruct) convertView.getTag();
            }
            CmdDwodConfigModel cmdDwodConfigModel = mList.get(position);
            data.tvName.setText(cmdDwodConfigModel.getName());
            return convertView;
        }
    }

    /**
     * Row holder stored in each item view's tag, so that recycled rows skip findViewById.
     */
    class DataStruct {
        public TextView tvName;
    }
}
