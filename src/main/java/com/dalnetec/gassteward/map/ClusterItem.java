/*
 * Anything placed on the map for clustering exposes only its coordinate.
 */
package com.dalnetec.gassteward.map;

import com.amap.api.maps.model.LatLng;

/**
 * ClusterItem SDK
 */
public interface ClusterItem {
	public LatLng getPosition();
}
