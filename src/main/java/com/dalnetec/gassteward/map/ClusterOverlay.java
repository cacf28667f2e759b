package com.dalnetec.gassteward.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.ClusterMarkerOverlay;
import com.dalnetec.gassteward.utility.DensityUtil;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点聚合图层：把屏幕上相互靠近的点合并成一个标记，标记上显示聚合的个数
 * <p>
 * The overlay does not register itself with the map: the activity that owns the map listens for
 * camera changes and passes them on through {@link #onCameraChange} and
 * {@link #onCameraChangeFinish}. Marker clicks go to the activity itself; each marker carries its
 * {@link Cluster} as its object.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener {
	private AMap mAMap;
	private Context mContext;
	private List<ClusterItem> mClusterItems;
	private List<Cluster> mClusters = new ArrayList<Cluster>();
	/**
	 * 聚合范围（屏幕像素）
	 */
	private int mClusterSize;
	private ClusterMarkerOverlay.ClusterRender mClusterRender;
	/**
	 * Icons already drawn, keyed by cluster size; emptied whenever the renderer changes.
	 */
	private Map<Integer, BitmapDescriptor> mBitmapCache = new HashMap<Integer, BitmapDescriptor>();

	/**
	 * 构造函数
	 * 
	 * @param amap 地图
	 * @param clusterItems 聚合元素，null 视为空
	 * @param clusterSize 聚合范围（像素）
	 * @param context
	 */
	public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
		mAMap = amap;
		mContext = context;
		mClusterSize = clusterSize;
		mClusterItems = new ArrayList<ClusterItem>();
		if (clusterItems != null) {
			mClusterItems.addAll(clusterItems);
		}
		reCluster();
	}

	/**
	 * 设置聚合图标的背景，已显示的标记立即换成新图标
	 */
	public void setClusterRenderer(ClusterMarkerOverlay.ClusterRender render) {
		mClusterRender = render;
		mBitmapCache.clear();
		for (Cluster cluster : mClusters) {
			if (cluster.getMarker() != null) {
				cluster.getMarker().setIcon(getBitmapDes(cluster.getClusterCount()));
			}
		}
	}

	/**
	 * The camera is still moving; regrouping waits for onCameraChangeFinish.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}

	/**
	 * 镜头停止后按新的缩放级别重新聚合
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		reCluster();
	}

	/**
	 * 重新聚合并重画标记
	 */
	private void reCluster() {
		removeMarkers();
		assignClusters();
		for (Cluster cluster : mClusters) {
			addClusterToMap(cluster);
		}
	}

	private void removeMarkers() {
		for (Cluster cluster : mClusters) {
			if (cluster.getMarker() != null) {
				cluster.getMarker().remove();
				cluster.setMarker(null);
			}
		}
	}

	/**
	 * Greedy grouping of the items in view: each item joins the first cluster whose centre lies
	 * within mClusterSize pixels of it on screen, otherwise it starts a new cluster centred on
	 * itself. Items without a position are skipped.
	 */
	private void assignClusters() {
		mClusters = new ArrayList<Cluster>();
		List<Point> centerPoints = new ArrayList<Point>();
		Projection projection = mAMap.getProjection();
		LatLngBounds visibleBounds = projection.getVisibleRegion().latLngBounds;
		// A view without size yet has a zero-sized box; then every item counts as in view.
		boolean checkVisible = visibleBounds != null && visibleBounds.southwest != null
				&& visibleBounds.northeast != null && !visibleBounds.southwest.equals(visibleBounds.northeast);
		for (ClusterItem clusterItem : mClusterItems) {
			LatLng latLng = clusterItem.getPosition();
			if (latLng == null) {
				continue;
			}
			if (checkVisible && !visibleBounds.contains(latLng)) {
				continue;
			}
			Point point = projection.toScreenLocation(latLng);
			Cluster cluster = null;
			for (int i = 0; i < mClusters.size(); i++) {
				Point center = centerPoints.get(i);
				if (Math.hypot(point.x - center.x, point.y - center.y) <= mClusterSize) {
					cluster = mClusters.get(i);
					break;
				}
			}
			if (cluster == null) {
				cluster = new Cluster(latLng);
				mClusters.add(cluster);
				centerPoints.add(point);
			}
			cluster.addClusterItem(clusterItem);
		}
	}

	/**
	 * One marker per cluster, centred on the cluster's position and carrying the cluster as its
	 * object. A single item also gets its title and address as the info window text.
	 */
	private void addClusterToMap(Cluster cluster) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.anchor(0.5f, 0.5f).position(cluster.getCenterLatLng())
				.icon(getBitmapDes(cluster.getClusterCount()));
		if (cluster.getClusterCount() == 1) {
			String title = getItemTitle(cluster.getClusterItems().get(0));
			if (title != null) {
				markerOptions.title(title);
			}
		}
		Marker marker = mAMap.addMarker(markerOptions);
		marker.setObject(cluster);
		cluster.setMarker(marker);
	}

	/**
	 * "名称\n地址" for a RegionItem, the address line left out when empty; null for other items.
	 */
	private String getItemTitle(ClusterItem clusterItem) {
		if (!(clusterItem instanceof RegionItem)) {
			return null;
		}
		RegionItem regionItem = (RegionItem) clusterItem;
		StringBuffer str = new StringBuffer();
		if (MyUtils.isEntly(regionItem.getmTitle())) {
			str.append(regionItem.getmTitle());
		}
		if (MyUtils.isEntly(regionItem.getAdress())) {
			if (str.length() > 0) {
				str.append("\n");
			}
			str.append(regionItem.getAdress());
		}
		return str.length() > 0 ? str.toString() : null;
	}

	/**
	 * 聚合图标：渲染器给出的背景，聚合个数大于 1 时中间写上个数。
	 * Without a renderer a single item gets no icon (the map's default marker) and a group gets
	 * its count on a plain green square.
	 */
	private BitmapDescriptor getBitmapDes(int num) {
		if (mBitmapCache.containsKey(num)) {
			return mBitmapCache.get(num);
		}
		Drawable drawable = mClusterRender == null ? null : mClusterRender.getDrawAble(num);
		BitmapDescriptor bitmapDescriptor = null;
		if (drawable != null || num > 1) {
			TextView textView = new TextView(mContext);
			if (num > 1) {
				textView.setText(String.valueOf(num));
			}
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (drawable != null) {
				textView.setBackground(drawable);
			} else {
				int padding = DensityUtil.dip2px(mContext, 6);
				textView.setPadding(padding, padding, padding, padding);
				textView.setBackgroundColor(Color.argb(204, 39, 188, 68));
			}
			bitmapDescriptor = BitmapDescriptorFactory.fromView(textView);
		}
		mBitmapCache.put(num, bitmapDescriptor);
		return bitmapDescriptor;
	}
}
