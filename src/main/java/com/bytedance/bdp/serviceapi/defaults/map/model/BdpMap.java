/*
 * Exposes a host map to callers: a view made for an activity, lifecycle calls to forward, camera,
 * gesture and layer controls, overlays passed as option objects, and nested listener interfaces
 * for events. Ground overlays are addressed by BdpGroundOverlayOptions.id, marker moves by
 * BdpMarkerAction.id, and the marker, info window and label listeners hand back a
 * BdpMarkerOptions.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.bytedance.bdp.serviceapi.defaults.map.listener.BdpMapCallback;

import java.util.List;

/**
 * A map the host's map service creates (BdpMapService.createMapInstance): its view and lifecycle,
 * camera, gestures and layers, shapes and markers, the user's position, geocoding and routes.
 */
public interface BdpMap {
    View createMapView(Activity hostActivity);

    void onActivityCreated(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onDestroy();

    void setMapLoadedListener(OnMapLoadedListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnLocationChangedListener(OnLocateChangeListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnLabelClickListener(OnLabelClickListener listener);

    void setAnchorPointTapListener(OnAnchorPointTapListener listener);

    BdpLatLng getCenterLocation();

    void moveCameraToLatLng(BdpLatLng latLng);

    void includePoints(List<BdpLatLng> points, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    boolean setCenterOffset(double centerOffsetX, double centerOffsetY);

    /**
     * mapToScreen and screenToMap convert between a screen Point and a BdpLatLng, one in each
     * direction.
     */
    Point mapToScreen(BdpLatLng latLng);

    BdpLatLng screenToMap(Point point);

    float getRotate();

    void setRotate(float degree);

    float getSkew();

    void setSkew(float degree);

    float getScale();

    void setScale(float scale);

    void setMinScale(float scale);

    void setMaxScale(float scale);

    void showScale(boolean show);

    void showCompass(boolean show);

    void enablePoi(boolean enable);

    void enableOverLook(boolean enable);

    void enable3D(boolean enable);

    void enableScroll(boolean enable);

    void enableRotate(boolean enable);

    void enableZoom(boolean enable);

    void enableBuilding(boolean enable);

    void enableSatellite(boolean enable);

    void enableTraffic(boolean enable);

    /**
     * Markers are given as BdpMarkerOptions, and the same type comes back in the marker, info
     * window and label click listeners.
     */
    void addMarker(BdpMarkerOptions options);

    void cleanMarkers();

    /**
     * moveMarker and translateMarker both take a BdpMarkerAction, whose id picks the markers,
     * together with a callback, and both return a boolean.
     */
    boolean moveMarker(BdpMarkerAction action, BdpMapCallback callback);

    boolean translateMarker(BdpMarkerAction action, BdpMapCallback callback);

    void addCircle(BdpCircleOptions options);

    void cleanCircles();

    void addPolyline(BdpPolylineOptions options);

    void cleanPolyLines();

    void addPolygon(BdpPolygonOptions options);

    void cleanPolygons();

    /**
     * addGroundOverlay and updateGroundOverlay return a boolean. BdpGroundOverlayOptions.isUpdate
     * tells which of visible, zIndex and opacity an update names, and removeGroundOverlay takes
     * the options' id.
     */
    boolean addGroundOverlay(BdpGroundOverlayOptions options);

    boolean updateGroundOverlay(BdpGroundOverlayOptions options);

    void removeGroundOverlay(String overlayId);

    void setHasGrantLocatingPermission(boolean granted);

    void startLocation();

    void stopLocation();

    boolean isMyLocationShowing();

    boolean isLocatePointShowing();

    /**
     * Takes a platform Location, so a BdpLocation can be passed in, since it extends Location.
     */
    void showLocateBluePoint(Location location);

    /**
     * BdpLocatePointStyle.isUpdate tells which style fields the caller gave; the other fields stay
     * unflagged.
     */
    void setMyLocatePointStyle(BdpLocatePointStyle style);

    /**
     * Geocoding answers come through listeners whose first argument is a success flag, passed
     * alongside the address text or the BdpLatLng.
     */
    void queryAddressNameByLatLng(BdpLatLng latLng, RegeocodeSearchedListener listener);

    void queryLatLngByAddressName(String address, GeocoderSearchedListener listener);

    /**
     * The listener reports only that the search completed and carries no result;
     * isRouteOverlayShowing and removeRouteOverlay then query and remove the route overlay.
     */
    void searchRouteAndShowOverlay(BdpLatLng from, BdpLatLng to, SearchRouteCompleteListener listener);

    boolean isRouteOverlayShowing();

    void removeRouteOverlay();

    interface OnMapLoadedListener {
        void onMapLoadedListener();
    }

    interface OnMapClickListener {
        void onMapClick(BdpLatLng latLng);
    }

    /**
     * Has two callbacks, one while the camera changes and one when the change finishes, and each
     * receives a BdpCameraPosition.
     */
    interface OnCameraChangeListener {
        void onCameraChange(BdpCameraPosition position);

        void onCameraChangeFinish(BdpCameraPosition position);
    }

    /**
     * Receives a platform Location together with an address name string.
     */
    interface OnLocateChangeListener {
        void onLocationChanged(Location location, String addressName);
    }

    interface OnMarkerClickListener {
        void onMarkerClick(BdpMarkerOptions options);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(BdpMarkerOptions options);
    }

    interface OnLabelClickListener {
        void onLabelClick(BdpMarkerOptions options);
    }

    interface OnAnchorPointTapListener {
        void onAnchorPointTap(BdpLatLng latLng);
    }

    interface RegeocodeSearchedListener {
        void onRegeocodeSearchedListener(boolean success, String address, String area);
    }

    interface GeocoderSearchedListener {
        void onGeocoderSearchedListener(boolean success, BdpLatLng latLng);
    }

    interface SearchRouteCompleteListener {
        void onSearchRouteComplete();
    }
}
