// Plain stand-in for the AMap SDK class com.amap.api.maps.model.Marker (a map renderer is not
// rebuilt). It holds only the members the app calls, plus what a cluster overlay needs.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker on the map, made by AMap.addMarker. It copies the options it was made from, so later
 * changes to those options do not reach it. At most one marker of a map shows its info window.
 */
public final class Marker {
    private final List<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private Object object;
    private boolean infoWindowShown;

    /**
     * Stand-in plumbing used by AMap.addMarker: owner is the map's marker list (remove takes the
     * marker out of it) and redraw asks the map view to draw again.
     */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        redraw.run();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw.run();
    }

    /** The icon, or null for a marker drawn as a dot; read by the stand-in MapView. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** The anchor's horizontal fraction; read by the stand-in MapView. */
    public float getAnchorU() {
        return anchorU;
    }

    /** The anchor's vertical fraction; read by the stand-in MapView. */
    public float getAnchorV() {
        return anchorV;
    }

    /** Takes the marker off its map. Removing it twice does nothing more. */
    public void remove() {
        infoWindowShown = false;
        if (owner.remove(this)) {
            redraw.run();
        }
    }

    /** Shows this marker's info window (its title) and hides any other marker's. */
    public void showInfoWindow() {
        for (Marker other : new ArrayList<Marker>(owner)) {
            other.infoWindowShown = false;
        }
        infoWindowShown = owner.contains(this);
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
