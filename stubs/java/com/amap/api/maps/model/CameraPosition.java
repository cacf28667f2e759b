// Plain stand-in for the AMap SDK class com.amap.api.maps.model.CameraPosition (a map renderer is
// not rebuilt). It holds only the members the app calls.
package com.amap.api.maps.model;

/** An immutable camera: the point at the view's centre, the zoom level, tilt and bearing. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return java.util.Objects.equals(target, other.target)
                && Float.compare(zoom, other.zoom) == 0
                && Float.compare(tilt, other.tilt) == 0
                && Float.compare(bearing, other.bearing) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(target, zoom, tilt, bearing);
    }

    @Override
    public String toString() {
        return "target=" + target + ",zoom=" + zoom + ",tilt=" + tilt + ",bearing=" + bearing;
    }
}
