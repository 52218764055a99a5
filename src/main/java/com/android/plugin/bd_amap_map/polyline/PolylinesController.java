/*
 * Keeps the map's live polylines keyed by the Dart side's polylineId. It creates, updates and
 * deletes them from lists of decoded channel data. Fields are read through
 * ConvertUtils2.interpretPolylineOptions into one of two sinks. OptionsBuilder collects settings
 * for a polyline that does not exist yet. LineSink applies them to one that is already on the map.
 * Both sinks scale width by density and apply the same supported fields, so a change matches what
 * an add of the same data would draw.
 */
package com.android.plugin.bd_amap_map.polyline;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.android.plugin.bd_amap_map.convert.ConvertUtils2;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's polylines by the Dart side's polylineId, added, changed and removed as
 * "polylines#update" asks. Widths are scaled by the screen density. The 2D map draws plain and
 * dotted lines only: textures, gradients and the mask layer are not drawn.
 */
public class PolylinesController {
    private final MethodChannel channel;
    /**
     * A width of 4 at density 2.5 becomes 10 pixels, whether set on new options or on an existing
     * line.
     */
    private final float density;
    /**
     * Maps each id returned by interpretPolylineOptions to the polyline map.addPolyline created
     * for it. Entries leave this map only through removePolylines or when a re-add replaces them.
     */
    private final Map<String, Polyline> polylines = new HashMap<>();
    /**
     * Read by addPolylines, so setMap must come first.
     */
    private AMap map;

    public PolylinesController(MethodChannel methodChannel, float density) {
        this.channel = methodChannel;
        this.density = density;
    }

    public void setMap(AMap map) {
        this.map = map;
    }

    /**
     * A null list returns at once, and null entries are skipped. If an id is added again, the map
     * keeps the new polyline and removes the previous one from the map.
     */
    public void addPolylines(List<Object> polylinesToAdd) {
        if (polylinesToAdd == null) {
            return;
        }
        for (Object data : polylinesToAdd) {
            if (data != null) {
                OptionsBuilder builder = new OptionsBuilder();
                String id = ConvertUtils2.interpretPolylineOptions(data, builder);
                Polyline old = polylines.put(id, map.addPolyline(builder.options));
                if (old != null) {
                    old.remove();
                }
            }
        }
    }

    public void changePolylines(List<Object> polylinesToChange) {
        if (polylinesToChange == null) {
            return;
        }
        for (Object data : polylinesToChange) {
            // Entries are cast to Map and looked up by "polylineId". A null entry or an id never
            // added is skipped rather than created.
            Polyline polyline = data == null ? null : polylines.get(((Map<?, ?>) data).get("polylineId"));
            if (polyline != null) {
                // A LineSink is made for each entry, bound to that entry's polyline.
                ConvertUtils2.interpretPolylineOptions(data, new LineSink(polyline));
            }
        }
    }

    public void removePolylines(List<Object> polylineIdsToRemove) {
        if (polylineIdsToRemove == null) {
            return;
        }
        for (Object id : polylineIdsToRemove) {
            // Unknown ids, including ones already removed, find nothing and are skipped.
            Polyline polyline = polylines.remove(id);
            if (polyline != null) {
                polyline.remove();
            }
        }
    }

    /** Options of a polyline not yet on the map. */
    private class OptionsBuilder implements PolylineOptionsSink {
        /**
         * Built new for each entry added, then passed whole to map.addPolyline. addAll appends the
         * points in the order the sink receives them.
         */
        final PolylineOptions options = new PolylineOptions();

        @Override public void setConsumeTapEvents(boolean consumeTapEvents) { }
        /**
         * Points are appended here, whereas LineSink replaces the whole point list.
         */
        @Override public void setPoints(List<LatLng> points) { options.addAll(points); }
        @Override public void setCustomTexture(BitmapDescriptor texture) { }
        @Override public void setCustomTextureIndexList(List<Integer> indexList) { }
        @Override public void setCustomTextureList(List<BitmapDescriptor> textures) { }
        @Override public void setDottedLine(boolean dottedLine) { options.setDottedLine(dottedLine); }
        @Override public void setUseTexture(boolean useTexture) { }
        @Override public void setUseGradient(boolean useGradient) { }
        @Override public void setAboveMaskLayer(boolean aboveMaskLayer) { }
        @Override public void setGeodesic(boolean geodesic) { options.geodesic(geodesic); }
        @Override public void setVisible(boolean visible) { options.visible(visible); }
        @Override public void setColor(int color) { options.color(color); }
        @Override public void setWidth(float width) { options.width(width * density); }
        @Override public void setZIndex(float zIndex) { options.zIndex(zIndex); }
    }

    /** A polyline on the map. */
    private class LineSink implements PolylineOptionsSink {
        /**
         * The live polyline each setter writes to at once. Fields the update does not set keep
         * their current values.
         */
        private final Polyline polyline;

        LineSink(Polyline polyline) {
            this.polyline = polyline;
        }

        @Override public void setConsumeTapEvents(boolean consumeTapEvents) { }
        /**
         * Replaces the line's points outright, so an update must carry the full path, not just the
         * points that changed.
         */
        @Override public void setPoints(List<LatLng> points) { polyline.setPoints(points); }
        @Override public void setCustomTexture(BitmapDescriptor texture) { }
        @Override public void setCustomTextureIndexList(List<Integer> indexList) { }
        @Override public void setCustomTextureList(List<BitmapDescriptor> textures) { }
        @Override public void setDottedLine(boolean dottedLine) { polyline.setDottedLine(dottedLine); }
        @Override public void setUseTexture(boolean useTexture) { }
        @Override public void setUseGradient(boolean useGradient) { }
        @Override public void setAboveMaskLayer(boolean aboveMaskLayer) { }
        @Override public void setGeodesic(boolean geodesic) { polyline.setGeodesic(geodesic); }
        @Override public void setVisible(boolean visible) { polyline.setVisible(visible); }
        @Override public void setColor(int color) { polyline.setColor(color); }
        @Override public void setWidth(float width) { polyline.setWidth(width * density); }
        @Override public void setZIndex(float zIndex) { polyline.setZIndex(zIndex); }
    }
}
