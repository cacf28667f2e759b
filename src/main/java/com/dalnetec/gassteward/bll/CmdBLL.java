/*
 * Calls the site endpoints that list a parameter's write configuration items and send a write
 * command down. Both methods post a JSON body with the shared headers plus an accessToken header
 * and let OkHttp run the call on its own threads. Each passes the body, or a failure code, back to
 * a Handler created on the calling thread, which calls the ActionCallbackListener.
 * queryWriteDeploy turns returnData into CmdDwodConfigModel items, while sendDown only reports
 * whether checkResult accepted the response.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.CmdDwodConfigModel;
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
 * 指令逻辑处理
 */
public class CmdBLL extends BaseBLL {

    public CmdBLL(Context context) {
        super(context);
    }

    /**
     * 站点支持查询的写入配置项
     */
    public void queryWriteDeploy(String accessToken, final String paramId, final ActionCallbackListener<List<CmdDwodConfigModel>> listener) {
        // paramId is inserted verbatim between quotes, so "5" gives {"paramId":"5"}.
        final String parameter = String.format("{\"paramId\":\"%s\"}", paramId);
        // Bound to the calling thread's Looper, so the listener is always called on that thread;
        // calling from a thread without a Looper makes this constructor throw.
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = (String) msg.obj;
                        // An empty body fails with an empty message; a null body returns next
                        // without any callback.
                        if ("".equals(result)) {
                            listener.onFailure("");
                            return;
                        }
                        try {
                            if (null == result || result.length() <= 0) {
                                return;
                            }
                            JSONObject json = new JSONObject(result);
                            if (checkResult(json)) {
                                List<CmdDwodConfigModel> mList = new ArrayList<>();
                                // returnData must be an array here; anything else throws and is
                                // reported through the catch below.
                                JSONArray returnData = json.getJSONArray("returnData");
                                for (int i = 0; i < returnData.length(); i++) {
                                    JSONObject obj = (JSONObject) returnData.get(i);
                                    CmdDwodConfigModel model = new CmdDwodConfigModel();
                                    model.setId(MyUtils.getString(obj, "id"));
                                    model.setName(MyUtils.getString(obj, "name"));
                                    // The server's enableLogic field is stored through setLogic,
                                    // under a different name.
                                    model.setLogic(MyUtils.getString(obj, "enableLogic"));

                                    model.setDataProtocolType(MyUtils.getString(obj, "dataProtocolType"));
                                    model.setDataItem(MyUtils.getString(obj, "dataItem"));
                                    model.setSendValueOption(MyUtils.getString(obj, "sendValueOption"));

                                    // Each item must carry a list array; if one lacks it, the
                                    // JSONException discards the whole result and the listener
                                    // gets the generic failure.
                                    JSONArray listConditions = obj.getJSONArray("list");
                                    String conditions = "";
                                    for (int j = 0; j < listConditions.length(); j++) {
                                        JSONObject obj2 = (JSONObject) listConditions.get(j);
                                        // Appends each operator followed by a newline, so entries
                                        // ">5" and "<9" give ">5\n<9\n", and an empty list leaves
                                        // an empty string.
                                        conditions = String.format("%s%s\n", conditions, MyUtils.getString(obj2, "launchConditionsOperator"));
                                    }
                                    model.setConditions(conditions);
                                    mList.add(model);
                                }
                                listener.onSuccess(mList);
                            } else {
                                listener.onFailure(MyUtils.getString(json, "errorMsg"));
                            }
                        } catch (Exception e) {
                            // Also catches exceptions thrown from onSuccess, which then produce a
                            // second callback, onFailure.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    default:
                        // Handles what 1 from both OkHttp callbacks; the posted text is ignored
                        // and the generic message is used instead.
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        Request request = new Request.Builder()
                .url(getServerUrl() + "/site/queryWriteDeploy")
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
                // Only 2xx responses pass the body on as what 0; other codes close the response
                // and post what 1.
                if (response.isSuccessful()) {
                    try {
                        // If reading the body fails, onFailure posts what 1, so the listener still
                        // hears about it.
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
     * 发送指令，dataProtocolType 为 20 时附带 cmdtrans
     */
    public void sendDown(String accessToken, String issuedData, String password, String writeDeployId, String dataProtocolType, String cmdtrans, final ActionCallbackListener<Boolean> listener) {
        // Filled by one of the two branches below; the body differs only in whether cmdtrans is
        // present.
        String parameter;
        // 各值经 JSONObject.quote 转义，避免引号等字符破坏请求体
        if ("20".equals(dataProtocolType)) {
            parameter = String.format("{\"issuedData\":%s,\"password\":%s,\"writeDeployId\":%s,\"dataProtocolType\":%s,\"cmdtrans\":%s}", JSONObject.quote(issuedData), JSONObject.quote(password), JSONObject.quote(writeDeployId), JSONObject.quote(dataProtocolType), JSONObject.quote(cmdtrans));
        } else {
            parameter = String.format("{\"issuedData\":%s,\"password\":%s,\"writeDeployId\":%s,\"dataProtocolType\":%s}", JSONObject.quote(issuedData), JSONObject.quote(password), JSONObject.quote(writeDeployId), JSONObject.quote(dataProtocolType));
        }

        // Created on the calling thread, so the result is delivered there after OkHttp finishes.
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
                            JSONObject json = new JSONObject(result);
                            if (checkResult(json)) {
                                // Success carries nothing beyond true; once checkResult accepts
                                // the response, returnData is never read.
                                listener.onSuccess(true);
                            } else {
                                listener.onFailure(MyUtils.getString(json, "errorMsg"));
                            }
                        } catch (Exception e) {
                            // Malformed JSON and exceptions from the listener's onSuccess both end
                            // here with the generic message.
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
                .url(getServerUrl() + "/site/sendDown")
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Same relay as queryWriteDeploy: connection errors and non-2xx codes post what 1, and a
        // readable 2xx body posts what 0.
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
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
                }
            }
        });
    }


}
