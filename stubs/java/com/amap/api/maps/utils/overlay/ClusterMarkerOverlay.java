// Plain stand-in for the AMap SDK class com.amap.api.maps.utils.overlay.ClusterMarkerOverlay (a
// map renderer is not rebuilt). Only its nested ClusterRender interface is used by the app.
package com.amap.api.maps.utils.overlay;

import android.graphics.drawable.Drawable;

public class ClusterMarkerOverlay {

    /** Gives the background a cluster marker of the given size is drawn with. */
    public interface ClusterRender {
        Drawable getDrawAble(int clusterNum);
    }
}
