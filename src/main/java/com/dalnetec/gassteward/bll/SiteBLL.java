/*
 * Fetches site and subscriber data from the server over OkHttp, turns the JSON replies into model
 * objects and hands them to an ActionCallbackListener. Every public method follows one pattern:
 * build a JSON body, create a Handler on the calling thread, enqueue a POST, and let the network
 * callback post message 0 (the body text) or message 1 (a failure) back to that Handler. The
 * Handler parses on the caller's thread and calls onSuccess with an ActionCallbackModel, or
 * onFailure. getSiteDetails and getLabelGroupSite also share the mapRequest map and the
 * DataUtillty store with BaseBLL. For a key not yet in mapRequest they replay a stored reply
 * before the network one arrives.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.DeviceDataTimeModel;
import com.dalnetec.gassteward.model.LabelGroupModel;
import com.dalnetec.gassteward.model.SearchModel;
import com.dalnetec.gassteward.model.SiteModel;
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
 * Each method is asynchronous and returns at once; results come only through the listener, and a
 * listener may be called more than once per call when a cached reply is replayed first.
 */
public class SiteBLL extends BaseBLL {

	/**
	 * mContext, used by the DataUtillty cache reads and writes below, is taken from this context
	 * by BaseBLL.
	 */
	public SiteBLL(Context context) {
		super(context);
	}

	/**
	 * siteId 站点id
	 * siteType 站点类型 0代表营业站 1代表订户
	 */
	public void getSiteDetails(final String accessToken, final String siteId,final int siteType,final ActionCallbackListener<ActionCallbackModel> listener) {

		// The cache key joins token, site id and type, so a different user, site or site type
		// never reuses another's stored reply; for example token "t", site "9", type 1 gives
		// "/site/siteDetails/t/9/1".
		final String cacheKey = String.format("/site/siteDetails/%s/%s/%s",accessToken,siteId,siteType);
		String methods = "";
 		String parameter = "";
		// Type 1 selects the useGas endpoint and sends the id as useGasId; any other value, not
		// only 0, falls through to siteDetails with siteId.
		if(siteType == 1){
			methods = "useGasDetails";
			parameter = String.format("{\"useGasId\":\"%s\"}",siteId);
		}else{
			methods = "siteDetails";
			parameter = String.format("{\"siteId\":\"%s\"}",siteId);
		}

 		// The no-argument Handler binds to the Looper of the thread calling this method, so that
 		// thread must have a Looper (the main thread does), and every listener call below runs on
 		// it rather than on OkHttp's worker thread.
 		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 0 carries a reply body, either from the cache replay below or from
				// onResponse; both go through the same parsing.
				case 0:
					String result = (String) msg.obj;
					// An empty body is reported with an empty message, which differs from the
					// fixed network text used for other failures.
					if ("".equals(result))
					{
						listener.onFailure("");
						break;
					}
					try {
						// Only a null obj reaches this test, since the empty string was handled
						// above; in that case the listener is not called at all.
						if (result == null || result.length() <= 0)
							break;

						// Malformed JSON makes this constructor throw, which lands in the catch
						// below and is reported as the generic network message.
						JSONObject json = new JSONObject(result);
						// When checkResult rejects the reply, the server's errorMsg field is
						// passed to onFailure instead of the generic text.
						if (checkResult(json)) {

							ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

							SiteModel site = new SiteModel();

							List<DeviceDataTimeModel> mList = new ArrayList<DeviceDataTimeModel>();

							// Both returnData and its params array are required; if either is
							// absent getJSONObject or getJSONArray throws and the whole reply
							// fails, even though the site fields could have been read.
							JSONObject jsonTemp = json.getJSONObject("returnData");
							JSONArray arrTemp = jsonTemp.getJSONArray("params");
							for (int i = 0; i < arrTemp.length(); i++) {
								JSONObject temp = (JSONObject) arrTemp.get(i);

								DeviceDataTimeModel model = new DeviceDataTimeModel();

								model.setParamId(MyUtils.getString(temp, "paramId"));
								model.setParamName(MyUtils.getString(temp, "paramName"));
								model.setSite_id(MyUtils.getString(temp, "site_id"));
								// attentionState and alarmState are true only for the exact string
								// "1"; "0", "true", or a missing field all give false.
								model.setAttentionState(("1".equals(MyUtils.getString(temp, "attentionState"))));
 								// An alarm counts as set when alarmRuleAmount parses above zero,
 								// e.g. 2 gives true and 0 gives false; the same field is also kept
 								// as text below.
 								model.setSetAlarm((MyUtils.getInt(temp, "alarmRuleAmount") > 0));
 								model.setAlarmState(("1".equals(MyUtils.getString(temp, "alarmState"))));
 								model.setDataUnit(MyUtils.getString(temp, "dataUnit"));

								// The short form and the full collect_time are both stored from
								// the same field, so the short one is derived here before the raw
								// value is set.
								model.setCollect_time_short(MyUtils.subDate(MyUtils.getString(temp,
										"collect_time")));
								model.setCollect_time(MyUtils.getString(temp, "collect_time"));

								model.setDeviceId(MyUtils.getString(temp, "deviceId"));
								model.setDeviceName(MyUtils.getString(temp, "deviceName"));

								model.setDataTimeId(MyUtils.getString(temp, "dataItemId"));
								model.setDataTimeName(MyUtils.getString(temp, "dataItemName"));

								model.setLabelId(MyUtils.getString(temp, "labelId"));
								model.setLabelName(MyUtils.getString(temp, "labelName"));

								model.setAlarmRuleAmount(MyUtils.getString(temp, "alarmRuleAmount"));
								model.setLineType(MyUtils.getString(temp, "lineType"));

								model.setReal_data(MyUtils.getString(temp, "text"));

								model.setDataTypeCode(MyUtils.getString(temp, "dataTypeCode"));
								model.setIs_write(MyUtils.getStringDefault0(temp, "is_write"));
								model.setDataItemCode(MyUtils.getString(temp, "dataItemCode"));

								//计算液位比
								model.setLevel_range(MyUtils.getStringDefault0(temp, "level_range"));//液位梯度  例如800kg
								// levelProportion packs three cases into one float: a ratio for
								// level data, -1 when level data cannot be scaled, and -2 for any
								// item that is not level data.
								if("type_23".equals(model.getDataTypeCode())){//液位数据
									// Both strings must pass isEntly before parsing; a value that
									// passes but is not numeric makes parseFloat throw, which
									// fails the entire reply through the catch, not just this
									// item.
									if(MyUtils.isEntly(model.getLevel_range()) && MyUtils.isEntly(model.getReal_data())){
										float value1 = Float.parseFloat(model.getReal_data());
										float value2 = Float.parseFloat(model.getLevel_range());
										// A range of zero or below is treated as unusable and
										// gives -1, which also avoids dividing by zero; otherwise,
										// e.g. text "400" with level_range "800" gives 400 / 800 =
										// 0.5.
										if(value2 <= 0)
											model.setLevelProportion(-1.f);
										else
											model.setLevelProportion(value1 / value2);
									}else{
										model.setLevelProportion(-1.f);
									}
								}else{// != type_23 不是液位数据
									// -2 marks non-level items so callers can tell them apart from
									// level items whose ratio could not be worked out.
									model.setLevelProportion(-2.f);
								}

								// Items keep the order of the params array.
								mList.add(model);
							}

							site.setSiteId(MyUtils.getString(jsonTemp, "siteId"));
							site.setSiteName(MyUtils.getString(jsonTemp, "siteName"));
							site.setTomorrowFlow_kg(MyUtils.getStringDefault0(jsonTemp, "tomorrowFlow_kg"));
							site.setTomorrowFlow_m3(MyUtils.getStringDefault0(jsonTemp, "tomorrowFlow_m3"));
							site.setTomorrowFlow_kg_str(MyUtils.getString(jsonTemp, "tomorrowFlow_kg_str"));
							site.setTomorrowFlow_m3_str(MyUtils.getString(jsonTemp, "tomorrowFlow_m3_str"));

							site.setTodayFlow_m3(MyUtils.getStringDefault0(jsonTemp, "todayFlow_m3"));
							site.setTodayFlow_kg(MyUtils.getStringDefault0(jsonTemp, "todayFlow_kg"));

							site.setTodayFlow_m3_str(MyUtils.getString(jsonTemp, "todayFlow_m3_str"));
							site.setTodayFlow_kg_str(MyUtils.getString(jsonTemp, "todayFlow_kg_str"));

							site.setLonlat(MyUtils.getString(jsonTemp, "lonlat"));

							// siteState and dataState default to -1 when missing, so a missing
							// state is distinguishable from a real 0.
							site.setSiteState(MyUtils.getInt(jsonTemp, "siteState", -1));
							site.setDataState(MyUtils.getInt(jsonTemp, "dataState",-1));
							site.setRtuState(MyUtils.getString(jsonTemp, "rtuState"));

							site.setMonitorBack(MyUtils.getString(jsonTemp, "monitorBack"));

							site.setSiteIdPass(MyUtils.getString(jsonTemp, "siteIdPass"));

							// lastAddLevel is stored only in its subDate form; the raw value is
							// not kept.
							site.setLastAddLevel(MyUtils.subDate(MyUtils.getString(jsonTemp, "lastAddLevel")));

							// The result is packed into untyped slots: obj1 is the List of
							// DeviceDataTimeModel, obj2 the SiteModel, obj3 a Boolean; callers
							// must cast to these types.
							mActionCallbackModel.obj1 = mList;
							mActionCallbackModel.obj2 = site;
							// obj3 is true when ziebeeCount is above zero, e.g. 3 gives true; a
							// missing count defaults to 0 and gives false.
							mActionCallbackModel.obj3 = (MyUtils.getInt(jsonTemp, "ziebeeCount",0) > 0);

							// onSuccess is called before the reply is stored, so if the listener
							// throws, the catch reports a failure and the reply is neither saved
							// nor marked as requested.
							listener.onSuccess(mActionCallbackModel);

							// Only replies that parse and pass checkResult are stored; this line
							// also runs for a replayed cached reply, rewriting the same text under
							// the same key.
							DataUtillty.saveDate(mContext, cacheKey, result);
							// Marking the key stops later calls in this process from replaying the
							// stored reply; since a successful replay also reaches this line, the
							// cache is shown at most once per key until mapRequest is cleared.
							mapRequest.put(cacheKey, true);

						} else {
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
						}
					} catch (Exception e) {
						// Any exception in parsing, number conversion, or the listener itself ends
						// here with the same fixed message.
						listener.onFailure("网络异常，请稍后再试");
					}
					break;
				// Message 1 and any other code end here; the obj sent with message 1 is not read,
				// so the listener always gets the fixed network text.
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		//尚未请求过时先显示缓存数据
		if(!mapRequest.containsKey(cacheKey)){
			// The stored reply is read only while the key is unmarked, so the first call for a key
			// can show older data at once and then the fresh reply.
			String responseTemp = DataUtillty.getDate(mContext, cacheKey);
			if(MyUtils.isEntly(responseTemp)){
				// This message is queued before the request is enqueued, and both go to the same
				// Looper, so the cached reply is always handled before the network one; the
				// listener then sees onSuccess twice if both parse.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, responseTemp));
			}
		}

		// The request carries the shared mHeaders plus this call's accessToken header, and posts
		// the JSON parameter built above.
		Request request = new Request.Builder()
				.url(String.format("%s/site/%s",getServerUrl(),methods))
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
				.build();
 		Call call = mOkHttpClient.newCall(request);
		// enqueue runs the call on OkHttp's threads; the callbacks only post messages, so no
		// listener or model code runs off the Handler's thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
 				// Connection failures and IOExceptions raised while reading the body both arrive
 				// here and become message 1.
 				getDataHandler.sendMessage(getDataHandler
						.obtainMessage(1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// isSuccessful covers only HTTP status codes 200 to 299; a 2xx reply whose JSON
				// reports an error is still sent as message 0 and judged by checkResult.
				if(response.isSuccessful()){
					try {
						// string() reads the whole body and closes it, so no separate close is
						// needed on this path.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						// A failure while reading the body is routed through the same failure path
						// as a connection error.
						onFailure(call, e);
					}
				}else{
					// The response is closed here because its body is never read on this path, and
					// a non-2xx status becomes message 1.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
    		}
		});
	}
	
	//营业站/订户 项目液位图详情
	public void getSiteTypeDetails(final String accessToken, final String siteId,final int siteType,final ActionCallbackListener<ActionCallbackModel> listener) {
		// Same type-based endpoint choice as getSiteDetails, but this method has no cache key and
		// never reads or writes the stored replies.
		String methods = "";
		String parameter = "";

		// Type 1 selects useGasTypeDetails with useGasId; any other value uses siteTypeDetails
		// with siteId.
		if(siteType == 1){
			methods = "useGasTypeDetails";
			parameter = String.format("{\"useGasId\":\"%s\"}",siteId);
		}else{
			methods = "siteTypeDetails";
			parameter = String.format("{\"siteId\":\"%s\"}",siteId);
		}

		// Bound to the caller's Looper like the other handlers; parsing and listener calls happen
		// on that thread.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						String result = (String) msg.obj;
						if ("".equals(result))
						{
							listener.onFailure("");
							break;
						}
						try {
							if (result == null || result.length() <= 0)
								break;
							JSONObject json = new JSONObject(result);
							if (checkResult(json)) {
								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

								List<DeviceDataTimeModel> mList = new ArrayList<DeviceDataTimeModel>();
								// Here returnData must be an array of items rather than an object
								// with params, so a reply shaped like the siteDetails one throws
								// and is reported as a network failure.
								JSONArray jsonTemp = json.getJSONArray("returnData");
								for (int i = 0; i < jsonTemp.length(); i++) {
									JSONObject temp = (JSONObject) jsonTemp.get(i);

									DeviceDataTimeModel model = new DeviceDataTimeModel();
									model.setParamId(MyUtils.getString(temp, "paramId"));
									model.setParamName(MyUtils.getString(temp, "paramName"));
									model.setSite_id(MyUtils.getString(temp, "site_id"));
									model.setAttentionState(("1".equals(MyUtils.getString(temp, "attentionState"))));
									model.setSetAlarm((MyUtils.getInt(temp, "alarmRuleAmount") > 0));
									model.setAlarmState(("1".equals(MyUtils.getString(temp, "alarmState"))));
									model.setDataUnit(MyUtils.getString(temp, "dataUnit"));

									model.setCollect_time_short(MyUtils.subDate(MyUtils.getString(temp,"collect_time")));
									model.setCollect_time(MyUtils.getString(temp, "collect_time"));

									model.setDeviceId(MyUtils.getString(temp, "deviceId"));
									model.setDeviceName(MyUtils.getString(temp, "deviceName"));

									model.setDataTimeId(MyUtils.getString(temp, "dataItemId"));
									model.setDataTimeName(MyUtils.getString(temp, "dataItemName"));

									model.setLabelId(MyUtils.getString(temp, "labelId"));
									model.setLabelName(MyUtils.getString(temp, "labelName"));

									model.setAlarmRuleAmount(MyUtils.getString(temp, "alarmRuleAmount"));
									model.setLineType(MyUtils.getString(temp, "lineType"));

									model.setReal_data(MyUtils.getString(temp, "text"));//项目号列表返回参数为text
									model.setDataTypeCode(MyUtils.getString(temp, "dataTypeCode"));

									model.setIs_write(MyUtils.getStringDefault0(temp, "is_write"));
									model.setDataItemCode(MyUtils.getString(temp, "dataItemCode"));
									//计算液位比
									model.setLevel_range(MyUtils.getStringDefault0(temp, "level_range"));//液位梯度
									// Same level rule as getSiteDetails: text "400" with
									// level_range "800" gives 0.5, a range of zero or below or an
									// empty value gives -1, and any other data type gives -2.
									if("type_23".equals(model.getDataTypeCode())){//液位数据
										if(MyUtils.isEntly(model.getLevel_range()) && MyUtils.isEntly(model.getReal_data())){
											float value1 = Float.parseFloat(model.getReal_data());
											float value2 = Float.parseFloat(model.getLevel_range());
											if(value2 <= 0)
												model.setLevelProportion(-1.f);
											else
												model.setLevelProportion(value1 / value2);
										}else{
											model.setLevelProportion(-1.f);
										}
									}else{
										model.setLevelProportion(-2.f);
									}

									mList.add(model);
								}

								// Only obj1 is filled, with the List of DeviceDataTimeModel; obj2
								// and obj3 are left unset.
								mActionCallbackModel.obj1 = mList;

								// No cache write or mapRequest mark follows, so each call goes to
								// the network only.
								listener.onSuccess(mActionCallbackModel);

							} else {
								listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		// The URL is built from the method chosen above, e.g. getServerUrl() +
		// "/site/useGasTypeDetails" for type 1.
		Request request = new Request.Builder()
				.url(String.format("%s/site/%s",getServerUrl(),methods))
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
				// Non-2xx replies are closed unread and reported through message 1, as in the
				// other methods.
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}

	//订户详情
	/**
	 * useGasId 用气单元Id
	 */
	public void getUseGasDetails(final String accessToken, String userGasId,final ActionCallbackListener<ActionCallbackModel> listener) {
		// This method always calls the useGas endpoint, with no type switch and no cache.
		String parameter = String.format("{\"useGasId\":\"%s\"}",userGasId);

 		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result))
					{
						listener.onFailure("");
						break;
					}
					try {
						if (result == null || result.length() <= 0)
							break;

						JSONObject json = new JSONObject(result);
						if (checkResult(json)) {

							ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

							SiteModel site = new SiteModel();

							List<DeviceDataTimeModel> mList = new ArrayList<DeviceDataTimeModel>();
							// As in getSiteDetails, both returnData as an object and its params
							// array are required, or the whole reply fails.
							JSONObject jsonTemp = json.getJSONObject("returnData");
							JSONArray arrTemp = jsonTemp.getJSONArray("params");
							for (int i = 0; i < arrTemp.length(); i++) {
								JSONObject temp = (JSONObject) arrTemp.get(i);

								DeviceDataTimeModel model = new DeviceDataTimeModel();

								model.setParamId(MyUtils.getString(temp, "paramId"));// 参数id 
								model.setParamName(MyUtils.getString(temp, "paramName"));
								model.setSite_id(MyUtils.getString(temp, "site_id"));
								model.setAttentionState(("1".equals(MyUtils.getString(temp, "attentionState"))));// 是否关注
 								model.setSetAlarm((MyUtils.getInt(temp, "alarmRuleAmount") > 0));// 是否设置告警
 								model.setAlarmState(("1".equals(MyUtils.getString(temp, "alarmState"))));// 是否告警
 								model.setDataUnit(MyUtils.getString(temp, "dataUnit"));// 单位

								// Unlike the other detail methods, the live value is read from
								// real_data instead of text, and no levelProportion, data type,
								// level range or write flag is set, so those fields keep whatever
								// the model's defaults are.
								model.setReal_data(MyUtils.getString(temp, "real_data"));// 实时数据
								model.setCollect_time_short(MyUtils.subDate(MyUtils.getString(temp,"collect_time")));
								model.setCollect_time(MyUtils.getString(temp, "collect_time"));// 采集时间

								model.setDeviceId(MyUtils.getString(temp, "deviceId"));// 设备Id
								model.setDeviceName(MyUtils.getString(temp, "deviceName"));// 设备名称

								model.setDataTimeId(MyUtils.getString(temp, "dataItemId"));// 数据项Id
								model.setDataTimeName(MyUtils.getString(temp, "dataItemName"));// 数据项名称

								model.setLabelId(MyUtils.getString(temp, "labelId"));// 标签Id
								model.setLabelName(MyUtils.getString(temp, "labelName"));// 标签名

								model.setAlarmRuleAmount(MyUtils.getString(temp, "alarmRuleAmount"));// 告警阀值个数
								model.setLineType(MyUtils.getString(temp, "lineType"));

								mList.add(model);
							}

site.setSiteId(MyUtils.getString(jsonTemp, "siteId"));// 用气单位编号
site.setSiteName(MyUtils.getString(jsonTemp, "siteName"));// 用气单位名称
// The tomorrow flows use getString here, while the today flows below use getStringDefault0.
site.setTomorrowFlow_kg(MyUtils.getString(jsonTemp, "tomorrowFlow_kg"));// 明天预计流量 单位kg
site.setTomorrowFlow_m3(MyUtils.getString(jsonTemp, "tomorrowFlow_m3"));// 明天预计流量 单位m3
// The text form of each flow, the monitor and pass fields and lastAddLevel are not read here, so a
// SiteModel from this method carries fewer fields than one from getSiteDetails.
site.setTodayFlow_m3(MyUtils.getStringDefault0(jsonTemp, "todayFlow_m3"));// 今天预计流量 单位m3
site.setTodayFlow_kg(MyUtils.getStringDefault0(jsonTemp, "todayFlow_kg"));// 今天预计流量 单位kg

site.setLonlat(MyUtils.getString(jsonTemp, "lonlat"));

// States default to -1 when missing, matching getSiteDetails.
site.setSiteState(MyUtils.getInt(jsonTemp, "siteState", -1));
site.setDataState(MyUtils.getInt(jsonTemp, "dataState",-1));
site.setRtuState(MyUtils.getString(jsonTemp, "rtuState"));

   							// obj1 holds the List of DeviceDataTimeModel and obj2 the SiteModel;
   							// obj3 is not set here.
   							mActionCallbackModel.obj1 = mList;
   							mActionCallbackModel.obj2 = site;

							listener.onSuccess(mActionCallbackModel);

						} else {
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		// The endpoint path is fixed and the token goes in the accessToken header, as in the other
		// methods.
		Request request = new Request.Builder()
				.url(getServerUrl()+"/site/useGasDetails")
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler
						.obtainMessage(1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}
	
	//根据营业站/订户获取单个参数项数据
	/**
	 * siteId 站点
	 * siteType 类型 0营业站 1订户
	 */
	public void getSiteLineDetails(final String accessToken, final String siteId, final int siteType, final ActionCallbackListener<ActionCallbackModel> listener) {

		// Type 1 selects useGasLineDetails with useGasId; any other value selects siteLineDetails
		// with siteId.
		String methods = "";
		String parameter = "";

		if(siteType == 1){
			methods = "useGasLineDetails";
			parameter = String.format("{\"useGasId\":\"%s\"}",siteId);
		}else{
			methods = "siteLineDetails";
			parameter = String.format("{\"siteId\":\"%s\"}",siteId);
		}

 		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result))
					{
						listener.onFailure("");
						break;
					}
					try {
						if (result == null || result.length() <= 0)
							break;
						JSONObject json = new JSONObject(result);
						if (checkResult(json))
						{
							ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

							List<DeviceDataTimeModel> mList = new ArrayList<DeviceDataTimeModel>();
							// returnData must be an array here; each element becomes one model.
							JSONArray jsonTemp = json.getJSONArray("returnData");
							for (int i = 0; i < jsonTemp.length(); i++) {
								JSONObject temp = (JSONObject) jsonTemp.get(i);

								DeviceDataTimeModel model = new DeviceDataTimeModel();
								model.setParamId(MyUtils.getString(temp, "paramId"));
								model.setParamName(MyUtils.getString(temp, "paramName"));
								model.setSite_id(MyUtils.getString(temp, "site_id"));
								model.setAttentionState(("1".equals(MyUtils.getString(temp, "attentionState"))));
								model.setSetAlarm((MyUtils.getInt(temp, "alarmRuleAmount") > 0));
								model.setAlarmState(("1".equals(MyUtils.getString(temp, "alarmState"))));
								model.setDataUnit(MyUtils.getString(temp, "dataUnit"));

								model.setCollect_time_short(MyUtils.subDate(MyUtils.getString(temp,"collect_time")));
								model.setCollect_time(MyUtils.getString(temp, "collect_time"));

								model.setDeviceId(MyUtils.getString(temp, "deviceId"));
								model.setDeviceName(MyUtils.getString(temp, "deviceName"));

								model.setDataTimeId(MyUtils.getString(temp, "dataItemId"));
								model.setDataTimeName(MyUtils.getString(temp, "dataItemName"));

								model.setLabelId(MyUtils.getString(temp, "labelId"));
								model.setLabelName(MyUtils.getString(temp, "labelName"));

								model.setAlarmRuleAmount(MyUtils.getString(temp, "alarmRuleAmount"));
								model.setLineType(MyUtils.getString(temp, "lineType"));

								model.setReal_data(MyUtils.getString(temp, "text"));//曲线详情返回的是text
								model.setDataTypeCode(MyUtils.getString(temp, "dataTypeCode"));

								model.setLevel_range(MyUtils.getStringDefault0(temp, "level_range"));//液位值的梯度;
								model.setIs_write(MyUtils.getStringDefault0(temp, "is_write"));
								model.setDataItemCode(MyUtils.getString(temp, "dataItemCode"));

								//计算液位比
								if("type_23".equals(model.getDataTypeCode())){//液位数据
									// Same three-way level rule as above: a ratio when both values
									// are present and the range is positive, -1 otherwise, and -2
									// for items that are not type_23.
									if(MyUtils.isEntly(model.getLevel_range()) && MyUtils.isEntly(model.getReal_data())){
										float value1 = Float.parseFloat(model.getReal_data());
										float value2 = Float.parseFloat(model.getLevel_range());
										if(value2 <= 0)
											model.setLevelProportion(-1.f);
										else
											model.setLevelProportion(value1 / value2);
									}else{
										model.setLevelProportion(-1.f);
									}
								}else{// != type_23 不是液位数据
									model.setLevelProportion(-2.f);
								}

								mList.add(model);
							}

							// Only obj1 is set, with the List of DeviceDataTimeModel in reply
							// order.
							mActionCallbackModel.obj1 = mList;

							listener.onSuccess(mActionCallbackModel);

						} else {
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		// No cache is used; each call produces one network request and at most one listener call.
		Request request = new Request.Builder()
				.url(getServerUrl()+"/site/"+methods)
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler
						.obtainMessage(1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}

	//营业站/订户 自定义监测项图像
	public void getSiteCustomDetails(final String accessToken, final String siteId, final int siteType, final ActionCallbackListener<ActionCallbackModel> listener) {
		// Type 1 selects useGasCustomDetails with useGasId; any other value selects
		// siteCustomDetails with siteId.
		String methods = "";
		String parameter = "";
		if(siteType == 1){
			methods = "useGasCustomDetails";
			parameter = String.format("{\"useGasId\":\"%s\"}",siteId);
		}else{
			methods = "siteCustomDetails";
			parameter = String.format("{\"siteId\":\"%s\"}",siteId);
		}

 		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result))
					{
						listener.onFailure("");
						break;
					}
					try {
						if (result == null || result.length() <= 0)
							break;
						JSONObject json = new JSONObject(result);
						if (checkResult(json))
						{
							ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

							List<DeviceDataTimeModel> mList = new ArrayList<DeviceDataTimeModel>();
							// returnData must be an array; an object in its place throws and is
							// reported as the generic failure.
							JSONArray jsonTemp = json.getJSONArray("returnData");
							for (int i = 0; i < jsonTemp.length(); i++) {
								JSONObject temp = (JSONObject) jsonTemp.get(i);

								DeviceDataTimeModel model = new DeviceDataTimeModel();
								model.setParamId(MyUtils.getString(temp, "paramId"));
								model.setParamName(MyUtils.getString(temp, "paramName"));
								model.setSite_id(MyUtils.getString(temp, "site_id"));
								model.setAttentionState(("1".equals(MyUtils.getString(temp, "attentionState"))));
								model.setSetAlarm((MyUtils.getInt(temp, "alarmRuleAmount") > 0));
								model.setAlarmState(("1".equals(MyUtils.getString(temp, "alarmState"))));
								model.setDataUnit(MyUtils.getString(temp, "dataUnit"));

								model.setCollect_time_short(MyUtils.subDate(MyUtils.getString(temp,"collect_time")));
								model.setCollect_time(MyUtils.getString(temp, "collect_time"));

								model.setDeviceId(MyUtils.getString(temp, "deviceId"));
								model.setDeviceName(MyUtils.getString(temp, "deviceName"));

								model.setDataTimeId(MyUtils.getString(temp, "dataItemId"));
								model.setDataTimeName(MyUtils.getString(temp, "dataItemName"));

								model.setLabelId(MyUtils.getString(temp, "labelId"));
								model.setLabelName(MyUtils.getString(temp, "labelName"));

								model.setAlarmRuleAmount(MyUtils.getString(temp, "alarmRuleAmount"));
								model.setLineType(MyUtils.getString(temp, "lineType"));

								model.setReal_data(MyUtils.getString(temp, "text"));//曲线详情和项目号列表返回的一样 都是text
								model.setDataTypeCode(MyUtils.getString(temp, "dataTypeCode"));

								model.setLevel_range(MyUtils.getStringDefault0(temp, "level_range"));//液位值的梯度;
								model.setIs_write(MyUtils.getStringDefault0(temp, "is_write"));
								model.setDataItemCode(MyUtils.getString(temp, "dataItemCode"));

								//计算液位比
								if("type_23".equals(model.getDataTypeCode())){//液位数据
									// A non-numeric text or level_range that passes isEntly makes
									// parseFloat throw and fails the whole reply.
									if(MyUtils.isEntly(model.getLevel_range()) && MyUtils.isEntly(model.getReal_data())){
										float value1 = Float.parseFloat(model.getReal_data());
										float value2 = Float.parseFloat(model.getLevel_range());
										if(value2 <= 0)
											model.setLevelProportion(-1.f);
										else
											model.setLevelProportion(value1 / value2);
									}else{
										model.setLevelProportion(-1.f);
									}
								}else{// != type_23 不是液位数据
									model.setLevelProportion(-2.f);
								}

								mList.add(model);
							}
							// Only obj1 is set, holding the List of DeviceDataTimeModel.
							mActionCallbackModel.obj1 = mList;
							listener.onSuccess(mActionCallbackModel);
						} else {
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		// Same request shape as the other site calls: shared headers, accessToken header and a
		// JSON POST body.
		Request request = new Request.Builder()
				.url(getServerUrl()+"/site/"+methods)
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler
						.obtainMessage(1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}
	
	//根据营业站/订户 名称 搜索
	public void search(final String accessToken, final String name,final ActionCallbackListener<ActionCallbackModel> listener) {
		//名称需转义后再拼入JSON
		String parameter = String.format("{\"name\":%s}",JSONObject.quote(name));

		// Handles search replies on the caller's thread; there is no cache, so repeated searches
		// always hit the network.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result))
					{
						listener.onFailure(""); 
						break;
					}
					try {
						if (result == null || result.length() <= 0)
							break;
						JSONObject json = new JSONObject(result);
						if (checkResult(json))
						{
							ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

							List<SearchModel> mList = new ArrayList<SearchModel>();
							JSONArray jsonTemp = json.getJSONArray("returnData");
							for (int i = 0; i < jsonTemp.length(); i++) {
								JSONObject temp = (JSONObject) jsonTemp.get(i);

								SearchModel model = new SearchModel();
								model.setId(MyUtils.getString(temp, "id"));
								model.setName(MyUtils.getString(temp, "name"));
								// The server's type is shifted down by one before storing, e.g. a
								// type of 2 is stored as 1 and a missing type, if getInt returns
								// 0, becomes -1.
								model.setType(MyUtils.getInt(temp, "type")-1);

								mList.add(model);
							}
							// obj1 holds the List of SearchModel in the server's order; an empty
							// returnData array gives an empty list and still calls onSuccess.
							mActionCallbackModel.obj1 = mList;
							listener.onSuccess(mActionCallbackModel);
						} else {
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		// The quoted name is the only body field; the token travels in the header.
		Request request = new Request.Builder()
				.url(getServerUrl()+"/site/search")
				.headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter))
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The exception text is sent with message 1, but the handler's default branch does
				// not read obj, so the listener still gets the fixed network text.
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}

	//订户用气组站点信息
	public void getLabelGroupSite(final String accessToken, final String companyId,final ActionCallbackListener<ActionCallbackModel> listener) {

		// The key joins token and company id, so stored replies are kept apart per user and
		// company, e.g. "/site/labelGroupSite/t/5".
		final String cacheKey = String.format("/site/labelGroupSite/%s/%s",accessToken,companyId);

		// The company id is put into the JSON unescaped, unlike the name in search, which goes
		// through JSONObject.quote.
		String parameter = String.format("{\"companyId\":\"%s\"}",companyId);

		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						break;
					}
					try {
						if (result == null || result.length() <= 0)
							break;

						JSONObject json = new JSONObject(result);

						if (checkResult(json)) {
							List<LabelGroupModel> siteList = new ArrayList<LabelGroupModel>();
							ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
							SiteModel site = new SiteModel();
							// returnData is an array of groups, and each group must contain a
							// siteList array or the whole reply fails.
							JSONArray jsonTemp = json.getJSONArray("returnData");
							for (int i = 0; i < jsonTemp.length(); i++) {
								JSONObject temp = jsonTemp.getJSONObject(i);
								LabelGroupModel model = new LabelGroupModel();
								model.setLableId(MyUtils.getString(temp, "lableId"));
								model.setLableName(MyUtils.getString(temp, "lableName"));

								// Each group's sites are collected in a fresh list so groups never
								// share SiteModel instances.
								JSONArray arrTemp = temp.getJSONArray("siteList");
								List<SiteModel> tempList = new ArrayList<SiteModel>();
								for(int j=0; j<arrTemp.length(); j++){
									JSONObject arrTemp2 = arrTemp.getJSONObject(j);
									SiteModel m = new SiteModel();
									m.setSiteId(MyUtils.getString(arrTemp2, "siteId"));
									m.setSiteName(MyUtils.getString(arrTemp2, "siteName"));
									// Here missing states default to 0, not -1 as in the detail
									// methods, so a missing state cannot be told apart from a real
									// 0.
									m.setSiteState(MyUtils.getInt(arrTemp2,"siteState",0));
									m.setDataState(MyUtils.getInt(arrTemp2,"dataState", 0));
									m.setLabelId(MyUtils.getString(arrTemp2,"lableId"));

									tempList.add(m);
								}

								model.setSiteList(tempList);

								siteList.add(model);
							}

							mActionCallbackModel.obj1 = siteList;

							listener.onSuccess(mActionCallbackModel);

							// The reply is saved and the key marked only after a successful parse;
							// a replayed cached reply that parses also reaches here, so the stored
							// reply is shown at most once per key.
							DataUtillty.saveDate(mContext, cacheKey, result);
							mapRequest.put(cacheKey, true);

						} else {
							listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		//尚未请求过时先显示缓存数据
		if(!mapRequest.containsKey(cacheKey)){
			// As in getSiteDetails, the stored reply is queued before the request, so the listener
			// can get onSuccess from the cache and then again from the network.
			String responseTemp = DataUtillty.getDate(mContext, cacheKey);
			if(MyUtils.isEntly(responseTemp)){
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, responseTemp));
			}
		}

		// The endpoint name is passed as a format argument, giving getServerUrl() +
		// "/site/labelGroupSite".
		Request request = new Request.Builder()
				.url(String.format("%s/site/%s",getServerUrl(),"labelGroupSite"))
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
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}

	//营业站/订户 钢瓶信息
	public void getSiteCylinder(final String accessToken, final String siteId,final ActionCallbackListener<ActionCallbackModel> listener) {
		// Only siteId is sent, with no site type, and no cache is used.
		String parameter = String.format("{\"siteId\":\"%s\"}",siteId);
 		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						String result = (String) msg.obj;
						if ("".equals(result)){
							listener.onFailure("");
							break;
						}
						try {
							if (result == null || result.length() <= 0)
								break;

							JSONObject json = new JSONObject(result);

							if (checkResult(json)) {

								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();

								List<DeviceDataTimeModel> mList = new ArrayList<DeviceDataTimeModel>();
								JSONArray jsonTemp = json.getJSONArray("returnData");
								for (int i = 0; i < jsonTemp.length(); i++) {
									JSONObject temp = (JSONObject) jsonTemp.get(i);

									DeviceDataTimeModel model = new DeviceDataTimeModel();

									// Cylinder fields are mapped onto DeviceDataTimeModel so
									// callers can treat them like monitored items: the cylinder id
									// fills paramId and its code fills paramName.
									model.setParamId(MyUtils.getString(temp, "pid"));// 钢瓶ID
									model.setParamName(MyUtils.getString(temp, "cylindercode"));// 钢瓶编号
									model.setSite_id(MyUtils.getString(temp, "site_id"));
									model.setAttentionState(("1".equals(MyUtils.getString(temp, "attentionState"))));// 是否关注
									// Alarm flags, unit, device and data item fields are set to
									// fixed values because the cylinder reply does not provide
									// them.
									model.setSetAlarm(false);// 是否设置告警
									model.setAlarmState(false);// 是否告警
									model.setDataUnit("");// 单位

									// real_data first holds the raw surplusPerc so the level ratio
									// below can be parsed from it before it is replaced with
									// display text.
									model.setReal_data(MyUtils.getString(temp, "surplusPerc"));// 剩余液量百分比
									model.setCollect_time_short(MyUtils.subDate(MyUtils.getString(temp,"receiveDate")));
									model.setCollect_time(MyUtils.getString(temp, "receiveDate"));// 采集时间

									model.setDeviceId("");// 设备Id
									model.setDeviceName("");// 设备名称

									model.setDataTimeId("-5");// 数据项Id
									model.setDataTimeName("");// 数据项名称

									model.setLabelId("-1");// 标签Id
									model.setLabelName("钢瓶");// 标签名

									model.setAlarmRuleAmount("0");// 告警阀值个数
									model.setLineType("");

									model.setDataTypeCode("");//数据类型
									model.setIs_write("");//写入类型
									model.setDataItemCode("");//数据项编码
									model.setLevel_range("");//液位范围

									// Spare joins the two surplus amounts, e.g. surplusLevel "120"
									// and surplusLevelKg "60" give "120L 60Kg".
									model.setSpare(String.format("%sL %sKg", MyUtils.getString(temp, "surplusLevel"), MyUtils.getString(temp, "surplusLevelKg")));

									// The percentage is scaled to a fraction, e.g. "75" gives
									// 0.75; an empty value gives -1, and a non-numeric one throws
									// and fails the whole reply.
									if(MyUtils.isEntly(model.getReal_data()))
										model.setLevelProportion(Float.parseFloat(model.getReal_data()) / 100);
									else
										model.setLevelProportion(-1.f);

									// This replacement must stay after the ratio is computed,
									// since parsing the formatted text would throw; "75" becomes
									// "剩余液量:75%".
									model.setReal_data(String.format("剩余液量:%s",model.getReal_data()+"%"));//剩余液量百分比
									mList.add(model);
								}

								mActionCallbackModel.obj1 = mList;

								listener.onSuccess(mActionCallbackModel);

							} else {
								listener.onFailure(MyUtils.getString(json, "errorMsg"));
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

		// This call goes to the cylinder service path rather than /site, with the same headers and
		// token.
		Request request = new Request.Builder()
				.url(String.format("%s/cylinder/queryCylinderBySiteId",getServerUrl()))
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
				if(response.isSuccessful()){
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				}else{
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});
	}
}
