/*
 * Reads and saves memorandum entries through two server endpoints. Both methods post a JSON body
 * with OkHttp and pass the result to a Handler on the calling thread. There, message 0 carries a
 * body that is checked with checkResult, and any other code reports the fixed network message.
 * getMemorandumPage turns the page into MemorandumModel items plus a record count, while
 * saveMemorandum reports only true or the server's errorMsg. Neither method replays a stored copy
 * of the response.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.MemorandumModel;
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

public class MemorandumBLL extends BaseBLL {
	public MemorandumBLL(Context context) {
		super(context);
	}

	/**
	 * 备忘录分页
	 * @param accessToken
	 * @param page
	 * @param rows
	 * @param type
	 * @param dataId
	 * @param listener
	 */
	public void getMemorandumPage(String accessToken, int page, int rows,String type,String dataId,
			final ActionCallbackListener<ActionCallbackModel> listener) {
		// All four values are written as JSON strings, e.g. page 2 and rows 10 give
		// "page":"2","rows":"10"; type and dataId are inserted without escaping.
		String parameter = String.format("{\"page\":\"%s\"," + "\"rows\":\"%s\",\"type\":\"%s\",\"dataId\":\"%s\"}", page,
				rows,type,dataId);

		// The Handler is built on the calling thread, so listener calls arrive there, and that
		// thread needs a Looper.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:// 获取备忘录成功
					String result = (String) msg.obj;
					// An empty body fails with an empty message, and a null body produces no
					// callback.
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject jsonObj = new JSONObject(result);
							if (checkResult(jsonObj)) {
								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
								List<MemorandumModel> mList = new ArrayList<MemorandumModel>();
								// 转换为JSONObject
								JSONObject mReturnDataJsonObj = jsonObj
										.getJSONObject("returnData");
								// 获取数据
								JSONArray mJsonArray = mReturnDataJsonObj
										.getJSONArray("data");

								// returnData must be an object holding a data array; if either is
								// missing, the JSON call throws and the listener gets the network
								// message.
								for (int i = 0; i < mJsonArray.length(); i++) {
									// An element that is not an object fails this cast, which is
									// also caught below.
									JSONObject mJsonObj = (JSONObject) mJsonArray
											.get(i);

									MemorandumModel mModel = new MemorandumModel();
									mModel.setMsg(MyUtils.getString(mJsonObj,
											"description"));
									// created is passed through MyUtils.subDate before it is
									// stored as the time.
									mModel.setTime(MyUtils.subDate(MyUtils.getString(mJsonObj,
											"created")));
                                    mList.add(mModel);
								}
								// recordCount is read from returnData, so it is the server's
								// figure rather than mList.size().
								mActionCallbackModel.recordCount = MyUtils
										.getInt(mReturnDataJsonObj,
												"recordCount");
								mActionCallbackModel.obj1 = mList;
								listener.onSuccess(mActionCallbackModel);
							} else {
								listener.onFailure(MyUtils.getString(jsonObj,
										"errorMsg"));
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
			};
		};

		Request request = new Request.Builder()
				.url(getServerUrl() + "/memorandum/memorandumPage")
				.headers(mHeaders).addHeader("accessToken", accessToken)

				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();

		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call failedCall, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(
						1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call respondedCall, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						getDataHandler.sendMessage(getDataHandler.obtainMessage(
								0, response.body().string()));
					} catch (IOException e) {
						// A failed body read goes to onFailure, giving the listener the network
						// message.
						onFailure(call, e);
					}
				} else {
					// The body is not read on this path, so the response is closed here.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}
	/**
	 * 保存备忘录
	 * @param accessToken
	 * @param dataId
	 * @param id
	 * @param type
	 * @param description
	 * @param listener
	 */
	public void saveMemorandum(String accessToken,String dataId,String id, String type, String description,final ActionCallbackListener<Boolean> listener) {
		// description is user text, so it is escaped as a JSON string
		String parameter = String.format("{\"dataId\":\"%s\","
				+ "\"id\":\"%s\",\"type\":\"%s\",\"description\":%s}",dataId,id, type,
				JSONObject.quote(String.valueOf(description)));

		// Dispatch works the same as in the page request, but a body that passes checkResult
		// yields only true and its data is ignored.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:// 信息获取成功
					String result = (String) msg.obj;
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject jsonObj = new JSONObject(result);
							if (checkResult(jsonObj)) {
								listener.onSuccess(true);
								
							} else {
								listener.onFailure(MyUtils.getString(jsonObj,
										"errorMsg"));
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
			};
		};

        

		// No stored response is replayed here, so the listener hears back once, after the request
		// ends.
		Request request = new Request.Builder()
				.url(getServerUrl() + "/memorandum/saveMemorandum")
				.headers(mHeaders).addHeader("accessToken", accessToken)
				.post(RequestBody.create(MEDIA_TYPE_JSON, parameter)).build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call failedCall, IOException e) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(
						1, "网络异常，请稍后再试"));
			}

			@Override
			public void onResponse(Call respondedCall, Response response) throws IOException {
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
