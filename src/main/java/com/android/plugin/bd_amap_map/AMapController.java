/*
 * Drives one AMap 2D MapView shown as a Flutter platform view and links it to Dart over a
 * MethodChannel of its own. Dart calls arrive in onMethodCall and are applied to the AMap directly
 * or handed to the marker, polyline, polygon and circle controllers, which share the same channel.
 * Map callbacks such as clicks, camera moves, location changes and load completion flow back to
 * Dart as invocations on that channel. The AMap object exists only after init runs, so overlay
 * data set earlier is stored and replayed there, and many calls reply with an error while it is
 * null. Host lifecycle events are forwarded to the MapView until dispose sets the disposed flag.
 */
package com.android.plugin.bd_amap_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;

import com.android.plugin.bd_amap_map.circle.Circle2;
import com.android.plugin.bd_amap_map.circle.CircleController;
import com.android.plugin.bd_amap_map.convert.ConvertUtils2;
import com.android.plugin.bd_amap_map.convert.LifecycleProvider;
import com.android.plugin.bd_amap_map.group.PointGroup;
import com.android.plugin.bd_amap_map.marker.MarkersController;
import com.android.plugin.bd_amap_map.polygon.PolygonsController;
import com.android.plugin.bd_amap_map.polyline.PolylinesController;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Besides the platform view and channel handler, this class is its own listener for map events,
 * its own location source, and the settings sink that ConvertUtils2.interpretAMapOptions writes
 * into during map#update.
 */
public class AMapController
        implements DefaultLifecycleObserver,
        PlatformView,
        LocationSource,
        AMapListeners,
        MapSettingsSink,
        ActivityPluginBinding.OnSaveInstanceStateListener,
        MethodChannel.MethodCallHandler {

    private static final String TAG = "AMapController";

    /**
     * When true, onCameraChange moves the anchor marker to the camera target and
     * isCameraOutOfCircle measures against the circle registered as init_circle; setDebugEnabled
     * writes it.
     */
    private boolean circleEnabled;
    /**
     * When true, a tap on a grouped marker zooms in, and clustering can switch on inside the
     * stored zoom window; setOverlookEnabled writes it.
     */
    private boolean clusterEnabled;
    /**
     * Holds the value given to setLogoPosition and is returned by getMapType; setMapType applies
     * to the AMap and does not touch this field.
     */
    private int mapType;
    /**
     * Lower bound of the zoom window read by isWithinZoomRange, written through setTilt.
     */
    private float minZoomLevel;
    /**
     * Upper bound of the zoom window read by isWithinZoomRange, written through setRotation.
     */
    private float maxZoomLevel;
    private AMap aMap;
    /**
     * Created on first use by setMaxTileCount or setFrameRate and kept, so the interval and type
     * set by separate calls build up on one style that is reapplied each time.
     */
    private MyLocationStyle myLocationStyle;
    /**
     * Last overlay lists received before or after init; each is a shallow copy of the incoming
     * list, or null, and init replays them once the map exists.
     */
    private List<Object> markersData;
    private List<Object> polygonsData;
    private List<Object> polylinesData;
    private List<Object> circlesData;
    /**
     * Reply parked by map#waitForMap while the map is missing; onMapLoaded completes it once and
     * clears it, so each parked reply is answered at most one time.
     */
    private MethodChannel.Result pendingResult;
    /**
     * Callback handed over by the map through activate; location#moveLocationPoint and
     * location#move push positions into it, and deactivate clears it.
     */
    private LocationSource.OnLocationChangedListener locationListener = null;
    /**
     * Set once by dispose; every lifecycle forward checks it so a disposed view never touches its
     * MapView again.
     */
    private boolean disposed = false;
    /**
     * Gates every camera callback sent to Dart; map#update also uses it to choose between the live
     * camera position and null in its reply.
     */
    private boolean cameraEventsEnabled = false;
    private final int id;
    private final Context context;
    private final AMapOptions options;
    /**
     * Screen density, passed to the overlay controllers and to ConvertUtils2.toCameraUpdate when
     * Dart sends values in logical pixels.
     */
    private final float density;
    private MapView mapView;
    private final MethodChannel methodChannel;
    private final LifecycleProvider lifecycleProvider;
    private final MarkersController markersController;
    private final PolylinesController polylinesController;
    private final PolygonsController polygonsController;
    private final CircleController circlesController;

    /**
     * The MapView is built at once, but the AMap is not fetched until init. The channel name ends
     * in the view id, so several maps on screen each get their own channel; the handler is
     * registered here, so calls can arrive before init and must tolerate a null aMap.
     */
    AMapController(int id, Context context, AMapOptions options, BinaryMessenger messenger,
            LifecycleProvider lifecycleProvider) {
        this.id = id;
        this.context = context;
        this.options = options;
        density = context.getResources().getDisplayMetrics().density;
        mapView = new MapView(context, options);
        methodChannel = new MethodChannel(messenger, "com.flutter.plugin.amp_maps" + id);
        methodChannel.setMethodCallHandler(this);
        this.lifecycleProvider = lifecycleProvider;
        markersController = new MarkersController(context, this, methodChannel);
        polylinesController = new PolylinesController(methodChannel, density);
        polygonsController = new PolygonsController(methodChannel, density);
        circlesController = new CircleController(methodChannel, density);
    }

    @Override
    public void deactivate() {
        this.locationListener = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationListener = listener;
    }

    public int getMapType() {
        return mapType;
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    @NonNull
    @Override
    public View getView() {
        return mapView;
    }

    public void setStyleId(String styleId) {
        // The 2D map has no custom styles.
    }

    @Override
    public void setTouchPoiEnabled(boolean enabled) {
        if (aMap == null) {
            return;
        }
        // The 2D map has no POI touch setting.
    }

    /**
     * Stores a shallow copy of the list so later changes to the caller's list do not reach it;
     * before init only the copy is kept, and init applies it. Null clears the stored data but does
     * not remove markers already drawn.
     */
    public void setMarkersData(Object data) {
        markersData = data != null ? new ArrayList<>((ArrayList) data) : null;
        if (aMap != null) {
            updateMarkers();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (markersController != null) {
            markersController.onInfoWindowClick(marker.getId());
        }
    }

    /**
     * Completes the reply parked by map#waitForMap, if any, and clears it so a later load event
     * sends nothing twice.
     */
    @Override
    public void onMapLoaded() {
        if (pendingResult != null) {
            pendingResult.success(null);
            pendingResult = null;
        }
    }

    /**
     * Safe to call twice: the first call destroys the view and nulls the field, and the second
     * returns at the null check.
     */
    private void disposeMapView() {
        if (mapView == null) return;
        mapView.onDestroy();
        mapView = null;
    }

    /**
     * The stored list is handed to replaceMarkers, so the marker set follows the stored data
     * rather than being added to it.
     */
    private void updateMarkers() {
        if (markersController != null) markersController.replaceMarkers(markersData);
    }

    private void updatePolygons() {
        if (polygonsController != null) polygonsController.addPolygons(polygonsData);
    }

    private void updatePolylines() {
        if (polylinesController != null) polylinesController.addPolylines(polylinesData);
    }

    private void updateCircles() {
        if (circlesController != null) {
            circlesController.addCircles(circlesData);
        }
    }

    /**
     * Disposes of the platform view.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        methodChannel.setMethodCallHandler(null);
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        addListeners(null);
        disposeMapView();
    }

    /**
     * Must run once after construction and before the map is used: the lifecycle observer is
     * registered, the AMap is taken from the view, listeners are attached, and each overlay
     * controller receives the map before the stored data is replayed, because the controllers need
     * the map to draw anything.
     */
    void init() {
        Log.d(TAG, "AMapController#init is invoked. v 0.0.2");
        Lifecycle lifecycle =
                lifecycleProvider != null ? lifecycleProvider.getLifecycle() : null;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        aMap = mapView.getMap();
        addListeners(this);
        markersController.setAMap(aMap);
        polylinesController.setMap(aMap);
        polygonsController.setMap(aMap);
        circlesController.setMap(aMap);
        updateMarkers();
        updatePolygons();
        updatePolylines();
        updateCircles();
    }

    public boolean isClusterEnabled() {
        return clusterEnabled;
    }

    @Override
    public void setRotation(float rotation) {
        // The incoming value is stored as the upper zoom bound that isWithinZoomRange reads;
        // nothing is sent to the map.
        maxZoomLevel = rotation;
    }

    @Override
    public void setTilt(float tilt) {
        // The incoming value is stored as the lower zoom bound that isWithinZoomRange reads;
        // nothing is sent to the map.
        minZoomLevel = tilt;
    }

    @Override
    public void setLogoPosition(int logoPosition) {
        // Only stores the value in mapType, which getMapType returns.
        mapType = logoPosition;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        // Only flips circleEnabled, which switches anchor-marker updates and the out-of-circle
        // check on or off.
        circleEnabled = enabled;
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
        if (aMap != null) {
            aMap.setTrafficEnabled(trafficEnabled);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        if (aMap != null) {
            aMap.setMyLocationEnabled(myLocationEnabled);
        }
    }

    @Override
    public void setMapType(int mapType) {
        if (aMap != null) {
            aMap.setMapType(mapType);
        }
    }

    @Override
    public void setOverlookEnabled(boolean enabled) {
        // Only flips clusterEnabled, which onMarkerClick and isWithinZoomRange read.
        this.clusterEnabled = enabled;
    }

    /**
     * Passes the position code straight to the map's UI settings; nothing happens before init.
     */
    public void setLogoPosition2(int logoPosition2) {
        if (aMap == null) {
            return;
        }
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setLogoPosition(logoPosition2);
        }
    }

    @Override
    public void setLogoEnabled(boolean enabled) {
        if (aMap == null) {
            return;
        }
        // The 2D map's logo cannot be hidden.
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        if (aMap == null) {
            return;
        }
        aMap.getUiSettings();
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        if (aMap == null) {
            return;
        }
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void setPadding(int i, int i1) {

    }

    @Override
    public void setLatLngBounds(LatLngBounds latLngBounds) {

    }

    @Override
    public void setMinZoomLevel(float v) {

    }

    @Override
    public void setMaxZoomLevel(float v) {

    }


    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
    }

    @Override
    public void onFlutterViewDetached() {
    }

    @Override
    public void onInputConnectionLocked() {
    }

    @Override
    public void onInputConnectionUnlocked() {
    }

    /**
     * The host's onCreate gives the MapView no saved state; a saved bundle reaches it only through
     * onRestoreInstanceState.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        if (disposed) {
            return;
        }
        if (mapView != null) {
            mapView.onCreate(null);
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (disposed) {
            return;
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (disposed) {
            return;
        }
        if (mapView != null) {
            mapView.onCreate(bundle);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (disposed) {
            return;
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        if (disposed) {
            return;
        }
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void setCompassEnabled(boolean compassEnabled) {

    }

    /**
     * Unlike setCompassEnabled, this variant writes the compass flag to the map's UI settings;
     * nothing happens before init.
     */
    public void setCompassEnabled2(boolean compassEnabled) {
        if (aMap == null) {
            return;
        }
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(compassEnabled);
        }
    }

    @Override
    public void setScaleControlsEnabled(boolean scaleControlsEnabled) {

    }

    public void updateUiSettings(boolean compassEnabled) {
        if (aMap == null) {
            return;
        }
        aMap.getUiSettings();
    }

    /**
     * Runs on every camera step only when camera events are on. With circleEnabled, each step also
     * moves the anchor marker to the new camera target, so the marker follows the view center
     * while the map moves.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (!cameraEventsEnabled) {
            return;
        }
        final Map<String, Object> arguments = new HashMap<>(2);
        arguments.put("position", ConvertUtils2.cameraPositionToMap(position));
        methodChannel.invokeMethod("camera#onCameraChange", arguments);
        if (circleEnabled) {
            updateAnchorMarker(position);
        }
    }

    /**
     * Sends map#onCameraPositionOutOfCircle only when isCameraOutOfCircle reports the camera
     * target outside init_circle; nothing is sent when the camera is inside the circle.
     */
    private void notifyCameraOutOfCircle(CameraPosition position) {
        if (isCameraOutOfCircle(position)) {
            final Map<String, Object> arguments = new HashMap<>(2);
            arguments.put("position", ConvertUtils2.cameraPositionToMap(position));
            methodChannel.invokeMethod("map#onCameraPositionOutOfCircle", arguments);
        }
    }

    /**
     * Turns clustering on inside the zoom window and off outside it, for example with bounds 3 and
     * 10, zoom 8 clusters and zoom 12 shows each marker on its own.
     */
    private void updateCircleVisibility(CameraPosition position) {
        if (isWithinZoomRange(position)) {
            markersController.startClustering();
        } else {
            markersController.displayMarkersWithoutCluster();
        }
    }

    private boolean isWithinZoomRange(CameraPosition position) {
        // When clustering is off this always yields false; when on, both bounds are inclusive, so
        // with bounds 3 and 10 a zoom of exactly 10 counts as inside.
        return clusterEnabled ? Float.compare(position.zoom, minZoomLevel) >= 0 && Float.compare(position.zoom, maxZoomLevel) <= 0 : clusterEnabled;
    }

    /**
     * Runs once a camera move ends, and only when camera events are on. Dart first receives the
     * camera position plus the visible bounds, then the out-of-circle check runs, and clustering
     * is re-evaluated only while circleEnabled is off. The rest only logs marker counts and ids,
     * both on screen and inside the visible bounds.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (!cameraEventsEnabled) {
            return;
        }
        final Map<String, Object> arguments = new HashMap<>(2);

        arguments.put("position",
                ConvertUtils2.putBoundsIntoMap(ConvertUtils2.cameraPositionToMap(position), aMap.getProjection().getVisibleRegion().latLngBounds));
        methodChannel.invokeMethod("camera#onCameraChangeFinish", arguments);
        // 通知地图中心点坐标超出圆范围
        notifyCameraOutOfCircle(position);
        if (!circleEnabled) {
            updateCircleVisibility(position);
        }

        List<Marker> markers = aMap.getMapScreenMarkers();
        //debug 打印地图上缩放级别后所有marker 的数量
        Log.d(TAG, "the number of all markers on the map is " + markers.size());
        for (Marker marker : markers) {
            Log.d(TAG, "marker id " + markersController.getMarkerIdMap().get(marker.getId()));
        }

        // 可视区域内的marker数量
        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        if (bounds != null) {
            // The controller's own marker list is filtered by the visible bounds here, separately
            // from the on-screen list logged above.
            CopyOnWriteArrayList<Marker> markers2 = markersController.getMarkers();
            List<Marker> visibleMarkers = new ArrayList<>();
            for (Marker marker : markers2) {
                if (bounds.contains(marker.getPosition())) {
                    visibleMarkers.add(marker);
                    Log.d(TAG, "marker id " + markersController.getMarkerIdMap().get(marker.getId()));
                }
            }
            Log.d(TAG, "the number of all markers on the map visibleBounds is " + visibleMarkers.size());
        }
    }

    /**
     * Forwards each location fix to Dart as a latitude and longitude list; accuracy, bearing and
     * speed are left out.
     */
    @Override
    public void onMyLocationChange(Location location) {
        final Map<String, Object> arguments = new HashMap<>(2);
        arguments.put("position",
                ConvertUtils2.latLngToList(new LatLng(location.getLatitude(), location.getLongitude())));
        methodChannel.invokeMethod("map#onMyLocationChange", arguments);
    }

    /**
     * With clustering on, a marker whose group holds more than one item zooms the camera in by one
     * level around it, for example from 11 to 12, and returns true so the map does not act on the
     * tap itself. A single-item group or any marker with clustering off goes to the markers
     * controller, whose answer is returned.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (markersController == null) {
            return true;
        }
        if (clusterEnabled) {
            PointGroup clickClusters = (PointGroup) marker.getObject();
            if (clickClusters != null && clickClusters.getItemCount() > 1) {
                CameraUpdate zoomUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom + 1.0F);
                aMap.animateCamera(zoomUpdate);
                return true;
            }
            return markersController.onMarkerClick(marker.getId());
        } else {
            return markersController.onMarkerClick(marker.getId());
        }
    }

    /**
     * Besides reporting the tap to Dart, a map click clears the selected marker.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        final Map<String, Object> arguments = new HashMap<>(2);
        arguments.put("position", ConvertUtils2.latLngToList(latLng));
        methodChannel.invokeMethod("map#onMapClick", arguments);
        if (markersController != null) {
            markersController.setSelectedMarkerId((String) null);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        final Map<String, Object> arguments = new HashMap<>(2);
        arguments.put("position", ConvertUtils2.latLngToList(latLng));
        methodChannel.invokeMethod("map#onMapLongClick", arguments);
    }

    @Override
    public void setAnimationEnabled(boolean animationEnabled) {
        // Only switches camera events to Dart on or off; it does not change how the camera moves.
        this.cameraEventsEnabled = animationEnabled;
    }

    /**
     * The incoming value becomes the my-location update interval, cast to long, on the shared
     * style, which is then reapplied to the map.
     */
    @Override
    public void setMaxTileCount(int maxTileCount) {
        if (aMap == null) {
            return;
        }
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
        }
        myLocationStyle.interval((long) maxTileCount);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * The incoming value becomes the my-location display type on the shared style, which is then
     * reapplied to the map.
     */
    @Override
    public void setFrameRate(int frameRate) {
        if (aMap == null) {
            return;
        }
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
        }
        myLocationStyle.myLocationType(frameRate);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Builds a marker entry with the fixed id anchor_marker at the camera target and sends it
     * through updateMarkers as a change, so an existing anchor marker is moved and no new marker
     * is added here.
     */
    private void updateAnchorMarker(CameraPosition position) {
        if (markersController != null) {
            Map<String, Object> markers = new HashMap<String, Object>();
            markers.put("markerId", "anchor_marker");
            List<Double> list = new ArrayList<>();
            list.add(position.target.latitude);
            list.add(position.target.longitude);
            markers.put("position", list);
            MarkersController.getMarkerIdFromMap(markers);
            List<Object> markersToAdd = new ArrayList<>();
            markersToAdd.add(markers);
            markersController.updateMarkers(markersToAdd);
        }
    }

    /**
     * Returns false when circleEnabled is off, or when no init_circle exists or it has no drawn
     * circle. Otherwise the straight-line distance from the camera target to the circle center is
     * compared with the radius in meters.
     */
    private boolean isCameraOutOfCircle(CameraPosition position) {
        if (this.circleEnabled) {
            Circle2 anchorCircle = circlesController.getCircle("init_circle");
            if (anchorCircle == null) {
                return false;
            }
            Circle anchorCircleOptions = anchorCircle.getCircle();
            if (anchorCircleOptions == null) {
                return false;
            }
            double radius = anchorCircleOptions.getRadius();
            LatLng anchor = anchorCircleOptions.getCenter();
            float cameraToAnchorLatLngDistance = AMapUtils.calculateLineDistance(position.target, anchor);
            // For non-negative doubles the long bit patterns order the same way as the values, so
            // this is true when the distance exceeds the radius: radius 500 and distance 620 give
            // true, and a distance of exactly 500 gives false.
            return Double.doubleToLongBits(radius) < Double.doubleToLongBits(cameraToAnchorLatLngDistance);
        }
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Only the end of a drag is reported, with the marker's final position; drag start and drag
     * moves are ignored.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (markersController != null) {
            markersController.onMarkerDragEnd(marker.getId(), marker.getPosition());
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        if (aMap == null) {
            return;
        }
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(zoomControlsEnabled);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if (aMap == null) {
            return;
        }
        aMap.getUiSettings();
    }

    @Override
    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        if (aMap == null) {
            return;
        }
        // The 2D map has no tilt gestures.
    }

    /**
     * Same storing rule as setMarkersData: a shallow copy is kept and applied now if the map
     * exists, otherwise during init.
     */
    public void setCirclesData(Object data) {
        circlesData = data != null ? new ArrayList<>((ArrayList) data) : null;
        if (aMap != null) {
            updateCircles();
        }
    }

    public void setPolylinesData(Object data) {
        polylinesData = data != null ? new ArrayList<>((ArrayList) data) : null;
        if (aMap != null) {
            updatePolylines();
        }
    }

    public void setPolygonsData(Object data) {
        polygonsData = data != null ? new ArrayList<>((ArrayList) data) : null;
        if (aMap != null) {
            updatePolygons();
        }
    }

    /**
     * Despite the parameter's role in the sink, this toggles the my-location button in the map's
     * UI settings.
     */
    @Override
    public void setBuildingsEnabled(boolean myLocationButtonEnabled) {
        if (aMap == null) {
            return;
        }
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(myLocationButtonEnabled);
        }
    }

    /**
     * Destroys the MapView and the markers controller when the host is destroyed, but does not set
     * disposed, so a later dispose still removes the channel handler and the observer;
     * disposeMapView then finds the view already null.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (disposed) {
            return;
        }
        disposeMapView();
        if (this.markersController != null) {
            markersController.destroy();
        }
    }

    //> Event listeners
    // 添加监听事件
    private void addListeners(AMapListeners addListeners) {
        aMap.setOnMapClickListener(addListeners);
        aMap.setOnMapLongClickListener(addListeners);
        aMap.setOnMapTouchListener(addListeners);
        aMap.setOnMarkerClickListener(addListeners);
        aMap.setOnCameraChangeListener(addListeners);
        aMap.setOnMyLocationChangeListener(addListeners);
        aMap.setOnMarkerDragListener(addListeners);
        aMap.setOnInfoWindowClickListener(addListeners);
        aMap.setOnMapLoadedListener(addListeners);
        aMap.setLocationSource((LocationSource) this);
    }

    /**
     * Handles every Dart request on this view's channel. Each branch must answer result exactly
     * once, either at once or, for waitForMap and the screenshot, later from a callback. Most map
     * calls reply with an AMap uninitialized error while aMap is null.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "location#moveLocationPoint":
                // Pushes a position into the my-location layer without moving the camera; without
                // a listener from activate, Dart gets an error and nothing moves.
                if (this.locationListener != null) {
                    LatLng newLocation =
                            ConvertUtils2.latLngFromCameraUpdate(call.argument("locationUpdate"));
                    if (newLocation != null) {
                        Location newMyLocation = new Location("AMap");
                        newMyLocation.setLatitude(newLocation.latitude);
                        newMyLocation.setLongitude(newLocation.longitude);
                        this.locationListener.onLocationChanged(newMyLocation);
                    }
                    result.success(null);
                } else {
                    result.error("OnLocationChangedListener uninitialized", "location#moveLocationPoint", null);
                }
                break;
            // Moves the camera first, then, if a location listener is active, pushes the same
            // target as the user's location, so the blue dot and the view center agree.
            case "location#move":
                CameraUpdate moveLocationPointUpdate =
                        ConvertUtils2.toCameraUpdate(call.argument("locationUpdate"), density);
                if (this.aMap != null) {
                    aMap.moveCamera(moveLocationPointUpdate);
                    // move to location
                    if (this.locationListener != null) {
                        LatLng newLocation =
                                ConvertUtils2.latLngFromCameraUpdate(call.argument("locationUpdate"));
                        if (newLocation != null) {
                            Location newMyLocation = new Location("AMap");
                            newMyLocation.setLatitude(newLocation.latitude);
                            newMyLocation.setLongitude(newLocation.longitude);
                            this.locationListener.onLocationChanged(newMyLocation);
                        }
                    }
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "camera#move", null);
                }
                break;
            case "zoom#out":
                CameraUpdate zoomOutUpdate =
                        ConvertUtils2.toCameraUpdate(call.argument("zoomOut"), density);
                if (this.aMap != null) {
                    aMap.moveCamera(zoomOutUpdate);
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "zoom#out", null);
                }
                break;
            case "map#getLatLng":
                if (this.aMap != null) {
                    final Point point = ConvertUtils2.toPoint(call.arguments);
                    result.success(ConvertUtils2.latLngToList(aMap.getProjection().fromScreenLocation(point)));
                } else {
                    result.error("AMap uninitialized", "getLatLng called prior to map initialization", null);
                }
                break;
            case "zoom#in":
                CameraUpdate zoomInUpdate =
                        ConvertUtils2.toCameraUpdate(call.argument("zoomIn"), density);
                if (this.aMap != null) {
                    aMap.moveCamera(zoomInUpdate);
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "zoom#in", null);
                }
                break;
            case "map#changeType":
                // Unboxes the argument before the null check on the map, so a missing mapType
                // fails even when the map exists.
                int mapType = (Integer) call.argument("mapType");
                if (this.aMap != null) {
                    aMap.setMapType(mapType);
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "map#changeType", null);
                }
                break;
            case "logo#positionSetting": {
                // The margin arguments are read but not applied; only the position code reaches
                // the map, and a missing position still replies with success.
                Integer logoPosition = call.argument("logoPosition");
                Integer logoBottomMargin = call.argument("logoBottomMargin");
                Integer logoLeftMargin = call.argument("logoLeftMargin");
                if (this.aMap != null) {
                    if (logoPosition != null) {
                        aMap.getUiSettings().setLogoPosition(logoPosition.intValue());
                    }
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "logo#positionSetting", null);
                }
                break;
            }
            // >> marker part
            case "markers#update":
                // The add list goes to replaceMarkers, then changes and removals run in that
                // order, so a marker listed in both add and remove ends up removed. Null lists are
                // passed through to the controller.
                List<Object> markersToAdd = call.argument("markersToAdd");
                List<Object> markersToChange = call.argument("markersToChange");
                List<Object> markerIdsToRemove = call.argument("markerIdsToRemove");
                Log.d(TAG, "markersToAdd is null " + (markersToAdd == null));
                Log.d(TAG, "markersToChange is null " + (markersToChange == null));
                Log.d(TAG, "markerIdsToRemove is null " + (markerIdsToRemove == null));
                if (markersController != null) {
                    markersController.replaceMarkers(markersToAdd);
                    markersController.updateMarkers(markersToChange);
                    markersController.removeMarkers(markerIdsToRemove);
                    result.success(null);
                } else {
                    result.error(
                            "MarkersController instanced failed",
                            "markers#update",
                            null);
                }
                break;
            case "markers#showInfoWindow":
                Object showInfoMarkerId = call.argument("markerId");
                if (markersController != null) {
                    markersController.showInfoWindow((String) showInfoMarkerId, result);
                } else {
                    result.error(
                            "MarkersController instanced failed", "markers#showInfoWindow", null);
                }
                break;
            case "markers#hideInfoWindow":
                Object hideInfoMarkerId = call.argument("markerId");
                if (markersController != null) {
                    markersController.hideInfoWindow((String) hideInfoMarkerId, result);
                } else {
                    result.error(
                            "MarkersController instanced failed", "markers#hideInfoWindow", null);
                }
                break;
            case "markers#isInfoWindowShown":
                Object infoWindowShownMarkerId = call.argument("markerId");
                if (markersController != null) {
                    markersController.isInfoWindowShown((String) infoWindowShownMarkerId, result);
                } else {
                    result.error(
                            "MarkersController instanced failed", "markers#isInfoWindowShown", null);
                }
                break;
            // Options are applied field by field through this class as the settings sink; an
            // AMapException is printed and ignored, so Dart still gets a success reply holding the
            // camera position, or a converted null when camera events are off.
            case "map#update":
                try {
                    ConvertUtils2.interpretAMapOptions(call.argument("options"), this);
                } catch (com.amap.api.maps2d.AMapException e) {
                    e.printStackTrace();
                }
                result.success(ConvertUtils2.cameraPositionToMap(cameraEventsEnabled ? aMap.getCameraPosition() : null));
                break;
            case "camera#animate": {
                CameraUpdate update = ConvertUtils2.toCameraUpdate(call.argument("cameraUpdate"), density);
                if (this.aMap != null) {
                    aMap.animateCamera(update);
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "camera#animate", null);
                }
                break;
            }
            case "camera#position":
                if (this.aMap != null) {
                    result.success(ConvertUtils2.cameraPositionToMap(this.aMap.getCameraPosition()));
                } else {
                    result.error("AMap uninitialized", "camera#position", null);
                }
                break;
            case "camera#move": {
                CameraUpdate update = ConvertUtils2.toCameraUpdate(call.argument("cameraUpdate"), density);
                if (this.aMap != null) {
                    aMap.moveCamera(update);
                    result.success(null);
                } else {
                    result.error("AMap uninitialized", "camera#move", null);
                }
                break;
            }
            case "map#getMinMaxZoomLevels": {
                if (this.aMap != null) {
                    List<Object> zoomLevels = new ArrayList<>(2);
                    zoomLevels.add(aMap.getMinZoomLevel());
                    zoomLevels.add(aMap.getMaxZoomLevel());
                    result.success(zoomLevels);
                } else {
                    result.error("AMap uninitialized", "map#getMinMaxZoomLevels", null);
                }
                break;
            }
            case "map#getZoomLevel": {
                if (this.aMap != null) {
                    result.success(aMap.getCameraPosition().zoom);
                } else {
                    result.error("AMap uninitialized", "map#getZoomLevel", null);
                }
                break;
            }
            // Replies at once if the map exists. Otherwise the reply is parked until onMapLoaded runs; a
            // second waiter replaces the first.
            case "map#waitForMap": {
                // When the map exists, the reply is sent and the method returns at once, so
                // pendingResult is never set in that case.
                if (this.aMap != null) {
                    result.success(null);
                    return;
                }
                pendingResult = result;
                break;
            }
            case "map#isZoomGesturesEnabled":
                if (this.aMap != null) {
                    result.success(aMap.getUiSettings().isZoomGesturesEnabled());
                } else {
                    result.error("AMap uninitialized", "map#isZoomGesturesEnabled", null);
                }
                break;
            // The 2D map has no tilt or rotate gestures, so both queries answer false once the map
            // exists.
            case "map#isTiltGesturesEnabled":
                if (this.aMap != null) {
                    result.success(false);
                } else {
                    result.error("AMap uninitialized", "map#isTiltGesturesEnabled", null);
                }
                break;
            case "map#isRotateGesturesEnabled":
                if (this.aMap != null) {
                    result.success(false);
                } else {
                    result.error("AMap uninitialized", "map#isRotateGesturesEnabled", null);
                }
                break;
            case "map#isScrollGesturesEnabled":
                if (this.aMap != null) {
                    result.success(aMap.getUiSettings().isScrollGesturesEnabled());
                } else {
                    result.error("AMap uninitialized", "map#isScrollGesturesEnabled", null);
                }
                break;
            case "map#isCompassEnabled":
                if (this.aMap != null) {
                    result.success(aMap.getUiSettings().isCompassEnabled());
                } else {
                    result.error("AMap uninitialized", "map#isCompassEnabled", null);
                }
                break;
            case "map#isMyLocationButtonEnabled":
                if (this.aMap != null) {
                    result.success(aMap.getUiSettings().isMyLocationButtonEnabled());
                } else {
                    result.error("AMap uninitialized", "map#isMyLocationButtonEnabled", null);
                }
                break;
            case "map#isZoomControlsEnabled":
                if (this.aMap != null) {
                    result.success(aMap.getUiSettings().isZoomControlsEnabled());
                } else {
                    result.error("AMap uninitialized", "map#isZoomControlsEnabled", null);
                }
                break;
            case "map#isTrafficEnabled":
                if (this.aMap != null) {
                    result.success(aMap.isTrafficEnabled());
                } else {
                    result.error("AMap uninitialized", "map#isTrafficEnabled", null);
                }
                break;
            case "map#getScreenCoordinate":
                if (this.aMap != null) {
                    LatLng latLng = ConvertUtils2.toLatLng(call.arguments);
                    result.success(ConvertUtils2.pointToMap(this.aMap.getProjection().toScreenLocation(latLng)));
                } else {
                    result.error("AMap uninitialized", "getScreenCoordinate called prior to map initialization", null);
                }
                break;
            case "map#getVisibleRegion":
                if (this.aMap != null) {
                    LatLngBounds latLngBounds = this.aMap.getProjection().getVisibleRegion().latLngBounds;
                    result.success(ConvertUtils2.latLngBoundsToMap(latLngBounds));
                } else {
                    result.error("AMap uninitialized", "getVisibleRegion called prior to map initialization", null);
                }
                break;
            // The reply is a fixed text, sent only while the map exists.
            case "map#contentApprovalNumber":
                if (this.aMap != null) {
                    result.success("GS(2019)6378号 | GS(2017)2550号");
                }
                break;
            case "map#getMapScreenShot":
                if (this.aMap != null) {
                    // The reply is sent later from the screenshot callback, not before this branch
                    // ends. The bitmap is encoded as PNG, where the quality value has no effect,
                    // and is recycled after encoding whether or not that succeeds.
                    aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            if (bitmap == null) {
                                result.error("AMap getMapScreenShot failed", "getMapScreenShot", null);
                                return;
                            }
                            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream)) {
                                byte[] byteArray = bitmapStream.toByteArray();
                                result.success(byteArray);
                            } else {
                                result.error("AMap getMapScreenShot failed", "getMapScreenShot", null);
                            }
                            bitmap.recycle();
                        }
                    });
                } else {
                    result.error("AMap uninitialized", "getMapScreenShot", null);
                }
                break;
            // >> circles part
            case "circles#update": {
                // Circles are added, changed and removed in that order, so an id present in both
                // the add and the remove lists ends up removed.
                List<Object> circlesToAdd = call.argument("circlesToAdd");
                List<Object> circlesToChange = call.argument("circlesToChange");
                List<Object> circleIdsToRemove = call.argument("circleIdsToRemove");
                if (this.circlesController != null) {
                    circlesController.addCircles(circlesToAdd);
                    circlesController.updateCircles(circlesToChange);
                    circlesController.removeCircles(circleIdsToRemove);
                    result.success(null);
                } else {
                    result.error(
                            "CirclesController instanced failed",
                            "circles#update",
                            null);
                }
                break;
            }
            // Same add, change, remove order as for circles, delegated to the polylines
            // controller.
            case "polylines#update":
                List<Object> polylinesToAdd = call.argument("polylinesToAdd");
                List<Object> polylinesToChange = call.argument("polylinesToChange");
                List<Object> polylineIdsToRemove = call.argument("polylineIdsToRemove");
                if (this.polylinesController != null) {
                    polylinesController.addPolylines(polylinesToAdd);
                    polylinesController.changePolylines(polylinesToChange);
                    polylinesController.removePolylines(polylineIdsToRemove);
                    result.success(null);
                } else {
                    result.error(
                            "PolyLinesController instanced failed",
                            "polylines#update",
                            null);
                }
                break;
            case "polygons#update":
                List<Object> polygonsToAdd = call.argument("polygonsToAdd");
                List<Object> polygonsToChange = call.argument("polygonsToChange");
                // The removal key is polygonIdsToRemove, in the singular form, unlike the variable
                // that holds it.
                List<Object> polygonsIdsToRemove = call.argument("polygonIdsToRemove");
                if (this.polygonsController != null) {
                    polygonsController.addPolygons(polygonsToAdd);
                    polygonsController.changePolygons(polygonsToChange);
                    polygonsController.removePolygons(polygonsIdsToRemove);
                    result.success(null);
                } else {
                    result.error(
                            "PolygonsController instanced failed",
                            "polygons#update",
                            null);
                }
                // << polygons part
                break;
            // Accepted but never answered: no reply is sent on result for this method.
            case "scaleOrigin#positionSetting":
                break;
            default:
                // Any method name not listed above is reported back to Dart as not implemented.
                result.notImplemented();
        }
    }
}
