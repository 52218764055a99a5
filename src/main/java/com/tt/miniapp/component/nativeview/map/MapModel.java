/*
 * Holds the settings for one map view: the centre, the zoom range, overlay arrays, feature toggles
 * and the position and size. The value fields carry defaults that apply when the JSON omits them.
 * Every value field has a matching has flag, which MapModelBuilder sets when it reads JSON, so a
 * key that was sent can be told apart from a field still at its default.
 */
package com.tt.miniapp.component.nativeview.map;

import java.io.Serializable;

import org.json.JSONArray;

class MapModel implements Serializable {
    String data;
    /**
     * Default centre used when the JSON gives no longitude or latitude.
     */
    double longitude = 116.397493;
    double latitude = 39.907957;
    boolean showLocation = false;
    /**
     * Default zoom 16 lies between the default bounds 3 and 20, but nothing here keeps scale
     * inside minScale and maxScale.
     */
    double scale = 16;
    double minScale = 3;
    double maxScale = 20;
    boolean enable3D = false;
    boolean showScale = false;
    boolean enableZoom = true;
    boolean enableScroll = true;
    boolean enableSatellite = false;
    boolean enableTraffic = false;
    boolean enablePoi = true;
    boolean enableBuilding = true;
    /**
     * Position, size and the overlay arrays have no explicit default, so they start at 0 or null.
     */
    int top;
    int left;
    double width;
    double height;
    JSONArray markers;
    JSONArray circles;
    JSONArray polyline;
    JSONArray includePoints;
    boolean enableRotate;
    boolean enableOverLooking;
    boolean showCompass;
    double rotate;
    double skew;
    JSONArray polygons;
    /**
     * Presence flags are set only when the model is read from JSON; building a model by hand
     * leaves them all false.
     */
    boolean hasWidth;
    boolean hasHeight;
    boolean hasLongitude;
    boolean hasLatitude;
    boolean hasTop;
    boolean hasLeft;
    boolean hasShowLocation;
    boolean hasEnableRotate;
    boolean hasEnableOverLooking;
    boolean hasShowCompass;
    boolean hasRotate;
    boolean hasSkew;
    boolean hasMarkers;
    boolean hasCircles;
    boolean hasPolyline;
    boolean hasIncludePoints;
    boolean hasData;
    boolean hasScale;
    boolean hasMinScale;
    boolean hasMaxScale;
    boolean hasPolygons;
    boolean hasEnable3D;
    boolean hasShowScale;
    boolean hasEnableZoom;
    boolean hasEnableScroll;
    boolean hasEnableSatellite;
    boolean hasEnableTraffic;
    boolean hasEnablePoi;
    boolean hasEnableBuilding;
}
