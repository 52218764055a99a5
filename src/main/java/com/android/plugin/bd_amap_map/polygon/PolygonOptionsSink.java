package com.android.plugin.bd_amap_map.polygon;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * Lets ConvertUtils2.interpretPolygonOptions fill either new polygon options or a polygon on the
 * map.
 */
public interface PolygonOptionsSink {
    void setConsumeTapEvents(boolean consumeTapEvents);

    void setVisible(boolean visible);

    void setFillColor(int color);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void setZIndex(float zIndex);

    void setPoints(List<LatLng> points);
}
