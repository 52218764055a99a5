/*
 * Draws one driving path on an AMap 2D map and fits the camera to it. points() turns the start
 * point, each step's polyline points in order and the end point into map coordinates. addToMap
 * draws them as one line with markers and records what it added, so that removeFromMap can take it
 * all off again. zoomToRoute bounds the same points.
 */
package com.bytedance.bdp.service.plug.map.amap.impl.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the 2D map: the path's line, start and end markers (and step nodes
 * when shown), and fits the camera to it.
 */
public class RouteOverlay {
    private final AMap map;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final List<Polyline> lines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Both flags are read when addToMap runs, so changing them afterwards alters nothing until the
     * route is removed and added again.
     */
    private boolean nodeIconVisible = true;
    private boolean colorfulLine = true;

    public RouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
            List<LatLonPoint> throughPoints) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setColorfulLine(boolean colorful) {
        colorfulLine = colorful;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Always holds at least the start and the end, so the first and last entries exist even for a
     * path with no steps.
     */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        points.add(toLatLng(start));
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(end));
        return points;
    }

    public void addToMap() {
        List<LatLng> points = points();
        lines.add(map.addPolyline(new PolylineOptions().addAll(points).width(18f)
                .color(colorfulLine ? Color.rgb(0, 170, 80) : Color.rgb(54, 124, 246))));
        markers.add(map.addMarker(new MarkerOptions().position(points.get(0))));
        markers.add(map.addMarker(new MarkerOptions().position(points.get(points.size() - 1))));
        if (nodeIconVisible) {
            for (DriveStep step : path.getSteps()) {
                // Each step gets a marker at its first point; steps with no points are skipped,
                // since get(0) would fail on them.
                if (!step.getPolyline().isEmpty()) {
                    markers.add(map.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))));
                }
            }
        }
    }

    /**
     * Only objects recorded by addToMap are removed. Calling addToMap twice without this in
     * between draws the route twice, and this then removes both copies.
     */
    public void removeFromMap() {
        for (Polyline line : lines) {
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        lines.clear();
        markers.clear();
    }

    public void zoomToRoute() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points()) {
            builder.include(point);
        }
        // The bounds are recomputed from points(), so the view fits even when the route is not on
        // the map, with 100 of padding around it.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
