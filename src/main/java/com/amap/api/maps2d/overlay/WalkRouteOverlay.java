/*
 * Builds one polyline from the start point, then every point of every walk step in order, then the
 * end point, and adds it to the map. When node icons are visible it also adds a start marker and
 * an end marker. Every polyline and marker it adds is kept in the two lists, so removeFromMap can
 * take them all off and leave the overlay ready for another addToMap.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own walk route overlay (the map SDK jars hold none): draws a walk path of the route
 * search as one polyline on a 2D AMap, with markers on its start and end unless hidden.
 * Subclasses set the line's colour and width.
 */
public class WalkRouteOverlay {

    private final AMap map;
    private final WalkPath path;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    /**
     * Read only inside addToMap, so changing it afterwards neither adds nor removes markers
     * already on the map.
     */
    private boolean nodeIconVisible = true;
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Marker> markers = new ArrayList<Marker>();

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint startPoint, LatLonPoint endPoint) {
        this.map = map;
        this.path = path;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    protected float getBuslineWidth() {
        return 18f;
    }

    protected int getWalkColor() {
        return Color.BLUE;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        // Width and colour come from the overridable getters, so a subclass changes the line's
        // look without touching this method.
        PolylineOptions options = new PolylineOptions().width(getBuslineWidth()).color(getWalkColor());
        // The searched start and end points go around the step points, so the line reaches them
        // whatever the first and last step points are.
        options.add(toLatLng(startPoint));
        for (WalkStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                options.add(toLatLng(point));
            }
        }
        options.add(toLatLng(endPoint));
        // Calling addToMap twice without removeFromMap in between draws a second line and keeps
        // both in the list.
        polylines.add(map.addPolyline(options));
        if (nodeIconVisible) {
            markers.add(map.addMarker(new MarkerOptions().position(toLatLng(startPoint))));
            markers.add(map.addMarker(new MarkerOptions().position(toLatLng(endPoint))));
        }
    }

    public void removeFromMap() {
        for (Polyline line : polylines) {
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // The lists are emptied only after every item is off the map, so a later addToMap starts
        // from empty lists.
        polylines.clear();
        markers.clear();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
