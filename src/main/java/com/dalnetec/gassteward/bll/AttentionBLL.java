/*
 * Sends the attention requests (paged listing, save, cancel by parameter, cancel by site) as JSON
 * POSTs, using the OkHttp client and headers set up by BaseBLL and adding an accessToken header to
 * each. Every method follows the same path. OkHttp runs the call on its own thread, and the
 * callback posts a Message to a Handler created on the calling thread: what 0 carries the body
 * text, what 1 means failure. handleMessage then parses the body and reports to the listener on
 * that thread. checkResult from BaseBLL decides success and may switch to the login screen. Only
 * getAttentionPage builds models: a list of AttentionModel, each holding DeviceDataTimeModel
 * readings with a computed level proportion.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AttentionModel;
import com.dalnetec.gassteward.model.DeviceDataTimeModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注业务类
 *
 */
public class AttentionBLL extends BaseBLL {
	
	/**
	 * 构造函数
	 * @param context
	 */
	public AttentionBLL(Context context) {
		// BaseBLL keeps this context, and checkResult later uses it to start LoginActivity and
		// cast it to Activity, so the screen that owns the callbacks should be passed.
		super(context);
	}
	
	/**
	 * 获取我的关注数据
	 * @param accessToken 用户token
	 * @param page 当前页
	 * @param rows 每页显示条数
	 */
	public void getAttentionPage(final String accessToken, final int page, final int rows, final ActionCallbackListener<ActionCallbackModel> listener) {
		// Both ints are written as JSON strings, e.g. page 2 and rows 10 give
		// {"page":"2","rows":"10"}. The Handler below is bound to the calling thread's Looper, so
		// this method must be called from a thread that has one, normally the main thread.
		String parameter = String.format("{\"page\":\"%s\",\"rows\":\"%s\"}", page, rows);
		// 处理请求结果
		Handler getDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 carries a response body. Every other what, including the 1 sent for
				// network errors and non-2xx statuses, goes to default and reports
				// DEFAULT_ERROR_MESSAGE whatever text the message holds.
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					// An empty body is reported as a failure with an empty message rather than the
					// default one.
					if ("".equals(result)) {
						listener.onFailure("");
						break;
					}
					try {
						// A null body skips everything below, and the listener is then not called
						// at all.
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							// checkResult is true only for code "000000". For "111111" it also
							// sends the user to the login screen, and this branch then still
							// reports errorMsg through onFailure.
							if(checkResult(json)){
								ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
								List<AttentionModel> mList=new ArrayList<>();
								// getJSONObject and getJSONArray throw when the key is missing or
								// has the wrong type, and the outer catch turns that into
								// DEFAULT_ERROR_MESSAGE, so one malformed site discards the whole
								// page.
								JSONObject returnData = json.getJSONObject("returnData");
								JSONArray data = returnData.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = (JSONObject) data.get(i);
									AttentionModel model=new AttentionModel();
									model.setSiteId(MyUtils.getString(obj,"siteId"));
									model.setSiteName(MyUtils.getString(obj,"siteName"));
									model.setCompanyName(MyUtils.getString(obj,"companyName"));
									model.setSiteType(MyUtils.getString(obj,"siteType"));
									model.setSiteState(MyUtils.getInt(obj,"siteState",-1));
									model.setDataState(MyUtils.getInt(obj,"dataState",-1));
									// Each site must carry a collectParameters array; an empty one
									// yields an empty list, while a missing one fails the whole
									// call.
									JSONArray jarryCollect = obj.getJSONArray("collectParameters");
									List<DeviceDataTimeModel> collectParameters = new ArrayList<>();
									for (int j = 0; j < jarryCollect.length(); j++) {
										DeviceDataTimeModel mDeviceDataTimeModel=new DeviceDataTimeModel();
										JSONObject objCollect = jarryCollect.getJSONObject(j);
										mDeviceDataTimeModel.setDataTimeId(MyUtils.getString(objCollect,"id"));
										mDeviceDataTimeModel.setDataTimeName(MyUtils.getString(objCollect,"paramName"));
										mDeviceDataTimeModel.setReal_data(MyUtils.getStringDefault0(objCollect,"paramValue"));
										mDeviceDataTimeModel.setDataUnit(MyUtils.getString(objCollect,"paramUnit"));
										mDeviceDataTimeModel.setDataTypeCode(MyUtils.getString(objCollect,"dataTypeCode"));
										mDeviceDataTimeModel.setParamText(MyUtils.getParString(objCollect,"paramName","paramText"));
										mDeviceDataTimeModel.setLevel_range(MyUtils.getStringDefault0(objCollect,"level_range"));

                                        // levelProportion covers three cases: value / level_range
                                        // for type_23 readings, -1 for a type_23 reading whose
                                        // numbers cannot be used, and -2 for every other data
                                        // type.
                                        if("type_23".equals(mDeviceDataTimeModel.getDataTypeCode())){
                                            // Both strings must pass MyUtils.isEntly before
                                            // parsing. Float.parseFloat throws
                                            // NumberFormatException on non-numeric text, which the
                                            // outer catch turns into a failure of the whole page.
                                            if(MyUtils.isEntly(mDeviceDataTimeModel.getLevel_range()) && MyUtils.isEntly(mDeviceDataTimeModel.getReal_data())){
                                                float value=Float.parseFloat(mDeviceDataTimeModel.getReal_data());
                                                float level_range_kg = Float.parseFloat(mDeviceDataTimeModel.getLevel_range());
                                                // Float division by zero would give Infinity or NaN
                                                // instead of throwing, so a range at or below zero
                                                // maps to -1. For example, paramValue "30" with
                                                // level_range "120" gives 0.25, while level_range
                                                // "0" gives -1.
                                                if(level_range_kg<=0){
                                                    mDeviceDataTimeModel.setLevelProportion(-1);
                                                }else {
                                                    mDeviceDataTimeModel.setLevelProportion(value / level_range_kg);
                                                }
                                            }else{
                                                mDeviceDataTimeModel.setLevelProportion(-1);
                                            }
                                        }else{
                                            mDeviceDataTimeModel.setLevelProportion(-2);
                                        }
										collectParameters.add(mDeviceDataTimeModel);
									}
									model.setCollectParameters(collectParameters);
									mList.add(model);
								}
								// The listener gets the list in obj1 and recordCount as read from
								// returnData, not from the size of mList.
								mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
								mActionCallbackModel.obj1=mList;
								listener.onSuccess(mActionCallbackModel);
							}else{
								listener.onFailure(MyUtils.getString(json,"errorMsg"));
							}
						}
					} catch (Exception e) {
						// Any exception thrown above ends here, including a ClassCastException
						// from data.get(i) when an element is not an object.
						listener.onFailure(DEFAULT_ERROR_MESSAGE);
					}
					break;
				default:
					listener.onFailure(DEFAULT_ERROR_MESSAGE);
					break;
				}
			}
		};

		// The Content-Type and uuid headers from BaseBLL are copied first, then accessToken is
		// appended for this call only.
		Request request = new Request.Builder()
                .url(getServerUrl() + "/attention/page") // 设置地址
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter)) // 设置参数
                .build();
		
		Call call = mOkHttpClient.newCall(request);
		// enqueue returns at once. The callbacks below run on an OkHttp worker thread, which is
		// why results go through the Handler instead of straight to the listener.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1, DEFAULT_ERROR_MESSAGE));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						// string() reads the whole body and closes it. A read error is routed to
						// onFailure, so the listener still receives a single failure.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					// Error responses are closed without reading the body. The "" payload is never
					// shown, because what 1 goes to the default branch.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}

	/**
	 * 保存关注数据
	 */
	public void saveAttention(final String accessToken, final String paramId, final ActionCallbackListener<Boolean> listener) {
		// paramId is written as a JSON string, e.g. "42" gives {"paramId":"42"}. The rest of the
		// flow matches getAttentionPage, except that success is reported only as true.
		String parameter = String.format("{\"paramId\":\"%s\"}", paramId);
		// 处理请求结果
		Handler getDataHandler = new Handler() {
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
								// No returnData is read here: code "000000" alone means success.
								if(checkResult(json)){
									listener.onSuccess(true);
								}else{
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure(DEFAULT_ERROR_MESSAGE);
						}
						break;
					default:
						listener.onFailure(DEFAULT_ERROR_MESSAGE);
						break;
				}
			}
		};

		Request request = new Request.Builder()
				.url(getServerUrl() + "/attention/saveAttention") // 设置地址
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)) // 设置参数
				.build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1, DEFAULT_ERROR_MESSAGE));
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
	 * 取消关注数据
	 * @param accessToken
	 * @param paramId
	 * @param listener
	 */
	public void cancelAttention(final String accessToken, final String paramId, final ActionCallbackListener<Boolean> listener) {
		// Sends the same {"paramId": ...} body as saveAttention, but to /attention/cancel; the
		// result handling is identical.
		String parameter = String.format("{\"paramId\":\"%s\"}", paramId);
		// 处理请求结果
		Handler getDataHandler = new Handler() {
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
								if(checkResult(json)){
									listener.onSuccess(true);
								}else{
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure(DEFAULT_ERROR_MESSAGE);
						}
						break;
					default:
						listener.onFailure(DEFAULT_ERROR_MESSAGE);
						break;
				}
			}
		};

		Request request = new Request.Builder()
				.url(getServerUrl() + "/attention/cancel") // 设置地址
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)) // 设置参数
				.build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1, DEFAULT_ERROR_MESSAGE));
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
     * 取消关注场站
     * @param accessToken
     * @param siteId
     * @param listener
     */
    public void cancelSite(final String accessToken, final String siteId, final ActionCallbackListener<Boolean> listener) {
        // Keyed by siteId instead of paramId and posted to /attention/cancelSite; the handling
        // matches cancelAttention.
        String parameter = String.format("{\"siteId\":\"%s\"}", siteId);
        // 处理请求结果
        Handler getDataHandler = new Handler() {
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
                                if(checkResult(json)){
                                    listener.onSuccess(true);
                                }else{
                                    listener.onFailure(MyUtils.getString(json,"errorMsg"));
                                }
                            }
                        } catch (Exception e) {
                            listener.onFailure(DEFAULT_ERROR_MESSAGE);
                        }
                        break;
                    default:
                        listener.onFailure(DEFAULT_ERROR_MESSAGE);
                        break;
                }
            }
        };

        Request request = new Request.Builder()
                .url(getServerUrl() + "/attention/cancelSite") // 设置地址
                .headers(mHeaders)
                .addHeader("accessToken", accessToken)
                .post(RequestBody.create(MEDIA_TYPE_JSON, parameter)) // 设置参数
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataHandler.sendMessage(getDataHandler.obtainMessage(1, DEFAULT_ERROR_MESSAGE));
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
