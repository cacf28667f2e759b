// Plain stand-in for the AMap SDK class com.amap.api.maps.CameraUpdateFactory (a map renderer is
// not rebuilt). It holds only the members the app calls, plus the plain zoom updates.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Makes camera updates; tilt and bearing are always kept. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres on the point and keeps the zoom. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    /** Centres on the point at the given zoom. */
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
            }
        };
    }

    /**
     * Centres on the bounds and takes the highest zoom (up to the maximum) at which the whole
     * box fits inside the view less the padding on every side; a box of a single point therefore
     * gives the maximum zoom. While the view has no size yet only the centre changes; bounds
     * built from no points leave the camera as it is.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                if (bounds == null || bounds.southwest == null || bounds.northeast == null) {
                    return c;
                }
                LatLng sw = bounds.southwest;
                LatLng ne = bounds.northeast;
                LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2,
                        (sw.longitude + ne.longitude) / 2, false);
                if (w <= 0 || h <= 0) {
                    return new CameraPosition(centre, c.zoom, c.tilt, c.bearing);
                }
                double spanLng = ne.longitude - sw.longitude;
                double spanLat = ne.latitude - sw.latitude;
                int availableWidth = w - 2 * padding;
                int availableHeight = h - 2 * padding;
                float zoom;
                if (availableWidth <= 0 || availableHeight <= 0) {
                    zoom = AMap.MIN_ZOOM;
                } else {
                    double z = AMap.MAX_ZOOM;
                    if (spanLng > 0) {
                        z = Math.min(z, log2(availableWidth * 360.0 / (256.0 * spanLng)));
                    }
                    if (spanLat > 0) {
                        z = Math.min(z, log2(availableHeight * 360.0 / (256.0 * spanLat)));
                    }
                    zoom = (float) Math.max(AMap.MIN_ZOOM, z);
                    // Rounding to float must not let the box spill over the padding.
                    while (zoom > AMap.MIN_ZOOM
                            && (AMap.pixelsPerDegree(zoom) * spanLng > availableWidth
                            || AMap.pixelsPerDegree(zoom) * spanLat > availableHeight)) {
                        zoom = Math.nextDown(zoom);
                    }
                }
                return new CameraPosition(centre, zoom, c.tilt, c.bearing);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
