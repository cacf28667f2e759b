// Plain stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptor (a map renderer
// is not rebuilt). It holds only the bitmap a marker is drawn with.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** A marker icon: a wrapper around one bitmap, made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
