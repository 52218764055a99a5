/*
 * Setter interface for map settings. AMapViewOptions implements it by recording each value and
 * replaying it onto an AMapController when the controller is built.
 */
package com.android.plugin.bd_amap_map;

import com.amap.api.maps2d.model.LatLngBounds;

/**
 * Controls how properties should be translated from app/framework code for
 * {@link com.amap.api.maps2d.AMapOptions} to actual platform views.
 */
public interface MapSettingsSink {

    /**
     * Float zoom levels; AMapViewOptions forwards 0 when this is never called.
     */
    void setMinZoomLevel(float minZoomLevel);

    void setMaxZoomLevel(float maxZoomLevel);

    void setRotation(float rotation);

    void setTilt(float tilt);

    void setZoomGesturesEnabled(boolean zoomGesturesEnabled);

    void setIndoorEnabled(boolean indoorEnabled);

    void setCompassEnabled(boolean compassEnabled);

    void setTrafficEnabled(boolean trafficEnabled);

    void setBuildingsEnabled(boolean buildingsEnabled);

    void setMyLocationEnabled(boolean myLocationEnabled);

    void setScaleControlsEnabled(boolean scaleControlsEnabled);

    /**
     * AMapViewOptions also copies this into the AMapOptions given to the controller's constructor.
     */
    void setMapType(int mapType);

    void setLogoPosition(int logoPosition);

    void setFrameRate(int frameRate);

    void setMaxTileCount(int maxTileCount);

    void setLogoEnabled(boolean logoEnabled);

    void setZoomControlsEnabled(boolean zoomControlsEnabled);


    void setTiltGesturesEnabled(boolean tiltGesturesEnabled);

    void setScrollGesturesEnabled(boolean scrollGesturesEnabled);

    void setAnimationEnabled(boolean animationEnabled);

    void setDebugEnabled(boolean debuggable);

    void setOverlookEnabled(boolean overlookEnabled);

    /**
     * AMapViewOptions forwards null when this is never called.
     */
    void setLatLngBounds(LatLngBounds rect);

    void setTouchPoiEnabled(boolean touchPoiEnabled);

    /**
     * AMapViewOptions stores top and left in that order and forwards -1 for both when this is
     * never called.
     */
    void setPadding(int top, int left);

}
