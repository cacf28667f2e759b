// Plain stand-in for the AMap SDK class com.amap.api.maps.AMap (a map renderer is not rebuilt).
// It holds only the members the app calls, plus what a cluster overlay needs (projection,
// markers, camera).
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a {@link MapView}, kept in memory: its markers, its camera and its listeners
 * (one of each kind; setting one replaces the last). Camera updates apply at once, with the zoom
 * clamped to [3, 20], and each moveCamera or animateCamera then calls the camera change
 * listener's onCameraChange and onCameraChangeFinish with the new camera. The camera starts on
 * Beijing at zoom 10.
 */
public class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** Returns true when it handled the click; false lets the map show the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Runnable redraw;
    private CameraPosition camera = new CameraPosition(new LatLng(39.924211, 116.397863), 10f, 0f, 0f);
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private boolean loaded;

    AMap(final MapView view) {
        this.view = view;
        this.redraw = new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        };
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** Adds a marker drawn above those added before it. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes every marker; the camera and the listeners stay. */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        view.invalidate();
    }

    /** The markers whose position lies in the view (all markers while it has no size yet). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> result = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                result.add(marker);
            } else if (marker.getPosition() != null) {
                double[] xy = toScreen(marker.getPosition());
                if (xy[0] >= 0 && xy[0] <= view.getWidth() && xy[1] >= 0 && xy[1] <= view.getHeight()) {
                    result.add(marker);
                }
            }
        }
        return result;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera, view.getWidth(), view.getHeight());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        view.invalidate();
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(camera);
            listener.onCameraChangeFinish(camera);
        }
    }

    /** Same as moveCamera: there is no animation, the camera jumps. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    // ---- stand-in plumbing for MapView and Projection ----

    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    List<Marker> markers() {
        return markers;
    }

    double[] toScreen(LatLng position) {
        double ppd = pixelsPerDegree(camera.zoom);
        double x = view.getWidth() / 2.0 + (position.longitude - camera.target.longitude) * ppd;
        double y = view.getHeight() / 2.0 - (position.latitude - camera.target.latitude) * ppd;
        return new double[] {x, y};
    }

    LatLng fromScreen(double x, double y, boolean check) {
        double ppd = pixelsPerDegree(camera.zoom);
        double lng = camera.target.longitude + (x - view.getWidth() / 2.0) / ppd;
        double lat = camera.target.latitude - (y - view.getHeight() / 2.0) / ppd;
        return new LatLng(lat, lng, check);
    }

    void setCamera(CameraPosition position) {
        camera = position;
    }

    /** Calls the loaded listener once, the first time the view has a size. */
    void dispatchMapLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    void dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /**
     * A tap at the view pixel: the topmost marker under it goes to the marker click listener
     * (if there is none, or it returns false, the marker shows its info window when it has a
     * title); a tap on no marker goes to the map click listener.
     */
    void dispatchTap(float x, float y) {
        List<Marker> snapshot = new ArrayList<Marker>(markers);
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Marker marker = snapshot.get(i);
            if (view.hit(marker, x, y)) {
                boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!handled && marker.getTitle() != null && marker.getTitle().length() > 0) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y, true));
        }
    }
}
