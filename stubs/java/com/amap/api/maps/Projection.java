// Plain stand-in for the AMap SDK class com.amap.api.maps.Projection (a map renderer is not
// rebuilt). It holds the conversions a cluster overlay needs.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Converts between map positions and view pixels using the map's current camera (each call reads
 * the camera afresh). The projection is linear: the camera target sits at the view's centre and
 * one degree, of latitude or longitude, spans 256 * 2^zoom / 360 pixels; north is up.
 */
public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        double[] xy = map.toScreen(position);
        return new Point((int) Math.round(xy[0]), (int) Math.round(xy[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y, true);
    }

    /**
     * The box the view shows, from its bottom-left to its top-right corner (not clamped or
     * wrapped, so at low zoom it may reach past the poles or the 180th meridian).
     */
    public VisibleRegion getVisibleRegion() {
        int w = map.viewWidth();
        int h = map.viewHeight();
        LatLng southwest = map.fromScreen(0, h, false);
        LatLng northeast = map.fromScreen(w, 0, false);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
