// Plain stand-in for the AMap SDK class com.amap.api.maps.model.VisibleRegion (a map renderer is
// not rebuilt). It holds only the bounds of the area the view shows.
package com.amap.api.maps.model;

/** The part of the map the view currently shows, as a latitude/longitude box. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
