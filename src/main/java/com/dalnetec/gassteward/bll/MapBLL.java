/*
 * Fetches map points from the /map/list endpoint and splits them into site and vehicle RegionItem
 * lists for a listener. getList posts a JSON body with OkHttp and sends every outcome to a
 * Handler, so parsing and listener calls run on the calling thread. A stored response is replayed
 * first unless mapRequest already holds the key, so the listener may be called twice.
 */
package com.dalnetec.gassteward.bll;

import android.content.Context;
import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.map.RegionItem;
import com.dalnetec.gassteward.model.ActionCallbackModel;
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

public class MapBLL extends BaseBLL {
	public MapBLL(Context context) {
		super(context);
	}
	// *********************************获取用户拥有的站点列表*******************************//
	/**
	 * 获取站点信息
	 * @param accessToken
	 * @param type
	 * @param listener
	 */
	public void getList(String accessToken,int type,final ActionCallbackListener<ActionCallbackModel> listener) {
		// The key combines the token and the type, e.g. token abc and type 2 give /map/list/abc/2,
		// so stored responses for different users or types stay apart.
		final String cacheKey = String.format("/map/list/%s/%s", accessToken,type);//接口标识 
		String parameter = String.format("{\"type\":\"%s\"}", type);

		// A Handler created with no arguments uses the calling thread's Looper, so getList must be
		// called on a thread that has one.
		final Handler getDataHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:// 信息获取成功
					String result = (String) msg.obj;
					// An empty body fails with an empty message; a null body matches neither check
					// and no callback fires.
					if ("".equals(result)) {
						listener.onFailure("");
						return;
					}
					try {
						if (result != null && result.length() > 0) {
							JSONObject jsonObj = new JSONObject(result);
							if (checkResult(jsonObj)) {
								ActionCallbackModel callBackModel  =new ActionCallbackModel();
                                List<RegionItem>mSiteList=new ArrayList<RegionItem>();
                                List<RegionItem>mVehicleList=new ArrayList<RegionItem>();
								JSONArray mJsonArray = jsonObj.getJSONArray("returnData");
								for (int i = 0; i < mJsonArray.length(); i++) {
									JSONObject mJsonObj = mJsonArray.getJSONObject(i);
									RegionItem regionItem;
									regionItem=new RegionItem();
									String lonlat = MyUtils.getString(mJsonObj, "lonlat");
									if(MyUtils.isEntly(lonlat)){
										// lonlat holds longitude then latitude, so "121.6,38.9"
										// becomes LatLng(38.9, 121.6); entries without exactly two
										// parts are skipped, and a part that is not a number
										// throws and fails the whole list.
										String[]lonArr=lonlat.split(",");
										if(lonArr!=null&&lonArr.length==2){
											LatLng mLatLng=new LatLng(Double.parseDouble(lonArr[1]), Double.parseDouble(lonArr[0]), false);
											regionItem.setLatLng(mLatLng);
											regionItem.setName(MyUtils.getString(mJsonObj, "name"));
											regionItem.setAdress(MyUtils.getString(mJsonObj, "address"));
											regionItem.setSite("1".equals(MyUtils.getString(mJsonObj, "type")));
											regionItem.setAlram("1".equals(MyUtils.getString(mJsonObj, "alarmState")));
											regionItem.setId(MyUtils.getString(mJsonObj, "id"));
											regionItem.setmTitle(regionItem.getName());
											regionItem.setId(MyUtils.getString(mJsonObj, "id"));
											// type "1" makes a site (obj1, icon -1, or -2 when
											// alarmState is "1"); any other type makes a vehicle
											// (obj2, icon -3, or -4 when alarmed).
											if(regionItem.isSite()){
												if(regionItem.isAlram()){
													regionItem.setIcoType(-2);
												}else{
													regionItem.setIcoType(-1);
												}
												mSiteList.add(regionItem);
											}else{
												if(regionItem.isAlram()){
													regionItem.setIcoType(-4);
												}else{
													regionItem.setIcoType(-3);
												}
												mVehicleList.add(regionItem);
											}
										}
										
									}
								}
								callBackModel.obj1=mSiteList;
								callBackModel.obj2=mVehicleList;
								listener.onSuccess(callBackModel);
								// This also runs for a replayed cache body, which is then saved
								// again and marks the key, so later calls skip the replay.
								DataUtillty.saveDate(mContext, cacheKey, result);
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
				// Code 1 means a transport error or a non-2xx status; the fixed network message is
				// reported instead of the message text.
				default:
					listener.onFailure("网络异常，请稍后再试");
					break;
				}
			};
		};

		// 如果本地有缓存数据，则提取数据
		if (!mapRequest.containsKey(cacheKey)) {
			String result = DataUtillty.getDate(mContext, cacheKey);

			if (MyUtils.isEntly(result)) {
				getDataHandler.sendMessage(getDataHandler.obtainMessage(
						0, result));
			}
		}

		Request request = new Request.Builder()
				.url(getServerUrl() + "/map/list").headers(mHeaders)
				.addHeader("accessToken", accessToken)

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
					// The body is not read on this path, so the response is closed here.
					response.close();
					getDataHandler.sendMessage(getDataHandler.obtainMessage(
							1, ""));
				}
			}
		});
	}
}
