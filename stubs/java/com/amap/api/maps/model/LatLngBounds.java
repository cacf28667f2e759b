// Plain stand-in for the AMap SDK class com.amap.api.maps.model.LatLngBounds (a map renderer is
// not rebuilt). It holds only the members the app calls.
package com.amap.api.maps.model;

/**
 * The smallest latitude/longitude box around a set of points (no wrapping across the 180th
 * meridian). A builder given no points builds bounds whose corners are null; such bounds contain
 * nothing, and a camera update made from them leaves the camera where it is.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** True when the point lies inside the box, edges included. */
    public boolean contains(LatLng point) {
        if (point == null || southwest == null || northeast == null) {
            return false;
        }
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return java.util.Objects.equals(southwest, other.southwest)
                && java.util.Objects.equals(northeast, other.northeast);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(southwest, northeast);
    }

    @Override
    public String toString() {
        return "southwest=" + southwest + " northeast=" + northeast;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder() {
        }

        /** Widens the box to take in the point; a null point is ignored. */
        public Builder include(LatLng point) {
            if (point != null) {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (south > north) {
                return new LatLngBounds(null, null);
            }
            return new LatLngBounds(new LatLng(south, west, false), new LatLng(north, east, false));
        }
    }
}
