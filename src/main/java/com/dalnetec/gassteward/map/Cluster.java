package com.dalnetec.gassteward.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合点：一个中心位置、归入其中的点和在地图上代表它的标记
 */
public class Cluster {
	/**
	 * The position of the item that started the cluster; it does not move as items join.
	 */
	private LatLng mLatLng;
	private List<ClusterItem> mClusterItems;
	private Marker mMarker;

	public Cluster(LatLng latLng) {
		mLatLng = latLng;
		mClusterItems = new ArrayList<ClusterItem>();
	}

	public void addClusterItem(ClusterItem clusterItem) {
		mClusterItems.add(clusterItem);
	}

	public int getClusterCount() {
		return mClusterItems.size();
	}

	public LatLng getCenterLatLng() {
		return mLatLng;
	}

	public List<ClusterItem> getClusterItems() {
		return mClusterItems;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public void setMarker(Marker marker) {
		mMarker = marker;
	}
}
