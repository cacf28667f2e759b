/*
 * Fetches the /meterPanel header, mid and end data from the server and turns each JSON reply into
 * rows of label, value and unit for a listener. Each public method first replays the last accepted
 * reply, stored under a key made from the endpoint path and access token, and then POSTs an empty
 * JSON object with the token as a header. Network results are posted to a Handler as message 0
 * (body text) or message 1 (failure). That Handler parses the reply, checks it with checkResult,
 * reports through the listener and stores the raw reply for the next call. A listener can
 * therefore be called twice per request: once from the cache and once from the network.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.ConsoleDataTimeModel;
import com.dalnetec.gassteward.utility.DataUtillty;
import com.dalnetec.gassteward.utility.MyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ConsoleBLL extends BaseBLL {

	public ConsoleBLL(Context contex) {
		super(contex);
	}

	/**
	 * 
	 * @param accessToken
	 *            获取成功凭证
	 */
	public void getHeader(String accessToken, final int flowUnitType, final String flowUnit,
			final int levelUnitType, final String levelUnit,
			final ActionCallbackListener<ActionCallbackModel> listener) {
		// The cache key includes the token, so a different token never sees another token's stored
		// reply.
		final String ID = "/meterPanel/header" + "/" + accessToken;
		String parameter = "{}";
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called on a thread that has one, such as the main thread. OkHttp callbacks then reach
		// the listener on that thread.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 数据获取成功
					String result = (String) msg.obj;
					// An empty body means failure with an empty message, before any JSON parsing
					// is tried.
					if ("".equals(result)) {
						listener.onFailure("");
						break;
					}
					try {

						if (result != null && result.length() > 0) {

							JSONObject json = new JSONObject(result);

							// Only replies that pass checkResult build rows. Otherwise the
							// server's errorMsg goes to the listener.
							if (checkResult(json)) {
								ActionCallbackModel callBackModel = new ActionCallbackModel();
								List<ConsoleDataTimeModel> mList = new ArrayList<ConsoleDataTimeModel>();
								// A missing returnData object throws here and falls to the generic
								// failure message in the catch below.
								JSONObject returnData = json.getJSONObject("returnData");
								callBackModel.obj1 = MyUtils.getString(returnData, "alarmAmount");// 告警数
								callBackModel.obj2 = MyUtils.getString(returnData, "onLineRate");// 在线率
								
								// flowUnitType 1 picks the *_kg keys and any other value picks
								// *_m3. For example, 2 reads "today_m3". The flowUnit string is
								// only attached as the display unit.
								if(flowUnitType == 1) {
									mList.add(new ConsoleDataTimeModel("昨日用量", MyUtils.getString(
											returnData, "tomorrow_kg"), flowUnit));
									mList.add(new ConsoleDataTimeModel("今日用量", MyUtils.getString(
											returnData, "today_kg"), flowUnit));
								} else {
									mList.add(new ConsoleDataTimeModel("昨日用量", MyUtils.getString(
											returnData, "tomorrow_m3"), flowUnit));
									mList.add(new ConsoleDataTimeModel("今日用量", MyUtils.getString(
											returnData, "today_m3"), flowUnit));
								}
								
								
								// Same choice for the liquid-level rows: 1 gives
								// *_add_kg/surplus_kg, and anything else gives the *_m3 keys,
								// labelled with levelUnit.
								if(levelUnitType == 1) {
									mList.add(new ConsoleDataTimeModel("昨日加液量", MyUtils.getString(
											returnData, "tomorrow_add_kg"), levelUnit));
									mList.add(new ConsoleDataTimeModel("剩余可用液量", MyUtils.getString(
											returnData, "surplus_kg"), levelUnit));
								} else {
									mList.add(new ConsoleDataTimeModel("昨日加液量", MyUtils.getString(
											returnData, "tomorrow_add_m3"), levelUnit));
									mList.add(new ConsoleDataTimeModel("剩余可用液量", MyUtils.getString(
											returnData, "surplus_m3"), levelUnit));
								}

								// Four rows in fixed order: the two usage rows, then the two
								// liquid rows. The counts go separately in obj1 and obj2.
								callBackModel.obj3 = mList;

								listener.onSuccess(callBackModel);

								// Saved only after parsing and onSuccess finish without an
								// exception, so the cache holds only replies that produced rows. A
								// cached replay saves the same text again.
								DataUtillty.saveDate(mContext, ID, result);

							} else {

								listener.onFailure(MyUtils.getString(json, "errorMsg"));

							}
						}
					} catch (Exception e) {
						// Any exception in parsing, including one raised from the listener's
						// onSuccess, ends here, and the reply is then not cached.
						listener.onFailure("网络异常，请稍后再试");
					}

					break;
				default:
					// Message 1 ignores its obj, so both transport errors and non-2xx responses
					// give the same generic text.
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// The stored reply is replayed through the same Handler path before the request is sent,
		// so the listener can show old data at once.
		String data = DataUtillty.getDate(mContext, ID);

		if (MyUtils.isEntly(data)) {
			getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
		}

		// The token goes both into the accessToken header and into the cache key. The body is
		// always "{}".
		Request request = new Request.Builder().url(getServerUrl() + "/meterPanel/header")
				.headers(mHeaders).addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (response.isSuccessful()) {// 请求成功

					try {
						// The body is read on OkHttp's background thread and only the text is
						// passed to the Handler's thread.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body()
								.string()));
					} catch (IOException e) {
						// A failed body read is routed into this callback's own onFailure, which
						// posts message 1.
						onFailure(call, e);
					}

				} else {
					// A non-successful response is closed here because its body is never read.
					response.close();

					getDataHandler.sendMessage(getDataHandler.obtainMessage(1, ""));
				}
			}
		});

	}

	/**
	 * 
	 * @param accessToken
	 *            获取成功凭证
	 */
	public void getMid(String accessToken, final int flowUnitType, final String flowUnit, final ActionCallbackListener<ActionCallbackModel> listener) {
		// Same cache, request and Handler flow as getHeader, against /meterPanel/mid.
		final String ID = "/meterPanel/mid" + "/" + accessToken;
		String parameter = "{}";
		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 数据获取成功
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						break;
					}
					try {

						if (result != null && result.length() > 0) {

							JSONObject json = new JSONObject(result);

							if (checkResult(json)) {

								ActionCallbackModel callBackModel = new ActionCallbackModel();
								List<ConsoleDataTimeModel> mList = new ArrayList<ConsoleDataTimeModel>();

								JSONObject returnData = json.getJSONObject("returnData");
								
								// flowUnitType 1 selects the *_kg keys and other values select
								// *_m3. Both branches add six rows in the same order: day average,
								// maximum and minimum, then hour average, maximum and minimum.
								if(flowUnitType == 1) {
									
									mList.add(new ConsoleDataTimeModel("10天平均用量", MyUtils.getString(
											returnData, "day_ave_kg"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天最大用量", MyUtils.getString(
											returnData, "day_max_kg"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天最小用量", MyUtils.getString(
											returnData, "day_min_kg"), flowUnit));
									
									mList.add(new ConsoleDataTimeModel("10天平均小时用量", MyUtils.getString(
											returnData, "hour_ave_kg"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天小时最大用量",  MyUtils.getString(
											returnData, "hour_max_kg"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天小时最小用量", MyUtils.getString(
											returnData, "hour_min_kg"), flowUnit));
								} else {
									mList.add(new ConsoleDataTimeModel("10天平均用量", MyUtils.getString(
											returnData, "day_ave_m3"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天最大用量", MyUtils.getString(
											returnData, "day_max_m3"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天最小用量", MyUtils.getString(
											returnData, "day_min_m3"), flowUnit));
									
									mList.add(new ConsoleDataTimeModel("10天平均小时用量", MyUtils.getString(
											returnData, "hour_ave_m3"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天小时最大用量",  MyUtils.getString(
											returnData, "hour_max_m3"), flowUnit));
									mList.add(new ConsoleDataTimeModel("10天小时最小用量", MyUtils.getString(
											returnData, "hour_min_m3"), flowUnit));
								}
								
								// Here the row list goes in obj1, not obj3 as in getHeader.
								callBackModel.obj1 = mList;
								listener.onSuccess(callBackModel);

								DataUtillty.saveDate(mContext, ID, result);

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

		// Replaying the stored reply can trigger onSuccess before the network reply arrives.
		String data = DataUtillty.getDate(mContext, ID);

		if (MyUtils.isEntly(data)) {
			getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
		}

		// Only the path differs from the other two requests; headers and the empty body are the
		// same.
		Request request = new Request.Builder().url(getServerUrl() + "/meterPanel/mid")
				.headers(mHeaders).addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (response.isSuccessful()) {// 请求成功
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body()
								.string()));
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
	 * 
	 * @param accessToken
	 *            获取成功凭证
	 */
	public void getEnd(String accessToken, final ActionCallbackListener<ActionCallbackModel> listener) {
		// Same flow with no unit parameters, because every unit in this section is fixed.
		final String ID = "/meterPanel/end" + "/" + accessToken;
		String parameter = "{}";
		final Handler getDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 数据获取成功
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						break;
					}
					try {

						if (result != null && result.length() > 0) {

							JSONObject json = new JSONObject(result);

							if (checkResult(json)) {

								ActionCallbackModel callBackModel = new ActionCallbackModel();
								List<ConsoleDataTimeModel> mList = new ArrayList<ConsoleDataTimeModel>();
								JSONObject returnData = json.getJSONObject("returnData");
								// Five rows with hard-coded units: two count rows, the vehicle
								// row, then yesterday's and today's mileage.
								mList.add(new ConsoleDataTimeModel("站点总数", MyUtils.getString(returnData,
										"siteAmount"), "个"));
								mList.add(new ConsoleDataTimeModel("用气点总数", MyUtils.getString(
										returnData, "useGasAmount"), "个"));
								mList.add(new ConsoleDataTimeModel("车辆总数", MyUtils.getString(
										returnData, "vehicleAmount"), "辆"));
								mList.add(new ConsoleDataTimeModel("昨日里程",
										MyUtils.getString(returnData, "tomorrowMil"),
										"公里"));
								mList.add(new ConsoleDataTimeModel("今日里程", MyUtils.getString(
										returnData, "todayMil"), "公里"));
								// Rows are returned in obj1 in the order they were added.
								callBackModel.obj1 = mList;

								listener.onSuccess(callBackModel);

								DataUtillty.saveDate(mContext, ID, result);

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

		// The cached reply for this token is replayed first, as in the other two methods.
		String data = DataUtillty.getDate(mContext, ID);

		if (MyUtils.isEntly(data)) {
			getDataHandler.sendMessage(getDataHandler.obtainMessage(0, data));
		}

		// The POST to /meterPanel/end carries the token header and an empty JSON body.
		Request request = new Request.Builder().url(getServerUrl() + "/meterPanel/end")
				.headers(mHeaders).addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (response.isSuccessful()) {// 请求成功

					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(0, response.body()
								.string()));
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
