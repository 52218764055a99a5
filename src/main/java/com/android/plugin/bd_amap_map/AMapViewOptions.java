/*
 * Each setter records its value in a field. A few also write into the AMapOptions given to the
 * controller's constructor: map type, zoom controls, scroll gestures and camera. createController
 * builds the controller with those options, runs init, then replays the stored fields through the
 * controller's setters, with overlay data last. Anything never set reaches the controller as its
 * field default: 0 for zoom limits, rotation and tilt; -1 for both padding values; true for
 * compass and scale controls.
 */
package com.android.plugin.bd_amap_map;

import android.content.Context;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLngBounds;

import com.android.plugin.bd_amap_map.convert.LifecycleProvider;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Collects map settings and builds an {@link AMapController} from them.
 */
public class AMapViewOptions implements MapSettingsSink {

    /**
     * Read only at controller construction, so values written here after createController have no
     * effect on that controller.
     */
    private AMapOptions mapOptions = new AMapOptions();
    /**
     * Overlay payloads from the creation params, kept unconverted and handed to the controller's
     * set*Data methods.
     */
    private Object markers;
    private Object polygons;
    private Object polylines;
    private Object circles;
    private int mapType;
    private float minZoom;
    private float maxZoom;
    private LatLngBounds latLngBounds;
    private float rotation;
    private float tilt;
    private String customStyle;
    private int renderMode;
    private boolean debugEnabled;
    private boolean overlookEnabled;
    private int paddingX;
    private int paddingY;

    private boolean touchPoiEnabled = false;
    private boolean myLocationEnabled = false;
    private boolean buildingsEnabled = false;
    /**
     * Fields with no initializer default to false, so zoom and scroll gestures, zoom controls,
     * logo, indoor and tilt gestures reach the controller as false unless set.
     */
    private boolean zoomGesturesEnabled ;
    private boolean scrollGesturesEnabled ;
    private boolean compassEnabled = true;
    private boolean trafficEnabled = false;
    private boolean zoomControlsEnabled ;
    private boolean scaleControlsEnabled = true;
    private boolean logoEnabled ;
    private boolean indoorEnabled ;
    private boolean tiltGesturesEnabled ;
    private boolean animationEnabled = false;

    private boolean textureEnabled;
    private int logoPosition;
    private int frameRate;
    private int maxTileCount;
    private boolean indoorSwitchEnabled = true;

    public AMapViewOptions() {
        // -1 for both values is what the controller receives when setPadding is never called.
        paddingX = -1;
        paddingY = -1;

    }

    @Override
    public void setMinZoomLevel(float minZoom) {
        this.minZoom = minZoom;
    }

    @Override
    public void setMaxZoomLevel(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
    }

    @Override
    public void setMapType(int mapType) {
        this.mapType = mapType;
        // Kept both in the field, for the later setMapType call, and in mapOptions, for the
        // constructor.
        mapOptions.mapType(mapType);
    }

    @Override
    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    @Override
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public void setMaxTileCount(int maxTileCount) {
        this.maxTileCount = maxTileCount;
    }

    @Override
    public void setLogoEnabled(boolean logoEnabled) {
        this.logoEnabled = logoEnabled;
        // The 2D map's logo cannot be hidden.
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        mapOptions.zoomControlsEnabled(enabled);
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
        // The 2D map has no tilt gestures.
    }

    @Override
    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        mapOptions.scrollGesturesEnabled(scrollGesturesEnabled);
    }

    public void setPolygonsToAdd(Object polygons) {
        this.polygons = polygons;
    }

    public void setPolylinesToAdd(Object polylines) {
        this.polylines = polylines;
    }

    public void setCirclesToAdd(Object circles) {
        this.circles = circles;
    }

    void setCameraPosition(CameraPosition position) {
        // The camera is applied only through mapOptions; no later controller call replays it.
        mapOptions.camera(position);
    }

    @Override
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public void setOverlookEnabled(boolean overlookEnabled) {
        this.overlookEnabled = overlookEnabled;
    }

    @Override
    public void setLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    public void setMarkersToAdd(Object markers) {
        this.markers = markers;
    }

    @Override
    public void setTouchPoiEnabled(boolean enabled) {
        this.touchPoiEnabled = enabled;
        // The 2D map has no POI touch setting.
    }

    @Override
    public void setPadding(int top, int left) {
        // top and left are passed to controller.setPadding in the order they were received.
        this.paddingX = top;
        this.paddingY = left;
    }

    AMapController createController(
            int id,
            Context context,
            BinaryMessenger binaryMessenger,
            LifecycleProvider lifecycleProvider) {
        final AMapController controller;
        controller = new AMapController(id, context, mapOptions, binaryMessenger, lifecycleProvider);
        // init runs before any setter, so all the settings below are applied to an initialized
        // controller.
        controller.init();
        controller.setMapType(mapType);
        controller.setMinZoomLevel(minZoom);
        controller.setMaxZoomLevel(maxZoom);
        controller.setLatLngBounds(latLngBounds);
        controller.setPadding(paddingX, paddingY);
        controller.setCompassEnabled(compassEnabled);
        controller.setAnimationEnabled(animationEnabled);
        controller.setTouchPoiEnabled(touchPoiEnabled);
        controller.setMyLocationEnabled(myLocationEnabled);
        controller.setBuildingsEnabled(buildingsEnabled);
        controller.setScaleControlsEnabled(scaleControlsEnabled);
        controller.setTrafficEnabled(trafficEnabled);
        controller.setCompassEnabled2(indoorSwitchEnabled);

        controller.setZoomGesturesEnabled(zoomGesturesEnabled);
        controller.setScrollGesturesEnabled(scrollGesturesEnabled);
        controller.setLogoEnabled(logoEnabled);
        controller.setIndoorEnabled(indoorEnabled);
        controller.setTiltGesturesEnabled(tiltGesturesEnabled);
        controller.setZoomControlsEnabled(zoomControlsEnabled);
        controller.setStyleId(customStyle);
        controller.setLogoPosition2(renderMode);
        controller.updateUiSettings(textureEnabled);
        controller.setFrameRate(frameRate);
        controller.setDebugEnabled(debugEnabled);
        controller.setOverlookEnabled(overlookEnabled);
        controller.setLogoPosition(logoPosition);
        controller.setRotation(rotation);
        controller.setTilt(tilt);
        // Overlay data is applied after every map setting.
        controller.setMarkersData(markers);
        controller.setPolygonsData(polygons);
        controller.setPolylinesData(polylines);
        controller.setCirclesData(circles);
        return controller;
    }


}
