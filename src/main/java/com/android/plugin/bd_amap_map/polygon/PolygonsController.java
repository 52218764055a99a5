/*
 * Keeps the map's live polygons keyed by the Dart side's polygonId. Add, change and remove entries
 * arrive as lists of decoded channel data. Adding and changing both read their fields through
 * ConvertUtils2.interpretPolygonOptions, which writes into a PolygonOptionsSink. For a new polygon
 * the sink fills a fresh PolygonOptions object; for a change it writes straight onto the existing
 * Polygon. setMap must be called before anything is added.
 */
package com.android.plugin.bd_amap_map.polygon;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.android.plugin.bd_amap_map.convert.ConvertUtils2;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's polygons by the Dart side's polygonId, added, changed and removed as
 * "polygons#update" asks. Stroke widths are scaled by the screen density.
 */
public class PolygonsController {
    private final MethodChannel channel;
    /**
     * Multiplies every stroke width; a width of 2 at density 3.0 becomes 6 pixels.
     */
    private final float density;
    /**
     * Holds the id returned by interpretPolygonOptions, mapped to the polygon the map created for
     * it; removing an id also removes its polygon from the map.
     */
    private final Map<String, Polygon> polygons = new HashMap<>();
    private AMap map;

    public PolygonsController(MethodChannel methodChannel, float density) {
        this.channel = methodChannel;
        this.density = density;
    }

    public void setMap(AMap map) {
        this.map = map;
    }

    /**
     * A null list does nothing, and null entries are skipped. Adding an id that already exists
     * replaces it: the new polygon is stored first and then the old one is taken off the map, so
     * no id is left pointing at a removed polygon.
     */
    public void addPolygons(List<Object> polygonsToAdd) {
        if (polygonsToAdd == null) {
            return;
        }
        for (Object data : polygonsToAdd) {
            if (data != null) {
                OptionsBuilder builder = new OptionsBuilder();
                String id = ConvertUtils2.interpretPolygonOptions(data, builder);
                Polygon old = polygons.put(id, map.addPolygon(builder.options));
                if (old != null) {
                    old.remove();
                }
            }
        }
    }

    public void changePolygons(List<Object> polygonsToChange) {
        if (polygonsToChange == null) {
            return;
        }
        for (Object data : polygonsToChange) {
            // Each entry must be a Map; its "polygonId" selects the polygon. A null entry or an
            // unknown id is skipped silently instead of being added.
            final Polygon polygon = data == null ? null : polygons.get(((Map<?, ?>) data).get("polygonId"));
            if (polygon != null) {
                // This sink changes the live polygon field by field, so only the fields
                // interpretPolygonOptions sets are changed. Tap consumption is accepted and
                // dropped.
                ConvertUtils2.interpretPolygonOptions(data, new PolygonOptionsSink() {
                    @Override public void setConsumeTapEvents(boolean consumeTapEvents) { }
                    @Override public void setVisible(boolean visible) { polygon.setVisible(visible); }
                    @Override public void setFillColor(int color) { polygon.setFillColor(color); }
                    @Override public void setStrokeColor(int color) { polygon.setStrokeColor(color); }
                    @Override public void setStrokeWidth(float width) { polygon.setStrokeWidth(width * density); }
                    @Override public void setZIndex(float zIndex) { polygon.setZIndex(zIndex); }
                    @Override public void setPoints(List<LatLng> points) { polygon.setPoints(points); }
                });
            }
        }
    }

    public void removePolygons(List<Object> polygonIdsToRemove) {
        if (polygonIdsToRemove == null) {
            return;
        }
        for (Object id : polygonIdsToRemove) {
            // An id that is not held is ignored, so removing the same id twice is harmless.
            Polygon polygon = polygons.remove(id);
            if (polygon != null) {
                polygon.remove();
            }
        }
    }

    /** Options of a polygon not yet on the map. */
    private class OptionsBuilder implements PolygonOptionsSink {
        /**
         * Filled by interpretPolygonOptions and then handed to map.addPolygon. A new builder is
         * made for each entry, so one entry's settings never carry over to the next.
         */
        final PolygonOptions options = new PolygonOptions();

        @Override public void setConsumeTapEvents(boolean consumeTapEvents) { }
        @Override public void setVisible(boolean visible) { options.visible(visible); }
        @Override public void setFillColor(int color) { options.fillColor(color); }
        @Override public void setStrokeColor(int color) { options.strokeColor(color); }
        @Override public void setStrokeWidth(float width) { options.strokeWidth(width * density); }
        @Override public void setZIndex(float zIndex) { options.zIndex(zIndex); }
        @Override public void setPoints(List<LatLng> points) { options.addAll(points); }
    }
}
