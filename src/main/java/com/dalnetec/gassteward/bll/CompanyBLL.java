/*
 * Fetches three site-related lists from the server and hands them to a caller's
 * ActionCallbackListener as lists of CompanyModel or LabelModel. Each public method builds a JSON
 * body and posts it asynchronously, using the OkHttp client, headers, media type and server URL
 * inherited from BaseBLL. It relays the outcome through a Handler created within that call. The
 * OkHttp callback only packs the body text or an error into a Message, and all parsing and
 * listener calls happen in handleMessage. Message code 0 carries a response body and code 1 marks
 * a failure.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.CompanyModel;
import com.dalnetec.gassteward.model.LabelModel;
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
 * Holds no fields of its own; each request gets its own Handler and listener, so calls can
 * overlap.
 */
public class CompanyBLL extends BaseBLL {

	public CompanyBLL(Context context) {
		super(context);
	}
	
	/** 
	 * 获取站点分公司列表
	 * @param accessToken
	 * @param companySel 分公司筛选
	 * @param siteType 站点类别
	 * @param listener
	 */
	public void getCompanyFilters(final String accessToken, String companySel, String siteType, final ActionCallbackListener<List<CompanyModel>> listener)
	{
		// String.valueOf turns a null argument into the text null, and JSONObject.quote wraps and
		// escapes it. So companySel null and siteType "1" give
		// {"companySel":"null","siteType":"1"}, never a raw JSON null or broken quoting.
		final String parameter = String.format(
				"{\"companySel\":%s,\"siteType\":%s}",
				JSONObject.quote(String.valueOf(companySel)),JSONObject.quote(String.valueOf(siteType)));

		// The no-argument Handler binds to the Looper of the thread calling this method, so that
		// thread must have one or construction throws; the listener then runs on that same thread.
		final Handler getDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					String result = (String) msg.obj;
					// An empty body from a successful response is reported with an empty message
					// rather than the generic network text.
					if ("".equals(result)) {
						listener.onFailure("");
					}else{
						try {
							if(result!=null && result.length()>0){
								JSONObject json = new JSONObject(result);
								// When checkResult rejects the reply, the server's own errorMsg
								// field is passed to the listener.
								if(checkResult(json)){
									List<CompanyModel> mList = new ArrayList<CompanyModel>();
									// getJSONArray throws if returnData is absent or not an array,
									// and the cast below throws for a non-object element; both
									// land in the catch and produce the generic network message.
									JSONArray returnData = json.getJSONArray("returnData");
									for(int i=0;i<returnData.length();i++){
										JSONObject obj = (JSONObject)returnData.get(i);
										CompanyModel mCompanyModel = new CompanyModel();
										// Every field, siteCount included, is copied as a string
										// through MyUtils.getString.
										mCompanyModel.setCompanyId(MyUtils.getString(obj, "companyId"));
										mCompanyModel.setFullName(MyUtils.getString(obj, "fullName"));
										mCompanyModel.setShortName(MyUtils.getString(obj, "shortName"));
										mCompanyModel.setParentCompanyId(MyUtils.getString(obj, "parentCompanyId"));
										mCompanyModel.setGatherCompanyId(MyUtils.getString(obj, "gatherCompanyId"));
										mCompanyModel.setSiteCount(MyUtils.getString(obj, "siteCount"));
										mList.add(mCompanyModel);
									}
									listener.onSuccess(mList);
								}else{
									listener.onFailure(MyUtils.getString(json, "errorMsg"));
								}
							}
						} catch (Exception e) {
							// An exception thrown by the listener's own onSuccess is also caught
							// here, so the listener can then receive onFailure after onSuccess.
							listener.onFailure("网络异常，请稍后再试");
						}
					}
					break;
				// Code 1 arrives from both a transport failure and a non-success status, so the
				// message object is ignored and the listener gets the same generic text in both
				// cases.
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}				
		};

		// The shared mHeaders set is applied first, then the per-call accessToken header is added
		// to it.
		Request request = new Request.Builder().url(getServerUrl()+"/site/companyFilters").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		// enqueue returns at once, and both callbacks below run off the calling thread, which is
		// why they only post messages.
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException ex) {	
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						// string() reads the whole body and closes it; an IOException while
						// reading is routed to this callback's own onFailure, which posts code 1.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					// The unread response is closed to release its connection before the failure
					// is posted.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}
	
	/** 
	 * 获取站点管理分类列表
	 * @param accessToken
	 * @param companyId 分公司Id
	 * @param listener
	 */
	public void getLabelFilters(final String accessToken, String companyId, final ActionCallbackListener<List<LabelModel>> listener)
	{
		// Same quoting as in getCompanyFilters; only companyId is sent, so null becomes the quoted
		// text null.
		final String parameter = String.format(
				"{\"companyId\":%s}",
				JSONObject.quote(String.valueOf(companyId)));

		// Same two message codes and failure handling as getCompanyFilters, but each returnData
		// element becomes a LabelModel.
		final Handler getDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
					}else{
						try {
							if(result!=null && result.length()>0){
								JSONObject json = new JSONObject(result);
								if(checkResult(json)){
									List<LabelModel> mList = new ArrayList<LabelModel>();
									JSONArray returnData = json.getJSONArray("returnData");
									for(int i=0;i<returnData.length();i++){
										JSONObject obj = (JSONObject)returnData.get(i);
										LabelModel mLabelModel = new LabelModel();
										// Each LabelModel field, sort and created included, is
										// copied as a string.
										mLabelModel.setId(MyUtils.getString(obj, "id"));
										mLabelModel.setCreated(MyUtils.getString(obj, "created"));
										mLabelModel.setName(MyUtils.getString(obj, "name"));
										mLabelModel.setType(MyUtils.getString(obj, "type"));
										mLabelModel.setDescription(MyUtils.getString(obj, "description"));
										mLabelModel.setSort(MyUtils.getString(obj, "sort"));
										mLabelModel.setCompanyId(MyUtils.getString(obj, "companyId"));
										mList.add(mLabelModel);
									}
									listener.onSuccess(mList);
								}else{
									listener.onFailure(MyUtils.getString(json, "errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
						}
					}
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}				
		};

		// Posts to /site/labelFilters with the same headers and callback flow as
		// getCompanyFilters.
		Request request = new Request.Builder().url(getServerUrl()+"/site/labelFilters").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException ex) {	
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
	
	/** 
	 * 获取分公司管理列表
	 * @param accessToken
	 * @param companyId 分公司Id
	 * @param listener
	 */
	public void getCompanyManages(final String accessToken, String companyId, final ActionCallbackListener<List<LabelModel>> listener)
	{
		// The argument named companyId is sent under the key companyManage, and callers receive
		// LabelModel items just as with getLabelFilters.
		final String parameter = String.format(
				"{\"companyManage\":%s}",
				JSONObject.quote(String.valueOf(companyId)));

		final Handler getDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
					}else{
						try {
							if(result!=null && result.length()>0){
								JSONObject json = new JSONObject(result);
								if(checkResult(json)){
									List<LabelModel> mList = new ArrayList<LabelModel>();
									// The list is filled only when MyUtils.isEntly passes for the
									// returnData text. Otherwise onSuccess gets the empty list.
									if(MyUtils.isEntly(MyUtils.getString(json, "returnData"))){
										// Once MyUtils.isEntly passes, a returnData that is not an
										// array still throws here and ends in the generic failure
										// message.
										JSONArray returnData = json.getJSONArray("returnData");
										for(int i=0;i<returnData.length();i++){
											JSONObject obj = (JSONObject)returnData.get(i);
											LabelModel mLabelModel = new LabelModel();
											mLabelModel.setId(MyUtils.getString(obj, "id"));
											mLabelModel.setCreated(MyUtils.getString(obj, "created"));
											mLabelModel.setName(MyUtils.getString(obj, "name"));
											mLabelModel.setType(MyUtils.getString(obj, "type"));
											mLabelModel.setDescription(MyUtils.getString(obj, "description"));
											mLabelModel.setSort(MyUtils.getString(obj, "sort"));
											mLabelModel.setCompanyId(MyUtils.getString(obj, "companyId"));
											mList.add(mLabelModel);
										}
									}
									listener.onSuccess(mList);
								}else{
									listener.onFailure(MyUtils.getString(json, "errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
						}
					}
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}				
		};

		// Posts to /site/companyManages; the request and callback flow match the other two
		// methods.
		Request request = new Request.Builder().url(getServerUrl()+"/site/companyManages").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException ex) {	
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						// As in the other methods, a failed body read goes through onFailure and
						// reaches the listener as the generic message.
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
