// Plain stand-in for the AMap SDK class com.amap.api.maps.CameraUpdate (a map renderer is not
// rebuilt). It holds only what AMap.moveCamera/animateCamera need.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of camera, made by {@link CameraUpdateFactory}. */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /**
     * The camera after this update, given the current camera and the view's size in pixels (0
     * when the view is not laid out yet). AMap clamps the zoom afterwards.
     */
    abstract CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
}
