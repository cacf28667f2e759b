/*
 * Callback that receives a tapped map marker and the cluster items it groups.
 */
package com.dalnetec.gassteward.map;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
	public void onClick(Marker marker, List<ClusterItem> clusterItems);
}
