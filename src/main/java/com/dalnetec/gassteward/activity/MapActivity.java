/*
 * Shows two lists of map points on an AMap view, each grouped into clusters by its own
 * ClusterOverlay and filtered by three header tabs. onCreate reads the starting tab from the
 * "type" extra, wires the map and header, and styles the header without fetching, because the
 * first fetch waits for onMapLoaded. getData asks MapBLL for the list for selectType, and
 * updateMap then clears the map, builds one overlay for obj1 and one for obj2 with separate
 * cluster icons, and moves the camera to fit the points. Camera events go to both overlays, and a
 * marker tap either opens an info window or zooms into a cluster.
 */
package com.dalnetec.gassteward.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.overlay.ClusterMarkerOverlay;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.MapBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.map.Cluster;
import com.dalnetec.gassteward.map.ClusterItem;
import com.dalnetec.gassteward.map.ClusterOverlay;
import com.dalnetec.gassteward.map.RegionItem;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.utility.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends UserActivity implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
		AMap.OnMarkerClickListener, View.OnClickListener {
	private MapView mMapView;

	/**
	 * Cluster radius in dp, converted to pixels each time an overlay is built.
	 */
	private int clusterRadius = 100;
	/**
	 * Cluster icon cache kept for the life of the activity, so bitmaps drawn once are reused by
	 * every updateMap; the obj1 overlay uses keys 5 and 8 and the obj2 overlay uses 1 and 4, so
	 * the two overlays never share an entry.
	 */
	private Map<Integer, Drawable> mBackDrawAbles = new HashMap<Integer, Drawable>();
	private MapBLL mMapBLL;
	private AMap mAMap;
	private ClusterOverlay mClusterOverlay;
	private ClusterOverlay mClusterOverlaySite;

	/**
	 * 0 for all, 1 for device and 2 for vehicle, as mapped in onClick; getData passes it to
	 * MapBLL.getList.
	 */
	private int selectType = 0;
	private TextView tvHeaderAll, tvHeaderDevice, tvHeaderVehicle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isLoin is false, neither the content view nor the map view is set up.
		if (isLoin) {
			setContentView(R.layout.activity_map);
			int type = 0;
			if (getIntent().getExtras() != null) {
				type = getIntent().getExtras().getInt("type", 0);
			}
			mMapView = (MapView) findViewById(R.id.map);
			// 显示地图
			mMapView.onCreate(savedInstanceState);
			initView();
			initEvent();
			// change is false so that no fetch starts before the map has loaded. With type 0
			// nothing happens at all, because selectType already starts at 0.
			resetHeadView(type, false);
		}
	}

	private void getData() {
		if (mMapBLL == null) {
			mMapBLL = new MapBLL(this);
		}
		// Success hands the result to updateMap, and both kinds of error are shown as a toast.
		mMapBLL.getList(getUserModel().getAccessToken(), selectType,
				new ActionCallbackListener<ActionCallbackModel>() {
					@Override
					public void onSuccess(ActionCallbackModel data) {
						updateMap(data);
					}

					@Override
					public void onNetError(int errorCode, String message) {
						toast(message);
					}

					@Override
					public void onFailure(String message) {
						toast(message);
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvHeaderAll = (TextView) findViewById(R.id.tv_header_all);
		tvHeaderDevice = (TextView) findViewById(R.id.tv_header_device);
		tvHeaderVehicle = (TextView) findViewById(R.id.tv_header_vehicle);

		initMap();
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// This runs from initView and again from onMapLoaded. The null check keeps the listeners
		// from being set twice and lets the second call retry if getMap first returned null.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			if (mAMap != null) {
				// 地图加载完成回调
				mAMap.setOnMapLoadedListener(this);
				mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
					}
				});
				// A touch-down anywhere on the map hides the info window of the marker stored in
				// showWindowMarker.
				mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
					@Override
					public void onTouch(MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (null != showWindowMarker && showWindowMarker.isInfoWindowShown()) {
								showWindowMarker.hideInfoWindow();
							}
							break;
						}
					}
				});
			}
		}
	}

	/**
	 * 绑定事件
	 */
	private void initEvent() {
		tvHeaderDevice.setOnClickListener(this);
		tvHeaderAll.setOnClickListener(this);
		tvHeaderVehicle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_device:
			resetHeadView(1, true);
			break;
		case R.id.tv_header_vehicle:
			resetHeadView(2, true);
			break;
		case R.id.tv_header_all:
			resetHeadView(0, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 地图的加载完成时回调的方法
	 */
	@Override
	public void onMapLoaded() {
		// The camera and marker listeners are attached only once the map has loaded, and the first
		// fetch starts here.
		initMap();
		mAMap.setOnCameraChangeListener(this);// 放大缩小监控
		mAMap.setOnMarkerClickListener(this);// 显示标示物及详细点击事件
		getData();
	}

	/**
	 * 设置头部改变颜色
	 */
	private void resetHeadView(int type, boolean change) {
		// Choosing the tab already selected does nothing: there is no restyle and no fetch, so
		// tapping the active header tab does not reload.
		if (type != selectType) {
			// 选中改为未选中状态
			switch (selectType) {
			case 0:
				// 显示全部风格
				tvHeaderAll.setBackgroundResource(R.drawable.border_device_list_activity_header_device);
				tvHeaderAll.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				// 显示终端风格
				tvHeaderDevice.setBackgroundResource(R.drawable.border_device_list_activity_header_terminal);
				tvHeaderDevice.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				// 显示车辆状态
				tvHeaderVehicle.setBackgroundResource(R.drawable.border_device_list_activity_header_vehicle);
				tvHeaderVehicle.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
			// 未选中改为选中状态
			switch (type) {
			case 0:
				// 显示全部风格
				tvHeaderAll.setBackgroundResource(R.drawable.border_device_list_activity_header_device_active);
				tvHeaderAll.setTextColor(getResources().getColor(R.color.color_27bc44));
				break;
			case 1:
				// 显示终端风格
				tvHeaderDevice.setBackgroundResource(R.drawable.border_device_list_activity_header_terminal_active);
				tvHeaderDevice.setTextColor(getResources().getColor(R.color.color_27bc44));
				break;
			case 2:
				// 显示车辆状态
				tvHeaderVehicle.setBackgroundResource(R.drawable.border_device_list_activity_header_vehicle_active);
				tvHeaderVehicle.setTextColor(getResources().getColor(R.color.color_27bc44));
				break;
			default:
				break;
			}
			// selectType is updated before getData, so the fetch uses the new tab.
			selectType = type;
			if (change) {
				getData();
			}
		}
	}

	/**
	 * 更新地图
	 */
	private void updateMap(ActionCallbackModel model) {
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		// Clearing removes the markers of earlier overlays before the two new overlays are built.
		mAMap.clear();
		// obj1 and obj2 are used as lists of ClusterItem here and as lists of RegionItem below, so
		// their elements are expected to be RegionItem.
		mClusterOverlaySite = new ClusterOverlay(mAMap, (List<ClusterItem>) model.obj1,
				DensityUtil.dip2px(getApplicationContext(), clusterRadius), getApplicationContext());

		mClusterOverlaySite.setClusterRenderer(new ClusterMarkerOverlay.ClusterRender() {
			@Override
			public Drawable getDrawAble(int clusterNum) {
				// A 45 dp radius converted to pixels; drawCircle makes a bitmap twice that wide.
				int radius = DensityUtil.dip2px(
						getApplicationContext(), 45);
				Drawable backDrawable = null;
				// A one-item cluster uses the site drawable, and larger clusters use a filled
				// circle with alpha 204 of 255.
				if (clusterNum == 1) {
					backDrawable = mBackDrawAbles.get(5);
					if (backDrawable == null) {
						backDrawable = getApplication()
								.getResources().getDrawable(
										R.drawable.site);
						mBackDrawAbles.put(5, backDrawable);
					}
				} else {
					backDrawable = mBackDrawAbles.get(8);
					if (backDrawable == null) {
						backDrawable = new BitmapDrawable(null,
								drawCircle(radius, Color.argb(204,
										14, 162, 17)));
						mBackDrawAbles.put(8, backDrawable);
					}
				}

				return backDrawable;
			}

		});

		mClusterOverlay = new ClusterOverlay(mAMap, (List<ClusterItem>) model.obj2,
				DensityUtil.dip2px(getApplicationContext(), clusterRadius), getApplicationContext());

		mClusterOverlay.setClusterRenderer(new ClusterMarkerOverlay.ClusterRender() {

			@Override
			public Drawable getDrawAble(int clusterNum) {
				int radius = DensityUtil.dip2px(
						getApplicationContext(), 45);

				Drawable backDrawable = null;
				// Same scheme as the first overlay, with the vehicle_track drawable and a
				// different circle colour.
				if (clusterNum == 1) {
					backDrawable = mBackDrawAbles.get(1);
					if (backDrawable == null) {
						backDrawable = getApplication()
								.getResources().getDrawable(
										R.drawable.vehicle_track);
						mBackDrawAbles.put(1, backDrawable);
					}
				} else {
					backDrawable = mBackDrawAbles.get(4);
					if (backDrawable == null) {
						backDrawable = new BitmapDrawable(null,
								drawCircle(radius, Color.argb(204, 29, 169, 255)));
						mBackDrawAbles.put(4, backDrawable);
					}
				}
				return backDrawable;
			}

		});

		List<RegionItem> tempList = (List<RegionItem>) model.obj1;
		// 调整位置过个点都显示
		LatLngBounds.Builder latLngBounds = LatLngBounds.builder();
		// Bounds built from no points cannot make a camera update, so the camera then stays.
		boolean hasPoint = false;
		for (int i = 0; i < tempList.size(); i++) {
			// obj1 points with no position are left out of the bounds.
			if (tempList == null || tempList.get(i).getPosition() == null) {
				continue;
			}
			latLngBounds.include(tempList.get(i).getPosition());
			hasPoint = true;
		}

		tempList = (List<RegionItem>) model.obj2;
		for (int i = 0; i < tempList.size(); i++) {
			latLngBounds.include(tempList.get(i).getPosition());
			hasPoint = true;
		}

		if (hasPoint) {
			// 100 px of padding keeps the edge points inside the view.
			mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100));
		}

	}

	/**
	 * 画点的背景
	 */
	private Bitmap drawCircle(int radius, int color) {
		// Square bitmap with side 2 * radius; a full 360 degree arc that uses the centre fills a
		// disc, so radius 90 gives a 180 by 180 bitmap holding a 90 px disc.
		Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
		paint.setColor(color);
		// 绘制圆形
		canvas.drawArc(rectF, 0, 360, true, paint);
		return bitmap;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls, so each one is passed on.
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * The marker whose info window is open, so that a touch-down on the map can hide it; it is set
	 * to null when a multi-item cluster is tapped.
	 */
	private Marker showWindowMarker;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Before the first updateMap there are no overlays, so taps fall through to the map's
		// default handling.
		if (mClusterOverlay == null && mClusterOverlaySite == null) {
			return false;
		}

		// Markers with no Cluster attached return false below.
		Cluster cluster = (Cluster) marker.getObject();
		if (cluster != null) {
			if (cluster.getClusterCount() == 1) {
				showWindowMarker = marker;
				marker.showInfoWindow();
			} else {
				showWindowMarker = null;
				// At maximum zoom a cluster cannot split further, so its items are listed in the
				// info window instead. The title is built only once per marker; for example, two
				// items give "T1\nA1\n\nT2\nA2".
				if (mAMap.getMaxZoomLevel() == mAMap.getCameraPosition().zoom) {
					if (null == marker.getTitle() || "".equals(marker.getTitle())) {
						StringBuffer str = new StringBuffer();
						String hh = "";
						List<ClusterItem> clusterItems = cluster.getClusterItems();
						for (ClusterItem clusterItem : clusterItems) {
							RegionItem regionItem = (RegionItem) clusterItem;
							str.append(hh);
							str.append(regionItem.getmTitle());
							str.append("\n");
							str.append(regionItem.getAdress());
							hh = "\n\n";
						}
						marker.setTitle(str.toString());
					}

					showWindowMarker = marker;
					marker.showInfoWindow();
					return true;
				}
				// Below maximum zoom the camera fits the bounds of the cluster's items with 50 px
				// padding, which zooms in so the overlays can split the cluster on the following
				// camera events.
				List<ClusterItem> clusterItems = cluster.getClusterItems();
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (ClusterItem clusterItem : clusterItems) {
					builder.include(clusterItem.getPosition());
				}
				LatLngBounds latLngBounds = builder.build();
				mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Every camera move is passed to both overlays so each can recompute its clusters.
		if (mClusterOverlay != null) {
			mClusterOverlay.onCameraChange(position);
		}
		if (mClusterOverlaySite != null) {
			mClusterOverlaySite.onCameraChange(position);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// The end of each move is also passed to both overlays.
		if (mClusterOverlay != null) {
			mClusterOverlay.onCameraChangeFinish(position);
		}
		if (mClusterOverlaySite != null) {
			mClusterOverlaySite.onCameraChangeFinish(position);
		}
	}

}
