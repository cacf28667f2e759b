/*
 * Fetches chart data for one collection parameter from the server through OkHttp and hands the
 * parsed models to an ActionCallbackListener. Each public method builds a JSON body and posts it
 * with the shared headers plus an accessToken header. It then relays the outcome from OkHttp's
 * worker thread to a local Handler as a Message: what 0 carries the response body, and what 1
 * marks a connection or HTTP failure. The Handler parses returnData into ChartModel objects and
 * calls onSuccess or onFailure. Because each Handler is built without a Looper argument, callers
 * must be on a thread that has one.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.ChartModel;
import com.dalnetec.gassteward.model.DataTimeDetailedModel;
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
 * Relies on BaseBLL for getServerUrl, mHeaders, MEDIA_TYPE_JSON, mOkHttpClient and checkResult,
 * and declares no fields of its own, so one instance can serve several requests at once.
 */
public class ChartBLL extends BaseBLL {
    public ChartBLL(Context context) {
        super(context);
    }

    /**
     * 根据时间段获取参数曲线
     */
    public void getParamByTime(String accessToken, String collectParamId, String startTime, String endTime, final ActionCallbackListener<List<ChartModel>> listener) {
        // Values go between quotes exactly as given, so collectParamId "7", startTime "s" and
        // endTime "e" give {"collectParamId":"7","startTime":"s","endTime":"e"}.
        final String parameter = String.format("{\"collectParamId\":\"%s\",\"startTime\":\"%s\",\"endTime\":\"%s\"}", collectParamId, startTime, endTime);
        // Bound to the calling thread's Looper, so handleMessage and every listener callback run
        // on that thread rather than on OkHttp's worker thread.
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;
                        // An empty body is reported as a failure with an empty message, while a
                        // null body, checked next, returns without calling the listener at all.
                        if ("".equals(result)) {
                            listener.onFailure("");
                            return;
                        }
                        try {
                            if (null == result || result.length() <= 0) {
                                return;
                            }
                            JSONObject json = new JSONObject(result);
                            // checkResult comes from BaseBLL; when it rejects the response, the
                            // server's errorMsg field is what onFailure receives.
                            if (checkResult(json)) {
                                List<ChartModel> mList = new ArrayList<>();
                                JSONArray returnData = json.getJSONArray("returnData");
                                for (int i = 0; i < returnData.length(); i++) {
                                    // A missing returnData array or an entry that is not an object
                                    // throws, and the catch below turns that into the generic
                                    // network message, so one bad entry discards the whole list.
                                    JSONObject obj = (JSONObject) returnData.get(i);
                                    ChartModel model = new ChartModel();
                                    model.setPid(MyUtils.getString(obj, "pid"));
                                    model.setCollectTime(MyUtils.subDate(MyUtils.getString(obj, "collectTime")));
                                    model.setCreated(MyUtils.getString(obj, "created"));
                                    model.setCollectParameterId(MyUtils.getString(obj, "collectParameterId"));
                                    model.setRealData(MyUtils.getString(obj, "realData"));
                                    model.setRtuCode(MyUtils.getString(obj, "rtuCode"));
                                    model.setSignalNumber(MyUtils.getString(obj, "signalNumber"));
                                    model.setText(MyUtils.getString(obj, "text"));
                                    // value reads the same realData field again through getFloat
                                    // with 0 as its last argument, so each point keeps both the
                                    // raw string and a float.
                                    model.setValue(MyUtils.getFloat(obj, "realData", 0));
                                    model.setCollection_id(MyUtils.getString(obj, "collection_id"));
                                    mList.add(model);
                                }
                                listener.onSuccess(mList);
                            } else {
                                listener.onFailure(MyUtils.getString(json, "errorMsg"));
                            }
                        } catch (Exception e) {
                            // onSuccess is called inside this try, so an exception thrown by the
                            // listener itself also ends up here and triggers onFailure.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    // Reached for what 1 from either OkHttp callback; msg.obj is ignored, so an
                    // HTTP error code and a connection failure show the listener the same message.
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        Request request = new Request.Builder()
                .url(getServerUrl() + "/chart/paramByTime")
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's dispatcher threads, which is why the callbacks
        // below only post Messages and never call the listener directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means an HTTP code from 200 to 299; any other code closes the
                // response to free the connection and posts what 1.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it; if reading fails, the
                        // exception is routed through onFailure, so the listener still gets a
                        // failure callback.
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
     * 站点参数曲线（一个对象：数据时间段详细数据，一个数列：曲线数据）
     */
    public void getSiteParamCurve(String accessToken, String collectParamId, String date, final ActionCallbackListener<ActionCallbackModel> listener) {
        // The body has two fields, for example {"collectParamId":"7","date":"d"}, again inserted
        // verbatim between quotes.
        final String parameter = String.format("{\"collectParamId\":\"%s\",\"date\":\"%s\"}", collectParamId, date);
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;
                        if ("".equals(result)) {
                            listener.onFailure("");
                            return;
                        }
                        try {
                            if (null == result || result.length() <= 0) {
                                return;
                            }
                            // Writes the raw response to the log at info level before any parsing.
                            Log.i("[DONNY]", result);
                            JSONObject json = new JSONObject(result);
                            if (checkResult(json)) {
                                ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
                                List<ChartModel> mList = new ArrayList<>();
                                // Here returnData is an object, not an array: its list array holds
                                // the curve points, and its other fields hold the current, maximum
                                // and minimum readings with their times.
                                JSONObject returnData = json.getJSONObject("returnData");
                                JSONArray data = returnData.getJSONArray("list");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = (JSONObject) data.get(i);
                                    ChartModel model = new ChartModel();
                                    model.setPid(MyUtils.getString(obj, "pid"));
                                    // The same collectTime string is stored twice, once through
                                    // subDatemmhh as collectTime and once through subDateNo as
                                    // fullTime.
                                    model.setCollectTime(MyUtils.subDatemmhh(MyUtils.getString(obj, "collectTime")));
                                    model.setFullTime(MyUtils.subDateNo(MyUtils.getString(obj, "collectTime")));
                                    model.setCreated(MyUtils.getString(obj, "created"));
                                    model.setCollectParameterId(MyUtils.getString(obj, "collectParameterId"));
                                    // realData keeps the server string only when isEntly accepts
                                    // it; otherwise it is stored as "0".
                                    model.setRealData(MyUtils.isEntly(MyUtils.getString(obj, "realData")) ? MyUtils.getString(obj, "realData") : "0");
                                    model.setRtuCode(MyUtils.getString(obj, "rtuCode"));
                                    model.setSignalNumber(MyUtils.getString(obj, "signalNumber"));
                                    // Unlike getParamByTime, text goes through getStringDefault0
                                    // here.
                                    model.setText(MyUtils.getStringDefault0(obj, "text"));
                                    model.setValue(MyUtils.getFloat(obj, "realData", 0));
                                    model.setCollection_id(MyUtils.getString(obj, "collection_id"));
                                    mList.add(model);
                                }
                                DataTimeDetailedModel mDataTimeDetailedModel = new DataTimeDetailedModel();
                                // Each reading goes through getStringDefault0, while each time
                                // goes through getString and then subDate, the same conversion
                                // getParamByTime uses for collectTime.
                                mDataTimeDetailedModel.setNowValue(MyUtils.getStringDefault0(returnData, "nowValue"));
                                mDataTimeDetailedModel.setNowValueTime(MyUtils.subDate(MyUtils.getString(returnData, "nowValueTime")));
                                mDataTimeDetailedModel.setMaxValue(MyUtils.getStringDefault0(returnData, "maxValue"));
                                mDataTimeDetailedModel.setMaxValueTime(MyUtils.subDate(MyUtils.getString(returnData, "maxValueTime")));
                                mDataTimeDetailedModel.setMinValue(MyUtils.getStringDefault0(returnData, "minValue"));
                                mDataTimeDetailedModel.setMinValueTime(MyUtils.subDate(MyUtils.getString(returnData, "minValueTime")));

                                // Listeners must read obj1 as a List of ChartModel and obj2 as a
                                // DataTimeDetailedModel.
                                mActionCallbackModel.obj1 = mList;
                                mActionCallbackModel.obj2 = mDataTimeDetailedModel;

                                listener.onSuccess(mActionCallbackModel);
                            } else {
                                listener.onFailure(MyUtils.getString(json, "errorMsg"));
                            }
                        } catch (Exception e) {
                            // A missing list array or summary object in returnData lands here too,
                            // so the listener gets onFailure with the generic message instead of
                            // partial data.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        Request request = new Request.Builder()
                .url(getServerUrl() + "/chart/siteParamCurve")
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                    // Non-2xx codes close the response and post what 1, which the default branch
                    // above reports with the generic network message.
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }

}
