/*
 * Wraps the app's statistics endpoints. Each request method formats its arguments into a small
 * JSON body, POSTs it with OkHttp to a path under getServerUrl(), and reports the outcome through
 * an ActionCallbackListener. The OkHttp callback runs off the caller's thread, so it only forwards
 * the raw body (what 0) or a failure marker (what 1) to a Handler created on the calling thread.
 * That Handler parses the JSON and calls onSuccess or onFailure on that thread. Parsed rows are
 * packed into the numbered slots of ActionCallbackModel, and each method gives those slots its own
 * meaning. The client, headers, media type, result check and the mapRequest map come from BaseBLL;
 * apart from that map and the disk cache, no state is shared between calls.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.SiteLabelModel;
import com.dalnetec.gassteward.model.StaticsCharDataModel;
import com.dalnetec.gassteward.model.StaticsCompanyModel;
import com.dalnetec.gassteward.model.StaticsSiteDetailedModel;
import com.dalnetec.gassteward.model.StaticsSiteModel;
import com.dalnetec.gassteward.utility.DataUtillty;
import com.dalnetec.gassteward.utility.MyUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaticsBLL extends BaseBLL {

	/**
	 * Hands the context to BaseBLL. The two cached label-group methods read and write their disk
	 * copies through the inherited mContext, so the context passed here must stay usable for as
	 * long as replies can arrive.
	 */
	public StaticsBLL(Context context) {
		super(context);
	}

	/**
	 * 10天的流量与液位趋势数据
	 * @param accessToken
	 * @param companySel
	 * @param listener
	 */
	public void getTenDaysData(final String accessToken,
							   final String companySel, final ActionCallbackListener<ActionCallbackModel> listener) {
		// companySel is placed verbatim between quotes, so it must not contain a double quote or
		// backslash if the body is to stay valid JSON. A null argument is sent as the text null,
		// not as an empty value. For example, companySel A1 gives the body {"companySel":"A1"}.
		final String parameter = String.format("{\"companySel\":\"%s\"}",
				companySel);
		// The no-argument Handler binds to the Looper of the thread that calls this method, so the
		// caller must be on a thread that has one, normally the UI thread. Every listener callback
		// below runs on that thread, never on OkHttp's worker thread.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				// what 0 carries the response body text. what 1 means a network error or a non-2xx
				// status, and it falls to default, which ignores msg.obj and always reports the
				// generic network message.
				switch (msg.what) {
					case 0:
						String result = (String) msg.obj;
						// An empty body is reported as a failure with an empty message instead of
						// being parsed. If it were parsed, JSONObject would throw and the listener
						// would get the generic message instead.
						if ("".equals(result)) {
							listener.onFailure("");
							return;
						}
						try {
							// A null obj fails this test, so the method ends without calling the
							// listener at all. For any non-empty body this branch always runs.
							if (result != null && result.length() > 0) {
								JSONObject json = new JSONObject(result);

								// checkResult, from BaseBLL, decides whether the server accepted
								// the request. When it rejects the reply, the server's own
								// errorMsg text goes to onFailure unchanged.
								if (checkResult(json)) {

									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCharDataModel> mFlowList = new ArrayList<StaticsCharDataModel>();
									List<StaticsCharDataModel> mLevelList = new ArrayList<StaticsCharDataModel>();
									// returnData, flowList and levelList are all required here. If
									// any one is missing, a JSONException is thrown and the catch
									// below reports the generic failure, so no partial result ever
									// reaches the listener.
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarryFlowList = returnData
											.getJSONArray("flowList");
									JSONArray jarryLevelList = returnData
											.getJSONArray("levelList");

									// Each flow point gets two labels from the same staticTime
									// text. The short one comes from subDateMMDD and the longer
									// one from subDateYYYYMMDD, and the longer one is stored as
									// staticDateTime.
									for (int i = 0; i < jarryFlowList
											.length(); i++) {
										// The cast assumes every element is a JSON object. A bare
										// number or string in the array throws ClassCastException,
										// and the catch-all below turns that into the generic
										// failure as well.
										JSONObject obj = (JSONObject) jarryFlowList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj, "staticTime")));
										mStaticsCharDataModel.setStaticDateTime(MyUtils.subDateYYYYMMDD(MyUtils.getString(obj, "staticTime")));
										// Values are rounded half-up to two decimals through
										// BigDecimal before being stored as float.
										// BigDecimal.valueOf goes through Double.toString, so a
										// value_kg of 12.345 is scaled from the text 12.345 and
										// becomes 12.35. The float then holds the nearest
										// representable value to 12.35.
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mFlowList.add(mStaticsCharDataModel);
									}
									// Slot layout for the trend methods: obj1 holds flow points,
									// obj2 flowSiteAmount, obj3 level points, obj4
									// levelSiteAmount, obj5 startHour and obj6 endHour. Callers
									// read the result by these positions, so reordering them
									// breaks every screen that uses it.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=MyUtils.getInt(returnData, "flowSiteAmount");

									// Level points get exactly the same label and rounding
									// treatment as flow points. The two lists are not lined up by
									// time here; each keeps the order the server sent.
									for (int i = 0; i < jarryLevelList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryLevelList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj, "staticTime")));
										mStaticsCharDataModel.setStaticDateTime(MyUtils.subDateYYYYMMDD(MyUtils.getString(obj, "staticTime")));
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj,"value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mLevelList.add(mStaticsCharDataModel);
									}
									mActionCallbackModel.obj3=mLevelList;
									mActionCallbackModel.obj4=MyUtils.getInt(returnData, "levelSiteAmount");
									// startHour and endHour pass through as plain strings. The
									// flow ThreeList methods take the same two values as String
									// arguments, so these can be handed straight on.
									mActionCallbackModel.obj5=MyUtils.getString(returnData, "startHour");
									mActionCallbackModel.obj6=MyUtils.getString(returnData, "endHour");
									// onSuccess is called inside the try. If the listener itself
									// throws, the catch below also runs, so the listener then gets
									// a second call, onFailure, with the generic message.
									listener.onSuccess(mActionCallbackModel);

								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							// Every parse, cast or missing-key error ends here with the same
							// message. The exception is dropped, so the caller cannot tell a
							// malformed reply from a lost connection.
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};

		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/tenDaysData").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			// OkHttp calls this on a worker thread for connection errors, timeouts and
			// cancellation. It only posts what 1 and leaves every listener call to the Handler's
			// thread.
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// isSuccessful is true only for status codes 200 to 299. Any other status never
				// reaches JSON parsing, so an error page with a body is reported as the generic
				// failure.
				if (response.isSuccessful()) {
					try {
						// body().string() reads the whole body into memory and closes it. It can
						// still throw IOException partway through the read.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						// A failed body read is sent to the same onFailure path as a connection
						// error, so the listener still hears an outcome.
						onFailure(call, e);
					}
				} else {
					// The unread body has to be closed here, or the connection stays allocated.
					// The message carries an empty string, but the default branch ignores it and
					// reports the generic text.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 半年的流量与液位趋势数据
	 * @param accessToken
	 * @param companySel
	 * @param listener
	 */
	public void getSixMonthData(final String accessToken,
								final String companySel, final ActionCallbackListener<ActionCallbackModel> listener) {
		// The body and slot layout are the same as in getTenDaysData; only the path and the date
		// labels differ. Callers can therefore read obj1 through obj6 from both methods the same
		// way.
		final String parameter = String.format("{\"companySel\":\"%s\"}",
				companySel);
		// This is a fresh Handler per call, bound to the calling thread's Looper, so two
		// overlapping calls each report to their own listener and never share parsing state.
		final Handler getDataHandler = new Handler() {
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
								// A rejected reply goes to onFailure with the server's errorMsg.
								// An accepted reply still needs returnData with both flowList and
								// levelList present, or it fails with the generic message.
								if (checkResult(json)) {
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCharDataModel> mFlowList = new ArrayList<StaticsCharDataModel>();
									List<StaticsCharDataModel> mLevelList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarryFlowList = returnData
											.getJSONArray("flowList");
									JSONArray jarryLevelList = returnData
											.getJSONArray("levelList");
									for (int i = 0; i < jarryFlowList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryFlowList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										// Labels here are month-based. The axis text is the output
										// of subDateMM followed by the character 月, rather than a
										// day-level label.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMM(MyUtils.getString(obj, "staticTime"))+"月");
										// staticDateTime is the raw staticTime text with -01
										// appended, not the output of a subDate helper. The
										// server's staticTime format therefore decides what this
										// field looks like.
										mStaticsCharDataModel.setStaticDateTime(MyUtils.getString(obj, "staticTime")+"-01");
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);;
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mFlowList.add(mStaticsCharDataModel);
									}
									// obj1 and obj2 come first, before the level loop runs. If
									// levelList is missing, the whole call still fails, because
									// the exception skips onSuccess entirely.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=MyUtils.getInt(returnData, "flowSiteAmount");
									for (int i = 0; i < jarryLevelList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryLevelList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMM(MyUtils.getString(obj, "staticTime"))+"月");
										mStaticsCharDataModel.setStaticDateTime(MyUtils.getString(obj, "staticTime")+"-01");
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);;
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj,"value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mLevelList.add(mStaticsCharDataModel);
									}
									// The remaining slots use the same positions as in
									// getTenDaysData: obj3 and obj4 for level, obj5 and obj6 for
									// the hour strings.
									mActionCallbackModel.obj3=mLevelList;
									mActionCallbackModel.obj4=MyUtils.getInt(returnData, "levelSiteAmount");
									mActionCallbackModel.obj5=MyUtils.getString(returnData, "startHour");
									mActionCallbackModel.obj6=MyUtils.getString(returnData, "endHour");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/sixMonthData").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 10天的从气趋势数据
	 * @param accessToken
	 * @param companySel
	 * @param listener
	 */
	public void getTenDaysData_useGas(final String accessToken,
									  final String companySel, final ActionCallbackListener<ActionCallbackModel> listener) {
		// Posts the same companySel body to the useGas ten-day path. The points carry only the
		// short staticTime label and no staticDateTime, so that field keeps whatever
		// StaticsCharDataModel sets by default.
		final String parameter = String.format("{\"companySel\":\"%s\"}",
				companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCharDataModel> mFlowList = new ArrayList<StaticsCharDataModel>();
									List<StaticsCharDataModel> mLevelList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									// Only flowList is required here. levelList is read only when
									// the guard below lets it through.
									JSONArray jarryFlowList = returnData
											.getJSONArray("flowList");
									for (int i = 0; i < jarryFlowList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryFlowList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										// The flow label comes from subDateMMDD. The rounding is
										// the same two-place half-up step as in the other trend
										// methods.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj, "staticTime")));
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mFlowList.add(mStaticsCharDataModel);
									}

									// levelList is parsed only when MyUtils.isEntly accepts the
									// string that getString returns for that key. Otherwise obj3
									// stays as the empty list made above, so callers always get a
									// list, never null.
									if(MyUtils.isEntly(MyUtils.getString(returnData, "levelList"))){
										JSONArray jarryLevelList = returnData
												.getJSONArray("levelList");
										for (int i = 0; i < jarryLevelList
												.length(); i++) {
											JSONObject obj = (JSONObject) jarryLevelList.get(i);
											StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
											mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj, "staticTime")));
											BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);
											BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
											mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
											mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
											mLevelList.add(mStaticsCharDataModel);
										}

									}

									// The slot positions match getTenDaysData. obj4 is still read
									// from levelSiteAmount even when levelList was skipped, so it
									// can be non-zero while obj3 is empty.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=MyUtils.getInt(returnData, "flowSiteAmount");
									mActionCallbackModel.obj3=mLevelList;
									mActionCallbackModel.obj4=MyUtils.getInt(returnData, "levelSiteAmount");
									mActionCallbackModel.obj5=MyUtils.getString(returnData, "startHour");
									mActionCallbackModel.obj6=MyUtils.getString(returnData, "endHour");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/tenDaysData_useGas").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 半年的从气趋势数据
	 * @param accessToken
	 * @param companySel
	 * @param listener
	 */
	public void getSixMonthData_useGas(final String accessToken,
									   final String companySel, final ActionCallbackListener<ActionCallbackModel> listener) {
		// Month-based counterpart of getTenDaysData_useGas. Labels are subDateMM output plus 月, no
		// staticDateTime is set, and levelList is optional in the same way.
		final String parameter = String.format("{\"companySel\":\"%s\"}",
				companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCharDataModel> mFlowList = new ArrayList<StaticsCharDataModel>();
									List<StaticsCharDataModel> mLevelList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarryFlowList = returnData
											.getJSONArray("flowList");
									for (int i = 0; i < jarryFlowList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryFlowList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										// The month label is built the same way as in
										// getSixMonthData. This variant sets no staticDateTime, so
										// anything that needs the full period has to use
										// getSixMonthData.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMM(MyUtils.getString(obj, "staticTime"))+"月");
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);;
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj,"value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mFlowList.add(mStaticsCharDataModel);
									}
									// This is the same isEntly guard as the ten-day useGas
									// variant. A rejected levelList leaves obj3 empty, while obj4
									// is still read from levelSiteAmount.
									if(MyUtils.isEntly(MyUtils.getString(returnData, "levelList"))){
										JSONArray jarryLevelList = returnData
												.getJSONArray("levelList");
										for (int i = 0; i < jarryLevelList
												.length(); i++) {
											JSONObject obj = (JSONObject) jarryLevelList
													.get(i);
											StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
											mStaticsCharDataModel.setStaticTime(MyUtils.subDateMM(MyUtils.getString(obj, "staticTime"))+"月");
											BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);;
											BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj,"value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
											mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
											mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
											mLevelList.add(mStaticsCharDataModel);
										}
									}
									// The result object is filled only after both loops finish. A
									// bad element in either list aborts the call, and none of the
									// slots reach the listener.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=MyUtils.getInt(returnData, "flowSiteAmount");
									mActionCallbackModel.obj3=mLevelList;
									mActionCallbackModel.obj4=MyUtils.getInt(returnData, "levelSiteAmount");
									mActionCallbackModel.obj5=MyUtils.getString(returnData, "startHour");
									mActionCallbackModel.obj6=MyUtils.getString(returnData, "endHour");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/sixMonthData_useGas").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 10天的运维商趋势数据
	 * @param accessToken
	 * @param companyManage   运维商
	 * @param companyOperate  客户
	 * @param listener
	 */
	public void getTenDaysData_Operate(final String accessToken,
									   final String companyManage, final String companyOperate,final ActionCallbackListener<ActionCallbackModel> listener) {
		// On success obj3 is always an empty list because levelList is never read, while obj4
		// still comes from levelSiteAmount.
		final String parameter = String.format("{\"companyManage\":\"%s\",\"companyOperate\":\"%s\"}",
				companyManage,companyOperate);
		// The request body carries companyManage and companyOperate instead of companySel. For
		// example, the values M and an empty string give
		// {"companyManage":"M","companyOperate":""}. A null for either is sent as the text null.
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCharDataModel> mFlowList = new ArrayList<StaticsCharDataModel>();
									List<StaticsCharDataModel> mLevelList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									// Only flowList is read. The reply does not need a levelList
									// array, and its absence does not fail this call.
									JSONArray jarryFlowList = returnData
											.getJSONArray("flowList");

									for (int i = 0; i < jarryFlowList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryFlowList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										// Flow points get only the short day label. No
										// staticDateTime is set, as in the useGas variants.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj, "staticTime")));
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mFlowList.add(mStaticsCharDataModel);

									}
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=MyUtils.getInt(returnData, "flowSiteAmount");
									// The result keeps the six-slot layout of the trend methods,
									// so screens shared with getTenDaysData can read it without
									// special cases.
									mActionCallbackModel.obj3=mLevelList;
									mActionCallbackModel.obj4=MyUtils.getInt(returnData, "levelSiteAmount");
									mActionCallbackModel.obj5=MyUtils.getString(returnData, "startHour");
									mActionCallbackModel.obj6=MyUtils.getString(returnData, "endHour");
									listener.onSuccess(mActionCallbackModel);
								}  else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/tenDaysData_Operate").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 半年的运维商趋势数据
	 * @param accessToken
	 * @param companyManage  运维商
	 * @param companyOperate  客户
	 * @param listener
	 */
	public void getSixMonthData_Operate(final String accessToken,
										final String companyManage, final String companyOperate,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The body shape matches getTenDaysData_Operate. Passing an empty string rather than null
		// is the way to send an empty companyOperate, because a null becomes the text null.
		final String parameter = String.format("{\"companyManage\":\"%s\",\"companyOperate\":\"%s\"}",
				companyManage,companyOperate);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCharDataModel> mFlowList = new ArrayList<StaticsCharDataModel>();
									List<StaticsCharDataModel> mLevelList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarryFlowList = returnData
											.getJSONArray("flowList");
									for (int i = 0; i < jarryFlowList
											.length(); i++) {
										JSONObject obj = (JSONObject) jarryFlowList
												.get(i);
										StaticsCharDataModel mStaticsCharDataModel = new StaticsCharDataModel();
										// Month labels are built as in the other six-month
										// methods, from subDateMM plus 月, with no staticDateTime.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMM(MyUtils.getString(obj, "staticTime"))+"月");
										BigDecimal valueKg=BigDecimal.valueOf(MyUtils.getDouble(obj, "value_kg")).setScale(2,BigDecimal.ROUND_HALF_UP);;
										BigDecimal valueM3=BigDecimal.valueOf(MyUtils.getDouble(obj,"value_m3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										mStaticsCharDataModel.setValue_kg(valueKg.floatValue());
										mStaticsCharDataModel.setValue_m3(valueM3.floatValue());
										mFlowList.add(mStaticsCharDataModel);
									}

									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=MyUtils.getInt(returnData, "flowSiteAmount");
									// obj3 is the untouched empty list, as in the ten-day operator
									// variant. obj4 is still read from levelSiteAmount.
									mActionCallbackModel.obj3=mLevelList;
									mActionCallbackModel.obj4=MyUtils.getInt(returnData, "levelSiteAmount");
									mActionCallbackModel.obj5=MyUtils.getString(returnData, "startHour");
									mActionCallbackModel.obj6=MyUtils.getString(returnData, "endHour");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/sixMonthData_Operate").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取流量的场站数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companySel
	 * @param listener
	 */
	public void getSiteStaticsFlowPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companySel,final ActionCallbackListener<ActionCallbackModel> listener) {
		// page and rows are ints but are formatted with %s inside quotes, so they go out as JSON
		// strings. With dates S and E, page 2, rows 20 and companySel C, the body is
		// {"startDate":"S","endDate":"E","page":"2","rows":"20","companySel":"C"}.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,page,rows,companySel);
		// The paged methods share this Handler shape. An empty body gives onFailure with an empty
		// message, a rejected reply gives errorMsg, and anything that throws gives the generic
		// text.
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mFlowList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									// Rows are read from returnData.data. Each row becomes a
									// StaticsSiteModel whose totals stay as the server's text,
									// without the two-place rounding used by the company and
									// label-group methods.
									JSONArray jarry = returnData
											.getJSONArray("data");

									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										model.setSiteId(MyUtils.getString(obj,"siteId"));
										model.setSiteName(MyUtils.getString(obj,"siteName"));
										// total_kg and total_m3 are stored exactly as getString
										// returns them. Any formatting or rounding for display is
										// left to the caller.
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mFlowList.add(model);
									}

									mActionCallbackModel.obj1=mFlowList;
									// recordCount is read separately from the list, so it can
									// differ from the size of obj1. If it counts every matching
									// row, then rows 20 with recordCount 45 makes page 3 the last
									// page.
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/siteStaticsFlowPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取液位的场站数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companySel
	 * @param listener
	 */
	public void getSiteStaticsLevelPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companySel,
										final ActionCallbackListener<ActionCallbackModel> listener) {
		// Same body and parsing as getSiteStaticsFlowPage, but sent to the level path. Rows are
		// still keyed siteId and siteName.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,page,rows,companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									// Level totals land in the same total_kg and total_m3 fields
									// used for flow. The model does not record which kind of row
									// it holds, so the caller has to know which method produced
									// the list.
									List<StaticsSiteModel> mFlowList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										model.setSiteId(MyUtils.getString(obj,"siteId"));
										model.setSiteName(MyUtils.getString(obj,"siteName"));
										// Kept as raw strings with no rounding, like the flow
										// page. Only the company and label-group methods round
										// totals to two places.
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mFlowList.add(model);
									}
									// The slot layout is shared by every paged method: obj1 holds
									// the row list and recordCount holds the server's count.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/siteStaticsLevelPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取从气的流量数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companySel
	 * @param listener
	 */
	public void getUseGasStaticsFlowPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companySel,
										 final ActionCallbackListener<ActionCallbackModel> listener) {
		// The body is the same as in the site paged methods. Only the path and the row keys
		// differ.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,page,rows,companySel);
		final Handler getDataHandler = new Handler() {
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

								// The JSON parse happens inside the try, so a body that is not
								// JSON ends as the generic failure rather than an uncaught
								// exception on the calling thread.
								JSONObject json = new JSONObject(result);
								if (checkResult(json)) {
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// Rows are keyed useGasId and useGasName but are stored in
										// siteId and siteName. Downstream code therefore reads
										// useGas identifiers through the site fields.
										model.setSiteId(MyUtils.getString(obj,"useGasId"));
										model.setSiteName(MyUtils.getString(obj,"useGasName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									mActionCallbackModel.obj1=mList;
									// recordCount comes from returnData, not from the data array,
									// so an empty page can still report a non-zero count.
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/useGasStaticsFlowPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取从气的液位数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companySel
	 * @param listener
	 */
	public void getUseGasStaticsLevelPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companySel,
										  final ActionCallbackListener<ActionCallbackModel> listener) {
		// Level counterpart of getUseGasStaticsFlowPage. The body and row keys are identical; only
		// the path differs.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,page,rows,companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// The same useGasId to siteId mapping as the flow variant,
										// so either list can be shown through the same
										// StaticsSiteModel fields.
										model.setSiteId(MyUtils.getString(obj,"useGasId"));
										model.setSiteName(MyUtils.getString(obj,"useGasName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									// An empty data array still gives a successful result with an
									// empty list in obj1, not a failure.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/useGasStaticsLevelPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取运维商的流量数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companyManage   运维商
	 * @param companyOperate  客户
	 * @param listener
	 */
	public void getOperateStaticsFlowPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companyManage
			,final String companyOperate,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The format string is split over two literals joined with +, which together give one JSON
		// object with six keys. companyManage and companyOperate replace companySel.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companyManage\":\"%s\"," +
								"\"companyOperate\":\"%s\"}",
						startDate, endDate,page,rows,companyManage,companyOperate);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// Operator rows are keyed operateId and operateName and
										// are stored in siteId and siteName. A follow-up call such
										// as getOperateStaticsUsegasPage takes that siteId as its
										// operateId argument.
										model.setSiteId(MyUtils.getString(obj,"operateId"));
										model.setSiteName(MyUtils.getString(obj,"operateName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									// The same obj1 plus recordCount result as the other paged
									// methods.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/operateStaticsFlowPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取运维商下的从气列表（客户列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param operateId
	 * @param listener
	 */
	public void getOperateStaticsUsegasPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String operateId
			,final ActionCallbackListener<ActionCallbackModel> listener) {
		// Filters by a single operateId instead of a company selection. The page and rows values
		// are sent as quoted strings, as in the other paged bodies.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"operateId\":\"%s\"}",
						startDate, endDate,page,rows,operateId);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// Rows here are useGas entries, keyed useGasId and
										// useGasName, and are stored in the site fields.
										model.setSiteId(MyUtils.getString(obj,"useGasId"));
										model.setSiteName(MyUtils.getString(obj,"useGasName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									// recordCount is read from returnData in the same way as the
									// other paged methods.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/operateStaticsUsegasPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 分页获取运维商列表
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param operateId
	 * @param listener
	 */
	public void operateStaticsUsegasPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String operateId
			,final ActionCallbackListener<ActionCallbackModel> listener) {
		// Posts to the same path with the same body as getOperateStaticsUsegasPage. The two
		// methods differ only in which row keys they read.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"operateId\":\"%s\"}",
						startDate, endDate,page,rows,operateId);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// Each row is read through operateId and operateName, not
										// useGasId and useGasName, into siteId and siteName.
										model.setSiteId(MyUtils.getString(obj,"operateId"));
										model.setSiteName(MyUtils.getString(obj,"operateName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/operateStaticsUsegasPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 搜索特定的公司名称获取到的场站的接口
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companySel
	 * @param listener
	 */
	public void siteShortStaticsFlowPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companySel
			,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The companySel argument goes out under the key companySel. Rows are keyed siteId and
		// siteName.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,page,rows,companySel);
		// The result has the same obj1 and recordCount shape as getSiteStaticsFlowPage, so a list
		// filled by either method can be paged the same way.
		final Handler getDataHandler = new Handler() {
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
									// A new result object and list are built for every reply, so
									// the caller can keep the previous page's list safely while
									// adding the next one.
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										model.setSiteId(MyUtils.getString(obj,"siteId"));
										model.setSiteName(MyUtils.getString(obj,"siteName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									mActionCallbackModel.obj1=mList;
									// recordCount for the search path is read the same way as for
									// the unfiltered pages.
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/siteShortStaticsFlowPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 在从气界面搜索获取到的列表（客户的列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companySel
	 * @param listener
	 */
	public void useGasShortStaticsFlowPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companySel
			,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The companySel argument goes out under the key companySel. Rows are keyed useGasId and
		// useGasName.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,page,rows,companySel);
		// Parsing and slots match useGasShortStaticsFlowPage's unfiltered counterpart,
		// getUseGasStaticsFlowPage. Only the path differs.
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// The useGas identifiers are mapped into the site fields,
										// as in the other useGas paged methods.
										model.setSiteId(MyUtils.getString(obj,"useGasId"));
										model.setSiteName(MyUtils.getString(obj,"useGasName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/useGasShortStaticsFlowPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据运维商搜索获取到的列表
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param companyManage   运维商
	 * @param companyOperate  客户
	 * @param listener
	 */
	public void operateShortStaticsFlowPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String companyManage
			,final String companyOperate,final ActionCallbackListener<ActionCallbackModel> listener) {
		// Here the six-key body is written as a single format literal. The keys and their order
		// are the same as in getOperateStaticsFlowPage.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"companyManage\":\"%s\",\"companyOperate\":\"%s\"}",
						startDate, endDate,page,rows,companyManage,companyOperate);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// Operator rows are mapped into siteId and siteName, as in
										// getOperateStaticsFlowPage.
										model.setSiteId(MyUtils.getString(obj,"operateId"));
										model.setSiteName(MyUtils.getString(obj,"operateName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									// The result uses the same obj1 and recordCount slots as the
									// other paged searches.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/operateShortStaticsFlowPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 在外层搜索可以获取到从气列表
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param rows
	 * @param operateId
	 * @param listener
	 */
	public void operateShortStaticsUsegasPage(final String accessToken, final String startDate
			, final String endDate, final int page, final int rows, final String operateId
			,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The body takes operateId plus the paging fields, like getOperateStaticsUsegasPage, and
		// posts to the short search path.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"page\":\"%s\",\"rows\":\"%s\",\"operateId\":\"%s\"}",
						startDate, endDate,page,rows,operateId);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsSiteModel> mList = new ArrayList<StaticsSiteModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData
											.getJSONArray("data");
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsSiteModel model = new StaticsSiteModel();
										// useGas rows are stored in the site fields, so a useGas
										// id read from siteId can be passed to the useGas
										// ThreeList methods.
										model.setSiteId(MyUtils.getString(obj,"useGasId"));
										model.setSiteName(MyUtils.getString(obj,"useGasName"));
										model.setTotal_kg(MyUtils.getString(obj,"total_kg"));
										model.setTotal_m3(MyUtils.getString(obj,"total_m3"));
										mList.add(model);
									}
									// A rejected reply never reaches these lines; it gets errorMsg
									// through the else branch below.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.recordCount=MyUtils.getInt(returnData,"recordCount");
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/operateShortStaticsUsegasPage").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据点击场站获取到的图表数据和三组数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @param startHour
	 * @param endHour
	 * @param listener
	 */
	public void getSiteFlowStaticsThreeList(final String accessToken, final String startDate
			, final String endDate, final String siteId, final String startHour
			,final String endHour,final ActionCallbackListener<ActionCallbackModel> listener) {
		// siteId, startHour and endHour are all sent as strings. The obj5 and obj6 values from the
		// trend methods can therefore be passed in unchanged as the hour window.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"siteId\":\"%s\",\"startHour\":\"%s\",\"endHour\":\"%s\"}",
						startDate, endDate,siteId,startHour,endHour);
		// The ThreeList methods reply with an object, not an array. returnData must hold a list
		// array plus eight summary keys.
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									StaticsSiteDetailedModel mStaticsSiteDetailedModel=new StaticsSiteDetailedModel();
									List<StaticsCharDataModel> mList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									// returnData.list is required. If it is missing, an exception
									// is thrown and the call ends in the generic failure, even
									// when the summary keys are present.
									JSONArray jarry = returnData.getJSONArray("list");

									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsCharDataModel mStaticsCharDataModel=new StaticsCharDataModel();
										// Point values are read with getFloat and a default of 0,
										// without BigDecimal rounding, unlike the trend methods.
										// Only the short staticTime label is set.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj,"staticTime")));
										mStaticsCharDataModel.setValue_kg(MyUtils.getFloat(obj,"value_kg",0));
										mStaticsCharDataModel.setValue_m3(MyUtils.getFloat(obj,"value_m3",0));
										// Each point also carries max_hour_kg and max_hour_m3.
										// Those fields are filled only by the ThreeList methods,
										// not by the trend methods.
										mStaticsCharDataModel.setMax_hour_kg(MyUtils.getFloat(obj,"max_hour_kg",0));
										mStaticsCharDataModel.setMax_hour_m3(MyUtils.getFloat(obj,"max_hour_m3",0));
										mList.add(mStaticsCharDataModel);
									}

									// The eight summary values are read with getStringDefault0 and
									// kept as strings in one StaticsSiteDetailedModel.
									mStaticsSiteDetailedModel.setDay_ave_kg(MyUtils.getStringDefault0(returnData,"day_ave_kg"));
									mStaticsSiteDetailedModel.setDay_ave_m3(MyUtils.getStringDefault0(returnData,"day_ave_m3"));
									mStaticsSiteDetailedModel.setHour_ave_kg(MyUtils.getStringDefault0(returnData,"hour_ave_kg"));
									mStaticsSiteDetailedModel.setHour_ave_m3(MyUtils.getStringDefault0(returnData,"hour_ave_m3"));
									mStaticsSiteDetailedModel.setHour_max_kg(MyUtils.getStringDefault0(returnData,"hour_max_kg"));
									mStaticsSiteDetailedModel.setHour_max_m3(MyUtils.getStringDefault0(returnData,"hour_max_m3"));
									mStaticsSiteDetailedModel.setMax_value_kg(MyUtils.getStringDefault0(returnData,"max_value_kg"));
									mStaticsSiteDetailedModel.setMax_value_m3(MyUtils.getStringDefault0(returnData,"max_value_m3"));
									// obj1 holds the point list and obj2 holds the summary model.
									// No other slots are set.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.obj2=mStaticsSiteDetailedModel;
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/siteFlowStaticsThreeList").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据点击场站获取到的图表数据和三组数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @param listener
	 */
	public void getSiteLevelStaticsThreeList(final String accessToken, final String startDate
			, final String endDate, final String siteId, final ActionCallbackListener<ActionCallbackModel> listener) {
		// There is no hour window here; the body has only the two dates and siteId.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"siteId\":\"%s\"}",
						startDate, endDate,siteId);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									StaticsSiteDetailedModel mStaticsSiteDetailedModel=new StaticsSiteDetailedModel();
									List<StaticsCharDataModel> mList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData.getJSONArray("list");

									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsCharDataModel mStaticsCharDataModel=new StaticsCharDataModel();
										// Point parsing is the same as in the flow ThreeList,
										// including the two max_hour fields.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj,"staticTime")));
										mStaticsCharDataModel.setValue_kg(MyUtils.getFloat(obj,"value_kg",0));
										mStaticsCharDataModel.setValue_m3(MyUtils.getFloat(obj,"value_m3",0));
										mStaticsCharDataModel.setMax_hour_kg(MyUtils.getFloat(obj,"max_hour_kg",0));
										mStaticsCharDataModel.setMax_hour_m3(MyUtils.getFloat(obj,"max_hour_m3",0));
										mList.add(mStaticsCharDataModel);
									}
									// The summary comes from the same eight keys as the flow
									// variant, so one detail view can show either result.
									mStaticsSiteDetailedModel.setDay_ave_kg(MyUtils.getStringDefault0(returnData,"day_ave_kg"));
									mStaticsSiteDetailedModel.setDay_ave_m3(MyUtils.getStringDefault0(returnData,"day_ave_m3"));
									mStaticsSiteDetailedModel.setHour_ave_kg(MyUtils.getStringDefault0(returnData,"hour_ave_kg"));
									mStaticsSiteDetailedModel.setHour_ave_m3(MyUtils.getStringDefault0(returnData,"hour_ave_m3"));
									mStaticsSiteDetailedModel.setHour_max_kg(MyUtils.getStringDefault0(returnData,"hour_max_kg"));
									mStaticsSiteDetailedModel.setHour_max_m3(MyUtils.getStringDefault0(returnData,"hour_max_m3"));
									mStaticsSiteDetailedModel.setMax_value_kg(MyUtils.getStringDefault0(returnData,"max_value_kg"));
									mStaticsSiteDetailedModel.setMax_value_m3(MyUtils.getStringDefault0(returnData,"max_value_m3"));
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.obj2=mStaticsSiteDetailedModel;
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/siteLevelStaticsThreeList").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据点击从气获取到的图表数据和三组数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @param startHour
	 * @param endHour
	 * @param listener
	 */
	public void getUseGasFlowStaticsThreeList(final String accessToken, final String startDate
			, final String endDate, final String siteId, final String startHour
			,final String endHour,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The siteId argument is sent under the key useGasId, so the value passed must be a useGas
		// identifier, such as the siteId read back from a useGas paged row.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"useGasId\":\"%s\",\"startHour\":\"%s\",\"endHour\":\"%s\"}",
						startDate, endDate,siteId,startHour,endHour);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									StaticsSiteDetailedModel mStaticsSiteDetailedModel=new StaticsSiteDetailedModel();
									List<StaticsCharDataModel> mList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData.getJSONArray("list");

									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsCharDataModel mStaticsCharDataModel=new StaticsCharDataModel();
										// Point parsing is the same as in the site ThreeList
										// methods; only the request key and path differ.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj,"staticTime")));
										mStaticsCharDataModel.setValue_kg(MyUtils.getFloat(obj,"value_kg",0));
										mStaticsCharDataModel.setValue_m3(MyUtils.getFloat(obj,"value_m3",0));
										mStaticsCharDataModel.setMax_hour_kg(MyUtils.getFloat(obj,"max_hour_kg",0));
										mStaticsCharDataModel.setMax_hour_m3(MyUtils.getFloat(obj,"max_hour_m3",0));
										mList.add(mStaticsCharDataModel);
									}

									// The summary values are kept as strings through
									// getStringDefault0, like the site variants.
									mStaticsSiteDetailedModel.setDay_ave_kg(MyUtils.getStringDefault0(returnData,"day_ave_kg"));
									mStaticsSiteDetailedModel.setDay_ave_m3(MyUtils.getStringDefault0(returnData,"day_ave_m3"));
									mStaticsSiteDetailedModel.setHour_ave_kg(MyUtils.getStringDefault0(returnData,"hour_ave_kg"));
									mStaticsSiteDetailedModel.setHour_ave_m3(MyUtils.getStringDefault0(returnData,"hour_ave_m3"));
									mStaticsSiteDetailedModel.setHour_max_kg(MyUtils.getStringDefault0(returnData,"hour_max_kg"));
									mStaticsSiteDetailedModel.setHour_max_m3(MyUtils.getStringDefault0(returnData,"hour_max_m3"));
									mStaticsSiteDetailedModel.setMax_value_kg(MyUtils.getStringDefault0(returnData,"max_value_kg"));
									mStaticsSiteDetailedModel.setMax_value_m3(MyUtils.getStringDefault0(returnData,"max_value_m3"));
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.obj2=mStaticsSiteDetailedModel;
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/useGasFlowStaticsThreeList").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据点击从气获取到的图表数据和三组数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @param listener
	 */
	public void getUseGasLevelStaticsThreeList(final String accessToken, final String startDate
			, final String endDate, final String siteId,
											   final ActionCallbackListener<ActionCallbackModel> listener) {
		// Level variant for a useGas row. siteId again goes out as useGasId, and no hour window is
		// sent.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"useGasId\":\"%s\"}",
						startDate, endDate,siteId);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									StaticsSiteDetailedModel mStaticsSiteDetailedModel=new StaticsSiteDetailedModel();
									List<StaticsCharDataModel> mList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData.getJSONArray("list");

									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsCharDataModel mStaticsCharDataModel=new StaticsCharDataModel();
										// Points carry the same five fields as the other ThreeList
										// methods.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj,"staticTime")));
										mStaticsCharDataModel.setValue_kg(MyUtils.getFloat(obj,"value_kg",0));
										mStaticsCharDataModel.setValue_m3(MyUtils.getFloat(obj,"value_m3",0));
										mStaticsCharDataModel.setMax_hour_kg(MyUtils.getFloat(obj,"max_hour_kg",0));
										mStaticsCharDataModel.setMax_hour_m3(MyUtils.getFloat(obj,"max_hour_m3",0));
										mList.add(mStaticsCharDataModel);
									}
									mStaticsSiteDetailedModel.setDay_ave_kg(MyUtils.getStringDefault0(returnData,"day_ave_kg"));
									mStaticsSiteDetailedModel.setDay_ave_m3(MyUtils.getStringDefault0(returnData,"day_ave_m3"));
									mStaticsSiteDetailedModel.setHour_ave_kg(MyUtils.getStringDefault0(returnData,"hour_ave_kg"));
									mStaticsSiteDetailedModel.setHour_ave_m3(MyUtils.getStringDefault0(returnData,"hour_ave_m3"));
									mStaticsSiteDetailedModel.setHour_max_kg(MyUtils.getStringDefault0(returnData,"hour_max_kg"));
									mStaticsSiteDetailedModel.setHour_max_m3(MyUtils.getStringDefault0(returnData,"hour_max_m3"));
									mStaticsSiteDetailedModel.setMax_value_kg(MyUtils.getStringDefault0(returnData,"max_value_kg"));
									mStaticsSiteDetailedModel.setMax_value_m3(MyUtils.getStringDefault0(returnData,"max_value_m3"));
									// The result uses the same two slots as every ThreeList
									// method, obj1 for points and obj2 for the summary.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.obj2=mStaticsSiteDetailedModel;
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/useGasLevelStaticsThreeList").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据点击运维商获取到的图表数据和三组数据
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @param startHour
	 * @param endHour
	 * @param listener
	 */
	public void getOperateFlowStaticsThreeList(final String accessToken, final String startDate
			, final String endDate, final String siteId, final String startHour
			,final String endHour,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The siteId argument is sent under the key operateId, so callers pass the siteId of an
		// operator row from the operate paged methods.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"operateId\":\"%s\",\"startHour\":\"%s\",\"endHour\":\"%s\"}",
						startDate, endDate,siteId,startHour,endHour);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									StaticsSiteDetailedModel mStaticsSiteDetailedModel=new StaticsSiteDetailedModel();
									List<StaticsCharDataModel> mList = new ArrayList<StaticsCharDataModel>();
									JSONObject returnData = json
											.getJSONObject("returnData");
									JSONArray jarry = returnData.getJSONArray("list");

									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										StaticsCharDataModel mStaticsCharDataModel=new StaticsCharDataModel();
										// Point parsing is the same as in the other ThreeList
										// methods.
										mStaticsCharDataModel.setStaticTime(MyUtils.subDateMMDD(MyUtils.getString(obj,"staticTime")));
										mStaticsCharDataModel.setValue_kg(MyUtils.getFloat(obj,"value_kg",0));
										mStaticsCharDataModel.setValue_m3(MyUtils.getFloat(obj,"value_m3",0));
										mStaticsCharDataModel.setMax_hour_kg(MyUtils.getFloat(obj,"max_hour_kg",0));
										mStaticsCharDataModel.setMax_hour_m3(MyUtils.getFloat(obj,"max_hour_m3",0));
										mList.add(mStaticsCharDataModel);
									}
									mStaticsSiteDetailedModel.setDay_ave_kg(MyUtils.getStringDefault0(returnData,"day_ave_kg"));
									mStaticsSiteDetailedModel.setDay_ave_m3(MyUtils.getStringDefault0(returnData,"day_ave_m3"));
									mStaticsSiteDetailedModel.setHour_ave_kg(MyUtils.getStringDefault0(returnData,"hour_ave_kg"));
									mStaticsSiteDetailedModel.setHour_ave_m3(MyUtils.getStringDefault0(returnData,"hour_ave_m3"));
									mStaticsSiteDetailedModel.setHour_max_kg(MyUtils.getStringDefault0(returnData,"hour_max_kg"));
									mStaticsSiteDetailedModel.setHour_max_m3(MyUtils.getStringDefault0(returnData,"hour_max_m3"));
									mStaticsSiteDetailedModel.setMax_value_kg(MyUtils.getStringDefault0(returnData,"max_value_kg"));
									mStaticsSiteDetailedModel.setMax_value_m3(MyUtils.getStringDefault0(returnData,"max_value_m3"));
									// The same obj1 and obj2 layout as the site and useGas
									// ThreeList results.
									mActionCallbackModel.obj1=mList;
									mActionCallbackModel.obj2=mStaticsSiteDetailedModel;
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/operateFlowStaticsThreeList  ").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 根据运维商获取从气列表的数目的接口
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param operateId
	 * @param listener
	 */
	public void searchOperateUsegasNum(final String accessToken, final String startDate
			, final String endDate, final String operateId
			,final ActionCallbackListener<String> listener) {
		// The body has operateId first, then the two dates, and no paging fields.
		final String parameter = String
				.format("{\"operateId\":\"%s\",\"startDate\":\"%s\",\"endDate\":\"%s\"}",
						operateId,startDate, endDate);
		final Handler getDataHandler = new Handler() {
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
									// The listener is typed String here. It receives returnData
									// through MyUtils.getString with no further parsing, and there
									// is no ActionCallbackModel.
									listener.onSuccess(MyUtils.getString(json,"returnData"));
								} else {
									// A rejected reply passes errorMsg through, as in every other
									// method, so the String listener gets the server's message on
									// failure.
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/statics/searchOperateUsegasNum").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 获取流量的各个公司不分组的（运维商登录本身的公司）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param listener
	 */
	public void getFlowStatisCompany(final String accessToken, final String startDate
			, final String endDate,final ActionCallbackListener<ActionCallbackModel> listener){
		// Delegates with companySel set to an empty string. The body then carries "companySel":""
		// instead of leaving the key out.
		getFlowStatisCompany(accessToken, startDate, endDate,"", listener);
	}

	/**
	 * 流量的各个公司不分组获取(运维商登录)列表（选取特定的运维商获取相应的客户列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param companySel
	 * @param listener
	 */
	public void getFlowStatisCompany(final String accessToken, final String startDate
			, final String endDate, final String companySel,final ActionCallbackListener<ActionCallbackModel> listener){
		// Posts to a /site path rather than /statics. The body holds the two dates and companySel.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCompanyModel>  mFlowList=new ArrayList<StaticsCompanyModel>();
									// Here returnData is an array, not an object. A reply with an
									// object in that place throws and is reported as the generic
									// failure.
									JSONArray returnData = json.getJSONArray("returnData");
									BigDecimal bigDecimalKg=new BigDecimal(0);
									BigDecimal bigDecimalM3=new BigDecimal(0);
									for(int i=0;i<returnData.length();i++){
										JSONObject obj = (JSONObject)returnData.get(i);
										StaticsCompanyModel model=new StaticsCompanyModel();
										// Each company's totals are rounded to two places before
										// they are added to the running sums. The grand total
										// therefore always equals the sum of the shown rows: 1.005
										// and 2.004 round to 1.01 and 2.00 and add up to 3.01.
										BigDecimal flowTotalKg=BigDecimal.valueOf(MyUtils.getDouble(obj,"flowTotalKg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal flowTotalNm3=BigDecimal.valueOf(MyUtils.getDouble(obj,"flowTotalNm3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										model.setCompanyId(MyUtils.getString(obj,"companyId"));
										model.setShortName(MyUtils.getString(obj,"shortName"));
										model.setFullName(MyUtils.getString(obj,"shortName"));
										// siteCount stays as the server's text, with no
										// conversion.
										model.setSiteCount(MyUtils.getString(obj,"siteCount"));
										model.setTotal_kg(flowTotalKg.toString());
										model.setTotal_m3(flowTotalNm3.toString());
										// BigDecimal is immutable, so each add must be assigned
										// back. Dropping the assignment would leave the sum at
										// zero.
										bigDecimalKg=bigDecimalKg.add(flowTotalKg);
										bigDecimalM3=bigDecimalM3.add(flowTotalNm3);
										mFlowList.add(model);
									}
									mActionCallbackModel.obj1=mFlowList;
									// obj1 holds the company list, obj2 the kg sum and obj3 the m3
									// sum, the sums as strings. With an empty array the sums stay
									// new BigDecimal(0), whose scale is 0, so they read 0 rather
									// than 0.00.
									mActionCallbackModel.obj2=bigDecimalKg.toString();
									mActionCallbackModel.obj3=bigDecimalM3.toString();
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/site/flowStatisCompany").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 流量的各个公司不分组差值获取(运维商登录)列表（运维商本身的公司获取相应的客户列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param listener
	 */
	public void getFlowDifferenceStatisCompany(final String accessToken, final String startDate
			, final String endDate,final ActionCallbackListener<ActionCallbackModel> listener){
		// Delegates with an empty companySel, as the getFlowStatisCompany overload does.
		getFlowDifferenceStatisCompany(accessToken,startDate,endDate,"",listener);
	}

	/**
	 * 流量的各个公司不分组差值获取(运维商登录)列表（选取特定的运维商获取相应的客户列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param companySel
	 * @param listener
	 */
	public void getFlowDifferenceStatisCompany(final String accessToken, final String startDate
			, final String endDate, final String companySel,final ActionCallbackListener<ActionCallbackModel> listener){
		// Same body as getFlowStatisCompany, posted to the difference path.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCompanyModel>  mFlowList=new ArrayList<StaticsCompanyModel>();
									// The reply is still an array of companies carrying
									// flowTotalKg and flowTotalNm3, the same keys the plain flow
									// totals use.
									JSONArray returnData = json.getJSONArray("returnData");
									BigDecimal bigDecimalKg=new BigDecimal(0);
									BigDecimal bigDecimalM3=new BigDecimal(0);
									for(int i=0;i<returnData.length();i++){
										JSONObject obj = (JSONObject)returnData.get(i);
										StaticsCompanyModel model=new StaticsCompanyModel();
										// The same round-then-sum rule as getFlowStatisCompany, so
										// the obj2 and obj3 sums match the listed rows exactly.
										BigDecimal flowTotalKg=BigDecimal.valueOf(MyUtils.getDouble(obj,"flowTotalKg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal flowTotalNm3=BigDecimal.valueOf(MyUtils.getDouble(obj,"flowTotalNm3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										model.setCompanyId(MyUtils.getString(obj,"companyId"));
										model.setShortName(MyUtils.getString(obj,"shortName"));
										model.setFullName(MyUtils.getString(obj,"shortName"));
										model.setSiteCount(MyUtils.getString(obj,"siteCount"));
										model.setTotal_kg(flowTotalKg.toString());
										model.setTotal_m3(flowTotalNm3.toString());
										bigDecimalKg=bigDecimalKg.add(flowTotalKg);
										bigDecimalM3=bigDecimalM3.add(flowTotalNm3);
										mFlowList.add(model);
									}
									// The slot layout is identical to getFlowStatisCompany, so one
									// screen can show either method's result.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=bigDecimalKg.toString();
									mActionCallbackModel.obj3=bigDecimalM3.toString();
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/site/flowDifferenceStatisCompany").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 液位的各个公司不分组获取(运维商登录)列表（运维商本身的公司获取相应的客户列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param listener
	 */
	public void getLevelStatisCompany(final String accessToken, final String startDate
			, final String endDate,final ActionCallbackListener<ActionCallbackModel> listener){
		// Delegates with an empty companySel, as the flow overloads do.
		getLevelStatisCompany(accessToken,startDate,endDate,"",listener);
	}

	/**
	 * 液位的各个公司不分组获取(运维商登录)列表（选取特定的运维商获取相应的客户列表）
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param companySel
	 * @param listener
	 */
	public void getLevelStatisCompany(final String accessToken, final String startDate
			, final String endDate,final String companySel,
									  final ActionCallbackListener<ActionCallbackModel> listener){
		// Same body shape as the flow company methods, posted to the level path.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"companySel\":\"%s\"}",
						startDate, endDate,companySel);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<StaticsCompanyModel>  mFlowList=new ArrayList<StaticsCompanyModel>();
									// returnData must again be an array of company objects.
									JSONArray returnData = json.getJSONArray("returnData");
									BigDecimal bigDecimalKg=new BigDecimal(0);
									BigDecimal bigDecimalM3=new BigDecimal(0);
									for(int i=0;i<returnData.length();i++){
										JSONObject obj = (JSONObject)returnData.get(i);
										StaticsCompanyModel model=new StaticsCompanyModel();
										// Level totals are read from levelTotalKg and
										// levelTotalNm3 but are stored in the same total_kg and
										// total_m3 fields as the flow results.
										BigDecimal levelTotalKg=BigDecimal.valueOf(MyUtils.getDouble(obj,"levelTotalKg")).setScale(2,BigDecimal.ROUND_HALF_UP);
										BigDecimal levelTotalNm3=BigDecimal.valueOf(MyUtils.getDouble(obj,"levelTotalNm3")).setScale(2,BigDecimal.ROUND_HALF_UP);
										model.setCompanyId(MyUtils.getString(obj,"companyId"));
										model.setShortName(MyUtils.getString(obj,"shortName"));
										model.setFullName(MyUtils.getString(obj,"shortName"));
										model.setSiteCount(MyUtils.getString(obj,"siteCount"));
										model.setTotal_kg(levelTotalKg.toString());
										model.setTotal_m3(levelTotalNm3.toString());
										bigDecimalKg=bigDecimalKg.add(levelTotalKg);
										bigDecimalM3=bigDecimalM3.add(levelTotalNm3);
										mFlowList.add(model);
									}
									// obj1 holds the companies, and obj2 and obj3 hold the rounded
									// kg and m3 sums as strings.
									mActionCallbackModel.obj1=mFlowList;
									mActionCallbackModel.obj2=bigDecimalKg.toString();
									mActionCallbackModel.obj3=bigDecimalM3.toString();
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/site/levelStatisCompany").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 按项目分组的流量统计
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param companyId
	 * @param listener
	 */
	public void getFlowStatisLabelGroupSite(final String accessToken, final String startDate
			, final String endDate, final String companyId,final ActionCallbackListener<ActionCallbackModel> listener){
		// The body holds the two dates and a single companyId, and it is also the basis of the
		// cache key below.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"companyId\":\"%s\"}",
						startDate, endDate,companyId);
		// The cache key joins the path, the token and the whole JSON body, so any change in token,
		// dates or companyId uses a different stored copy. For example, token T gives
		// /site/flowStatisLabelGroupSite/T/ followed by the body text.
		final String cacheKey=String.format("/site/flowStatisLabelGroupSite/%s/%s",accessToken,parameter);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<SiteLabelModel> mList = new ArrayList<SiteLabelModel>();
									// returnData is an array of labels. Each label holds its own
									// siteList array, which is required and throws if missing.
									JSONArray jarry = json.getJSONArray("returnData");
									BigDecimal bigDecimalKg = new BigDecimal(0);
									BigDecimal bigDecimalM3 = new BigDecimal(0);
									for (int i = 0; i < jarry.length(); i++) {
										// The per-label sums start from zero for each label, so
										// one label's total never includes another label's sites.
										BigDecimal bigDecimalKg1 = new BigDecimal(0);
										BigDecimal bigDecimalM31 = new BigDecimal(0);
										JSONObject obj = (JSONObject) jarry.get(i);
										SiteLabelModel model = new SiteLabelModel();

										model.setLableId(MyUtils.getString(obj,"lableId"));
										model.setLableName(MyUtils.getString(obj,"lableName"));
										// Sites are read with getJSONObject. An element that is
										// not an object throws, and the whole reply, cached or
										// network, fails with the generic message.
										JSONArray jarrySite = obj.getJSONArray("siteList");
										List<StaticsSiteModel> mSiteList = new ArrayList<StaticsSiteModel>();
										for (int j = 0; j < jarrySite.length(); j++) {
											JSONObject jsite = jarrySite.getJSONObject(j);
											StaticsSiteModel siteModel = new StaticsSiteModel();

											// Each site's totals are rounded to two places half-up
											// before they are stored as text and added to the
											// label sum.
											BigDecimal flowTotalKg=BigDecimal.valueOf(MyUtils.getDouble(jsite,"flowTotalKg")).setScale(2,BigDecimal.ROUND_HALF_UP);
											BigDecimal flowTotalNm3=BigDecimal.valueOf(MyUtils.getDouble(jsite,"flowTotalNm3")).setScale(2,BigDecimal.ROUND_HALF_UP);
											siteModel.setSiteId(MyUtils.getString(jsite,"siteId"));
											siteModel.setSiteName(MyUtils.getString(jsite,"siteName"));
											siteModel.setTotal_kg(flowTotalKg.toString());
											siteModel.setTotal_m3(flowTotalNm3.toString());
											bigDecimalKg1=bigDecimalKg1.add(flowTotalKg);
											bigDecimalM31=bigDecimalM31.add(flowTotalNm3);
											mSiteList.add(siteModel);
										}
										// A label's totals are the sum of its sites' rounded
										// values. Sites of 1.005 and 0.994 become 1.01 and 0.99,
										// so the label total is 2.00. An empty siteList gives 0.
										model.setTotal_kg(bigDecimalKg1.toString());
										model.setTotal_m3(bigDecimalM31.toString());
										model.setListSite(mSiteList);
										mList.add(model);
									}
									// Only obj1 is filled, with a list of SiteLabelModel objects
									// that each hold their sites and totals. No overall totals are
									// returned.
									mActionCallbackModel.obj1=mList;
									listener.onSuccess(mActionCallbackModel);
									// Only a reply that parsed and passed checkResult is written
									// to disk. The write comes after onSuccess, so a listener that
									// throws prevents the save.
									DataUtillty.saveDate(mContext, cacheKey, result);
									// Marking the key stops later calls from showing the disk copy
									// first for as long as mapRequest holds it. The cached message
									// also passes through these lines, so the key is marked even
									// if the network request then fails.
									mapRequest.put(cacheKey,true);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};

		// 本次运行中首次请求时先显示本地缓存，再请求网络
		if(!mapRequest.containsKey(cacheKey)){
			// When the key is unmarked, a stored reply is pushed through the same Handler as a
			// what 0 message before the network call is queued. The listener can therefore get
			// onSuccess twice: first from disk, after this method returns, and then from the
			// network.
			String data= DataUtillty.getDate(mContext, cacheKey);
			// MyUtils.isEntly decides whether the stored text is used. If it rejects the text, no
			// cached message is sent and only the network outcome arrives.
			if(MyUtils.isEntly(data)){
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}

		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/site/flowStatisLabelGroupSite").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 按项目分组的流量差值统计
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param companyId
	 * @param listener
	 */
	public void getFlowDifferenceLabelGroupSite(final String accessToken, final String startDate
			, final String endDate, final String companyId,final ActionCallbackListener<ActionCallbackModel> listener){
		// Same parsing as getFlowStatisLabelGroupSite, posted to the difference path but without
		// the disk cache, so each call gives one network outcome.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"companyId\":\"%s\"}",
						startDate, endDate,companyId);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<SiteLabelModel> mList = new ArrayList<SiteLabelModel>();
									// The reply must be an array of labels, each with a siteList
									// holding flowTotalKg and flowTotalNm3 per site.
									JSONArray jarry = json.getJSONArray("returnData");
									BigDecimal bigDecimalKg = new BigDecimal(0);
									BigDecimal bigDecimalM3 = new BigDecimal(0);
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										SiteLabelModel model = new SiteLabelModel();
										model.setLableId(MyUtils.getString(obj,"lableId"));
										model.setLableName(MyUtils.getString(obj,"lableName"));
										JSONArray jarrySite = obj.getJSONArray("siteList");
										// The label sums are reset for each label, as in the
										// cached flow variant.
										BigDecimal bigDecimalKg1 = new BigDecimal(0);
										BigDecimal bigDecimalM31 = new BigDecimal(0);
										List<StaticsSiteModel> mSiteList = new ArrayList<StaticsSiteModel>();
										for (int j = 0; j < jarrySite.length(); j++) {
											JSONObject jsite = jarrySite.getJSONObject(j);
											StaticsSiteModel siteModel = new StaticsSiteModel();
											// Site values are rounded to two places before they
											// are summed, so a label total always matches its
											// listed sites.
											BigDecimal flowTotalKg=BigDecimal.valueOf(MyUtils.getDouble(jsite,"flowTotalKg")).setScale(2,BigDecimal.ROUND_HALF_UP);
											BigDecimal flowTotalNm3=BigDecimal.valueOf(MyUtils.getDouble(jsite,"flowTotalNm3")).setScale(2,BigDecimal.ROUND_HALF_UP);
											siteModel.setSiteId(MyUtils.getString(jsite,"siteId"));
											siteModel.setSiteName(MyUtils.getString(jsite,"siteName"));
											siteModel.setTotal_kg(flowTotalKg.toString());
											siteModel.setTotal_m3(flowTotalNm3.toString());
											bigDecimalKg1=bigDecimalKg1.add(flowTotalKg);
											bigDecimalM31=bigDecimalM31.add(flowTotalNm3);
											mSiteList.add(siteModel);
										}
										// With an empty siteList, the label totals read 0, because
										// the zero BigDecimal has scale 0.
										model.setTotal_kg(bigDecimalKg1.toString());
										model.setTotal_m3(bigDecimalM31.toString());
										model.setListSite(mSiteList);
										mList.add(model);
									}
									// Only obj1 is set, with the label list, as in the flow
									// label-group method.
									mActionCallbackModel.obj1=mList;
									listener.onSuccess(mActionCallbackModel);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/site/flowDifferenceLabelGroupSite").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

	/**
	 * 按项目分组的液位统计
	 * @param accessToken
	 * @param startDate
	 * @param endDate
	 * @param companyId
	 * @param listener
	 */
	public void getLevelStatisLabelGroupSite(final String accessToken, final String startDate
			, final String endDate, final String companyId,final ActionCallbackListener<ActionCallbackModel> listener){
		// Level counterpart of getFlowStatisLabelGroupSite, with the same body and the same
		// cache-then-network behaviour.
		final String parameter = String
				.format("{\"startDate\":\"%s\",\"endDate\":\"%s\",\"companyId\":\"%s\"}",
						startDate, endDate,companyId);
		// The key prefix is the level path, so flow and level replies for the same arguments are
		// stored separately.
		final String cacheKey=String.format("/site/levelStatisLabelGroupSite/%s/%s",accessToken,parameter);
		final Handler getDataHandler = new Handler() {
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
									ActionCallbackModel mActionCallbackModel=new ActionCallbackModel();
									List<SiteLabelModel> mList = new ArrayList<SiteLabelModel>();
									// The reply must be an array of labels, each with a siteList
									// array.
									JSONArray jarry = json.getJSONArray("returnData");
									BigDecimal bigDecimalKg = new BigDecimal(0);
									BigDecimal bigDecimalM3 = new BigDecimal(0);
									for (int i = 0; i < jarry.length(); i++) {
										JSONObject obj = (JSONObject) jarry.get(i);
										SiteLabelModel model = new SiteLabelModel();
										model.setLableId(MyUtils.getString(obj,"lableId"));
										model.setLableName(MyUtils.getString(obj,"lableName"));
										JSONArray jarrySite = obj.getJSONArray("siteList");
										BigDecimal bigDecimalKg1 = new BigDecimal(0);
										BigDecimal bigDecimalM31 = new BigDecimal(0);
										List<StaticsSiteModel> mSiteList = new ArrayList<StaticsSiteModel>();
										for (int j = 0; j < jarrySite.length(); j++) {
											JSONObject jsite = jarrySite.getJSONObject(j);
											StaticsSiteModel siteModel = new StaticsSiteModel();
											// Site totals are read from levelTotalKg and
											// levelTotalNm3 and are rounded to two places before
											// summing.
											BigDecimal levelTotalKg=BigDecimal.valueOf(MyUtils.getDouble(jsite,"levelTotalKg")).setScale(2,BigDecimal.ROUND_HALF_UP);
											BigDecimal levelTotalM3=BigDecimal.valueOf(MyUtils.getDouble(jsite,"levelTotalNm3")).setScale(2,BigDecimal.ROUND_HALF_UP);
											siteModel.setSiteId(MyUtils.getString(jsite,"siteId"));
											siteModel.setSiteName(MyUtils.getString(jsite,"siteName"));
											siteModel.setTotal_kg(levelTotalKg.toString());
											siteModel.setTotal_m3(levelTotalM3.toString());
											bigDecimalKg1=bigDecimalKg1.add(levelTotalKg);
											bigDecimalM31=bigDecimalM31.add(levelTotalM3);
											mSiteList.add(siteModel);
										}
										// Label totals are the sums of the rounded site values and
										// are stored as text.
										model.setTotal_kg(bigDecimalKg1.toString());
										model.setTotal_m3(bigDecimalM31.toString());
										model.setListSite(mSiteList);
										mList.add(model);
									}
									mActionCallbackModel.obj1=mList;
									listener.onSuccess(mActionCallbackModel);
									// The raw reply text is saved, not the parsed models, so the
									// next cached display re-parses it with this same code.
									DataUtillty.saveDate(mContext, cacheKey, result);
									// The key is marked even when the message came from disk,
									// which stops a second cached display for these arguments.
									mapRequest.put(cacheKey,true);
								} else {
									listener.onFailure(MyUtils.getString(json,"errorMsg"));
								}
							}
						} catch (Exception e) {
							listener.onFailure("网络异常，请稍后再试");
							return;
						}
						break;
					default:
						listener.onFailure("网络异常，请稍后再试");
						return;
				}
			}
		};

		// 本次运行中首次请求时先显示本地缓存，再请求网络
		if(!mapRequest.containsKey(cacheKey)){
			// A stored reply for this exact key is queued for parsing before the network call, so
			// the listener may hear onSuccess twice.
			String data= DataUtillty.getDate(mContext, cacheKey);
			// isEntly decides whether the stored text is queued at all. If it rejects the text,
			// only the network reply is delivered.
			if(MyUtils.isEntly(data)){
				getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
			}
		}
		// 配置请求
		final Request request = new Request.Builder()
				.url(getServerUrl() + "/site/levelStatisLabelGroupSite").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		// 创建 Call 对象
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0,
								response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
							""));
				}
			}
		});
	}

}
