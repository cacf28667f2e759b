/*
 * Fetches the home-screen data (banner images, system messages, sites with their collected
 * parameters, alarms, alarm count and user info with menu permissions) from the server and hands
 * the parsed models to an ActionCallbackListener. Every method follows the same path. It builds a
 * cache key from the endpoint path and the token, and may replay a locally saved response. It then
 * POSTs an empty JSON object through OkHttp and forwards the raw body to a Handler, where the
 * parsing and listener calls run. On a successful parse the raw JSON is saved under that key and
 * marked in the inherited mapRequest map, so later calls skip the local replay.
 */
package com.dalnetec.gassteward.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AlarmModel;
import com.dalnetec.gassteward.model.DeviceDataTimeModel;
import com.dalnetec.gassteward.model.HomeImageModel;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.HomeSiteModel;
import com.dalnetec.gassteward.model.MsgModel;
import com.dalnetec.gassteward.model.UserModel;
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
 * Relies on members inherited from BaseBLL: mContext, mapRequest, mOkHttpClient, mHeaders,
 * MEDIA_TYPE_JSON, getServerUrl() and checkResult(). Each public method is asynchronous and
 * reports only through its listener.
 */
public class HomeBLl extends BaseBLL{
	
	public HomeBLl(Context context) {
		super(context);
	}
	
	/**
	 * 获取首页广告图
	 * @param accessToken
	 * @param listener
	 */
	public void getImage(String accessToken, final
			ActionCallbackListener<List<HomeImageModel>> listener) {
		// Including the token in the key keeps saved responses and the mapRequest flag separate
		// per token. The same key is used both to read the local copy and to write it back after a
		// successful parse.
		final String cacheKey = "/mainPage/image/"+accessToken;
		// With no format specifiers, String.format returns the text unchanged, so the request body
		// is the JSON "{}".
		String parameter = String.format("{}");
		// 回调
		@SuppressLint("HandlerLeak")
		final Handler getDataHandler =  new Handler() {
			// Handles two kinds of message. what 0 carries a response body, either replayed from
			// local storage or read from the network. Any other what means the request failed.
			// Because the Handler is created with no Looper argument, it binds to the calling
			// thread's Looper, so this method must be called on a thread that has one, and the
			// listener runs on that thread.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					// A successful HTTP call with an empty body lands here and reports failure
					// with an empty message instead of the generic network text.
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							// Only when checkResult accepts the envelope is returnData read;
							// otherwise the server's errorMsg is passed on at the failure line
							// below.
							if (checkResult(json)) {
								List<HomeImageModel> mList=new ArrayList<HomeImageModel>();
								JSONArray returnData = json.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									// The cast throws if an element is not an object. The catch
									// below then turns the whole response into the generic
									// failure, and no partial list is delivered.
									JSONObject obj = (JSONObject) returnData.get(i);
									HomeImageModel mHomeImageModel=new HomeImageModel();
									mHomeImageModel.setId(MyUtils.getString(obj, "id"));
									mHomeImageModel.setCreated(MyUtils.getString(obj, "created"));
									mHomeImageModel.setImageName(MyUtils.getString(obj, "imageName"));
									mHomeImageModel.setImageUrl(MyUtils.getString(obj, "imageUrl"));										
									mHomeImageModel.setConAddress(MyUtils.getString(obj, "conAddress"));
									mHomeImageModel.setState(MyUtils.getString(obj, "state"));
									mHomeImageModel.setDescription(MyUtils.getString(obj, "description"));
									mList.add(mHomeImageModel);
								}
								// The listener is called before the save. If saving throws, the
								// listener has already received the list, and the catch will also
								// call onFailure.
								listener.onSuccess(mList);
								// 缓存本地
								DataUtillty.saveDate(mContext, cacheKey, result);
								// Once the key is marked, later calls in this object's lifetime
								// skip the local replay and wait only for the network.
								mapRequest.put(cacheKey, true);
								break;
							}
							// Reached when checkResult rejects the JSON. The message is whatever
							// MyUtils.getString returns for errorMsg.
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						// Catches JSON errors, a bad cast and any exception thrown by the listener
						// itself, and reports them all with one generic text.
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				default://出现异常统一报出，不用精确到每个错误
					// Both what-1 senders land here: the transport failure and a non-2xx response.
					// The obj payload is ignored, so both report the same text.
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// 判断请求缓存
		if (!mapRequest.containsKey(cacheKey)) {
			// Runs only while the key is unmarked, so the replay happens at most until the first
			// successful parse. The saved data is replayed only when MyUtils.isEntly accepts it.
			String data = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(data)) {
				// The replay is queued before the network call is enqueued, so it is handled
				// first. The listener can therefore be called twice: once with the stored data and
				// once with the fresh response, or once with the stored data and once with a
				// failure.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		// POSTs to the server base URL plus the endpoint path. The shared headers come first, then
		// the token header is added, and the body is the "{}" JSON.
		Request request = new Request.Builder()
		.url(getServerUrl() + "/mainPage/image")
		.headers(mHeaders)
		.addHeader("accessToken",accessToken)
		.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
		.build();
		Call call = mOkHttpClient.newCall(request);
		// OkHttp calls these methods on a background thread, so they only post messages. All
		// parsing and listener calls are moved to the Handler's thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						// string() reads the whole body and closes it. A read error is routed to
						// onFailure, which posts the generic what-1 message.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					// The body of a non-2xx response is closed here because it is never read. Only
					// what 1 is posted.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
				}
			}
		});
	}
	
	/**
	 * 获取系统消息
	 * @param accessToken
	 * @param listener
	 */
	public void getMessage(String accessToken, final
			ActionCallbackListener<List<MsgModel>> listener) {
		// Uses the same cache, replay and request flow as getImage, with the message endpoint's
		// own key.
		final String cacheKey = "/mainPage/message/"+accessToken;
		String parameter = String.format("{}");
		// 回调
		@SuppressLint("HandlerLeak")
		final Handler getDataHandler =  new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (checkResult(json)) {
								List<MsgModel> mList=new ArrayList<MsgModel>();
								JSONArray returnData = json.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									JSONObject obj = (JSONObject) returnData.get(i);
									MsgModel mMsgModel=new MsgModel();
									mMsgModel.setId(MyUtils.getString(obj, "id"));
									mMsgModel.setCreated(MyUtils.getString(obj, "created"));
									// Each item needs only id, created, title, description, type,
									// user_info_id, level and the start and end times. The key
									// user_info_id is snake_case, unlike its neighbours.
									mMsgModel.setTitle(MyUtils.getString(obj, "title"));										
									mMsgModel.setDescription(MyUtils.getString(obj, "description"));
									mMsgModel.setType(MyUtils.getString(obj, "type"));
									mMsgModel.setUserInfoId(MyUtils.getString(obj, "user_info_id"));
									// A message that lacks a usable level gets 10 through the
									// three-argument getInt.
									mMsgModel.setLevel(MyUtils.getInt(obj, "level",10));
									mMsgModel.setStartTime(MyUtils.getString(obj, "startTime"));
									mMsgModel.setEndTime(MyUtils.getString(obj, "endTime"));
									mList.add(mMsgModel);
								}
								listener.onSuccess(mList);
								// 缓存本地
								DataUtillty.saveDate(mContext, cacheKey, result);
								mapRequest.put(cacheKey, true);
								break;
							}
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				default://出现异常统一报出，不用精确到每个错误
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// 判断请求缓存
		if (!mapRequest.containsKey(cacheKey)) {
			String data = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(data)) {
				// The stored message list is queued ahead of the network request, as in getImage,
				// so the listener may run twice.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		Request request = new Request.Builder()
		.url(getServerUrl() + "/mainPage/message")
		.headers(mHeaders)
		.addHeader("accessToken",accessToken)
		.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
		.build();
		Call call = mOkHttpClient.newCall(request);
		// The same background-to-Handler handoff as getImage: transport errors and non-2xx
		// responses post what 1, and bodies post what 0.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
				}
			}
		});
	}

	/**
	 * 获取站点信息
	 * @param accessToken
	 * @param listener
	 */
	public void getSite(String accessToken, final
			ActionCallbackListener<List<HomeSiteModel>> listener) {
		final String cacheKey = "/mainPage/site/"+accessToken;
		// The extra accessToken argument is ignored because "{}" has no specifier, so the body is
		// still "{}". The token travels only in the header.
		String parameter = String.format("{}",accessToken);
		// 回调
		@SuppressLint("HandlerLeak")
		final Handler getDataHandler =  new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (checkResult(json)) {
								List<HomeSiteModel> mList=new ArrayList<HomeSiteModel>();
								JSONArray returnData = json.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									JSONObject obj = (JSONObject) returnData.get(i);
									HomeSiteModel mHomeSiteModel=new HomeSiteModel();
									mHomeSiteModel.setSiteId(MyUtils.getString(obj, "siteId"));
									mHomeSiteModel.setSiteName(MyUtils.getString(obj, "siteName"));
									mHomeSiteModel.setCompanyName(MyUtils.getString(obj, "companyName"));
									// siteState and dataState fall back to -1 when MyUtils.getInt
									// cannot supply them.
									mHomeSiteModel.setSiteState(MyUtils.getInt(obj, "siteState",-1));	
									mHomeSiteModel.setDataState(MyUtils.getInt(obj, "dataState",-1));
									//采集站点
									JSONArray jarryCollect = obj.getJSONArray("collectParameters");
									List<DeviceDataTimeModel> mListCollect=new ArrayList<DeviceDataTimeModel>();
									for(int k=0;k<jarryCollect.length();k++){
										DeviceDataTimeModel mDeviceDataTimeModel=new DeviceDataTimeModel();
										JSONObject ojbCollect=jarryCollect.getJSONObject(k);
										mDeviceDataTimeModel.setDataTimeId(MyUtils.getString(ojbCollect, "id"));
										mDeviceDataTimeModel.setDataTimeName(MyUtils.getString(ojbCollect, "paramName"));
										// paramValue and level_range are read with
										// getStringDefault0, unlike the other fields, because both
										// may later be parsed as floats.
										mDeviceDataTimeModel.setReal_data(MyUtils.getStringDefault0(ojbCollect, "paramValue"));	
										mDeviceDataTimeModel.setDataUnit(MyUtils.getString(ojbCollect, "paramUnit"));
										mDeviceDataTimeModel.setDataTypeCode(MyUtils.getString(ojbCollect, "dataTypeCode"));
										// paramText comes from MyUtils.getParString, given both
										// paramName and paramText.
										mDeviceDataTimeModel.setParamText(MyUtils.getParString(ojbCollect,"paramName","paramText"));
										mDeviceDataTimeModel.setLevel_range(MyUtils.getStringDefault0(ojbCollect, "level_range"));
										// levelProportion encodes three cases. A ratio is set for
										// a type_23 parameter that has both values and a positive
										// range. -1 is set for type_23 when a value is missing or
										// the range is not positive. -2 is set for every other
										// type.
										if("type_23".equals(mDeviceDataTimeModel.getDataTypeCode())){
											if(MyUtils.isEntly(mDeviceDataTimeModel.getLevel_range())&&MyUtils.isEntly(mDeviceDataTimeModel.getReal_data())){
												// If either string is not numeric, parseFloat throws
												// NumberFormatException. The outer catch then fails
												// the whole response, not just this parameter.
												float value1=Float.parseFloat(mDeviceDataTimeModel.getReal_data());
												float level_range_kg=Float.parseFloat(mDeviceDataTimeModel.getLevel_range());
												// Dividing by a zero or negative range is avoided by
												// marking the ratio as unavailable (-1).
												if(level_range_kg<=0){
													mDeviceDataTimeModel.setLevelProportion(-1.0f);
												}else{
													// For example, a paramValue of "30" with a
													// level_range of "120" gives 30/120 = 0.25. The
													// value is not clamped, so a reading above the range
													// yields a ratio above 1.
													mDeviceDataTimeModel.setLevelProportion(value1/level_range_kg);
												}
											}else{
												mDeviceDataTimeModel.setLevelProportion(-1.0f); 
											}
										}else{
											mDeviceDataTimeModel.setLevelProportion(-2.0f);//非液位
										}
										mListCollect.add(mDeviceDataTimeModel);
									}
									// Each site owns the list built from its own
									// collectParameters, in array order.
									mHomeSiteModel.setCollectParameters(mListCollect);
									mList.add(mHomeSiteModel);
								}
								listener.onSuccess(mList);
								// 缓存本地
								DataUtillty.saveDate(mContext, cacheKey, result);
								mapRequest.put(cacheKey, true);
								break;
							}
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				default://出现异常统一报出，不用精确到每个错误
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// 判断请求缓存
		if (!mapRequest.containsKey(cacheKey)) {
			String data = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(data)) {
				// The cached site JSON, if present and not yet superseded, goes through the same
				// parsing as a network response.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		Request request = new Request.Builder()
		.url(getServerUrl() + "/mainPage/site")
		.headers(mHeaders)
		.addHeader("accessToken",accessToken)
		.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
		.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
				}
			}
		});
	}
	
	/**
	 * 获取报警信息
	 * @param accessToken
	 * @param listener
	 */
	public void getAlarm(String accessToken, final
			ActionCallbackListener<List<AlarmModel>> listener) {
		String parameter = String.format("{}");
		// Follows the getImage flow. Only the order of the parameter and key lines differs, which
		// has no effect.
		final String cacheKey = "/mainPage/alarm/"+accessToken;
		// 回调
		@SuppressLint("HandlerLeak")
		final Handler getDataHandler =  new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (checkResult(json)) {
								List<AlarmModel> mList=new ArrayList<AlarmModel>();
								JSONArray returnData = json.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									JSONObject obj = (JSONObject) returnData.get(i);
									AlarmModel mAlarmModel=new AlarmModel();
									mAlarmModel.setId(MyUtils.getString(obj, "id"));
									mAlarmModel.setAlarmName(MyUtils.getString(obj, "alarm_name"));
									// The start and end times arrive as strings and are converted
									// by MyUtils.strToDate. Whatever strToDate does with a missing
									// or malformed time is what the model receives.
									mAlarmModel.setAlarmStartTime(MyUtils.strToDate(MyUtils.getString(obj, "alarm_start_time")));
									mAlarmModel.setAlarmEndTime(MyUtils.strToDate(MyUtils.getString(obj, "alarm_end_time")));										
									mAlarmModel.setAlarmInformationId(MyUtils.getString(obj, "alarm_information_id"));
									mAlarmModel.setDeviceName(MyUtils.getString(obj, "deviceName"));
									mAlarmModel.setSiteId(MyUtils.getString(obj, "siteId"));
									mAlarmModel.setSiteName(MyUtils.getString(obj, "siteName"));
									// alarm_type uses the two-argument getInt, so its fallback is
									// whatever MyUtils.getInt supplies, not an explicit default.
									mAlarmModel.setAlarmType(MyUtils.getInt(obj, "alarm_type"));
									mList.add(mAlarmModel);
								}
								listener.onSuccess(mList);
								// 缓存本地
								DataUtillty.saveDate(mContext, cacheKey, result);
								mapRequest.put(cacheKey, true);
								break;
							}
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				default://出现异常统一报出，不用精确到每个错误
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// 判断请求缓存
		if (!mapRequest.containsKey(cacheKey)) {
			String data = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(data)) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		Request request = new Request.Builder()
		.url(getServerUrl() + "/mainPage/alarm")
		.headers(mHeaders)
		.addHeader("accessToken",accessToken)
		.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
		.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
				}
			}
		});
	}
	
	/**
	 * 获取报警数量
	 * @param accessToken
	 * @param listener
	 */
	public void getAlarmAmount(String accessToken, final
			ActionCallbackListener<Integer> listener) {
		// Unlike the list methods, this response's returnData is a single object, and only its
		// amount field is used.
		final String cacheKey = "/mainPage/alarmAmount/"+accessToken;
		String parameter = String.format("{}");

		// 回调
		@SuppressLint("HandlerLeak")
		final Handler getDataHandler =  new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (checkResult(json)) {
								List<HomeImageModel> mList=new ArrayList<HomeImageModel>();
								JSONObject returnData = json.getJSONObject("returnData");
								// The listener gets a boxed Integer from
								// MyUtils.getInt(returnData, "amount"). getJSONObject throws if
								// returnData is not an object, which falls into the generic
								// failure.
								listener.onSuccess(MyUtils.getInt(returnData,"amount"));
								// 缓存本地
								DataUtillty.saveDate(mContext, cacheKey, result);
								mapRequest.put(cacheKey, true);
								break;
							}
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				default://出现异常统一报出，不用精确到每个错误
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// 判断请求缓存
		if (!mapRequest.containsKey(cacheKey)) {
			String data = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(data)) {
				// The stored count is replayed just like the lists, so a stale count may reach the
				// listener before the fresh one.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		Request request = new Request.Builder()
		.url(getServerUrl() + "/mainPage/alarmAmount")
		.headers(mHeaders)
		.addHeader("accessToken",accessToken)
		.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
		.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
				}
			}
		});
	}
	
	
	/**
	 * 获取用户信息
	 * @param accessToken
	 * @param listener
	 */
	public void getUserInfo(String accessToken, final
			ActionCallbackListener<ActionCallbackModel> listener) {
		// Builds an ActionCallbackModel whose obj1 is the UserModel and whose obj2 is the
		// HomeMenuModel of permission flags. The listener receives both together.
		final String cacheKey = "/mainPage/getUserInfo/"+accessToken;
		String parameter = String.format("{}");
		// 回调
		@SuppressLint("HandlerLeak")
		final Handler getDataHandler =  new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							if (checkResult(json)) {
								ActionCallbackModel callBackModel=new ActionCallbackModel();
								JSONObject returnData = json.getJSONObject("returnData");	
								UserModel mUserModel=new UserModel();
								mUserModel.setAccessToken(MyUtils.getString(returnData, "accessToken"));
								mUserModel.setCompanyName(MyUtils.getString(returnData, "companyName"));		
								mUserModel.setRoleName(MyUtils.getString(returnData, "roleName"));	
								mUserModel.setUserName(MyUtils.getString(returnData, "userName"));
								mUserModel.setAccount(MyUtils.getString(returnData, "account"));
								mUserModel.setLastLoginTime(MyUtils.getString(returnData, "lastLoginTime"));
								mUserModel.setCompanyType(MyUtils.getString(returnData, "companyType"));
								mUserModel.setCompanyId(MyUtils.getString(returnData, "companyId"));
								mUserModel.setUserId(MyUtils.getString(returnData, "userId"));
								// Role ids are joined with commas. The separator is empty for the
								// first element and "," after it, so [3,7] becomes "3,7". A
								// missing roleusermap gives an empty string, not null.
								StringBuffer roleId=new StringBuffer();
								if(returnData.has("roleusermap")){
									JSONArray roleusermap = returnData.getJSONArray("roleusermap");	
									String roleIdTemp="";
									for (int i = 0; i < roleusermap.length(); i++) {
										roleId.append(roleIdTemp);
										// append takes whatever get(i) returns, so numeric and
										// string ids are both written using their string form.
										roleId.append(roleusermap.get(i));
										roleIdTemp=",";								
									}
								}								
								mUserModel.setRoleId(roleId.toString());
								callBackModel.obj1=mUserModel;
								//得到权限模块
								HomeMenuModel mHomeMenuModel=new HomeMenuModel();
								// Unlike roleusermap, menus is required: getJSONArray throws when
								// it is absent, and the whole user-info call then reports the
								// generic failure.
								JSONArray menus = returnData.getJSONArray("menus");	
								for (int i = 0; i < menus.length(); i++) {
									// The cast requires each menu entry to be a JSON string. A
									// numeric entry throws ClassCastException and fails the call.
									String menu=(String) menus.get(i);
									// Each entry is tested against the eight constants in order
									// with the constant as the receiver of endsWith. At most one
									// flag is set per entry, and an entry no constant ends with
									// changes nothing.
									if("PHONE_MENU_1".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_1=true;	
									}else if("PHONE_MENU_2".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_2=true;	
									}else if("PHONE_MENU_3".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_3=true;
									}else if("PHONE_MENU_4".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_4=true;
									}else if("PHONE_MENU_5".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_5=true;
									}else if("PHONE_MENU_6".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_6=true;
									}else if("PHONE_MENU_7".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_7=true;
									}else if("PHONE_MENU_8".endsWith(menu)){
										mHomeMenuModel.PHONE_MENU_8=true;
									}
								}	
								callBackModel.obj2=mHomeMenuModel;
								// The listener receives the user model and the flags together,
								// before the raw JSON is saved for replay.
								listener.onSuccess(callBackModel);
								// 缓存本地
								DataUtillty.saveDate(mContext, cacheKey, result);
								mapRequest.put(cacheKey, true);
								break;
							}
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				default://出现异常统一报出，不用精确到每个错误
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// 判断请求缓存
		if (!mapRequest.containsKey(cacheKey)) {
			String data = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(data)) {
				// A previously saved user-info response is replayed first, so the listener may get
				// stored permissions before the server's current ones.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		// Built like the other requests. The token is again sent in the header, and the body is
		// "{}".
		Request request = new Request.Builder()
		.url(getServerUrl() + "/mainPage/getUserInfo")
		.headers(mHeaders)
		.addHeader("accessToken",accessToken)
		.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,""));
				}
			}
		});
	}
}
