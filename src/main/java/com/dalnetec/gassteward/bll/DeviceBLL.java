/*
 * Fetches three paged site lists from the server (fixed sites, gas-use sites and move sites) and
 * turns each JSON reply into SiteModel objects for an ActionCallbackListener. Each public method
 * formats a JSON body, posts it asynchronously with OkHttp's enqueue, and from the OkHttp callback
 * forwards either the raw body or a failure code to a Handler created inside that same method; the
 * Handler parses the reply and calls the listener. The HTTP client, shared headers, media type,
 * server URL and checkResult all come from BaseBLL. Each Handler is built with the no-argument
 * constructor, so it binds to the calling thread's Looper: calls must come from a Looper thread,
 * and listener callbacks run on that thread.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.SiteModel;
import com.dalnetec.gassteward.model.UseGasSite;
import com.dalnetec.gassteward.utility.MyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no fields of its own; each request uses the client and headers inherited from BaseBLL and
 * reports only to the listener passed to that call, so several calls can be in flight at once.
 */
public class DeviceBLL extends BaseBLL {

    public DeviceBLL(Context context) {
        // The context is only handed on to BaseBLL; nothing in this class reads it directly.
        super(context);
    }

    /**
     * 创建功能描述：获取固定站点
     *
     * @param token       token
     * @param companyId   公司Id
     * @param labelId     label
     * @param page        页码
     * @param rows        分页大小
     * @param listener    回调函数
     */
    public void getFixSitePage(String token, String companyId, String labelId,
                               int page, int rows, final ActionCallbackListener<ActionCallbackModel> listener) {

        // Builds the request body by plain string formatting, with page and rows sent as quoted
        // strings. For example, companyId "c1", page 1, rows 10 and labelId "L" give
        // {"companyId":"c1","page":"1","rows":"10","labelId":"L"}. A null argument is written as
        // the text null inside quotes.
        final String parameter = String.format("{\"companyId\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"labelId\":\"%s\"}", companyId, page, rows, labelId);
        // Parsing and listener calls happen here rather than in the OkHttp callback, so they run
        // on the thread that called getFixSitePage instead of on OkHttp's worker thread.
        final Handler getDataHandler = new Handler() {
            public void handleMessage(Message message) {
                // Message code 0 carries the response body as a String. Any other code, sent as 1
                // by the callback below, means the request failed and falls to default.
                switch (message.what) {
                    case 0:
                        String result = (String) message.obj;
                        // An empty body is reported as a failure with empty text, which is
                        // different from the fixed network-error text used elsewhere.
                        if ("".equals(result)) {
                            listener.onFailure("");
                            return;
                        }
                        try {
                            // A body that passes this check is parsed as JSON; a malformed body
                            // throws and ends in the catch below.
                            if (result != null && result.length() > 0) {
                                JSONObject obj = new JSONObject(result);
                                // checkResult, inherited from BaseBLL, decides whether the server
                                // accepted the call. On rejection the server's errorMsg is passed
                                // on, and break leaves the switch so onSuccess is not reached.
                                if (!checkResult(obj)) {
                                    listener.onFailure(MyUtils.getString(obj, "errorMsg"));
                                    break;
                                }
                                ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
                                List<SiteModel> mList = new ArrayList<SiteModel>();
                                // 下一步没有返回数据，没有任何值，所以要判空，否则会报错
                                if (!MyUtils.isEntly(MyUtils.getString(obj, "returnData"))) {
                                    mActionCallbackModel.recordCount = 0;
                                    mActionCallbackModel.obj1 = mList;
                                    listener.onSuccess(mActionCallbackModel);
                                    return;
                                }
                                // obj is reassigned to the returnData object here, so the
                                // recordCount read after the loop comes from returnData and not
                                // from the top-level reply.
                                obj = obj.getJSONObject("returnData");
                                // If returnData has no data array, getJSONArray throws and the
                                // whole call reports the fixed network-error text.
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    // The cast assumes every element is a JSON object. Any other
                                    // element throws, and no partial list reaches the listener.
                                    JSONObject mTempJSONObject = (JSONObject) array.get(i);
                                    SiteModel mSiteModel = new SiteModel();
                                    // Fields are copied key by key into setters of the same
                                    // meaning. The MyUtils getters decide what an absent key
                                    // yields.
                                    mSiteModel.setSiteId(MyUtils.getString(mTempJSONObject, "siteId"));
                                    mSiteModel.setSiteName(MyUtils.getString(mTempJSONObject, "siteName"));
                                    mSiteModel.setCompanyName(MyUtils.getString(mTempJSONObject, "companyName"));
                                    mSiteModel.setSiteType(MyUtils.getString(mTempJSONObject, "siteType"));
                                    mSiteModel.setCompanyId(MyUtils.getString(mTempJSONObject, "companyId"));
                                    mSiteModel.setLabelId(MyUtils.getString(mTempJSONObject, "labelId"));
                                    mSiteModel.setLabelName(MyUtils.getString(mTempJSONObject, "labelName"));
                                    mSiteModel.setSiteAddress(MyUtils.getString(mTempJSONObject, "siteAddress"));
                                    // 站点状态
                                    mSiteModel.setSiteState(MyUtils.getInt(mTempJSONObject, "siteState", -1));
                                    // 数据状态
                                    mSiteModel.setDataState(MyUtils.getInt(mTempJSONObject, "dataState", -1));
                                    // siteState and dataState above use -1 as the value when the
                                    // key is missing, which lets callers tell an absent state from
                                    // a real one.
                                    mSiteModel.setLastTime(MyUtils.getString(mTempJSONObject, "lastTime"));
                                    // Count and quantity fields are read with getStringDefault0
                                    // instead of getString. value1 and level_range_kg, read the
                                    // same way, feed Float.parseFloat further down.
                                    mSiteModel.setAttentionCount(MyUtils.getStringDefault0(mTempJSONObject, "attentionCount"));
                                    mSiteModel.setTomorrowFlow_kg(MyUtils.getStringDefault0(mTempJSONObject, "tomorrowFlow_kg"));
                                    mSiteModel.setTomorrowFlow_m3(MyUtils.getStringDefault0(mTempJSONObject, "tomorrowFlow_m3"));
                                    mSiteModel.setTomorrowFlow_kg_str(MyUtils.getString(mTempJSONObject, "tomorrowFlow_kg_str"));
                                    mSiteModel.setTomorrowFlow_m3_str(MyUtils.getString(mTempJSONObject, "tomorrowFlow_m3_str"));
                                    mSiteModel.setParam1(MyUtils.getString(mTempJSONObject, "param1"));
                                    mSiteModel.setValue1(MyUtils.getStringDefault0(mTempJSONObject, "value1"));
                                    // The display text is read with getParString, which takes both
                                    // the param1 key and the text1 key.
                                    mSiteModel.setText1(MyUtils.getParString(mTempJSONObject, "param1", "text1"));
                                    mSiteModel.setDataUnitCode1(MyUtils.getString(mTempJSONObject, "dataUnitCode1"));
                                    mSiteModel.setParam2(MyUtils.getString(mTempJSONObject, "param2"));
                                    mSiteModel.setValue2(MyUtils.getStringDefault0(mTempJSONObject, "value2"));
                                    mSiteModel.setText2(MyUtils.getParString(mTempJSONObject, "param2", "text2"));
                                    mSiteModel.setDataUnitCode2(MyUtils.getString(mTempJSONObject, "dataUnitCode2"));
                                    mSiteModel.setParamType(MyUtils.getString(mTempJSONObject, "paramType"));
                                    mSiteModel.setLevel_range_kg(MyUtils.getStringDefault0(mTempJSONObject, "level_range_kg"));
                                    mSiteModel.setLevel_range_m3(MyUtils.getStringDefault0(mTempJSONObject, "level_range_m3"));
                                    mSiteModel.setParamType2(MyUtils.getString(mTempJSONObject, "paramType2"));
                                    mSiteModel.setLevel_range_kg2(MyUtils.getStringDefault0(mTempJSONObject, "level_range_kg2"));
                                    // Only a paramType of type_23 gets a real fill ratio. Any
                                    // other type, including a missing one, gets -2 so views can
                                    // tell "not applicable" from "applicable but not computable"
                                    // (-1).
                                    if ("type_23".equals(mSiteModel.getParamType())) {
                                        if (MyUtils.isEntly(mSiteModel.getLevel_range_kg())
                                                && MyUtils.isEntly(mSiteModel.getValue1())) {
                                            // A non-numeric value1 or level_range_kg throws
                                            // NumberFormatException here. The catch then fails the
                                            // whole page, not just this site.
                                            float value1 = Float.parseFloat(mSiteModel.getValue1());
                                            float level = Float.parseFloat(mSiteModel.getLevel_range_kg());
                                            // A range of 0 or below is treated as not computable
                                            // (-1). Float division by zero would give Infinity or
                                            // NaN rather than throw, so this check is the only
                                            // guard.
                                            if (level <= 0) {
                                                mSiteModel.setLevelProportion(-1.0f);
                                            } else {
                                                // Worked example: value1 "150" and level_range_kg
                                                // "300" give 0.5. The ratio is not clamped, so a
                                                // value of 450 over 300 stores 1.5.
                                                mSiteModel.setLevelProportion(value1 / level);
                                            }
                                        } else {
                                            // Reached when isEntly rejects either the range or the
                                            // value; the type matched, but no ratio can be formed.
                                            mSiteModel.setLevelProportion(-1.0f);
                                        }
                                    } else {
                                        mSiteModel.setLevelProportion(-2.0f);
                                    }
                                    // The second slot follows the same -2 / -1 / ratio rule, using
                                    // paramType2, value2 and level_range_kg2 independently of the
                                    // first slot.
                                    if ("type_23".equals(mSiteModel.getParamType2())) {
                                        if (MyUtils.isEntly(mSiteModel.getLevel_range_kg2())
                                                && MyUtils.isEntly(mSiteModel.getValue2())) {
                                            float value2 = Float.parseFloat(mSiteModel.getValue2());
                                            float level2 = Float.parseFloat(mSiteModel.getLevel_range_kg2());
                                            if (level2 <= 0) {
                                                mSiteModel.setLevelProportion2(-1.0f);
                                            } else {
                                                mSiteModel.setLevelProportion2(value2 / level2);
                                            }
                                        } else {
                                            mSiteModel.setLevelProportion2(-1.0f);
                                        }
                                    } else {
                                        mSiteModel.setLevelProportion2(-2.0f);
                                    }
                                    // Sites are added in the order of the server's data array.
                                    mList.add(mSiteModel);
                                }
                                // recordCount is read on its own and is not derived from
                                // mList.size(), so it can differ from the number of sites in this
                                // page.
                                mActionCallbackModel.recordCount = MyUtils.getInt(obj, "recordCount");
                                mActionCallbackModel.obj1 = mList;
                                // onSuccess runs inside the try, so an exception thrown by the
                                // listener itself is caught below and followed by an onFailure
                                // call.
                                listener.onSuccess(mActionCallbackModel);
                            }
                        } catch (Exception e) {
                            // Every parse or number error collapses into this one fixed message;
                            // the exception detail is dropped.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    // For code 1 the message object is never read, so any error text sent by the
                    // callback does not reach the listener; it always gets the fixed network-error
                    // text.
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        return;
                }

            }
        };
        // headers(mHeaders) replaces every header already on the builder. The accessToken header
        // is added afterwards, so it survives; reversing the two calls would drop the token.
        Request request = new Request.Builder().url(getServerUrl() + "/site/fixSitePage").headers(mHeaders)
                .addHeader("accessToken", token).post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
        // enqueue returns at once. The Callback runs later on an OkHttp thread, and getFixSitePage
        // itself returns nothing.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.getMessage() can be null, and it is ignored anyway by the default branch of
                // the Handler.
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for 2xx status codes. Every other status goes to the
                // else branch, whatever its body says.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body into memory and closes it. This happens on
                        // the OkHttp thread, so the Looper thread never blocks on I/O.
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        // A read error while buffering the body is sent down the same failure path
                        // as a connection error.
                        onFailure(call, e);
                    }
                } else {
                    // The body is not read on this path, so the response is closed explicitly to
                    // release its connection.
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }

    /**
     * 创建功能描述：获取用气站点
     */
    public void getUseGasPage(String token, String companyId, String labelId,
                              int page, int rows, final ActionCallbackListener<ActionCallbackModel> listener) {

        // Same request body as the fixed-site call, including labelId, so the same formatting
        // rules and null behavior apply.
        final String parameter = String.format("{\"companyId\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"labelId\":\"%s\"}", companyId, page, rows, labelId);
        // This Handler mirrors the fixed-site one: code 0 carries the body, any other code reports
        // the fixed network-error text, and it binds to the calling thread's Looper.
        final Handler getDataHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        String result = (String) message.obj;
                        if ("".equals(result)) {
                            listener.onFailure("");
                            return;
                        }
                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject obj = new JSONObject(result);
                                // A rejected result is reported with the server's errorMsg; break
                                // skips the success path.
                                if (!checkResult(obj)) {
                                    listener.onFailure(MyUtils.getString(obj, "errorMsg"));
                                    break;
                                }
                                ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
                                List<SiteModel> mList = new ArrayList<SiteModel>();
                                // 下一步没有返回数据，没有任何值，所以要判空，否则会报错
                                if (!MyUtils.isEntly(MyUtils.getString(obj, "returnData"))) {
                                    mActionCallbackModel.recordCount = 0;
                                    mActionCallbackModel.obj1 = mList;
                                    listener.onSuccess(mActionCallbackModel);
                                    return;
                                }
                                obj = obj.getJSONObject("returnData");
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject mTempJSONObject = (JSONObject) array.get(i);
                                    // Each entry is created as a UseGasSite but held and listed as
                                    // SiteModel, so listeners see the common type.
                                    SiteModel mSiteModel = new UseGasSite();
                                    // Gas-use replies name their id and name useGasId and
                                    // useGasName; these are stored in the generic siteId and
                                    // siteName fields.
                                    mSiteModel.setSiteId(MyUtils.getString(mTempJSONObject, "useGasId"));
                                    mSiteModel.setSiteName(MyUtils.getString(mTempJSONObject, "useGasName"));
                                    mSiteModel.setCompanyId(MyUtils.getString(mTempJSONObject, "companyId"));
                                    mSiteModel.setCompanyName(MyUtils.getString(mTempJSONObject, "companyName"));
                                    mSiteModel.setDataState(MyUtils.getInt(mTempJSONObject, "dataState", -1));
                                    mSiteModel.setSiteState(MyUtils.getInt(mTempJSONObject, "siteState", -1));
                                    mSiteModel.setTomorrowFlow_kg(MyUtils.getStringDefault0(mTempJSONObject, "tomorrowFlow_kg"));
                                    mSiteModel.setTomorrowFlow_m3(MyUtils.getStringDefault0(mTempJSONObject, "tomorrowFlow_m3"));
                                    mSiteModel.setTomorrowFlow_kg_str(MyUtils.getString(mTempJSONObject, "tomorrowFlow_kg_str"));
                                    mSiteModel.setTomorrowFlow_m3_str(MyUtils.getString(mTempJSONObject, "tomorrowFlow_m3_str"));

                                    // The reply has one unnumbered param, value, text and
                                    // dataUnitCode set, which is stored in the first slot.
                                    mSiteModel.setParam1(MyUtils.getString(mTempJSONObject, "param"));
                                    mSiteModel.setValue1(MyUtils.getStringDefault0(mTempJSONObject, "value"));
                                    mSiteModel.setText1(MyUtils.getParString(mTempJSONObject, "param", "text"));
                                    mSiteModel.setDataUnitCode1(MyUtils.getString(mTempJSONObject, "dataUnitCode"));

                                    mSiteModel.setParamType(MyUtils.getString(mTempJSONObject, "paramType"));
                                    mSiteModel.setLevel_range_kg(MyUtils.getStringDefault0(mTempJSONObject, "level_range_kg"));
                                    mSiteModel.setLevel_range_m3(MyUtils.getStringDefault0(mTempJSONObject, "level_range_m3"));

                                    // Only text2 is filled in the second slot. param2, value2,
                                    // paramType2 and level_range_kg2 are never set here.
                                    mSiteModel.setText2(MyUtils.getParString(mTempJSONObject, "param2", "text2"));
                                    mSiteModel.setAttentionCount(MyUtils.getStringDefault0(mTempJSONObject, "attentionCount"));

                                    // Both ratios are fixed at -2 for every gas-use site, whatever
                                    // paramType holds, so no fill ratio is ever computed for this
                                    // list.
                                    mSiteModel.setLevelProportion(-2.0f);
                                    mSiteModel.setLevelProportion2(-2.0f);
                                    mList.add(mSiteModel);
                                }
                                // As in the other methods, recordCount is read from the returnData
                                // object because obj was reassigned above.
                                mActionCallbackModel.recordCount = MyUtils.getInt(obj, "recordCount");
                                mActionCallbackModel.obj1 = mList;
                                listener.onSuccess(mActionCallbackModel);
                            }
                        } catch (Exception e) {
                            // Any JSON or cast error fails the whole page with the fixed text.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        return;
                }

            }
        };
        // Posts to /site/useGasPage. The accessToken header is added after headers(mHeaders) so
        // the replacement does not remove it.
        Request request = new Request.Builder().url(getServerUrl() + "/site/useGasPage").headers(mHeaders)
                .addHeader("accessToken", token).post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Sends the fixed text instead of the exception message; the Handler ignores it
                // either way.
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses have their body read; any other status is closed and reported
                // as code 1.
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }

    /**
     * 创建功能描述：获取移动站点
     */
    public void getMoveSitePage(String token, String companyId,
                                int page, int rows, final ActionCallbackListener<ActionCallbackModel> listener) {

        // Unlike the other two methods, the body has no labelId, only companyId, page and rows,
        // e.g. {"companyId":"c1","page":"2","rows":"20"}.
        final String parameter = String.format("{\"companyId\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\"}", companyId, page, rows);
        final Handler getDataHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Code 0 carries the body. The parsing below follows the fixed-site path key
                    // for key, apart from the element access and the field order.
                    case 0:
                        String result = (String) message.obj;
                        if ("".equals(result)) {
                            listener.onFailure("");
                            return;
                        }
                        try {
                            if (result != null && result.length() > 0) {
                                JSONObject obj = new JSONObject(result);
                                // The server's errorMsg goes to the listener when checkResult
                                // rejects the reply.
                                if (!checkResult(obj)) {
                                    listener.onFailure(MyUtils.getString(obj, "errorMsg"));
                                    break;
                                }
                                ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
                                List<SiteModel> mList = new ArrayList<SiteModel>();
                                // 下一步没有返回数据，没有任何值，所以要判空，否则会报错
                                if (!MyUtils.isEntly(MyUtils.getString(obj, "returnData"))) {
                                    mActionCallbackModel.recordCount = 0;
                                    mActionCallbackModel.obj1 = mList;
                                    listener.onSuccess(mActionCallbackModel);
                                    return;
                                }
                                obj = obj.getJSONObject("returnData");
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    // getJSONObject throws a JSONException instead of a
                                    // ClassCastException for a non-object element; both are caught
                                    // below with the same result.
                                    JSONObject mTempJSONObject = array.getJSONObject(i);
                                    SiteModel mSiteModel = new SiteModel();
                                    mSiteModel.setSiteId(MyUtils.getString(mTempJSONObject, "siteId"));
                                    mSiteModel.setSiteName(MyUtils.getString(mTempJSONObject, "siteName"));
                                    mSiteModel.setCompanyName(MyUtils.getString(mTempJSONObject, "companyName"));
                                    mSiteModel.setSiteType(MyUtils.getString(mTempJSONObject, "siteType"));
                                    mSiteModel.setCompanyId(MyUtils.getString(mTempJSONObject, "companyId"));
                                    mSiteModel.setLabelId(MyUtils.getString(mTempJSONObject, "labelId"));
                                    mSiteModel.setLabelName(MyUtils.getString(mTempJSONObject, "labelName"));
                                    mSiteModel.setSiteAddress(MyUtils.getString(mTempJSONObject, "siteAddress"));

                                    // 站点状态
                                    mSiteModel.setSiteState(MyUtils.getInt(mTempJSONObject, "siteState", -1));
                                    // 数据状态
                                    mSiteModel.setDataState(MyUtils.getInt(mTempJSONObject, "dataState", -1));
                                    mSiteModel.setLastTime(MyUtils.getString(mTempJSONObject, "lastTime"));

                                    mSiteModel.setTomorrowFlow_kg(MyUtils.getStringDefault0(mTempJSONObject, "tomorrowFlow_kg"));
                                    mSiteModel.setTomorrowFlow_m3(MyUtils.getStringDefault0(mTempJSONObject, "tomorrowFlow_m3"));
                                    mSiteModel.setTomorrowFlow_kg_str(MyUtils.getString(mTempJSONObject, "tomorrowFlow_kg_str"));
                                    mSiteModel.setTomorrowFlow_m3_str(MyUtils.getString(mTempJSONObject, "tomorrowFlow_m3_str"));

                                    // The first slot takes param1, value1, dataUnitCode1,
                                    // paramType, text1 and both level ranges, all used by the
                                    // ratio check below.
                                    mSiteModel.setParam1(MyUtils.getString(mTempJSONObject, "param1"));
                                    mSiteModel.setValue1(MyUtils.getStringDefault0(mTempJSONObject, "value1"));
                                    mSiteModel.setDataUnitCode1(MyUtils.getString(mTempJSONObject, "dataUnitCode1"));
                                    mSiteModel.setParamType(MyUtils.getString(mTempJSONObject, "paramType"));
                                    mSiteModel.setText1(MyUtils.getParString(mTempJSONObject, "param1", "text1"));
                                    mSiteModel.setLevel_range_kg(MyUtils.getStringDefault0(mTempJSONObject, "level_range_kg"));
                                    mSiteModel.setLevel_range_m3(MyUtils.getStringDefault0(mTempJSONObject, "level_range_m3"));

                                    // The second slot reads its own keys (param2, value2,
                                    // dataUnitCode2, paramType2, text2, level_range_kg2) and does
                                    // not fall back to the first slot.
                                    mSiteModel.setParam2(MyUtils.getString(mTempJSONObject, "param2"));
                                    mSiteModel.setValue2(MyUtils.getStringDefault0(mTempJSONObject, "value2"));
                                    mSiteModel.setDataUnitCode2(MyUtils.getString(mTempJSONObject, "dataUnitCode2"));
                                    mSiteModel.setParamType2(MyUtils.getString(mTempJSONObject, "paramType2"));
                                    mSiteModel.setText2(MyUtils.getParString(mTempJSONObject, "param2", "text2"));
                                    mSiteModel.setLevel_range_kg2(MyUtils.getStringDefault0(mTempJSONObject, "level_range_kg2"));
                                    mSiteModel.setLevel_range_kg2(MyUtils.getStringDefault0(mTempJSONObject, "level_range_kg2"));
                                    // The same ratio rule as for fixed sites: -2 if paramType is
                                    // not type_23, -1 if the inputs are rejected or the range is 0
                                    // or below, otherwise value1 divided by level_range_kg (e.g.
                                    // 60 / 240 = 0.25).
                                    if ("type_23".equals(mSiteModel.getParamType())) {
                                        if (MyUtils.isEntly(mSiteModel.getLevel_range_kg())
                                                && MyUtils.isEntly(mSiteModel.getValue1())) {
                                            float value1 = Float.parseFloat(mSiteModel.getValue1());
                                            float level = Float.parseFloat(mSiteModel.getLevel_range_kg());
                                            if (level <= 0) {
                                                mSiteModel.setLevelProportion(-1.0f);
                                            } else {
                                                mSiteModel.setLevelProportion(value1 / level);
                                            }
                                        } else {
                                            mSiteModel.setLevelProportion(-1.0f);
                                        }
                                    } else {
                                        mSiteModel.setLevelProportion(-2.0f);
                                    }
                                    // The second ratio applies the same rule to paramType2, value2
                                    // and level_range_kg2. A NumberFormatException here fails the
                                    // whole page.
                                    if ("type_23".equals(mSiteModel.getParamType2())) {
                                        if (MyUtils.isEntly(mSiteModel.getLevel_range_kg2())
                                                && MyUtils.isEntly(mSiteModel.getValue2())) {
                                            float value2 = Float.parseFloat(mSiteModel.getValue2());
                                            float level2 = Float.parseFloat(mSiteModel.getLevel_range_kg2());
                                            if (level2 <= 0) {
                                                mSiteModel.setLevelProportion2(-1.0f);
                                            } else {
                                                mSiteModel.setLevelProportion2(value2 / level2);
                                            }
                                        } else {
                                            mSiteModel.setLevelProportion2(-1.0f);
                                        }
                                    } else {
                                        mSiteModel.setLevelProportion2(-2.0f);
                                    }
                                    mList.add(mSiteModel);
                                }
                                // recordCount comes from returnData and is passed on unchanged
                                // alongside the parsed list.
                                mActionCallbackModel.recordCount = MyUtils.getInt(obj, "recordCount");
                                mActionCallbackModel.obj1 = mList;
                                listener.onSuccess(mActionCallbackModel);
                            }
                        } catch (Exception e) {
                            // Parse errors, bad numbers and exceptions thrown by the listener's
                            // onSuccess all end here with the fixed text.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    // Code 1 from the callback always yields the fixed network-error text.
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        return;
                }

            }
        };
        // Posts to /site/moveSitePage with the token header added after the shared headers are
        // applied.
        Request request = new Request.Builder().url(getServerUrl() + "/site/moveSitePage").headers(mHeaders)
                .addHeader("accessToken", token).post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, and read errors rerouted from onResponse, both arrive here
                // and reach the listener as the fixed text.
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    // Non-2xx responses are closed unread to free the connection, then reported
                    // through code 1.
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }
}
