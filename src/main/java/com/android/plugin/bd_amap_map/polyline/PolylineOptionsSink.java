/*
 * Receives each polyline field that ConvertUtils2.interpretPolylineOptions decodes, one setter per
 * field. An implementation may apply a field or ignore it.
 */
package com.android.plugin.bd_amap_map.polyline;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * Lets ConvertUtils2.interpretPolylineOptions fill either new polyline options or a polyline on
 * the map.
 */
public interface PolylineOptionsSink {
    void setConsumeTapEvents(boolean consumeTapEvents);

    void setPoints(List<LatLng> points);

    /**
     * The three texture setters and the gradient and mask-layer flags are accepted by both sinks
     * in PolylinesController, which drop them.
     */
    void setCustomTexture(BitmapDescriptor texture);

    void setCustomTextureIndexList(List<Integer> indexList);

    void setCustomTextureList(List<BitmapDescriptor> textures);

    void setDottedLine(boolean dottedLine);

    void setUseTexture(boolean useTexture);

    void setUseGradient(boolean useGradient);

    void setAboveMaskLayer(boolean aboveMaskLayer);

    void setGeodesic(boolean geodesic);

    void setVisible(boolean visible);

    void setColor(int color);

    /**
     * Both sinks multiply this width by the screen density before use.
     */
    void setWidth(float width);

    void setZIndex(float zIndex);
}
