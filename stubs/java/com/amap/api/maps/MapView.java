// Plain stand-in for the AMap SDK class com.amap.api.maps.MapView (a map renderer is not
// rebuilt). It holds only the members the app calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * A plain view that shows its {@link AMap}: a flat background with each marker's icon (or, for a
 * marker without icon, a dot centred on its position) at its projected position, and the title
 * of the marker whose info window is shown in a box above it. No tiles are drawn. The map's
 * loaded listener is called (posted to the main thread) the first time the view gets a size. A
 * tap, that is a touch that ends within the touch slop of where it began, goes to the markers or
 * the map; every touch event also goes to the map's touch listener. The lifecycle methods only
 * keep state: onSaveInstanceState saves the camera and onCreate restores it.
 */
public class MapView extends FrameLayout {
    private static final String KEY_LAT = "com.amap.api.maps.MapView.latitude";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.longitude";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";
    private static final int BACKGROUND = Color.rgb(242, 239, 233);

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private boolean loadPosted;
    private boolean resumed;
    private boolean destroyed;
    private float downX;
    private float downY;
    private boolean tapping;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState, if the bundle holds one. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG));
            map.setCamera(new CameraPosition(target, savedInstanceState.getFloat(KEY_ZOOM), 0f, 0f));
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** Removes every marker; the map is not loaded any more after this. */
    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !loadPosted) {
            loadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        map.dispatchMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        Marker withWindow = null;
        for (Marker marker : map.markers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            RectF box = bounds(marker);
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, box.left, box.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(230, 60, 50));
                canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2, paint);
            }
            if (marker.isInfoWindowShown()) {
                withWindow = marker;
            }
        }
        if (withWindow != null && withWindow.getTitle() != null && withWindow.getTitle().length() > 0) {
            drawInfoWindow(canvas, withWindow);
        }
    }

    private void drawInfoWindow(Canvas canvas, Marker marker) {
        String[] lines = marker.getTitle().split("\n", -1);
        paint.setTextSize(14 * density);
        float lineHeight = paint.getFontSpacing();
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        float pad = 6 * density;
        RectF anchor = bounds(marker);
        float width = textWidth + 2 * pad;
        float height = lines.length * lineHeight + 2 * pad;
        RectF window = new RectF(anchor.centerX() - width / 2, anchor.top - height,
                anchor.centerX() + width / 2, anchor.top);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(window, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(window, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], window.left + pad, window.top + pad + (i + 1) * lineHeight
                    - paint.descent(), paint);
        }
    }

    /** Where the marker is drawn: its icon placed by its anchor, or a dot centred on it. */
    private RectF bounds(Marker marker) {
        double[] xy = map.toScreen(marker.getPosition());
        float x = (float) xy[0];
        float y = (float) xy[1];
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        if (bitmap == null) {
            float r = 8 * density;
            return new RectF(x - r, y - r, x + r, y + r);
        }
        float left = x - marker.getAnchorU() * bitmap.getWidth();
        float top = y - marker.getAnchorV() * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    /** Whether the view pixel lies on the marker as drawn. */
    boolean hit(Marker marker, float x, float y) {
        return marker.getPosition() != null && bounds(marker).contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            tapping = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                tapping = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (tapping && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                tapping = false;
                performClick();
                map.dispatchTap(event.getX(), event.getY());
            }
            tapping = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            tapping = false;
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
