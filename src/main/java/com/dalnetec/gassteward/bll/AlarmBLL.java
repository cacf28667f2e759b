/*
 * Client for the server's alarm endpoints: current and full alarm pages, alarm detail, the
 * filtered alarm list, alarm handling with remarks, and cancelling a single alarm. Each public
 * method builds a JSON body, posts it through the OkHttp client inherited from BaseBLL and returns
 * at once. OkHttp's callback thread sends the raw body (what 0) or a failure (what 1) to a Handler
 * created on the calling thread. That Handler parses the JSON, builds AlarmModel or
 * AlarmDetailedModel objects and calls the listener, so listener callbacks run on the thread that
 * made the request. Methods share only the inherited client, default headers, media type and
 * server URL, and can be called in any order.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AlarmDetailedModel;
import com.dalnetec.gassteward.model.AlarmModel;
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
 * Holds no fields of its own; every method reads mOkHttpClient, mHeaders, MEDIA_TYPE_JSON and
 * getServerUrl() from BaseBLL.
 */
public class AlarmBLL extends BaseBLL {

	/**
	 * The context is only passed on to BaseBLL.
	 */
	public AlarmBLL(Context context) {
		super(context);
	}

	/**
	 * 实时报警列表
	 * 
	 * @param accessToken
	 * @param page
	 * @param rows
	 * @param listener
	 */
	public void getCurrentAlarmPage(String accessToken, int page, int rows,
			final ActionCallbackListener<ActionCallbackModel> listener) {
		// Both ints are formatted with %s inside quotes, so page 2 with 10 rows becomes
		// {"page":"2","rows":"10"}, with the numbers sent as JSON strings.
		String parameter = String.format("{\"page\":\"%s\",\"rows\":\"%s\"}",
				page, rows);
		// The no-argument Handler binds to the Looper of the thread that calls this method, so
		// that thread must have one (normally the main thread), and handleMessage runs there.
		final Handler getDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 0 carries the full response body text read on the OkHttp thread.
				case 0:
					String result = (String) msg.obj;
					// An empty body is reported as a failure with an empty message rather than
					// parsed.
					if ("".equals(result)) {
						listener.onFailure("");
						break;
					}

					try {
						if (result != null && result.length() > 0) {
							JSONObject json = new JSONObject(result);
							// checkResult, inherited from BaseBLL, decides whether the envelope
							// reports success; otherwise the server's errorMsg text goes to the
							// listener.
							if (checkResult(json)) {
								List<AlarmModel> mList = new ArrayList<>();
								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
								// When returnData passes MyUtils.isEntly, its data array is
								// mapped; otherwise the listener still gets success with an empty
								// list and recordCount 0, so callers receive an empty page instead
								// of an error.
								if(MyUtils.isEntly(MyUtils.getString(json, "returnData"))){
									JSONObject returnData = json.getJSONObject("returnData");
									
									JSONArray data = returnData.getJSONArray("data");
									// Each entry is cast to JSONObject; a non-object entry throws
									// ClassCastException, which the catch below turns into the
									// generic failure message.
									for (int i = 0; i < data.length(); i++) {
										JSONObject obj = (JSONObject) data.get(i);
										AlarmModel mAlarmModel = new AlarmModel();
										mAlarmModel.setId(MyUtils.getString(obj, "id"));
										mAlarmModel.setAlarmName(MyUtils.getString(obj, "alarm_name"));
										// Start and end times are stored through
										// MyUtils.strToDate, while the duration below is computed
										// from the raw strings of the same two fields.
										mAlarmModel.setAlarmStartTime(MyUtils.strToDate(MyUtils.getString(obj, "alarm_start_time")));
										mAlarmModel.setAlarmEndTime(MyUtils.strToDate(MyUtils.getString(obj, "alarm_end_time")));
										mAlarmModel.setAlarmInformationId(MyUtils.getString(obj, "alarm_information_id"));
										mAlarmModel.setDeviceName(MyUtils.getString(obj, "deviceName"));
										mAlarmModel.setSiteId(MyUtils.getString(obj, "siteId"));
										mAlarmModel.setSiteName(MyUtils.getString(obj, "siteName"));
										mAlarmModel.setAlarmType(MyUtils.getInt(obj, "alarm_type"));
										mAlarmModel.setAlarmLevel(MyUtils.getString(obj, "alarmLevel"));
										mAlarmModel.setDuration(MyUtils.getDateDifference(MyUtils.getString(obj, "alarm_start_time"),MyUtils.getString(obj, "alarm_end_time")));
										
										mList.add(mAlarmModel);
									}
									// obj1 holds only the rows in this response, and recordCount
									// is read separately from returnData, so it does not depend on
									// data.length().
									mActionCallbackModel.obj1 = mList;
									mActionCallbackModel.recordCount = MyUtils.getInt(returnData, "recordCount");
									listener.onSuccess(mActionCallbackModel);
								}else{
									mActionCallbackModel.recordCount = 0;
									mActionCallbackModel.obj1 = mList;
									listener.onSuccess(mActionCallbackModel);
								}
							} else {
								listener.onFailure(MyUtils.getString(json,
										"errorMsg"));
							}
						}
					} catch (Exception e) {
						// Any parse error, a missing key or a bad cast ends here with the generic
						// network message, so callers cannot tell it apart from a transport
						// failure.
						listener.onFailure("网络异常，请稍后再试");
					}
					break;

				// what 1 comes from the OkHttp failure callback or from a non-2xx response; its
				// payload is ignored.
				case 1:
					listener.onFailure("网络异常，请稍后再试");
					break;
				// The callback below only sends 0 or 1, so this branch just maps any other code to
				// the same failure.
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};
		// The per-call accessToken header is added on top of the shared default headers, and the
		// body is posted as JSON.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/alarm/currentAlarmPage")
				.headers(mHeaders).addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		// enqueue runs the callbacks on an OkHttp worker thread, which is why they only post
		// messages and leave all parsing and listener calls to the Handler.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(1,
						"网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// isSuccessful is true only for HTTP 2xx codes.
				if (response.isSuccessful()) {
					try {
						// string() reads the whole body and closes it; if reading fails, the
						// IOException is routed to onFailure so the listener still gets a failure.
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					// The unsuccessful response is closed to release its connection before the
					// failure is posted; the empty payload is never read.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}
	
	/**
	 * 全部报警列表
	 * 
	 * @param accessToken
	 * @param page
	 * @param rows
	 * @param listener
	 */
	public void getAllAlarmPage(String accessToken, int page, int rows,
			final ActionCallbackListener<ActionCallbackModel> listener) {
		// Same body format as getCurrentAlarmPage, for example {"page":"1","rows":"20"}.
		String parameter = String.format("{\"page\":\"%s\",\"rows\":\"%s\"}",
				page, rows);
		// Parses the same response shape as getCurrentAlarmPage and builds the same AlarmModel
		// fields; only the endpoint differs.
		final Handler getDataHandler = new Handler() {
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
							if (checkResult(json)) {
								
								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
								List<AlarmModel> mList = new ArrayList<>();
								// A missing or empty returnData again gives success with an empty
								// list and recordCount 0.
								if(MyUtils.isEntly(MyUtils.getString(json, "returnData"))){
									JSONObject returnData = json.getJSONObject("returnData");
									
									JSONArray data = returnData.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										JSONObject obj = (JSONObject) data.get(i);
										AlarmModel mAlarmModel = new AlarmModel();
										mAlarmModel.setId(MyUtils.getString(obj, "id"));
										mAlarmModel.setAlarmName(MyUtils.getString(obj, "alarm_name"));
										mAlarmModel.setAlarmStartTime(MyUtils.strToDate(MyUtils.getString(obj, "alarm_start_time")));
										mAlarmModel.setAlarmEndTime(MyUtils.strToDate(MyUtils.getString(obj, "alarm_end_time")));
										mAlarmModel.setAlarmInformationId(MyUtils.getString(obj, "alarm_information_id"));
										mAlarmModel.setDeviceName(MyUtils.getString(obj, "deviceName"));
										mAlarmModel.setSiteId(MyUtils.getString(obj, "siteId"));
										mAlarmModel.setSiteName(MyUtils.getString(obj, "siteName"));
										mAlarmModel.setAlarmType(MyUtils.getInt(obj, "alarm_type"));
										mAlarmModel.setAlarmLevel(MyUtils.getString(obj, "alarmLevel"));
										mAlarmModel.setDuration(MyUtils.getDateDifference(MyUtils.getString(obj, "alarm_start_time"),MyUtils.getString(obj, "alarm_end_time")));
										
										mList.add(mAlarmModel);
									}
									// recordCount is taken from returnData, not from the number of
									// rows mapped.
									mActionCallbackModel.recordCount = MyUtils.getInt(returnData, "recordCount");
									mActionCallbackModel.obj1 = mList;
									listener.onSuccess(mActionCallbackModel);
								}else{
									mActionCallbackModel.recordCount = 0;
									mActionCallbackModel.obj1 = mList;
									listener.onSuccess(mActionCallbackModel);
								}
								
							} else {
								listener.onFailure(MyUtils.getString(json,"errorMsg"));
							}
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;

				case 1:
					listener.onFailure("网络异常，请稍后再试");
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};
		// Posts to /alarm/allAlarmPage with the same headers as the current-alarm request.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/alarm/allAlarmPage")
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
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}

	/**
	 * 查询报警详细信息
	 * 
	 * @param accessToken
	 * @param alarmId
	 * @param listener
	 */
	public void getAlarmDetail(String accessToken, String alarmId,
			final ActionCallbackListener<List<AlarmDetailedModel>> listener) {
		// The alarm id is placed inside quotes as-is, so "A1" becomes {"alarmId":"A1"}.
		String parameter = String.format("{\"alarmId\":\"%s\"}", alarmId);
		final Handler getDataHandler = new Handler() {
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
							if (checkResult(json)) {

								List<AlarmDetailedModel> mList = new ArrayList<>();
								// Here returnData must be an array itself, not an object with a
								// data array; if it is missing or of another type, getJSONArray
								// throws and the listener gets the generic failure.
								JSONArray returnData = json.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									JSONObject obj = (JSONObject) returnData.get(i);
									AlarmDetailedModel model = new AlarmDetailedModel();
									model.setId(MyUtils.getString(obj, "id"));
									model.setCreated(MyUtils.getString(obj, "created"));
									model.setAlarmName(MyUtils.getString(obj, "alarmName"));
									model.setAlarmType(MyUtils.getInt(obj, "alarmType"));
									model.setCollectParameterId(MyUtils.getString(obj, "collectParameterId"));
									// The start time is stored in the form returned by
									// MyUtils.subDate on the raw string.
									model.setAlarmStartzeit(MyUtils.subDate(MyUtils.getString(obj, "alarmStartzeit")));
									// A second start value is derived by passing the raw start
									// string and -60 to MyUtils.dateAddMinutes.
									model.setAlarmStartzeitBefore(MyUtils.dateAddMinutes(MyUtils.getString(obj, "alarmStartzeit"),-60));
									
									// The "Before" cutoff field keeps the raw server string, while
									// the next line stores the MyUtils.subDate form.
									model.setAlarmCutoffzeitBefore(MyUtils.getString(obj, "alarmCutoffzeit"));
									model.setAlarmCutoffzeit(MyUtils.subDate(MyUtils.getString(obj, "alarmCutoffzeit")));
									model.setAlarmState(MyUtils.getString(obj, "alarmState"));
									model.setAlarmStufen(MyUtils.getString(obj, "alarmStufen"));
									model.setRtuZustand(MyUtils.getString(obj, "rtuZustand"));
									model.setDuration(MyUtils.getString(obj, "duration"));
									model.setLastheartbeatTime(MyUtils.getString(obj, "lastheartbeatTime"));
									model.setCurrentState(MyUtils.getString(obj, "currentState"));
									model.setDeviceId(MyUtils.getString(obj, "deviceId"));
									model.setAlarmStartValue(MyUtils.getString(obj, "alarmStartValue"));
									model.setAlarmEndValue(MyUtils.getString(obj, "alarmEndValue"));
									model.setParamName(MyUtils.getString(obj, "paramName"));
									model.setLineType(MyUtils.getString(obj, "lineType"));
									// A missing vaveValue defaults to -1 here, whereas
									// getAllAlarmList uses 0.
									model.setVaveValue(MyUtils.getFloat(obj, "vaveValue",-1));
									model.setDataUnit(MyUtils.getString(obj, "dataUnit"));
									// Set after the server's duration field above, so the model
									// keeps this value computed from the raw start and cutoff
									// strings.
									model.setDuration(MyUtils.getDateDifference(MyUtils.getString(obj, "alarmStartzeit"),MyUtils.getString(obj, "alarmCutoffzeit")));
									mList.add(model);
								}
								
								// The listener receives the bare list, not an ActionCallbackModel,
								// so there is no record count.
								listener.onSuccess(mList);
							} else {
								listener.onFailure(MyUtils.getString(json,
										"errorMsg"));
							}
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;

				case 1:
					listener.onFailure("网络异常，请稍后再试");
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// This endpoint path ends with a slash; the alarm id travels only in the body.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/alarm/queryAlarmDetail/")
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
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}

	/**
	 * 报警列表
	 * 
	 * @param accessToken
	 * @param page
	 * @param rows
	 * @param deviceId
	 * @param type
	 * @param alarmId
	 * @param listener
	 */
	public void getAllAlarmList(String accessToken, int page, int rows,
			String deviceId, int type, String alarmId,
			final ActionCallbackListener<ActionCallbackModel> listener) {
		// All five values are quoted strings, for example page 1, rows 10, deviceId "D", type 2
		// and alarmId "A" give {"page":"1","rows":"10","deviceId":"D","type":"2","alarmId":"A"}.
		String parameter = String
				.format("{\"page\":\"%s\",\"rows\":\"%s\",\"deviceId\":\"%s\",\"type\":\"%s\",\"alarmId\":\"%s\"}",page, rows, deviceId,type, alarmId);
		final Handler getDataHandler = new Handler() {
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
							if (checkResult(json)) {

								// Detail models are wrapped in an ActionCallbackModel through
								// obj1, but recordCount is not set here.
								List<AlarmDetailedModel> mList = new ArrayList<>();
								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
								JSONArray returnData = json.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									JSONObject obj = (JSONObject) returnData.get(i);
									AlarmDetailedModel model = new AlarmDetailedModel();
									model.setId(MyUtils.getString(obj, "id"));
									model.setCreated(MyUtils.getString(obj, "created"));
									model.setAlarmName(MyUtils.getString(obj, "alarmName"));
									model.setAlarmType(MyUtils.getInt(obj, "alarmType"));
									model.setCollectParameterId(MyUtils.getString(obj, "collectParameterId"));
									// Unlike getAlarmDetail, the times go through
									// MyUtils.strToDate, and the duration is computed right after
									// from the raw strings.
									model.setAlarmStartzeit(MyUtils.strToDate(MyUtils.getString(obj, "alarmStartzeit")));
									model.setAlarmCutoffzeit(MyUtils.strToDate(MyUtils.getString(obj, "alarmCutoffzeit")));
									model.setDuration(MyUtils.getDateDifference(MyUtils.getString(obj, "alarmStartzeit"),MyUtils.getString(obj, "alarmCutoffzeit")));
									model.setAlarmState(MyUtils.getString(obj, "alarmState"));
									model.setAlarmStufen(MyUtils.getString(obj, "alarmStufen"));
									model.setRtuZustand(MyUtils.getString(obj, "rtuZustand"));
									model.setLastheartbeatTime(MyUtils.getString(obj, "lastheartbeatTime"));
									model.setCurrentState(MyUtils.getString(obj, "currentState"));
									model.setDeviceId(MyUtils.getString(obj, "deviceId"));
									model.setAlarmStartValue(MyUtils.getString(obj, "alarmStartValue"));
									model.setAlarmEndValue(MyUtils.getString(obj, "alarmEndValue"));
									model.setParamName(MyUtils.getString(obj, "paramName"));
									model.setLineType(MyUtils.getString(obj, "lineType"));
									// A missing vaveValue defaults to 0 in this list.
									model.setVaveValue(MyUtils.getFloat(obj, "vaveValue",0));
									model.setDeviceName(MyUtils.getString(obj, "deviceName"));
									mList.add(model);
								}
								// Success is reported even when returnData is an empty array,
								// giving an empty list.
								mActionCallbackModel.obj1 = mList;
								listener.onSuccess(mActionCallbackModel);
							} else {
								listener.onFailure(MyUtils.getString(json,
										"errorMsg"));
							}
						}
					} catch (Exception e) {
						listener.onFailure("网络异常，请稍后再试");
					}
					break;

				case 1:
					listener.onFailure("网络异常，请稍后再试");
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// Posts to /alarm/allAlarmList with the shared headers plus the access token.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/alarm/allAlarmList").headers(mHeaders)
				.addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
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
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}

	/**
	 * 报警处理
	 * 
	 * @param accessToken
	 * @param alarmId
	 * @param remarks
	 * @param listener
	 */
	public void updateAlarmInfo(String accessToken, String alarmId,
			String remarks,
			final ActionCallbackListener<List<AlarmModel>> listener) {
		// JSONObject.quote escapes the free-text remarks for the JSON body
		String parameter = String.format("{\"remarks\":%s}", JSONObject.quote(remarks));
		// The parsing follows getCurrentAlarmPage, but returnData must be a top-level array and no
		// duration is computed.
		final Handler getDataHandler = new Handler() {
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
							// The server's returnData array is mapped to AlarmModel objects and
							// returned directly as a list.
							if (checkResult(json)) {
								List<AlarmModel> mList = new ArrayList<>();
								JSONArray returnData = json
										.getJSONArray("returnData");
								for (int i = 0; i < returnData.length(); i++) {
									JSONObject obj = (JSONObject) returnData
											.get(i);
									AlarmModel mAlarmModel = new AlarmModel();
									mAlarmModel.setId(MyUtils.getString(obj,
											"id"));
									mAlarmModel.setAlarmName(MyUtils.getString(
											obj, "alarm_name"));

									mAlarmModel.setAlarmStartTime(MyUtils
											.strToDate(MyUtils.getString(obj,
													"alarm_start_time")));
									mAlarmModel.setAlarmEndTime(MyUtils
											.strToDate(MyUtils.getString(obj,
													"alarm_end_time")));
									mAlarmModel
											.setAlarmInformationId(MyUtils
													.getString(
															obj,
															"alarm_information_id"));
									mAlarmModel.setDeviceName(MyUtils
											.getString(obj, "deviceName"));
									mAlarmModel.setSiteId(MyUtils.getString(
											obj, "siteId"));
									mAlarmModel.setSiteName(MyUtils.getString(
											obj, "siteName"));
									mAlarmModel.setAlarmType(MyUtils.getInt(
											obj, "alarm_type"));
									mAlarmModel.setAlarmLevel(MyUtils.getString(
											obj, "alarmLevel"));
									mList.add(mAlarmModel);
								}
								// The listener gets the plain list with no record count.
								listener.onSuccess(mList);
							} else {
								listener.onFailure(MyUtils.getString(json,
										"errorMsg"));
							}
						}
					} catch (Exception e) {
						// A missing returnData array, a bad entry or invalid JSON all end up as
						// the generic failure message.
						listener.onFailure("网络异常，请稍后再试");
					}
					break;

				case 1:
					listener.onFailure("网络异常，请稍后再试");
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};
		// The alarm id goes in the URL path, while only the remarks go in the body.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/alarm/updateAlarmInfo/" + alarmId)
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
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}

	/**
	 * 单个解除报警
	 * 
	 * @param accessToken
	 * @param alarmId
	 * @param listener
	 */
	public void updateAlarmCancel(String accessToken, String alarmId,
			final ActionCallbackListener<Boolean> listener) {
		// Same body shape as getAlarmDetail, for example {"alarmId":"A1"}.
		String parameter = String.format("{\"alarmId\":\"%s\"}", alarmId);
		final Handler getDataHandler = new Handler() {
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
							// Only the envelope is checked; any returnData is ignored and success
							// is reported as true.
							if (checkResult(json)) {
								listener.onSuccess(true);
							} else {
								// A rejected cancel passes the server's errorMsg to the listener.
								listener.onFailure(MyUtils.getString(json,
										"errorMsg"));
							}
						}
					} catch (Exception e) {
						// Reached only when the body is not valid JSON, or when checkResult or the
						// error lookup throws.
						listener.onFailure("网络异常，请稍后再试");
					}
					break;

				case 1:
					listener.onFailure("网络异常，请稍后再试");
					break;
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			}
		};

		// Posts to /alarm/updateAlarmCancel, with the alarm id carried only in the JSON body.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/alarm/updateAlarmCancel")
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
			public void onResponse(Call call, Response response)
					throws IOException {
				// A 2xx response hands the body to the Handler, which calls onSuccess(true) only
				// after checkResult accepts it.
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						onFailure(call, e);
					}
				} else {
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}

}
