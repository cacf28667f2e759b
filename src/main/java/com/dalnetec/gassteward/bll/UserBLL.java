/*
 * Wraps the user-related server calls (login, unbinding, password change, version check and
 * service list) and keeps the logged-in session on the device. Each network method builds a JSON
 * body and enqueues an OkHttp call on the client inherited from BaseBLL. The OkHttp callback posts
 * either the raw body (what 0) or a failure (what 1) as a Message to a Handler created on the
 * calling thread. That Handler parses the JSON envelope and calls the ActionCallbackListener
 * there. Session data lives in two SharedPreferences files: one for the current user and menu
 * flags, read only while its isLogin flag is true, and one for the last account, which loginOut
 * leaves untouched.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AppVersionModel;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.PickersModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.ChacheDataUtill;
import com.dalnetec.gassteward.utility.CheckPwdUtill;
import com.dalnetec.gassteward.utility.ConfigDataUtill;
import com.dalnetec.gassteward.utility.DataUtillty;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.StaticsUnitSwitchDataUtill;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title:用户业务数据处理
 */

public class UserBLL extends BaseBLL {

    /**
     * Same context that is handed to the super constructor; logon uses this copy for
     * CheckPwdUtill, while every other method here uses the inherited mContext.
     */
    private Context context;

    //登录用户信息存储对象
    private static String USER_INFO = "com.dalnetec.gassteward.activity.User";
    /**
     * Name of a separate preferences file that holds only the last login account, so the value
     * survives loginOut, which edits only the USER_INFO file.
     */
    private static String LAST_USER_INFO = "com.dalnetec.gassteward.activity.last.User";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public UserBLL(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 用户登录方法
     *
     * @param loginName     用户名
     * @param loginPassword 密码
     * @param listener      回调
     */
    public void logon(String loginName, String loginPassword, final ActionCallbackListener<ActionCallbackModel> listener) {
        //构建请求参数
        String parameter = String.format("{\"loginName\":%s,\"loginPassword\":%s}",
                JSONObject.quote(loginName), JSONObject.quote(loginPassword));
        //请求结果处理
        final Handler getDataHandler = new Handler() {
            // The Handler was built with no arguments, so it is bound to the Looper of the thread
            // that called logon, and listener calls happen on that thread rather than on the
            // OkHttp worker; the calling thread therefore needs a Looper.
            @Override
            public void handleMessage(Message msg) {
                // what 0 is set only by onResponse for a 2xx response with a readable body; what 1
                // comes from connection errors, body read errors and non-2xx statuses.
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;

                        // A successful HTTP response with an empty body is reported with an empty
                        // message, not with the fixed network-error text used for the other
                        // failures.
                        if ("".equals(result)) {
                            listener.onFailure("");
                            break;
                        }

                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject json = new JSONObject(result);
                                // checkResult from BaseBLL judges the parsed envelope; when it
                                // rejects it, the server's errorMsg field becomes the failure
                                // message passed to the listener.
                                if (checkResult(json)) {

                                    ActionCallbackModel callBackModel = new ActionCallbackModel();
                                    // returnData must be an object; if it is missing,
                                    // getJSONObject throws and the catch reports the generic
                                    // network error.
                                    JSONObject returnData = json.getJSONObject("returnData");
                                    final UserModel mUserModel = new UserModel();
                                    mUserModel.setAccessToken(MyUtils.getString(returnData, "accessToken"));
                                    mUserModel.setCompanyName(MyUtils.getString(returnData, "companyName"));
                                    mUserModel.setRoleName(MyUtils.getString(returnData, "roleName"));
                                    mUserModel.setUserName(MyUtils.getString(returnData, "userName"));
                                    mUserModel.setAccount(MyUtils.getString(returnData, "account"));
                                    mUserModel.setLastLoginTime(MyUtils.getString(returnData, "lastLoginTime"));
                                    mUserModel.setCompanyType(MyUtils.getString(returnData, "companyType"));
                                    mUserModel.setCompanyId(MyUtils.getString(returnData, "companyId"));
                                    mUserModel.setUserId(MyUtils.getString(returnData, "userId"));

                                    // The password type is stored at this point, before roles and
                                    // menus are parsed, so it stays saved even if a later step
                                    // throws and the listener receives onFailure.
                                    CheckPwdUtill.savePwdType(context,MyUtils.getString(returnData, "pwdType"));

                                    // Role ids are joined with commas: [3, 7] becomes "3,7". The
                                    // separator is empty before the first element, so there is no
                                    // leading comma, and a missing roleusermap leaves roleId
                                    // empty.
                                    StringBuffer roleId = new StringBuffer();
                                    if (returnData.has("roleusermap")) {
                                        JSONArray roleusermap = returnData.getJSONArray("roleusermap");

                                        String roleIdTemp = "";
                                        for (int i = 0; i < roleusermap.length(); i++) {
                                            roleId.append(roleIdTemp);
                                            roleId.append(roleusermap.get(i));
                                            roleIdTemp = ",";
                                        }
                                    }
                                    mUserModel.setRoleId(roleId.toString());

                                    // obj1 carries the UserModel and obj2 the HomeMenuModel, so
                                    // the listener must cast them back; nothing is written to
                                    // preferences here, which is left to saveUserInfo and
                                    // saveMenus.
                                    callBackModel.obj1 = mUserModel;
                                    //解析菜单数据
                                    HomeMenuModel mHomeMenuModel = new HomeMenuModel();
                                    // Unlike roleusermap, menus is read without a has() check; if
                                    // it is absent, getJSONArray throws and the whole login is
                                    // reported as a network error.
                                    JSONArray menus = returnData.getJSONArray("menus");
                                    for (int i = 0; i < menus.length(); i++) {
                                        // Each entry is cast to String, so a non-string entry
                                        // throws ClassCastException, which the catch turns into
                                        // the generic failure.
                                        String menu = (String) menus.get(i);
                                        // The test is whether the constant ends with the server
                                        // value, so an exact name such as PHONE_MENU_4 sets only
                                        // its own flag. The first matching branch wins, unlisted
                                        // names set nothing, and flags that are not named keep the
                                        // values the new HomeMenuModel started with.
                                        if ("PHONE_MENU_1".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_1 = true;
                                        else if ("PHONE_MENU_2".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_2 = true;
                                        else if ("PHONE_MENU_3".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_3 = true;
                                        else if ("PHONE_MENU_4".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_4 = true;
                                        else if ("PHONE_MENU_5".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_5 = true;
                                        else if ("PHONE_MENU_6".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_6 = true;
                                        else if ("PHONE_MENU_7".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_7 = true;
                                        else if ("PHONE_MENU_8".endsWith(menu))
                                            mHomeMenuModel.PHONE_MENU_8 = true;
                                    }
                                    callBackModel.obj2 = mHomeMenuModel;
                                    // onSuccess runs inside the try, so an exception thrown by the
                                    // listener is caught as well and is followed by an onFailure
                                    // call with the network-error text.
                                    listener.onSuccess(callBackModel);

                                } else {
                                    listener.onFailure(MyUtils.getString(json, "errorMsg"));
                                }
                            }

                        } catch (Exception e) {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    // The payload of a what-1 message is ignored; the listener always receives the
                    // same fixed network-error text here.
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // Both values in the body passed through JSONObject.quote, which adds the surrounding
        // quotes and escapes special characters, so a name like a"b is sent as "a\"b". The base
        // address comes from getServerUrl().
        Request request = new Request.Builder()
                .url(getServerUrl() + "/phoneLogin")
                .headers(mHeaders)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run later on an OkHttp worker thread, which is
        // why results are forwarded through the Handler instead of going straight to the listener.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //数据连接错误
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //数据显示
                if (response.isSuccessful()) {
                    try {
                        // The whole body is read into a string on the worker thread. If the stream
                        // breaks, the IOException is routed to onFailure, so the caller still gets
                        // exactly one failure message.
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    // The body of a non-2xx response is never read, so the response is closed here
                    // to release the connection; the empty payload that follows is replaced by the
                    // default branch's text.
                    response.close();
                    //数据拿取错误
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });

    }

    /**
     * 解绑用户
     *
     * @param accessToken 用户令牌
     * @param listener    回调
     */
    public void unbound(String accessToken, final ActionCallbackListener<Boolean> listener) {
        //构建请求参数
        String parameter = "{}";
        //请求结果处理
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;

                        if ("".equals(result)) {
                            listener.onFailure("");
                            break;
                        }

                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject json = new JSONObject(result);
                                // Only the envelope check matters here; returnData is not read, so
                                // success carries nothing but true.
                                if (checkResult(json)) {
                                    listener.onSuccess(true);
                                } else {
                                    listener.onFailure(MyUtils.getString(json, "errorMsg"));
                                }
                            }

                        } catch (Exception e) {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // The body is an empty JSON object and the token travels only as a header.
        // headers(mHeaders) replaces every header on the builder, so addHeader must come after it,
        // or the token would be dropped.
        Request request = new Request.Builder()
                .url(getServerUrl() + "/userInfo/unbound")
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //数据连接错误
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //数据显示
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    //数据拿取错误
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });

    }

    /**
     * 修改密码方法
     *
     * @param accessToken 用户令牌
     * @param oldPassWord 原密码
     * @param newPassWord 新密码
     * @param listener    回调
     */
    public void updatePasswort(String accessToken, String oldPassWord, String newPassWord, final ActionCallbackListener<Boolean> listener) {
        //构建请求参数
        String parameter = String.format("{\"oldPassWord\":%s,\"newPassWord\":%s}",
                JSONObject.quote(oldPassWord), JSONObject.quote(newPassWord));
        //请求结果处理
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;

                        if ("".equals(result)) {
                            listener.onFailure("");
                            break;
                        }

                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject json = new JSONObject(result);
                                // As with unbound, a passing envelope yields just true; the caller
                                // gets no new token or other data back from this call.
                                if (checkResult(json)) {
                                    listener.onSuccess(true);
                                } else {
                                    listener.onFailure(MyUtils.getString(json, "errorMsg"));
                                }
                            }

                        } catch (Exception e) {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // Both passwords go through JSONObject.quote, so quotes or backslashes inside them are
        // escaped instead of breaking the JSON body. The token header follows the same ordering
        // rule as in unbound.
        Request request = new Request.Builder()
                .url(getServerUrl() + "/userInfo/updatePasswort")
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //数据连接错误
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //数据显示
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    //数据拿取错误
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }

    /**
     * 获取最新版本方法
     *
     * @param listener 回调
     */
    public void getPhoneVersion(final ActionCallbackListener<AppVersionModel> listener) {
        //构建带超时设置的客户端
        OkHttpClient client = mOkHttpClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        //构建请求参数
        String parameter = "{}";
        //请求结果处理
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;

                        if ("".equals(result)) {
                            listener.onFailure("");
                            break;
                        }

                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject json = new JSONObject(result);
                                if (checkResult(json)) {
                                    // Every field is copied from returnData, and keys that MyUtils
                                    // cannot find fall back to whatever MyUtils.getString returns
                                    // for them.
                                    AppVersionModel mAppVersionModel = new AppVersionModel();
                                    JSONObject returnData = json.getJSONObject("returnData");
                                    mAppVersionModel.setId(MyUtils.getString(returnData, "id"));
                                    mAppVersionModel.setCreated(MyUtils.getString(returnData, "created"));
                                    mAppVersionModel.setCode(MyUtils.getString(returnData, "code"));
                                    mAppVersionModel.setName(MyUtils.getString(returnData, "name"));
                                    mAppVersionModel.setDescription(MyUtils.getString(returnData, "description"));
                                    // version is the only field read as a number, through
                                    // MyUtils.getInt; all the others stay as strings.
                                    mAppVersionModel.setVersion(MyUtils.getInt(returnData, "version"));
                                    mAppVersionModel.setType(MyUtils.getString(returnData, "type"));
                                    mAppVersionModel.setUrl(MyUtils.getString(returnData, "url"));
                                    mAppVersionModel.setSystem_param_id(MyUtils.getString(returnData, "system_param_id"));
                                    mAppVersionModel.setIsDel(MyUtils.getString(returnData, "isDel"));
                                    mAppVersionModel.setSystemParamName(MyUtils.getString(returnData, "systemParamName"));
                                    mAppVersionModel.setProfessions(MyUtils.getString(returnData, "professions"));
                                    listener.onSuccess(mAppVersionModel);
                                } else {
                                    listener.onFailure(MyUtils.getString(json, "errorMsg"));
                                }
                            }

                        } catch (Exception e) {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // The address is built from the server_url string resource rather than from getServerUrl()
        // as in logon.
        Request request = new Request.Builder()
                .url(mContext.getString(R.string.server_url) + "/version/phoneVersion")
                .headers(mHeaders)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();

        // Uses the derived client with 5-second connect, read and write timeouts. OkHttp's
        // newBuilder shares the base client's connection pool and dispatcher, so only this call
        // gets the shorter limits.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //数据连接错误
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //数据显示
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    //数据拿取错误
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }

    /**
     * 切换服务方法
     *
     * @param listener 回调
     */
    public void switchService(final ActionCallbackListener<List<PickersModel>> listener) {
        //构建请求参数
        String parameter = "{}";
        //请求结果处理
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;

                        if ("".equals(result)) {
                            listener.onFailure("");
                            break;
                        }

                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject json = new JSONObject(result);
                                if (checkResult(json)) {
                                    List<PickersModel> mList = new ArrayList<>();
                                    // Here returnData must be an array. For each element, name
                                    // becomes the display text, url the id and logo_url the logo
                                    // address.
                                    JSONArray returnData = json.getJSONArray("returnData");
                                    for (int i = 0; i < returnData.length(); i++) {
                                        JSONObject obj = returnData.getJSONObject(i);
                                        PickersModel mPickersModel = new PickersModel();
                                        mPickersModel.setShowConetnt(MyUtils.getString(obj, "name"));
                                        mPickersModel.setShowId(MyUtils.getString(obj, "url"));
                                        mPickersModel.setLogoUrl(MyUtils.getString(obj, "logo_url"));
                                        mList.add(mPickersModel);
                                    }
                                    // The listener gets the list before the cache write, so an
                                    // exception thrown by saveDate after a delivered list still
                                    // leads to a following onFailure.
                                    listener.onSuccess(mList);
                                    // Every accepted response is written back to the cache and
                                    // marks /switchService in mapRequest, and this includes the
                                    // cached copy replayed below. Once the key is present, later
                                    // calls skip the replay.
                                    DataUtillty.saveDate(mContext, "/switchService", result);
                                    mapRequest.put("/switchService", true);
                                } else {
                                    listener.onFailure(MyUtils.getString(json, "errorMsg"));
                                }
                            }

                        } catch (Exception e) {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        //首次请求前先回调本地缓存数据
        if (!mapRequest.containsKey("/switchService")) {
            // The cached body goes through the same handler, so the listener can get onSuccess
            // twice, first with the cached list and then with the fresh one, or a cached success
            // followed by onFailure if the network call fails.
            String data = DataUtillty.getDate(mContext, "/switchService");
            if (MyUtils.isEntly(data)) {
                // sendMessage only queues the message, so the cached result is handled on a later
                // turn of the Looper, not inside this call.
                getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));

            }
        }
        Request request = new Request.Builder()
                .url(mContext.getString(R.string.server_url) + "/switchService")
                .headers(mHeaders)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();

        // The network request is sent whether or not a cached copy was replayed.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //数据连接错误
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //数据显示
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    //数据拿取错误
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }

    /**
     * 保存登录信息方法
     *
     * @param userInfo 用户信息
     */
    public void saveUserInfo(UserModel userInfo) {
        // commit writes synchronously and blocks until the file is saved. Setting isLogin to true
        // is what makes getUserInfo and getMenus return objects instead of null.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString("companyName", userInfo.getCompanyName());
        editor.putString("roleName", userInfo.getRoleName());
        editor.putString("accessToken", userInfo.getAccessToken());
        editor.putString("userName", userInfo.getUserName());
        editor.putString("account", userInfo.getAccount());
        editor.putString("lastLoginTime", userInfo.getLastLoginTime());
        editor.putString("companyType", userInfo.getCompanyType());
        editor.putString("companyId", userInfo.getCompanyId());
        editor.putString("userId", userInfo.getUserId());
        editor.putString("roleId", userInfo.getRoleId());
        editor.putBoolean("isLogin", true);
        editor.commit();

        // The account is also recorded in the separate last-login file, so getLastLoginAccount can
        // still return it after loginOut.
        saveLastLoginAccount(userInfo.getAccount());

    }

    /**
     * 保存最近一次登录账号方法
     *
     * @param account 账号
     */
    public void saveLastLoginAccount(String account) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(LAST_USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString("lastLoginAccount", account);
        editor.commit();

    }

    /**
     * 获取最近一次登录账号方法
     */
    public String getLastLoginAccount() {
        SharedPreferences share = mContext.getSharedPreferences(LAST_USER_INFO, Context.MODE_PRIVATE);
        // Returns an empty string when no account has been saved yet.
        return share.getString("lastLoginAccount", "");
    }


    /**
     * 获取登录信息方法
     */
    public UserModel getUserInfo() {
        SharedPreferences share = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        UserModel userInfo = null;
        // Returns null unless isLogin is set, so callers must handle a missing user; stored fields
        // that are absent read as empty strings.
        if (share.getBoolean("isLogin", false)) {
            userInfo = new UserModel();
            userInfo.setCompanyName(share.getString("companyName", ""));
            userInfo.setRoleName(share.getString("roleName", ""));
            userInfo.setAccessToken(share.getString("accessToken", ""));
            userInfo.setUserName(share.getString("userName", ""));
            userInfo.setAccount(share.getString("account", ""));
            userInfo.setLastLoginTime(share.getString("lastLoginTime", ""));
            userInfo.setCompanyType(share.getString("companyType", ""));
            userInfo.setCompanyId(share.getString("companyId", ""));
            userInfo.setUserId(share.getString("userId", ""));
            userInfo.setRoleId(share.getString("roleId", ""));
        }

        return userInfo;
    }

    /**
     * 退出登录方法
     */
    public void loginOut() {
        // Only some fields are blanked: account, companyType, companyId, userId, roleId and the
        // menu flags stay in the file. Because isLogin becomes false, getUserInfo and getMenus
        // return null anyway.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putString("companyName", "");
        editor.putString("roleName", "");
        editor.putString("accessToken", "");
        editor.putString("userName", "");
        editor.putString("lastLoginTime", "");
        editor.putBoolean("isLogin", false);
        editor.commit();

        //清除本地缓存数据
        DataUtillty.clearDate(mContext);
        // Local data kept by several other utilities is cleared together with the session, so the
        // next login starts without leftovers from these stores.
        StaticsUnitSwitchDataUtill.clearDate(mContext);
        ConfigDataUtill.clearDate(mContext);
        ChacheDataUtill.clearDate(mContext);

    }

    /**
     * 保存模块菜单方法
     *
     * @param menu 菜单
     */
    public void saveMenus(HomeMenuModel menu) {
        // Menu flags share the USER_INFO file with the user fields, but saveUserInfo does not
        // write them; getMenus returns them only while isLogin, which saveUserInfo sets, is true.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean("PHONE_MENU_1", menu.PHONE_MENU_1);
        editor.putBoolean("PHONE_MENU_2", menu.PHONE_MENU_2);
        editor.putBoolean("PHONE_MENU_3", menu.PHONE_MENU_3);
        editor.putBoolean("PHONE_MENU_4", menu.PHONE_MENU_4);
        editor.putBoolean("PHONE_MENU_5", menu.PHONE_MENU_5);
        editor.putBoolean("PHONE_MENU_6", menu.PHONE_MENU_6);
        editor.putBoolean("PHONE_MENU_7", menu.PHONE_MENU_7);
        editor.putBoolean("PHONE_MENU_8", menu.PHONE_MENU_8);
        editor.commit();
    }

    /**
     * 获取模块菜单方法
     */
    public HomeMenuModel getMenus() {
        SharedPreferences share = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        HomeMenuModel menus = null;
        // Read only while isLogin is true, like getUserInfo, so after loginOut this returns null
        // even though the flags remain stored; flags that were never saved read as false.
        if (share.getBoolean("isLogin", false)) {
            menus = new HomeMenuModel();
            menus.PHONE_MENU_1 = share.getBoolean("PHONE_MENU_1", false);
            menus.PHONE_MENU_2 = share.getBoolean("PHONE_MENU_2", false);
            menus.PHONE_MENU_3 = share.getBoolean("PHONE_MENU_3", false);
            menus.PHONE_MENU_4 = share.getBoolean("PHONE_MENU_4", false);
            menus.PHONE_MENU_5 = share.getBoolean("PHONE_MENU_5", false);
            menus.PHONE_MENU_6 = share.getBoolean("PHONE_MENU_6", false);
            menus.PHONE_MENU_7 = share.getBoolean("PHONE_MENU_7", false);
            menus.PHONE_MENU_8 = share.getBoolean("PHONE_MENU_8", false);
        }
        return menus;
    }
}
