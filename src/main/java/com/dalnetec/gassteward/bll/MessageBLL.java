/*
 * Loads one page of messages from /message/messagePage and turns it into MsgModel items plus a
 * record count. getMessagePage posts the page and row count with OkHttp and hands each result to a
 * Handler on the calling thread. The Handler parses the body, calls the listener and, on success,
 * stores the body under a key built from the token and the page. While mapRequest lacks that key,
 * a stored body is replayed first, so the listener may get cached data and then fresh data.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;

import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.MsgModel;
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
 * 描述：消息分页
 */
public class MessageBLL extends BaseBLL {

	public MessageBLL(Context context) {
		super(context);
	}
	/**
	 * 消息分页
	 * @param accessToken
	 * @param page
	 * @param rows
	 * @param listener
	 */
	public void getMessagePage(String accessToken,int page, int rows,
			final ActionCallbackListener<ActionCallbackModel> listener) {
		// The key holds the token and the page, so only that page's stored response is replayed.
		final String cacheKey = "/message/messagePage/"+accessToken+"/"+page;
		// page 1 and rows 20 give {"page":"1","rows":"20"}; rows is not part of the cache key, so
		// a stored page may have been fetched with another row count.
		String parameter = String.format("{\"page\":\"%s\",\"rows\":\"%s\"}",
				page,rows);
		// The Handler uses the calling thread's Looper; message 0 carries a body to parse, and any
		// other code reports the network message.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:// 获取消息成功
					String result = (String) msg.obj;
					// An empty body fails with an empty message, and a null body reaches no
					// callback.
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject jsonObj = new JSONObject(result);
							// 返回结果判断
							if (checkResult(jsonObj)) {
								List<MsgModel> mList = new ArrayList<MsgModel>();
								ActionCallbackModel mActionCallbackModel = new ActionCallbackModel();
								// 转换为JSONObject
								JSONObject mReturnDataJsonObj = jsonObj
										.getJSONObject("returnData");
								// 获取数据
								JSONArray mJsonArray = mReturnDataJsonObj
										.getJSONArray("data");

								// Each element must be a JSON object; a failed cast or a missing
								// returnData or data throws and ends in the network message.
								for (int i = 0; i < mJsonArray.length(); i++) {
									JSONObject mJsonObj = (JSONObject) mJsonArray
											.get(i);

									MsgModel mMsgModel = new MsgModel();

									mMsgModel.setId(MyUtils.getString(mJsonObj,
											"id"));
									mMsgModel.setCreated(MyUtils
											.subDate(MyUtils.getString(
													mJsonObj, "created")));
									mMsgModel.setTitle(MyUtils.getString(
											mJsonObj, "title"));
									mMsgModel.setDescription(MyUtils.getString(
											mJsonObj, "description"));
									mMsgModel.setType(MyUtils.getString(
											mJsonObj, "type"));
									mMsgModel.setUserInfoId(MyUtils.getString(
											mJsonObj, "user_info_id"));
									// level is read with 10 passed as the extra argument to
									// MyUtils.getInt.
									mMsgModel.setLevel(MyUtils.getInt(mJsonObj,
											"level",10));
									mMsgModel.setStartTime(MyUtils
											.subDate(MyUtils.getString(
													mJsonObj, "startTime")));
									mMsgModel.setEndTime(MyUtils
											.subDate(MyUtils.getString(
													mJsonObj, "endTime")));
									mList.add(mMsgModel);
								}
								mActionCallbackModel.recordCount = MyUtils
										.getInt(mReturnDataJsonObj,
												"recordCount");
								mActionCallbackModel.obj1 = mList;
								listener.onSuccess(mActionCallbackModel);
								// Only a body that passes checkResult is stored; this also runs
								// for a replayed cache body, which then marks the key so later
								// calls skip the replay.
								DataUtillty.saveDate(mContext, cacheKey,
										result);
								mapRequest.put(cacheKey, true);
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
		// 如果本地有缓存数据，则提取数据
		if (!mapRequest.containsKey(cacheKey)) {
			// The stored body is queued before the request starts, so it is handled before any
			// network result.
			String resultCache = DataUtillty.getDate(mContext, cacheKey);
			if (MyUtils.isEntly(resultCache)) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(
						0, resultCache));
			}
		}

		Request request = new Request.Builder()
				.url(getServerUrl() + "/message/messagePage")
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
					// The response is closed because the body is not read; the empty text is
					// ignored by the default branch.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}
}
