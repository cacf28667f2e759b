/*
 * Fetches gas-cylinder data from the server with OkHttp and turns the JSON replies into
 * CylinderSiteModel, CylinderModel, ChartModel and DataTimeDetailedModel objects, which are handed
 * to an ActionCallbackListener. Every public method follows one pattern: build a Handler, maybe
 * replay a stored response, post a JSON request carrying an accessToken header, and send the
 * network outcome and any replay through that Handler, so parsing and listener calls run on the
 * thread that called the method. Message what 0 carries a response string to parse, and any other
 * what reports the generic network-error message. The four list and detail queries share the
 * inherited mapRequest map and DataUtillty storage, keyed by endpoint path plus arguments. Once a
 * key has parsed successfully, later calls skip the stored replay. queryCylinderChart uses no
 * storage at all.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.ChartModel;
import com.dalnetec.gassteward.model.CylinderModel;
import com.dalnetec.gassteward.model.CylinderSiteModel;
import com.dalnetec.gassteward.model.DataTimeDetailedModel;
import com.dalnetec.gassteward.utility.DataUtillty;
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
 * 气瓶数据BLL
 */
public class CylinderBLL extends BaseBLL {

    /**
     * Passes the Context straight to BaseBLL; the methods below read and write stored responses
     * through the inherited mContext.
     */
    public CylinderBLL(Context c) {
        super(c);
    }

    /** 查询公司下所有站点下气瓶
    * @param accessToken  token
    * @param listener 事件返回监听器
    */
    public  void  getSiteList(final String accessToken, final  ActionCallbackListener<ActionCallbackModel> listener)
    {
        // One key serves both as the DataUtillty storage key and as the mapRequest marker, and it
        // embeds the token, so stored replies are kept apart per token; e.g. token "t1" gives
        // "/cylinder/queryCylinderCompanySite/t1".
        final String cacheKey = String.format("/cylinder/queryCylinderCompanySite/%s", accessToken);
        // This endpoint takes no filter, so the body is an empty JSON object and all narrowing
        // comes from the accessToken header.
        String bodyJson = "{}";
        // The no-argument Handler binds to the Looper of the calling thread, so this method must
        // be called from a thread that has one, normally the main thread; OkHttp callbacks run on
        // their own threads and only post messages here.
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // what 0 means a response string from the network or from storage waits in obj;
                // what 1 means a transport failure or a non-2xx HTTP status.
                switch(msg.what)
                {
                    case 0:
                        String response = (String)msg.obj;
                        // A 2xx reply with an empty body arrives as "", and the listener then gets
                        // an empty failure message rather than the generic network one.
                        if ("".equals(response)) {
                            listener.onFailure("");
                            break;
                        }
                        try
                        {

                            if(response!=null&&response.length()>0) {

                                JSONObject object = new JSONObject(response);
                                // checkResult, inherited from BaseBLL, decides whether the server
                                // accepted the call; when it does not, the server's errorMsg text
                                // goes to onFailure instead of any parsing.
                                if(checkResult(object))
                                {
                                    ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

                                    // Each element of returnData is one site with its own
                                    // cylinderList; e.g. two sites holding 3 and 0 cylinders give
                                    // a two-element list whose second site carries an empty list.
                                    List<CylinderSiteModel> mList = new ArrayList<>();
                                    // getJSONArray throws if returnData is missing or is not an
                                    // array; that JSONException lands in the catch below and
                                    // becomes the generic network message.
                                    JSONArray jArraySite = object.getJSONArray("returnData");
                                    for (int iSite = 0; iSite < jArraySite.length(); iSite++) {
                                        JSONObject jSite = jArraySite.getJSONObject(iSite);
                                        CylinderSiteModel mCylinderSiteModel = new CylinderSiteModel();
                                        // Fields are read by exact key, so the server's spelling
                                        // (siteId, cylinderCode, surplusPerc, cylinderId) must
                                        // match here.
                                        mCylinderSiteModel.setSiteId(MyUtils.getString(jSite,"siteId"));
                                        mCylinderSiteModel.setSiteName(MyUtils.getString(jSite, "siteName"));
                                        JSONArray jArrayCylinder = jSite.getJSONArray("cylinderList");
                                        List<CylinderModel> listCylinder = new ArrayList<>();
                                        for (int iCylinder = 0; iCylinder < jArrayCylinder.length(); iCylinder++) {
                                            JSONObject jCylinder = jArrayCylinder.getJSONObject(iCylinder);
                                            CylinderModel mCylinderModel = new CylinderModel();
                                            mCylinderModel.setCylindercode(MyUtils.getString(jCylinder, "cylinderCode"));
                                            mCylinderModel.setSurplusPerc(MyUtils.getString(jCylinder, "surplusPerc"));
                                            mCylinderModel.setId(MyUtils.getString(jCylinder, "cylinderId"));


                                            // The numeric line code is replaced by a display
                                            // label: "1" becomes "A线路", "2" "B线路", "3" "C线路", and
                                            // any other value becomes "默认"; the label, not the
                                            // code, is what lands in lineNumber.
                                            String lineNumber = MyUtils.getString(jCylinder, "lineNumber");
                                            String lineName = "";
                                            if ("1".equals(lineNumber)) {
                                                lineName = "A线路";
                                            } else if ("2".equals(lineNumber)) {
                                                lineName = "B线路";

                                            } else if ("3".equals(lineNumber)) {
                                                lineName = "C线路";
                                            } else {
                                                lineName = "默认";
                                            }
                                            mCylinderModel.setLineNumber(lineName);
                                            listCylinder.add(mCylinderModel);
                                        }
                                        mCylinderSiteModel.setListCylinder(listCylinder);
                                        mList.add(mCylinderSiteModel);
                                    }
                                    // obj1 carries a List<CylinderSiteModel>, which callers must
                                    // cast back to that type.
                                    mActionCallbackModel.obj1 = mList;
                                    // The listener runs before the reply is stored; an exception
                                    // thrown from onSuccess or saveDate is caught below and also
                                    // reported through onFailure, and then the reply is neither
                                    // stored nor marked.
                                    listener.onSuccess(mActionCallbackModel);
                                    // The raw JSON text is stored, not the parsed models, so a
                                    // later replay goes through this same parsing and checkResult.
                                    DataUtillty.saveDate(mContext, cacheKey, response);
                                    // Marking the key stops later calls from replaying storage; a
                                    // replayed stored reply that parses also reaches this line, so
                                    // the replay happens at most once per key until mapRequest is
                                    // cleared.
                                    mapRequest.put(cacheKey, true);
                                }
                                else
                                {
                                    listener.onFailure(MyUtils.getString(object,"errorMsg"));
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            // Any parse problem, such as malformed JSON, a missing key or a wrong
                            // type, gets the same text as a transport failure, so the listener
                            // cannot tell the two apart.
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    // case 1 falls through to default, so every what other than 0 is a failure;
                    // the text in obj is never read.
                    case 1:
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // While the key is unmarked, a stored reply is replayed first; the request below is sent
        // either way, so the listener can get onSuccess twice, first from storage and then from
        // the network.
        if (!mapRequest.containsKey(cacheKey)){
            String responseData = DataUtillty.getDate(mContext, cacheKey);
            if (MyUtils.isEntly(responseData)) {
                // sendMessage only queues the message, so the stored result is delivered after
                // this method returns, ahead of the network result, which is queued later on the
                // same Handler.
                getDataHandler.sendMessage(getDataHandler.obtainMessage(0,responseData));
            }
        }

        // headers(mHeaders) replaces every header set on the builder so far, so the accessToken
        // header has to be added after it or it would be dropped.
        Request request = new Request.Builder()
                .url(String.format("%s/cylinder/queryCylinderCompanySite", getServerUrl()))
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, bodyJson))
                .build();
        Call call = mOkHttpClient.newCall(request);

        // enqueue runs the call asynchronously; neither callback touches the listener directly,
        // and everything goes through getDataHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only what 1 matters here; the handler ignores the text carried in obj.
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // isSuccessful accepts status codes 200 to 299; any other status is closed and
                // reported as a failure without reading the body.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it; a read error is passed to
                        // onFailure above, so the listener still gets a failure callback.
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    // The body is never read on this path, so closing it here releases the
                    // connection.
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));

                }
            }
        });
    }

    /**
     * 查询单个气瓶详细信息
     * @param accessToken token
     * @param cylinderId  气瓶Id
     * @param listener 事件返回
     */
    public void getCylinderDetail(final String accessToken, final String cylinderId, final ActionCallbackListener<ActionCallbackModel> listener)
    {

        // Key holds both token and cylinder id, so each cylinder's detail is stored apart; e.g.
        // token "t1" and id "42" give "/cylinder/queryCylinderDetailInfo/t1/42".
        final String cacheKey = String.format("/cylinder/queryCylinderDetailInfo/%s/%s", accessToken,cylinderId);
        // The id goes between quotes as it is, so id "42" gives the body {"cylinderId":"42"}.
        String bodyJson = String.format("{\"cylinderId\":\"%s\"}",cylinderId);
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch(msg.what)
                {
                    case 0:
                        String response = (String)msg.obj;
                        if ("".equals(response)) {
                            listener.onFailure("");
                            break;
                        }
                        try
                        {

                            if(response!=null&&response.length()>0) {

                                JSONObject object = new JSONObject(response);
                                if(checkResult(object))
                                {
                                    ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
                                    CylinderModel mCylinderModel = new CylinderModel();
                                    // The detail sits under returnData.lineNumberList, read as one
                                    // object rather than an array; if that entry is an array or is
                                    // absent, getJSONObject throws and the generic failure is
                                    // reported.
                                    JSONObject jReturnData = object.getJSONObject("returnData");
                                    JSONObject jCylinder = jReturnData.getJSONObject("lineNumberList");

                                        // Every field is copied as a string with no numeric
                                        // parsing or unit handling, so voltage, weight, percent
                                        // and raw values keep the server's text and formatting is
                                        // left to the caller.
                                        mCylinderModel.setRtuCode(MyUtils.getString(jCylinder, "rtuCode"));
                                        mCylinderModel.setReceiveDate(MyUtils.getString(jCylinder, "receiveDate"));
                                        mCylinderModel.setCreateDate(MyUtils.getString(jCylinder, "createDate"));
                                        mCylinderModel.setZigbeeCvtCode(MyUtils.getString(jCylinder, "zigbeeCvtCode"));
                                        mCylinderModel.setCylinderFactCode(MyUtils.getString(jCylinder, "cylinderFactCode"));
                                        mCylinderModel.setSensorCode(MyUtils.getString(jCylinder, "sensorCode"));
                                        mCylinderModel.setSensorFactCode(MyUtils.getString(jCylinder, "sensorFactCode"));
                                        mCylinderModel.setBatteryVolt(MyUtils.getString(jCylinder, "batteryVolt"));
                                        mCylinderModel.setSurplusLevel(MyUtils.getString(jCylinder, "surplusLevel"));
                                        mCylinderModel.setSurplusLevelKg(MyUtils.getString(jCylinder, "surplusLevelKg"));
                                        mCylinderModel.setSurplusPerc(MyUtils.getString(jCylinder, "surplusPerc"));
                                        mCylinderModel.setAllLevel(MyUtils.getString(jCylinder, "allLevel"));
                                        mCylinderModel.setEmptyValue(MyUtils.getString(jCylinder, "emptyValue"));
                                        mCylinderModel.setFullValue(MyUtils.getString(jCylinder, "fullValue"));
                                        mCylinderModel.setCurrentValue(MyUtils.getString(jCylinder, "currentValue"));


                                        // Same label mapping as in getSiteList: "1" to "A线路", "2"
                                        // to "B线路", "3" to "C线路", and anything else to "默认".
                                        String lineNumber = MyUtils.getString(jCylinder, "lineNumber");
                                        String lineName = "";
                                        if ("1".equals(lineNumber)) {
                                            lineName = "A线路";
                                        } else if ("2".equals(lineNumber)) {
                                            lineName = "B线路";

                                        } else if ("3".equals(lineNumber)) {
                                            lineName = "C线路";
                                        } else {
                                            lineName = "默认";
                                        }
                                        mCylinderModel.setLineNumber(lineName);
                                        mCylinderModel.setSensorSend(MyUtils.getString(jCylinder, "sensorSend"));
                                        // These keys are read in lower case (cylindercode,
                                        // cylinderpressure, cylindertemp), unlike the cylinderCode
                                        // key the list queries read, so the server must send this
                                        // spelling here.
                                        mCylinderModel.setCylindercode(MyUtils.getString(jCylinder,"cylindercode"));
                                        mCylinderModel.setYxfstate(MyUtils.getString(jCylinder,"yxfstate"));
                                        mCylinderModel.setQxfstate(MyUtils.getString(jCylinder,"qxfstate"));
                                        mCylinderModel.setZhfstate(MyUtils.getString(jCylinder,"zhfstate"));
                                        mCylinderModel.setCylinderpressure(MyUtils.getString(jCylinder,"cylinderpressure"));
                                        mCylinderModel.setCylindertemp(MyUtils.getString(jCylinder,"cylindertemp"));
                                    // obj1 holds a single CylinderModel here, not a list.
                                    mActionCallbackModel.obj1 = mCylinderModel;
                                    listener.onSuccess(mActionCallbackModel);
                                    // Stored and marked per cylinder, so the first detail view of
                                    // each cylinder can show its stored reply before the fresh
                                    // one.
                                    DataUtillty.saveDate(mContext, cacheKey, response);
                                    mapRequest.put(cacheKey, true);
                                }
                                else
                                {
                                    listener.onFailure(MyUtils.getString(object,"errorMsg"));
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    case 1:
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // The replay rule matches getSiteList, but the key is per cylinder, so marking one
        // cylinder leaves other cylinders' stored replies in play.
        if (!mapRequest.containsKey(cacheKey)){
            String responseData = DataUtillty.getDate(mContext, cacheKey);
            if (MyUtils.isEntly(responseData)) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(0,responseData));
            }
        }

        // Header order matters as in getSiteList: the shared headers first, then the token.
        Request request = new Request.Builder()
                .url(String.format("%s/cylinder/queryCylinderDetailInfo", getServerUrl()))
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, bodyJson))
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx status is closed unread and reported with what 1, as in the other
                // queries.
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));

                }
            }
        });
    }


    /** 查询一个站点下气瓶
     * @param accessToken  token
     * @param siteId 站点ID
     * @param listener 事件返回监听器
     */
    public  void  getSiteDetailList(final String accessToken, final String siteId, final  ActionCallbackListener<ActionCallbackModel> listener)
    {
        // Key holds token and site id; e.g. token "t1" and site "7" give
        // "/cylinder/queryCylinderSiteInfo/t1/7".
        final String cacheKey = String.format("/cylinder/queryCylinderSiteInfo/%s/%s", accessToken,siteId);
        // The site id goes between quotes as it is, e.g. {"siteId":"7"}.
        String bodyJson = String.format("{\"siteId\":\"%s\"}",siteId);
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch(msg.what)
                {
                    case 0:
                        String response = (String)msg.obj;
                        if ("".equals(response)) {
                            listener.onFailure("");
                            break;
                        }
                        try
                        {

                            if(response!=null&&response.length()>0) {

                                JSONObject object = new JSONObject(response);
                                if(checkResult(object))
                                {
                                    ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
                                    // Here returnData is an object whose lineNumberList is an
                                    // array with one element per line, each carrying its own
                                    // cylinderList.
                                    JSONObject jReturnData = object.getJSONObject("returnData");
                                    JSONArray jArraySite = jReturnData.getJSONArray("lineNumberList");
                                    List<CylinderSiteModel> mList = new ArrayList<>();
                                    for (int iSite = 0; iSite < jArraySite.length(); iSite++) {
                                        JSONObject jSite = jArraySite.getJSONObject(iSite);
                                        // Each line group reuses CylinderSiteModel: siteName gets
                                        // the line label and siteId is left unset, so the list has
                                        // the same type as getSiteList but each element is a line
                                        // rather than a site.
                                        CylinderSiteModel mCylinderSiteModel = new CylinderSiteModel();
                                        // E.g. lineNumber "3" gives a group named "C线路"; an
                                        // unknown code gives "默认", and two groups with unknown
                                        // codes both end up named "默认".
                                        String lineNumber = MyUtils.getString(jSite, "lineNumber");
                                        String lineName = "";
                                        if ("1".equals(lineNumber)) {
                                            lineName = "A线路";
                                        } else if ("2".equals(lineNumber)) {
                                            lineName = "B线路";

                                        } else if ("3".equals(lineNumber)) {
                                            lineName = "C线路";
                                        } else {
                                            lineName = "默认";
                                        }
                                        mCylinderSiteModel.setSiteName(lineName);
                                        JSONArray jArrayCylinder = jSite.getJSONArray("cylinderList");
                                        List<CylinderModel> listCylinder = new ArrayList<>();
                                        // Only code, percent and id are copied for each cylinder;
                                        // the line label lives on the group, not on the cylinders.
                                        for (int iCylinder = 0; iCylinder < jArrayCylinder.length(); iCylinder++) {
                                            JSONObject jCylinder = jArrayCylinder.getJSONObject(iCylinder);
                                            CylinderModel mCylinderModel = new CylinderModel();
                                            mCylinderModel.setCylindercode(MyUtils.getString(jCylinder, "cylinderCode"));
                                            mCylinderModel.setSurplusPerc(MyUtils.getString(jCylinder, "surplusPerc"));
                                            mCylinderModel.setId(MyUtils.getString(jCylinder, "cylinderId"));
                                            listCylinder.add(mCylinderModel);
                                        }
                                        mCylinderSiteModel.setListCylinder(listCylinder);
                                        mList.add(mCylinderSiteModel);
                                    }
                                    // obj1 carries a List<CylinderSiteModel> of line groups; an
                                    // empty lineNumberList still counts as success, with an empty
                                    // list.
                                    mActionCallbackModel.obj1 = mList;
                                    listener.onSuccess(mActionCallbackModel);
                                    DataUtillty.saveDate(mContext, cacheKey, response);
                                    mapRequest.put(cacheKey, true);
                                }
                                else
                                {
                                    listener.onFailure(MyUtils.getString(object,"errorMsg"));
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    case 1:
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // Stored replay as in the other queries, keyed per site.
        if (!mapRequest.containsKey(cacheKey)){
            String responseData = DataUtillty.getDate(mContext, cacheKey);
            if (MyUtils.isEntly(responseData)) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(0,responseData));
            }
        }

        Request request = new Request.Builder()
                .url(String.format("%s/cylinder/queryCylinderSiteInfo", getServerUrl()))
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, bodyJson))
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Same status handling as the other queries: 2xx bodies are parsed, other statuses
                // become what 1.
                if (response.isSuccessful()) {
                    try {
                        getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    response.close();
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));

                }
            }
        });
    }


    /**
     * 查询气瓶
     * @param accessToken token
     * @param key 气瓶编号搜索关键字
     * @param listener 事件返回
     */
    public void searchCylinder(final String accessToken, final String key, final ActionCallbackListener<ActionCallbackModel> listener)
    {

        // The key uses the raw search text, so each distinct term has its own stored result; e.g.
        // token "t1" and term "A1" give "/cylinder/queryCylinderBySearch/t1/A1".
        final String cacheKey = String.format("/cylinder/queryCylinderBySearch/%s/%s", accessToken,key);
        // 关键字经过 JSON 转义后再放入请求体
        String bodyJson = String.format("{\"cylinderCode\":%s}",JSONObject.quote(key));
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch(msg.what)
                {
                    case 0:
                        String response = (String)msg.obj;
                        if ("".equals(response)) {
                            listener.onFailure("");
                            break;
                        }
                        try
                        {

                            if(response!=null&&response.length()>0) {

                                JSONObject object = new JSONObject(response);
                                if(checkResult(object))
                                {
                                    ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

                                    // returnData is a flat array of cylinders with no site or line
                                    // grouping; an empty array gives success with an empty list.
                                    JSONArray jArrayCylinder = object.getJSONArray("returnData");
                                    List<CylinderModel> listCylinder = new ArrayList<>();
                                    for (int iCylinder = 0; iCylinder < jArrayCylinder.length(); iCylinder++) {
                                        JSONObject jCylinder = jArrayCylinder.getJSONObject(iCylinder);
                                        CylinderModel mCylinderModel = new CylinderModel();
                                        mCylinderModel.setCylindercode(MyUtils.getString(jCylinder, "cylinderCode"));
                                        mCylinderModel.setSurplusPerc(MyUtils.getString(jCylinder, "surplusPerc"));
                                        mCylinderModel.setId(MyUtils.getString(jCylinder, "cylinderId"));
                                        listCylinder.add(mCylinderModel);
                                    }
                                    // obj1 carries a List<CylinderModel> here, not site models.
                                    mActionCallbackModel.obj1 = listCylinder;
                                    listener.onSuccess(mActionCallbackModel);
                                    DataUtillty.saveDate(mContext, cacheKey, response);
                                    mapRequest.put(cacheKey, true);
                                }
                                else
                                {
                                    listener.onFailure(MyUtils.getString(object,"errorMsg"));
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    case 1:
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };

        // Repeating a term shows its stored result first until a search for that term has parsed
        // successfully.
        if (!mapRequest.containsKey(cacheKey)){
           String responseData = DataUtillty.getDate(mContext, cacheKey);
            if (MyUtils.isEntly(responseData)) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(0,responseData));
            }
        }

        // The body here is the quoted JSON string built above; the header order is the same as in
        // the other queries.
        Request request = new Request.Builder()
                .url(String.format("%s/cylinder/queryCylinderBySearch", getServerUrl()))
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, bodyJson))
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));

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
                    getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
                }
            }
        });
    }


    /**
     * 查询气瓶图表数据
     * @param accessToken token
     * @param cylinderCode 气瓶Id
     * @param date 日期
     * @param paramType 参数类型
     * @param listener 事件返回
     */
    public void queryCylinderChart(final String accessToken, final String cylinderCode, String date,int paramType, final ActionCallbackListener<ActionCallbackModel> listener) {
        // The parameter named cylinderCode is sent under the cylinderId key, and the int paramType
        // is formatted as a JSON string; e.g. paramType 2 gives "paramType":"2".
        final String bodyJson = String.format("{\"cylinderId\":\"%s\",\"date\":\"%s\",\"paramType\":\"%s\"}", cylinderCode, date, paramType);
        // Unlike the other queries, there is no cache key, stored replay or saveDate here, so only
        // the network outcome reaches the listener.
        final Handler getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        String response = (String) msg.obj;
                        if ("".equals(response)) {
                            listener.onFailure("");
                            break;
                        }
                        try {

                            if (response != null && response.length() > 0) {

                                JSONObject object = new JSONObject(response);
                                if (checkResult(object)) {
                                    ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

                                    List<ChartModel> mList = new ArrayList<>();
                                    // returnData is an object holding the point array under list
                                    // plus the now, max and min summary fields read further down.
                                    JSONObject returnData = object.getJSONObject("returnData");
                                    JSONArray data = returnData.getJSONArray("list");
                                    for (int i = 0; i < data.length(); i++) {
                                        // The cast throws ClassCastException if an element is not
                                        // an object; the catch below turns it into the generic
                                        // failure.
                                        JSONObject obj = (JSONObject) data.get(i);
                                        ChartModel model = new ChartModel();
                                        model.setPid(MyUtils.getString(obj, "pid"));
                                        // collectTime is turned into two strings, a short form
                                        // through MyUtils.subDatemmhh and a full form through
                                        // MyUtils.subDateNo, stored as collectTime and fullTime.
                                        model.setCollectTime(MyUtils.subDatemmhh(MyUtils.getString(obj, "collectTime")));
                                        model.setFullTime(MyUtils.subDateNo(MyUtils.getString(obj, "collectTime")));
                                        model.setCreated(MyUtils.getString(obj, "created"));
                                        model.setCollectParameterId(MyUtils.getString(obj, "collectParameterId"));
                                        String realData = MyUtils.getString(obj, "realData");
                                        // When MyUtils.isEntly rejects the text, realData becomes
                                        // "0"; otherwise the field is read again and kept
                                        // unchanged.
                                        realData =  MyUtils.isEntly(realData) ? MyUtils.getString(obj, "realData") : "0";
                                        model.setRealData(realData);
                                        model.setRtuCode(MyUtils.getString(obj, "rtuCode"));
                                        model.setSignalNumber(MyUtils.getString(obj, "signalNumber"));
                                        model.setText(MyUtils.getString(obj, "text"));
                                        // The numeric value is read from the same realData key
                                        // through getFloat with a default of 0, separately from
                                        // the text form above.
                                        model.setValue(MyUtils.getFloat(obj, "realData",0));
                                        model.setCollection_id(MyUtils.getString(obj, "collection_id"));
                                        mList.add(model);
                                    }
                                    // Each summary value goes through getStringDefault0 and each
                                    // time through subDate, so now, max and min values and times
                                    // are filled whether or not the server sends them.
                                    DataTimeDetailedModel mDataTimeDetailedModel = new DataTimeDetailedModel();
                                    mDataTimeDetailedModel.setNowValue(MyUtils.getStringDefault0(returnData, "nowValue"));
                                    mDataTimeDetailedModel.setNowValueTime(MyUtils.subDate(MyUtils.getString(returnData, "nowValueTime")));
                                    mDataTimeDetailedModel.setMaxValue(MyUtils.getStringDefault0(returnData, "maxValue"));
                                    mDataTimeDetailedModel.setMaxValueTime(MyUtils.subDate(MyUtils.getString(returnData, "maxValueTime")));

                                    mDataTimeDetailedModel.setMinValue(MyUtils.getStringDefault0(returnData, "minValue"));
                                    mDataTimeDetailedModel.setMinValueTime(MyUtils.subDate(MyUtils.getString(returnData, "minValueTime")));

                                    // obj1 carries the List<ChartModel> points and obj2 the
                                    // DataTimeDetailedModel summary; callers must cast both.
                                    mActionCallbackModel.obj1 = mList;
                                    mActionCallbackModel.obj2 = mDataTimeDetailedModel;
                                    // Nothing is stored after success, so every call depends on
                                    // the network.
                                    listener.onSuccess(mActionCallbackModel);
                                } else {
                                    listener.onFailure(MyUtils.getString(object, "errorMsg"));
                                }
                            }
                        } catch (Exception ex) {
                            listener.onFailure("网络异常，请稍后再试");
                        }
                        break;
                    case 1:
                    default:
                        listener.onFailure("网络异常，请稍后再试");
                        break;
                }
            }
        };


        // The URL is built by concatenation: base URL plus "/cylinder/queryCylinderChart", the
        // same form the other methods build with String.format.
        Request request = new Request.Builder()
                .url(this.getServerUrl()+"/cylinder/queryCylinderChart")
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, bodyJson))
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Same status handling as the other queries; a body read error goes through
                // onFailure and so reaches the listener as the generic network message.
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
