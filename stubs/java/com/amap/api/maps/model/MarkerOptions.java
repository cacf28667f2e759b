// Plain stand-in for the AMap SDK class com.amap.api.maps.model.MarkerOptions (a map renderer is
// not rebuilt). It holds only the members the app calls, plus anchor for cluster markers.
package com.amap.api.maps.model;

/**
 * What a new marker looks like. Each setter returns this options object. The anchor is the point
 * of the icon placed on the marker's position, as fractions of its width and height; it defaults
 * to the bottom centre (0.5, 1.0).
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    boolean draggable;
    boolean flat;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** Kept only; the stand-in map has no marker dragging. */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Kept only; the stand-in map has no tilt, so flat and upright markers look the same. */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
