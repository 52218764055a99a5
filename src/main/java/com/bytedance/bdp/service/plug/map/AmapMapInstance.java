/*
 * Adapts the AMap SDK to the BdpMap interface. createMapView builds the MapView, and initMap wires
 * the AMap instance, the marker and ground-overlay managers, the click, camera and location
 * callbacks, and a hidden flat building overlay; most other calls dereference aMap, mapView or
 * those managers, so that setup must run first. Circles, polylines, polygons and polygon outlines
 * the caller adds are kept in per-kind lists so the clean methods can remove them later. The same
 * object acts as the SDK's location source, location listener, geocode listener and route-search
 * listener, converting SDK results into BdpLatLng and BdpCameraPosition values for listeners the
 * caller registered. Nearly every method first asks PatchProxy whether it handles the call, and
 * returns early, with the proxied result where there is one, when it does.
 */
package com.bytedance.bdp.service.plug.map;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.BuildingOverlay;
import com.amap.api.maps.model.BuildingOverlayOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.service.plug.drawable.MapResourceIds;
import com.bytedance.bdp.service.plug.map.amap.impl.route.RouteOverlay;
import com.bytedance.bdp.serviceapi.defaults.map.listener.BdpMapCallback;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpCameraPosition;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpCircleOptions;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpGroundOverlayOptions;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocatePointStyle;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMap;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerAction;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerOptions;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPolygonOptions;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPolylineOptions;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpVisibleRegion;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * BdpMap implementation backed by the AMap SDK.
 */
public class AmapMapInstance implements AMapLocationListener, AMap.OnMapLoadedListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, BdpMap {
    /**
     * Static, so shared by every instance; it is passed to each PatchProxy.proxy call that gates
     * the methods below.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Created in createMapView; the lifecycle methods forward to it, and moveCameraToLatLng uses
     * it to post a delayed check.
     */
    private MapView mapView;
    /**
     * Host activity, used as the context for RouteSearch, GeocodeSearch, RouteOverlay and location
     * registration; onDestroy sets it back to null.
     */
    private Activity activity;
    /**
     * Flat building layer added in initMap and hidden at first; it is shown only on a normal map
     * with 3D off and buildings on.
     */
    private BuildingOverlay buildingOverlay;
    /**
     * This flag and buildingEnabled together decide which of the two building layers, the map's
     * own or the overlay, may be visible.
     */
    private boolean threeDEnabled = true;
    private boolean buildingEnabled = true;
    /**
     * Wall-clock time of the last onCameraChange; the delayed check in moveCameraToLatLng compares
     * against it.
     */
    private long lastCameraMoveTime;
    private RouteSearch routeSearch;
    /**
     * Last drive result that had at least one path; removeRouteOverlay clears it.
     */
    private DriveRouteResult driveRouteResult;
    /**
     * Non-null from a drawn drive route until removeRouteOverlay, which is exactly what
     * isRouteOverlayShowing reports.
     */
    private RouteOverlay routeOverlay;
    /**
     * One-shot listener: onDriveRouteSearched calls it after drawing a route and then clears it.
     */
    private BdpMap.SearchRouteCompleteListener searchRouteCompleteListener;
    /**
     * Replaced with a new GeocodeSearch on every forward or reverse query.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * One-shot listeners for the pending reverse and forward geocode queries; each is set to null
     * once its callback has run, so a second query issued before the first answers replaces the
     * earlier listener.
     */
    private BdpMap.RegeocodeSearchedListener regeocodeListener;
    private BdpMap.GeocoderSearchedListener geocoderListener;

    /**
     * Only the result code is logged; this class starts drive searches only, never ride searches.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
        if (PatchProxy.proxy(new Object[]{rideRouteResult, new Integer(rCode)}, this, quickRedirect, false,
                17867).isSupported) {
            return;
        }
        BdpLogger.d("TmaMapInstance", "onRideRouteSearched ", rCode);
    }

    /**
     * A route counts as showing from a successful drive search until removeRouteOverlay runs.
     */
    @Override
    public boolean isRouteOverlayShowing() {
        return routeOverlay != null;
    }

    /**
     * Only the result code is logged; no walking search is started anywhere in this class.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
        if (PatchProxy.proxy(new Object[]{walkRouteResult, new Integer(rCode)}, this, quickRedirect, false,
                17913).isSupported) {
            return;
        }
        BdpLogger.d("TmaMapInstance", "onWalkRouteSearched ", rCode);
    }

    /**
     * Null until initMap creates it, so every marker and label call needs createMapView to have
     * run first.
     */
    private MarkerManager markerManager = null;

    /**
     * Each list holds the SDK objects returned by aMap so the matching clean method can remove
     * them from the map.
     */
    private List<Circle> circles = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();
    private List<Polygon> polygons = new ArrayList<>();
    /**
     * Polygon outlines are polylines but live in their own list, so cleanPolyLines leaves them
     * alone and only cleanPolygons removes them.
     */
    private List<Polyline> polygonBorders = new ArrayList<>();

    /**
     * Taken from the MapView once; initMap skips the whole setup when it is already set.
     */
    private AMap aMap;
    /**
     * Given by the SDK through activate and cleared by deactivate; fixes pushed into it move the
     * on-map location point.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private GroundOverlayManager groundOverlayManager;
    /**
     * Defaults to true; only startLocation reads it, so changing it does not stop updates that are
     * already registered.
     */
    private boolean locatingPermissionGranted = true;

    /**
     * Caller's listener for accepted location fixes; it is fed only from onLocationChanged.
     */
    private BdpMap.OnLocateChangeListener locateChangeListener;
    private BdpMap.OnMapLoadedListener mapLoadedListener;

    @Override
    public void setOnLocationChangedListener(BdpMap.OnLocateChangeListener locateChangeListener) {
        this.locateChangeListener = locateChangeListener;
    }

    private BdpMap.OnMapClickListener mapClickListener;

    @Override
    public void setOnMapClickListener(BdpMap.OnMapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    private BdpMap.OnCameraChangeListener cameraChangeListener;

    @Override
    public void setOnCameraChangeListener(BdpMap.OnCameraChangeListener cameraChangeListener) {
        this.cameraChangeListener = cameraChangeListener;
    }

    /**
     * Marker state, clicks and movement are all owned by markerManager; this class only forwards.
     */
    @Override
    public void addMarker(BdpMarkerOptions markerOptions) {
        if (PatchProxy.proxy(new Object[]{markerOptions}, this, quickRedirect, false,
                17911).isSupported) {
            return;
        }
        markerManager.addMarker(markerOptions);
    }

    /**
     * Returns whatever groundOverlayManager reports for the new overlay.
     */
    @Override
    public boolean addGroundOverlay(BdpGroundOverlayOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{options}, this,
                quickRedirect, false, 17882);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return groundOverlayManager.addOverlay(options);
    }

    /**
     * POI visibility is implemented by turning the map's text labels on or off.
     */
    @Override
    public void enablePoi(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17933).isSupported) {
            return;
        }
        aMap.showMapText(enable);
    }

    /**
     * Registered with the map in initMap and also called directly by moveCameraToLatLng:
     * onCameraChange only stamps the time, while onCameraChangeFinish converts the final position
     * into a BdpCameraPosition for the caller.
     */
    private final AMap.OnCameraChangeListener internalCameraListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Any intermediate camera change counts as movement, so the delayed check in
            // moveCameraToLatLng skips its own notification when this fired recently.
            lastCameraMoveTime = System.currentTimeMillis();
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Without a registered listener, or without a position to convert, the finish event is
            // dropped.
            if (cameraChangeListener != null && cameraPosition != null) {
                cameraChangeListener.onCameraChangeFinish(BdpCameraPosition.Builder.builder()
                        .latLng(new BdpLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude))
                        .zoom(cameraPosition.zoom).tilt(cameraPosition.tilt).bearing(cameraPosition.bearing).build());
            }
        }
    };

    /**
     * Forwards the bundle so the MapView can keep its own state across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, quickRedirect, false,
                17920).isSupported) {
            return;
        }
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The centre is the camera target at the moment of the call, not any offset point set by
     * setCenterOffset.
     */
    @Override
    public BdpLatLng getCenterLocation() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17912);
        if (proxyResult.isSupported) {
            return (BdpLatLng) proxyResult.result;
        }
        LatLng target = aMap.getCameraPosition().target;
        return new BdpLatLng(target.latitude, target.longitude);
    }

    /**
     * Rotation is the camera bearing in degrees.
     */
    @Override
    public float getRotate() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17864);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }
        return aMap.getCameraPosition().bearing;
    }

    /**
     * Applied with moveCamera, so it jumps without animation.
     */
    @Override
    public void setRotate(float degree) {
        if (PatchProxy.proxy(new Object[]{new Float(degree)}, this, quickRedirect, false,
                17909).isSupported) {
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.changeBearing(degree));
    }

    @Override
    public void removeGroundOverlay(String overlayId) {
        if (PatchProxy.proxy(new Object[]{overlayId}, this, quickRedirect, false,
                17928).isSupported) {
            return;
        }
        groundOverlayManager.removeOverlay(overlayId);
    }

    /**
     * Scale in this interface is the AMap zoom level of the current camera.
     */
    @Override
    public float getScale() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17915);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }
        return aMap.getCameraPosition().zoom;
    }

    /**
     * Skew in this interface is the camera tilt.
     */
    @Override
    public float getSkew() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17926);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }
        return aMap.getCameraPosition().tilt;
    }

    /**
     * Reads the style's show flag, which can differ from isLocatePointShowing because that one
     * reads the map's my-location enable flag.
     */
    @Override
    public boolean isMyLocationShowing() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17900);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return aMap.getMyLocationStyle().isMyLocationShowing();
    }

    /**
     * Like setRotate, this jumps to the new tilt with moveCamera.
     */
    @Override
    public void setSkew(float degree) {
        if (PatchProxy.proxy(new Object[]{new Float(degree)}, this, quickRedirect, false,
                17878).isSupported) {
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.changeTilt(degree));
    }

    /**
     * Turns off both building layers without touching the flags, so updateBuildingsVisibility can
     * later restore whichever layer the flags choose.
     */
    private void hideBuildings() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17899).isSupported) {
            return;
        }
        aMap.showBuildings(false);
        buildingOverlay.setVisible(false);
    }

    /**
     * Shows at most one building layer. For example, with threeDEnabled false and buildingEnabled
     * true, the map's buildings are hidden and the flat overlay is shown; with both flags true the
     * reverse holds.
     */
    private void updateBuildingsVisibility() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17893).isSupported) {
            return;
        }
        // Outside the normal map type, such as satellite, buildings stay as hideBuildings left
        // them.
        if (aMap.getMapType() != AMap.MAP_TYPE_NORMAL) {
            return;
        }
        // 3D mode uses the map's own buildings, flat mode uses the building overlay
        aMap.showBuildings(threeDEnabled && buildingEnabled);
        buildingOverlay.setVisible(!threeDEnabled && buildingEnabled);
    }

    /**
     * Overlook is mapped to tilt gestures, which initMap disables by default.
     */
    @Override
    public void enableOverLook(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17930).isSupported) {
            return;
        }
        aMap.getUiSettings().setTiltGesturesEnabled(enable);
    }

    /**
     * Switches between the map's own 3D buildings and the flat overlay.
     */
    @Override
    public void enable3D(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17898).isSupported) {
            return;
        }
        // On a non-normal map the call is ignored entirely, and threeDEnabled is not updated
        // either.
        if (aMap.getMapType() != AMap.MAP_TYPE_NORMAL) {
            return;
        }
        threeDEnabled = enable;
        // Switching 3D on only swaps layers when the overlay is currently visible; if buildings
        // are disabled, nothing becomes visible.
        if (enable) {
            if (buildingOverlay.isVisible()) {
                buildingOverlay.setVisible(false);
                aMap.showBuildings(true);
            }
        } else if (buildingEnabled) {
            aMap.showBuildings(false);
            buildingOverlay.setVisible(true);
        }
    }

    @Override
    public void enableScroll(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17905).isSupported) {
            return;
        }
        aMap.getUiSettings().setScrollGesturesEnabled(enable);
    }

    @Override
    public void enableRotate(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17861).isSupported) {
            return;
        }
        aMap.getUiSettings().setRotateGesturesEnabled(enable);
    }

    @Override
    public void enableBuilding(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17921).isSupported) {
            return;
        }
        // The flag is stored before updateBuildingsVisibility runs, because that method reads it.
        buildingEnabled = enabled;
        if (enabled) {
            updateBuildingsVisibility();
        } else {
            hideBuildings();
        }
    }

    @Override
    public void enableSatellite(boolean satellite) {
        if (PatchProxy.proxy(new Object[]{new Byte(satellite ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17862).isSupported) {
            return;
        }
        // Buildings are hidden before leaving the normal type, since updateBuildingsVisibility
        // returns early on any other type.
        if (satellite) {
            hideBuildings();
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            // The type is set back to normal first so the type check inside
            // updateBuildingsVisibility passes and the right layer is restored.
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            updateBuildingsVisibility();
        }
    }

    @Override
    public void enableZoom(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17919).isSupported) {
            return;
        }
        // Zoom gestures stay enabled unless this is called, since initMap does not change them.
        aMap.getUiSettings().setZoomGesturesEnabled(enable);
    }

    @Override
    public void enableTraffic(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17874).isSupported) {
            return;
        }
        aMap.setTrafficEnabled(enable);
    }

    /**
     * Converts through the current projection, so the pixel is relative to the map view and
     * changes whenever the camera moves.
     */
    @Override
    public Point mapToScreen(BdpLatLng latlng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latlng}, this,
                quickRedirect, false, 17904);
        if (proxyResult.isSupported) {
            return (Point) proxyResult.result;
        }
        return aMap.getProjection().toScreenLocation(new LatLng(latlng.latitude, latlng.longitude));
    }

    /**
     * Inverse of mapToScreen, using the same current projection.
     */
    @Override
    public BdpLatLng screenToMap(Point point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, this,
                quickRedirect, false, 17891);
        if (proxyResult.isSupported) {
            return (BdpLatLng) proxyResult.result;
        }
        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        return new BdpLatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Keeps the current zoom and moves instantly; nothing moves at all when the camera position is
     * null.
     */
    @Override
    public void moveCameraToLatLng(BdpLatLng latlng) {
        if (PatchProxy.proxy(new Object[]{latlng}, this, quickRedirect, false,
                17916).isSupported) {
            return;
        }
        LatLng target = new LatLng(latlng.latitude, latlng.longitude);
        CameraPosition position = aMap.getCameraPosition();
        if (position != null) {
            float zoom = position.zoom;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
            // Report the move ourselves if the map did not notify a camera change in the meantime
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                            17857).isSupported) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastCameraMoveTime >= 300L) {
                        CameraPosition currentPosition = aMap.getCameraPosition();
                        if (currentPosition != null) {
                            internalCameraListener.onCameraChange(currentPosition);
                            internalCameraListener.onCameraChangeFinish(currentPosition);
                        }
                    }
                }
            }, 300L);
        }
    }

    /**
     * Marker removal is left entirely to markerManager.
     */
    @Override
    public void cleanMarkers() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17870).isSupported) {
            return;
        }
        markerManager.clear();
    }

    /**
     * Each circle is removed from the map before the list is emptied, so the list and the map stay
     * in step; an empty list does nothing.
     */
    @Override
    public void cleanCircles() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17902).isSupported) return;

        if (circles.size() > 0) {
            for (Circle circle : circles) {
                circle.remove();
            }
            circles.clear();
        }
    }

    /**
     * This also removes border underlays created by addPolyline, since they are stored in the same
     * list.
     */
    @Override
    public void cleanPolyLines() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17865).isSupported) return;

        if (polylines.size() > 0) {
            for (Polyline line : polylines) {
                line.remove();
            }
            polylines.clear();
        }
    }

    /**
     * Fills and outlines are stored separately, so both lists must be cleared here to remove a
     * bordered polygon completely.
     */
    @Override
    public void cleanPolygons() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17892).isSupported) {
            return;
        }
        if (!polygons.isEmpty()) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }

        if (polygonBorders.size() > 0) {
            for (Polyline border : polygonBorders) {
                border.remove();
            }
            polygonBorders.clear();
        }
    }

    /**
     * Builds the default location style: updates every 1000 ms, a nearly transparent accuracy fill
     * with alpha 10 out of 255, and a fully transparent stroke of width 1.
     */
    private MyLocationStyle createLocationStyle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17884);
        if (proxyResult.isSupported) {
            return (MyLocationStyle) proxyResult.result;
        }
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.interval(1000L);
        BdpLocatePointStyle pointStyle = new BdpLocatePointStyle();
        pointStyle.showMyLocation = true;
        pointStyle.radiusFillColor = Color.argb(10, 42, 144, 215);
        pointStyle.strokeColor = Color.argb(0, 0, 0, 0);
        pointStyle.strokeWidth = 1.0F;
        // A style without its own bitmap falls back to the bundled resource icon.
        if (pointStyle.locationIcon == null) {
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(
                    MapResourceIds.IconIds.resIdThird));
        } else {
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(pointStyle.locationIcon));
        }

        // The style fields are copied over one by one from pointStyle, so the defaults above are
        // the only source of these values.
        locationStyle.myLocationType(5);
        locationStyle.strokeColor(pointStyle.strokeColor);
        locationStyle.strokeWidth(pointStyle.strokeWidth);
        locationStyle.radiusFillColor(pointStyle.radiusFillColor);
        locationStyle.showMyLocation(pointStyle.showMyLocation);
        return locationStyle;
    }

    /**
     * Must be called before any map method; activity is stored before initMap because initMap
     * hands it to RouteSearch.
     */
    @Override
    public View createMapView(Activity hostActivity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostActivity}, this, quickRedirect, false,
                17875);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        mapView = new MapView(hostActivity);
        activity = hostActivity;
        initMap();
        return mapView;
    }

    /**
     * Forwards the activity lifecycle to the MapView, which the AMap SDK expects from its host.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect,
                false, 17880).isSupported) {
            return;
        }
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17894).isSupported) {
            return;
        }
        mapView.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17895).isSupported) {
            return;
        }
        mapView.onPause();
    }

    /**
     * Location updates are unregistered before the view is destroyed, and the activity reference
     * is dropped afterwards.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17910).isSupported) {
            return;
        }
        stopLocation();
        if (null != mapView) {
            mapView.onDestroy();
        }

        this.activity = null;
    }

    @Override
    public void setMapLoadedListener(BdpMap.OnMapLoadedListener mapLoadedListener) {
        this.mapLoadedListener = mapLoadedListener;
    }

    /**
     * Fits the camera to every given point with per-side padding in screen pixels; a null list
     * leaves the camera unchanged.
     */
    @Override
    public void includePoints(List<BdpLatLng> latLngBounds, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        Object[] proxyArgs = new Object[]{latLngBounds, new Integer(paddingLeft),
                new Integer(paddingTop), new Integer(paddingRight), new Integer(paddingBottom)};
        if (PatchProxy.proxy(proxyArgs, this, quickRedirect, false, 17925).isSupported) {
            return;
        }
        if (latLngBounds == null) {
            return;
        }
        LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();
        // Bearing and tilt are read before the move because the bounds update overwrites them.
        CameraPosition position = aMap.getCameraPosition();
        float bearing = position.bearing;
        float tilt = position.tilt;
        // Each point widens the bounds; the order of points does not matter.
        for (int i = 0; i < latLngBounds.size(); i++) {
            BdpLatLng latLng = latLngBounds.get(i);
            latLngBoundsBuilder.include(new LatLng(latLng.latitude, latLng.longitude));
        }
        LatLngBounds bounds = latLngBoundsBuilder.build();
        CameraUpdate factory = CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingTop, paddingRight,
                paddingBottom);
        aMap.moveCamera(factory);
        // Restore the rotation and tilt that the bounds update resets
        setRotate(bearing);
        setSkew(tilt);
    }

    /**
     * Shares moveMarkers with moveMarker; only the boolean passed differs, false here and true
     * there. It always returns true.
     */
    @Override
    public boolean translateMarker(BdpMarkerAction action, BdpMapCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action, callback}, this, quickRedirect,
                false, 17889);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        markerManager.moveMarkers(action, callback, false);
        return true;
    }

    /**
     * The offsets are fractions of the visible width and height measured from the top-left corner.
     * Example: with the far-left corner at pixel (0,0) and the near-right corner at (1080,1920),
     * offsets 0.5 and 0.25 place the centre at (540,480). It always returns true.
     */
    @Override
    public boolean setCenterOffset(double centerOffsetX, double centerOffsetY) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{centerOffsetX, centerOffsetY},
                this, quickRedirect, false, 17876);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        VisibleRegion region = aMap.getProjection().getVisibleRegion();
        Point leftTop = aMap.getProjection().toScreenLocation(region.farLeft);
        Point rightBottom = aMap.getProjection().toScreenLocation(region.nearRight);
        int width = rightBottom.x - leftTop.x;
        int height = rightBottom.y - leftTop.y;
        aMap.setPointToCenter((int) (leftTop.x + width * centerOffsetX),
                (int) (leftTop.y + height * centerOffsetY));
        return true;
    }

    @Override
    public void setHasGrantLocatingPermission(boolean enabled) {
        locatingPermissionGranted = enabled;
    }

    /**
     * The SDK calls this once the map has loaded, because initMap registers this object as its
     * loaded listener.
     */
    @Override
    public void onMapLoaded() {
        if (null != mapLoadedListener) {
            mapLoadedListener.onMapLoadedListener();
        }
    }

    /**
     * Called by the SDK because this object is the location source and my-location is enabled in
     * initMap; the listener must be stored before updates start so the first fix has somewhere to
     * go.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        startLocation();
    }

    /**
     * Called by the SDK when my-location stops; clearing the listener makes onLocationChanged
     * ignore any fix that still arrives.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        stopLocation();
    }

    /**
     * The aMap check keeps the map wiring to a single run, but the RouteSearch below is recreated
     * on every call.
     */
    private void initMap() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17922).isSupported) {
            return;
        }
        if (aMap == null) {
            aMap = mapView.getMap();
            groundOverlayManager = new GroundOverlayManager(aMap);
            // MarkerManager is given the host application context taken from BdpContextService
            // rather than the activity.
            Application hostApplication = BdpManager.getInst().getService(BdpContextService.class)
                    .getHostApplication();
            markerManager = new MarkerManager(hostApplication, aMap);
            // The boolean from markerManager is returned to the SDK as the marker-click result.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
                    return markerManager.onMarkerClick(marker);
                }
            });
            // Clicks are dropped when no listener is set; otherwise the LatLng is converted into a
            // BdpLatLng.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (mapClickListener != null) {
                        BdpLatLng clickPoint = new BdpLatLng(latLng.latitude,
                                latLng.longitude);
                        mapClickListener.onMapClick(clickPoint);
                    }
                }
            });
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(internalCameraListener);
            // Registering this object as the location source is what makes the SDK call activate
            // and deactivate.
            aMap.setLocationSource(this);
            // The style is applied before my-location is enabled, so the first location point is
            // drawn with it.
            aMap.setMyLocationStyle(createLocationStyle());
            aMap.setMyLocationEnabled(true);
            // The flat overlay uses half-transparent white roofs at height 1 and starts hidden;
            // enable3D(false) or updateBuildingsVisibility shows it.
            buildingOverlay = aMap.addBuildingOverlay();
            BuildingOverlayOptions defaultOptions = buildingOverlay.getDefaultOptions();
            defaultOptions.setBuildingTopColor(Color.argb(128, 255, 255, 255));
            defaultOptions.setBuildingHeight(1);
            buildingOverlay.setDefaultOptions(defaultOptions);
            buildingOverlay.setVisible(false);
            // Default controls: no location button and no zoom buttons, a scale bar, and rotate
            // and tilt gestures off until enableRotate or enableOverLook turns them on.
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
        }
        // Route navigation for AMap
        routeSearch = new RouteSearch(activity);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * A null options object is ignored; otherwise each point is converted to an AMap LatLng.
     */
    @Override
    public void addPolyline(BdpPolylineOptions polyline) {
        if (PatchProxy.proxy(new Object[]{polyline}, this, quickRedirect, false,
                17860).isSupported) {
            return;
        }
        if (polyline == null) {
            return;
        }
        List<BdpLatLng> points = polyline.points;
        List<LatLng> localPoints = new ArrayList<>();
        for (BdpLatLng latlng : points) {
            LatLng geoPoint = new LatLng(latlng.latitude, latlng.longitude);
            localPoints.add(geoPoint);
        }
        // The arrow cap replaces the butt cap when arrowLine is set; in both builders below
        // capType is the last cap set.
        PolylineOptions.LineCapType capType = PolylineOptions.LineCapType.LineCapButt;
        if (polyline.arrowLine) {
            capType = PolylineOptions.LineCapType.LineCapArrow;
        }

        Polyline line;
        // Example: width 4 and borderWidth 2 give a 6-wide line in borderColor, leaving 1 unit of
        // border visible on each side of the main line.
        if (polyline.borderWidth != 0.0) {
            // The border is drawn as a wider line underneath the main one
            line = aMap.addPolyline((new PolylineOptions()).addAll(localPoints)
                    .color(polyline.borderColor).width((float) (polyline.width
                            + polyline.borderWidth)).lineJoinType(
                    PolylineOptions.LineJoinType.LineJoinRound)
                    .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                    .setDottedLine(polyline.dottedLine).lineCapType(capType));
            // The border line is stored in polylines as well, so cleanPolyLines removes it
            // together with the main line.
            polylines.add(line);
        }

        PolylineOptions lineOptions = new PolylineOptions()
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).addAll(localPoints)
                .width((float) polyline.width)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound).setDottedLine(polyline.dottedLine)
                .lineCapType(capType);
        // A colour list, when present, replaces the single colour.
        if (polyline.hasColorList()) {
            lineOptions.colorValues(polyline.colorList);
        } else {
            lineOptions.color(polyline.color);
        }

        line = aMap.addPolyline(lineOptions);
        polylines.add(line);
    }

    /**
     * Fewer than three points cannot enclose an area, so such input is ignored and nothing is
     * added.
     */
    @Override
    public void addPolygon(BdpPolygonOptions polygonOptions) {
        if (PatchProxy.proxy(new Object[]{polygonOptions}, this, quickRedirect, false,
                17866).isSupported) {
            return;
        }
        if (polygonOptions.points.size() <= 2) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        Iterator<BdpLatLng> iterator = polygonOptions.points.iterator();

        while (iterator.hasNext()) {
            BdpLatLng latLng = iterator.next();
            points.add(new LatLng(latLng.latitude, latLng.longitude));
        }

        // The fill is drawn with no stroke; any outline is added separately as a polyline.
        PolygonOptions fillOptions = (new PolygonOptions()).addAll(points).strokeWidth(0.0F)
                .fillColor(polygonOptions.fillColor).zIndex(polygonOptions.zIndex);
        Polygon polygon = aMap.addPolygon(fillOptions);
        polygons.add(polygon);
        if (polygonOptions.strokeWidth != 0.0F) {
            // The outline is drawn as a closed polyline just above the fill
            ArrayList<LatLng> closedPoints = new ArrayList<>(points);
            // The first point is repeated to close the ring: points A, B, C become A, B, C, A.
            closedPoints.add(closedPoints.get(0));
            PolylineOptions borderOptions = (new PolylineOptions())
                    .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).addAll(closedPoints)
                    .width(polygonOptions.strokeWidth)
                    .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                    .color(polygonOptions.strokeColor)
                    .zIndex(polygonOptions.zIndex + 0.01F);
            Polyline border = aMap.addPolyline(borderOptions);
            polygonBorders.add(border);
        }
    }

    /**
     * Every field is copied straight from the caller's options; the resulting circle is kept for
     * cleanCircles.
     */
    @Override
    public void addCircle(BdpCircleOptions circleOptions) {
        if (PatchProxy.proxy(new Object[]{circleOptions}, this, quickRedirect, false,
                17881).isSupported) {
            return;
        }
        CircleOptions options = (new CircleOptions()).center(new LatLng(
                circleOptions.center.latitude,
                circleOptions.center.longitude)).radius(circleOptions.radius)
                .fillColor(circleOptions.fillColor)
                .strokeWidth((float) circleOptions.strokeWidth)
                .strokeColor(circleOptions.strokeColor);
        circles.add(aMap.addCircle(options));
    }

    /**
     * A fix is used only when the SDK listener is active, the fix is not null and c() returns 0;
     * it then updates the on-map point and is passed to the caller along with g().
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (PatchProxy.proxy(new Object[]{loc}, this, quickRedirect, false,
                17887).isSupported) {
            return;
        }
        if (locationChangedListener != null && loc != null) {
            if (loc.c() == 0) {
                notifyLocationIfShowing(loc);
                if (locateChangeListener != null) {
                    locateChangeListener.onLocationChanged(loc, loc.g());
                }
            }
        }
    }

    /**
     * The SDK listener gets the fix only while the style shows my-location, so a hidden point is
     * not moved.
     */
    private void notifyLocationIfShowing(AMapLocation loc) {
        if (PatchProxy.proxy(new Object[]{loc}, this, quickRedirect, false,
                17877).isSupported) {
            return;
        }
        if (aMap.getMyLocationStyle().isMyLocationShowing()) {
            locationChangedListener.onLocationChanged(loc);
        }
    }

    /**
     * Pushes a location obtained elsewhere straight to the SDK; it needs activate to have supplied
     * locationChangedListener first.
     */
    @Override
    public void showLocateBluePoint(Location location) {
        if (PatchProxy.proxy(new Object[]{location}, this, quickRedirect, false,
                17886).isSupported) {
            return;
        }
        locationChangedListener.onLocationChanged(location);
    }

    /**
     * Only fields flagged by isUpdate are applied, and an icon also needs a bitmap; a null style
     * changes nothing.
     */
    @Override
    public void setMyLocatePointStyle(BdpLocatePointStyle style) {
        if (PatchProxy.proxy(new Object[]{style}, this, quickRedirect, false,
                17923).isSupported) {
            return;
        }
        if (style == null) {
            return;
        }
        MyLocationStyle geoStyle = aMap.getMyLocationStyle();
        if (style.isUpdate(BdpLocatePointStyle.Param.ICON) && style.locationIcon != null) {
            geoStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromBitmap(style.locationIcon));
        }

        // Showing the location changes both the map's my-location flag and the style's own flag.
        if (style.isUpdate(BdpLocatePointStyle.Param.SHOW_LOCATION)) {
            aMap.setMyLocationEnabled(style.showMyLocation);
            geoStyle.showMyLocation(style.showMyLocation);
        }
        if (style.isUpdate(BdpLocatePointStyle.Param.STROKE_WIDTH)) {
            geoStyle.strokeWidth(style.strokeWidth);
        }
        if (style.isUpdate(BdpLocatePointStyle.Param.STROKE_COLOR)) {
            geoStyle.strokeColor(style.strokeColor);
        }
        if (style.isUpdate(BdpLocatePointStyle.Param.RADIUS_FILL_COLOR)) {
            geoStyle.radiusFillColor(style.radiusFillColor);
        }
        // The edited style is applied again, then location updates are started or stopped to match
        // the map's my-location flag.
        aMap.setMyLocationStyle(geoStyle);
        if (aMap.isMyLocationEnabled()) {
            startLocation();
        } else {
            stopLocation();
        }
    }

    @Override
    public boolean moveMarker(BdpMarkerAction action, BdpMapCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action, callback}, this,
                quickRedirect, false, 17932);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        markerManager.moveMarkers(action, callback, true);
        return true;
    }

    /**
     * Each query creates its own GeocodeSearch with a 200.0F radius around the point; the answer
     * arrives asynchronously in onRegeocodeSearched.
     */
    @Override
    public void queryAddressNameByLatLng(BdpLatLng location, BdpMap.RegeocodeSearchedListener listener) {
        if (PatchProxy.proxy(new Object[]{location, listener}, this,
                quickRedirect, false, 17896).isSupported) {
            return;
        }
        regeocodeListener = listener;
        geocoderSearch = new GeocodeSearch(activity);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // "autonavi" 表示高德地图的坐标系
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
                location.latitude,
                location.longitude), 200.0F, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * The answer arrives asynchronously in onGeocodeSearched, which reads only the first match.
     */
    @Override
    public void queryLatLngByAddressName(String address, BdpMap.GeocoderSearchedListener listener) {
        if (PatchProxy.proxy(new Object[]{address, listener}, this,
                quickRedirect, false, 17929).isSupported) {
            return;
        }
        geocoderListener = listener;
        geocoderSearch = new GeocodeSearch(activity);
        geocoderSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(address, "");
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Success passes the formatted address and street name; a missing result or address passes
     * false with empty strings. The listener is cleared either way.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (PatchProxy.proxy(new Object[]{regeocodeResult, new Integer(rCode)}, this,
                quickRedirect, false, 17863).isSupported) {
            return;
        }
        BdpLogger.d("TmaMapInstance", "onRegeocodeSearched ", rCode);
        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            if (regeocodeListener != null) {
                regeocodeListener.onRegeocodeSearchedListener(true,
                        regeocodeResult.getRegeocodeAddress().getFormatAddress(),
                        regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet());
            }
        } else if (regeocodeListener != null) {
            regeocodeListener.onRegeocodeSearchedListener(false, "", "");
        }
        regeocodeListener = null;
    }

    /**
     * Only the first match is used; no match, or no result at all, reports false together with a
     * (0,0) point. The listener is cleared either way.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (PatchProxy.proxy(new Object[]{geocodeResult, new Integer(rCode)}, this,
                quickRedirect, false, 17924).isSupported) {
            return;
        }
        BdpLogger.d("TmaMapInstance", "onGeocodeSearched ", rCode);
        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().size() <= 0) {
            if (geocoderListener != null) {
                geocoderListener.onGeocoderSearchedListener(false, new BdpLatLng(0.0, 0.0));
            }
        } else {
            double latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
            double longitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
            if (geocoderListener != null) {
                geocoderListener.onGeocoderSearchedListener(true,
                        new BdpLatLng(latitude, longitude));
            }
        }
        geocoderListener = null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        if (PatchProxy.proxy(new Object[]{busRouteResult, new Integer(rCode)}, this,
                quickRedirect, false, 17869).isSupported) {
            return;
        }
        BdpLogger.d("TmaMapInstance", "onBusRouteSearched ", rCode);
    }

    /**
     * Only a result with at least one path is drawn, and only the first path; when there is none
     * the listener is neither called nor cleared.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if (PatchProxy.proxy(new Object[]{driveRouteResult, new Integer(rCode)}, this,
                quickRedirect, false, 17931).isSupported) {
            return;
        }
        BdpLogger.d("TmaMapInstance", "onDriveRouteSearched ", rCode);
        if (driveRouteResult != null && driveRouteResult.getPaths() != null
                && driveRouteResult.getPaths().size() > 0) {
            this.driveRouteResult = driveRouteResult;
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            // A null first path returns before the old overlay is touched, so any previous route
            // stays on the map.
            if (drivePath == null) {
                return;
            }
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
            // Node icons are hidden and the line is drawn in a single colour; the camera then
            // zooms to fit the whole route.
            routeOverlay = new RouteOverlay(activity, aMap, drivePath,
                    this.driveRouteResult.getStartPos(), this.driveRouteResult.getTargetPos(), null);
            routeOverlay.setNodeIconVisible(false);
            routeOverlay.setColorfulLine(false);
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
            if (searchRouteCompleteListener != null) {
                searchRouteCompleteListener.onSearchRouteComplete();
                searchRouteCompleteListener = null;
            }
        }
    }

    /**
     * Uses the default driving strategy; the route is drawn later in onDriveRouteSearched, and
     * routeSearch comes from initMap.
     */
    @Override
    public void searchRouteAndShowOverlay(BdpLatLng fromPoint,
            BdpLatLng toPoint, BdpMap.SearchRouteCompleteListener listener) {
        if (PatchProxy.proxy(new Object[]{fromPoint, toPoint, listener}, this,
                quickRedirect, false, 17885).isSupported) {
            return;
        }
        searchRouteCompleteListener = listener;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(fromPoint.latitude, fromPoint.longitude),
                new LatLonPoint(toPoint.latitude, toPoint.longitude));
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * Reports the map's my-location enable flag, which setMyLocatePointStyle toggles through
     * SHOW_LOCATION.
     */
    @Override
    public boolean isLocatePointShowing() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17903);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return aMap.isMyLocationEnabled();
    }

    /**
     * Registration happens only while the permission flag is true; otherwise the call does
     * nothing.
     */
    @Override
    public void startLocation() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17927).isSupported) {
            return;
        }
        if (locatingPermissionGranted) {
            LocationManager2.register(this, activity);
        }
    }

    /**
     * Unregisters regardless of the permission flag, so it is also used on destroy and deactivate.
     */
    @Override
    public void stopLocation() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17908).isSupported) {
            return;
        }
        LocationManager2.unregister(this);
    }

    /**
     * Removes the drawn route if there is one and forgets the stored result, so
     * isRouteOverlayShowing becomes false.
     */
    @Override
    public void removeRouteOverlay() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                17897).isSupported) {
            return;
        }
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
        driveRouteResult = null;
    }

    /**
     * Scale limits map to the map's minimum and maximum zoom levels.
     */
    @Override
    public void setMinScale(float scale) {
        if (PatchProxy.proxy(new Object[]{new Float(scale)}, this, quickRedirect,
                false, 17888).isSupported) {
            return;
        }
        aMap.setMinZoomLevel(scale);
    }

    @Override
    public void showScale(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17871).isSupported) {
            return;
        }
        aMap.getUiSettings().setScaleControlsEnabled(show);
    }

    /**
     * Jumps to the given zoom without animation.
     */
    @Override
    public void setScale(float scale) {
        if (PatchProxy.proxy(new Object[]{new Float(scale)}, this, quickRedirect,
                false, 17906).isSupported) {
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
    }

    /**
     * The label, marker, info-window and anchor-point listeners are all stored by markerManager,
     * not by this class.
     */
    @Override
    public void setOnLabelClickListener(BdpMap.OnLabelClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect,
                false, 17872).isSupported) {
            return;
        }
        markerManager.setLabelClickListener(listener);
    }

    @Override
    public void setOnMarkerClickListener(BdpMap.OnMarkerClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect,
                false, 17868).isSupported) {
            return;
        }
        markerManager.setMarkerClickListener(listener);
    }

    @Override
    public void setOnInfoWindowClickListener(BdpMap.OnInfoWindowClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect,
                false, 17914).isSupported) {
            return;
        }
        markerManager.setInfoWindowClickListener(listener);
    }

    @Override
    public void showCompass(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 17883).isSupported) {
            return;
        }
        aMap.getUiSettings().setCompassEnabled(show);
    }

    @Override
    public void setMaxScale(float scale) {
        if (PatchProxy.proxy(new Object[]{new Float(scale)}, this, quickRedirect,
                false, 17907).isSupported) {
            return;
        }
        aMap.setMaxZoomLevel(scale);
    }

    /**
     * Returns whatever groundOverlayManager reports for the update.
     */
    @Override
    public boolean updateGroundOverlay(BdpGroundOverlayOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{options}, this,
                quickRedirect, false, 17917);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return groundOverlayManager.updateOverlay(options);
    }

    @Override
    public void setAnchorPointTapListener(final BdpMap.OnAnchorPointTapListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect,
                false, 17879).isSupported) {
            return;
        }
        markerManager.setAnchorPointTapListener(listener);
    }
}
