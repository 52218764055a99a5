/*
 * Adapts the AMap 2D map SDK to the BdpMap interface. createMapView builds the MapView, stores the
 * activity and runs initMap, which wires the marker, map-click, info-window and camera listeners
 * and installs this object as the location source. The SDK then calls activate, which starts the
 * location client, and its results arrive in onLocationChanged, which forwards them to the
 * registered OnLocateChangeListener. Overlays are kept in lists and a marker-to-options map so the
 * clean methods can remove them and click callbacks can return the caller's own options. Geocoding
 * and route search run asynchronously with this object as the result listener, while the caller's
 * callback waits in a field until the result arrives.
 */
package com.bytedance.bdp.service.plug.map.impl;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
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
import com.bytedance.bdp.service.plug.map.amap.R;
import com.bytedance.bdp.service.plug.map.amap.impl.overlay.RouteOverlay;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图逻辑入口类
 */
public class MapInstance implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        RouteSearch.OnRouteSearchListener, BdpMap {
    /**
     * Created in createMapView. The lifecycle forwarders and moveCameraToLatLng dereference it
     * without a check, so createMapView must run before them. Only onDestroy tests it for null.
     */
    private MapView mapView;
    // 地图对象
    private AMap aMap;
    // 地图上用于显示当前设备位置的图标
    private MyLocationStyle myLocationStyle;
    /**
     * Handed over by the SDK in activate and cleared in deactivate. onLocationChanged only
     * forwards fixes while this is non-null, and showLocateBluePoint pushes a location straight
     * into it.
     */
    private LocationSource.OnLocationChangedListener locateListener;
    /**
     * Holds every circle added by addCircle. This list is the only handle the class keeps, so
     * cleanCircles can remove only the circles recorded here.
     */
    private List<Circle> circles= new ArrayList<>();

    /**
     * Maps each on-map Marker to the options it was built from, so click callbacks can return the
     * caller's own BdpMarkerOptions. For a marker that is not in the map, get returns null, and
     * that null is passed on to the listener.
     */
    private Map<Marker, BdpMarkerOptions> markerOptionsMap = new HashMap<>();
    /**
     * Created once in initMap from the host Application obtained through BdpContextService.
     * addMarker and the click handlers call it, so they depend on initMap having run.
     */
    private InfoWindowRenderer infoWindowAdapter = null;
    /**
     * Filled by addPolyline, which adds two entries for a bordered line and one otherwise. Emptied
     * by cleanPolyLines.
     */
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Filled only by polygons with three or more points that addPolygon accepted. Emptied by
     * cleanPolygons.
     */
    private List<Polygon> polygons = new ArrayList<>();
    /**
     * Non-null from the moment onDriveRouteSearched draws a route until removeRouteOverlay clears
     * it. isRouteOverlayShowing reports exactly this.
     */
    private RouteOverlay routeOverlay;
    /**
     * Each geocode query builds a new instance, so this holds the instance from the most recent
     * query.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * These are single-slot callbacks. A new query replaces any pending callback, and each result
     * handler clears its slot after one delivery.
     */
    private RegeocodeSearchedListener regeocodeListener;
    private GeocoderSearchedListener geocoderListener;
    /**
     * Created in initMap with the activity as context. searchRouteAndShowOverlay calls it without
     * a null check.
     */
    private RouteSearch routeSearch;
    /**
     * The last drive result that had paths. removeRouteOverlay clears it.
     */
    private DriveRouteResult driveRouteResult;
    /**
     * Context for the location client, geocoder, route search and route overlay. It is set in
     * createMapView before initMap and cleared in onDestroy.
     */
    private Activity activity;
    // 上一次地图移动的时间
    private long lastCameraMoveTime;
    /**
     * 定位服务
     */
    private AMapLocationClient locationClient = null;
    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption = null;
    /**
     * Receives each fix that onLocationChanged accepts, along with location.g().
     */
    private OnLocateChangeListener onLocateChangeListener;
    /**
     * Notified once, on a drive result that has a usable first path, and then cleared. If no such
     * result arrives, the listener stays stored until the next search replaces it.
     */
    private BdpMap.SearchRouteCompleteListener searchRouteListener;
    /**
     * The caller-facing listeners below are all nullable. Every callback checks them for null
     * before use, and each setter simply replaces the previous value.
     */
    private BdpMap.OnMapClickListener mapClickListener;
    private BdpMap.OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    /**
     * Starts as true and changes only through setHasGrantLocatingPermission.
     */
    private boolean hasLocatingPermission = true;


    /**
     * This class only ever issues drive route queries, so the walk result is just logged with its
     * code.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        BdpLogger.d("TmaMapInstance","onWalkRouteSearched ", i);
    }

    @Override
    public boolean isRouteOverlayShowing() {
        return routeOverlay !=null ;
    }

    /**
     * This is the LocationSource counterpart of activate. It drops the SDK listener so later fixes
     * are not forwarded, runs the same b-then-d sequence on the client as onDestroy, and nulls the
     * client so a later activate builds a fresh one through startLocation.
     */
    @Override
    public void deactivate() {
        locateListener  = null;
        if (null!= locationClient){
            locationClient.b();
            locationClient.d();
            locationClient = null;
        }
    }

    /**
     * Asks the map whether its my-location layer is enabled. initMap enables it.
     */
    @Override
    public boolean isLocatePointShowing() {
        return aMap.isMyLocationEnabled();
    }

    /**
     * Reads the style last installed, by initMap or by setMyLocatePointStyle, so it needs one of
     * those to have run.
     */
    @Override
    public boolean isMyLocationShowing() {
        return myLocationStyle.isMyLocationShowing();
    }

    /**
     * The MapView expects the host to forward its pause and resume events; these two methods do
     * only that.
     */
    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    /**
     * When no overlay exists the map is left untouched, but the stored drive result is still
     * cleared.
     */
    @Override
    public void removeRouteOverlay() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
        driveRouteResult = null;
    }

    /**
     * Unlike deactivate, this keeps the client and its options. startLocation can then restart it
     * through its else branch without rebuilding the configuration.
     */
    @Override
    public void stopLocation() {
        if (null!=locationClient){
            locationClient.b();
        }
    }

    /**
     * Each circle is removed from the map and then the list is emptied, so a second call finds
     * nothing to remove. The size check only skips work on an empty list.
     */
    @Override
    public void cleanCircles() {
        if (circles.size()>0){
            for (Circle circle : circles) {
                circle.remove();
            }
            circles.clear();
        }
    }

    /**
     * Clearing the map also drops the stored options, so markers removed here can no longer be
     * resolved to their options.
     */
    @Override
    public void cleanMarkers() {
        if (markerOptionsMap.size()>0){
            for (Marker marker : markerOptionsMap.keySet()) {
                marker.remove();
            }
            markerOptionsMap.clear();
        }
    }

    /**
     * The list is emptied after removal, so border and main lines from addPolyline both disappear
     * in one call.
     */
    @Override
    public void cleanPolyLines() {
        if (polylines.size()>0){
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            polylines.clear();
        }
    }

    @Override
    public void cleanPolygons() {
        if (!polygons.isEmpty()){
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
    }

    /**
     * Reads the camera target fresh on every call and converts it to a BdpLatLng.
     */
    @Override
    public BdpLatLng getCenterLocation() {
        LatLng latLng = aMap.getCameraPosition().target;
        return new BdpLatLng(latLng.latitude,latLng.longitude);
    }

    /**
     * The three getters below each read a fresh camera position: bearing is the rotation, zoom the
     * scale, and tilt the skew.
     */
    @Override
    public float getRotate() {
        return aMap.getCameraPosition().bearing;
    }

    @Override
    public float getScale() {
        return aMap.getCameraPosition().zoom;
    }

    @Override
    public float getSkew() {
        return aMap.getCameraPosition().tilt;
    }

    /**
     * Tears down the location client with the same b-then-d sequence as deactivate, then destroys
     * the MapView. After this the activity is null, so later location, geocode or route calls have
     * no context.
     */
    @Override
    public void onDestroy() {
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != locationClient) {
            locationClient.b();
            locationClient.d();
            locationClient = null;
        }
        if (mapView!=null){
            mapView.onDestroy();
        }
        activity = null;
    }

    /**
     * Builds a new default style on each call. setMyLocatePointStyle starts from these defaults
     * and overrides five of them, keeping the 1000 ms interval and the location type. An alpha of
     * 0 makes the accuracy ring's border invisible, and an alpha of 10 out of 255 makes its fill
     * very faint.
     */
    private MyLocationStyle createLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(1000L);
        //标识我的地图的自定义定位小蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_location_point));
        myLocationStyle.myLocationType(6);
        // 透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 定位小蓝点精度圆圈边框的宽度
        myLocationStyle.strokeWidth(1.0F);
        // 定位小蓝点精度范围圆圈的填充颜色值
        myLocationStyle.radiusFillColor(Color.argb(10, 42, 144, 215));
        // 设置是否显示定位小蓝点
        myLocationStyle.showMyLocation(true);
        return myLocationStyle;
    }
    /**
     * Converts the four visible corners: the far edge becomes the top corners and the near edge
     * becomes the bottom ones. Both camera callbacks call it, so it reflects the projection at the
     * moment of the callback.
     */
    public BdpVisibleRegion getRegion() {
        VisibleRegion region = aMap.getProjection().getVisibleRegion();
        return BdpVisibleRegion.Builder.builder().
                leftTop(new BdpLatLng(region.farLeft.latitude,region.farLeft.longitude))
                .rightTop(new BdpLatLng(region.farRight.latitude,region.farRight.longitude))
                .rightBottom(new BdpLatLng(region.nearRight.latitude,region.nearRight.longitude))
                .leftBottom(new BdpLatLng(region.nearLeft.latitude,region.nearLeft.longitude))
                .build();
    }
    /**
     * The first call creates the client with the application context, registers this object as its
     * listener, applies the option settings and starts it. Later calls reuse the existing client.
     * If the constructor throws, the stack trace is printed and the method returns with
     * locationClient still null, so the next call tries again.
     */
    @Override
    public void startLocation() {
        if (locationClient==null) {
            try {
                locationClient = new AMapLocationClient(activity.getApplicationContext());
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            //设置定位回调监听
            locationClient.a(this);
            //初始化AMapLocationClientOption对象
            locationOption = new AMapLocationClientOption();
            locationOption.f(true);
            // 设置定位模式为高精度
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.c(true);
            locationOption.b(false);
            locationOption.d(true);
            locationOption.a(false);
            locationOption.a(1000L);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.a();
        }else{
            locationClient.a();
        }
    }

    /**
     * The listener wiring is guarded by aMap being null, so a repeated call does not register
     * everything again. routeSearch, however, sits outside the guard and is recreated on every
     * call.
     */
    private void initMap() {
        if (aMap==null)
        {
            aMap = mapView.getMap();
            //设置标记点监听
            BdpContextService service = BdpManager.getInst().getService(BdpContextService.class);
            Application application = service.getHostApplication();
            infoWindowAdapter = new InfoWindowRenderer(application);
            aMap.setInfoWindowAdapter(infoWindowAdapter);
            // Reports the tracked options of the clicked marker, which are null for an untracked
            // marker, then returns the renderer's result. Under the AMap listener contract, that
            // result decides whether the click is consumed.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if(markerClickListener!=null){
                        markerClickListener.onMarkerClick(markerOptionsMap.get(marker));
                    }
                    return infoWindowAdapter.onMarkerClick(marker);
                }
            });
            // The caller gets the converted coordinates first, and then the renderer gets the raw
            // LatLng.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if(mapClickListener!=null){
                        mapClickListener.onMapClick(new BdpLatLng(latLng.latitude,latLng.longitude));
                    }
                    infoWindowAdapter.onMapClick(latLng);
                }
            });
            // Like the marker click handler, this resolves the marker through markerOptionsMap, so
            // untracked markers produce null options.
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if(infoWindowClickListener!=null){
                        infoWindowClickListener.onInfoWindowClick(markerOptionsMap.get(marker));
                    }
                }
            });

            // cameraListener is initialized at its declaration. It is therefore already set when
            // createMapView calls this after construction.
            aMap.setOnCameraChangeListener(cameraListener);
            // The source must be installed before the layer is enabled. Enabling my-location with
            // this object as source leads the SDK to call activate, which starts location.
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);//显示定位层并且可以触发定位
            myLocationStyle = createLocationStyle();
            aMap.setMyLocationStyle(myLocationStyle);
            UiSettings uiSettings = aMap.getUiSettings();
            // The built-in my-location and zoom buttons are hidden, while the scale bar stays
            // visible.
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
        }
        // The activity must already be set, because createMapView assigns it before calling
        // initMap.
        routeSearch = new RouteSearch(activity);
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void setHasGrantLocatingPermission(boolean has) {
        this.hasLocatingPermission = has;
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        this.cameraChangeListener = onCameraChangeListener;
    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) {
        this.infoWindowClickListener = onInfoWindowClickListener;
    }

    @Override
    public void setOnLocationChangedListener(OnLocateChangeListener onLocateChangeListener) {
        this.onLocateChangeListener = onLocateChangeListener;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.mapClickListener = onMapClickListener;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
        this.markerClickListener = onMarkerClickListener;
    }

    /**
     * Passes the saved state into MapView.onCreate, so createMapView must have run first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Pushes an externally supplied location straight into the SDK listener, which draws the blue
     * point without the location client. It relies on activate having stored the listener.
     */
    @Override
    public void showLocateBluePoint(Location location) {
        locateListener.onLocationChanged(location);
    }

    /**
     * The listener is stored before startLocation, so it is already in place when the first fix
     * arrives in onLocationChanged.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locateListener = listener;
        startLocation();
    }

    /**
     * 创建地图
     */
    @Override
    public View createMapView(Activity activity) {
        // The activity is assigned before initMap because initMap builds RouteSearch from it.
        mapView = new MapView(activity);
        this.activity = activity;
        initMap();
        return mapView;
    }

    /**
     * 根据地图经纬度，获得px坐标点
     */
    @Override
    public Point mapToScreen(BdpLatLng latLng) {
        // The result depends on the current camera projection, so it changes after any camera
        // move.
        return aMap.getProjection().toScreenLocation(new LatLng(latLng.latitude,latLng.longitude));
    }

    /**
     * 移动地图中心点
     */
    @Override
    public void moveCameraToLatLng(BdpLatLng latLng) {
        // Moves without animation and keeps the current zoom. If the camera position is null,
        // nothing happens.
        LatLng ll = new LatLng(latLng.latitude,latLng.longitude);
        CameraPosition position = aMap.getCameraPosition();
        if (null!=position){
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll,position.zoom));
            // Fallback notification: after 300 ms, if no onCameraChangeFinish has stamped
            // lastCameraMoveTime within the last 300 ms, both callbacks are fired with the current
            // position. Example: a move at t=0 with a finish callback at t=50 gives 300−50=250, so
            // nothing is fired. With no callback and a stale stamp at t=−1000, the difference is
            // 1300, so both fire. The fired finish callback also updates the stamp.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis()-lastCameraMoveTime>=300){
                        CameraPosition position = aMap.getCameraPosition();
                        if (null!=position){
                            cameraListener.onCameraChange(position);
                            cameraListener.onCameraChangeFinish(position);
                        }
                    }
                }
            },300);
        }
    }

    /**
     * 根据屏幕px 坐标点，获得地图上的经纬度
     */
    @Override
    public BdpLatLng screenToMap(Point point) {
        // Inverse of mapToScreen, using the same live projection.
        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        return new BdpLatLng(latLng.latitude,latLng.longitude);
    }

    /**
     * 设置放大级别
     */
    @Override
    public void setScale(float scale) {
        // Jumps to the zoom level immediately, without animation, and leaves the center unchanged.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
    }

    /**
     * 是否显示指南针
     */
    @Override
    public void showCompass(boolean isShow) {
        aMap.getUiSettings().setCompassEnabled(isShow);
    }

    /**
     * 添加圆
     */
    @Override
    public void addCircle(BdpCircleOptions bdpCircleOptions) {
        // The stroke width is cast to float for CircleOptions. The radius is passed through as
        // given.
        Circle circle = aMap.addCircle(new CircleOptions()
                .center(new LatLng(bdpCircleOptions.center.latitude, bdpCircleOptions.center.longitude))
                .radius(bdpCircleOptions.radius)
                .fillColor(bdpCircleOptions.fillColor)
                .strokeWidth((float)bdpCircleOptions.strokeWidth)
                .strokeColor(bdpCircleOptions.strokeColor));
        circles.add(circle);
    }

    /**
     * 添加标记点
     */
    @Override
    public void addMarker(BdpMarkerOptions bdpMarkerOptions) {
        // The icon is built from the caller's bitmap. The marker is added to the map before any
        // tracking happens.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(bdpMarkerOptions.position.latitude,bdpMarkerOptions.position.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(bdpMarkerOptions.icon))
                .title(bdpMarkerOptions.title)
                .zIndex(bdpMarkerOptions.zIndex)
                .anchor(bdpMarkerOptions.anchorX,bdpMarkerOptions.anchorY)
        );

        // The renderer receives the marker and its info-window options before the marker is
        // tracked. The window is then hidden, so a new marker appears with no open bubble.
        infoWindowAdapter.showInfoWindow(marker,bdpMarkerOptions.infoWindowOptions);

        markerOptionsMap.put(marker,bdpMarkerOptions);
        marker.hideInfoWindow();
    }

    /**
     * 添加多边形
     */
    @Override
    public void addPolygon(BdpPolygonOptions bdpPolygonOptions) {
        // Two or fewer points cannot enclose an area, so the call returns without drawing or
        // tracking anything.
        if(bdpPolygonOptions.points.size()<=2){
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (BdpLatLng latLng : bdpPolygonOptions.points) {
            points.add(new LatLng(latLng.latitude,latLng.longitude));
        }
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(points)
                .strokeWidth(bdpPolygonOptions.strokeWidth)
                .strokeColor(bdpPolygonOptions.strokeColor)
                .fillColor(bdpPolygonOptions.fillColor)
                .zIndex(bdpPolygonOptions.zIndex);
        Polygon polygon = aMap.addPolygon(polygonOptions);
        polygons.add(polygon);
    }

    /**
     * 位置发生变化
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix is forwarded only while the SDK listener from activate is present and location.c()
        // returns 0. The caller's listener gets the AMapLocation and location.g(). Nothing is
        // pushed to locateListener here; showLocateBluePoint is the path for that.
        BdpLogger.d("TmaMapInstance","onLocationChanged ");
        if (locateListener !=null){
            if (location!=null && location.c()==0){
                BdpLogger.i("TmaMapInstance","onLocationChanged ", location.g(),
                        " ", location.r());
                BdpLogger.i("TmaMapInstance","onLocationChanged", "bearing", location.getBearing());
                if (onLocateChangeListener!=null){
                    onLocateChangeListener.onLocationChanged(location,location.g());
                }
            }

        }
    }

    /**
     * 设置定位icon
     */
    @Override
    public void setMyLocatePointStyle(BdpLocatePointStyle bdpLocatePointStyle) {
        // Starts from the defaults and overrides visibility, icon, fill color, stroke color and
        // stroke width. The style is stored so isMyLocationShowing reflects the new visibility.
        MyLocationStyle style = createLocationStyle()
                .showMyLocation(bdpLocatePointStyle.showMyLocation)
                .myLocationIcon(BitmapDescriptorFactory.fromBitmap(bdpLocatePointStyle.locationIcon))
                .radiusFillColor(bdpLocatePointStyle.radiusFillColor)
                .strokeColor(bdpLocatePointStyle.strokeColor)
                .strokeWidth(bdpLocatePointStyle.strokeWidth);
        myLocationStyle = style;
        aMap.setMyLocationStyle(style);
    }

    /**
     * 添加polyline
     */
    @Override
    public void addPolyline(BdpPolylineOptions bdpPolylineOptions) {
        // A null options object is ignored. When borderWidth is not 0, a wider line in the border
        // color is added first, and the main line is added after it. Example: width 4 and
        // borderWidth 2 give a 6-wide border line under the 4-wide main line. Both lines share the
        // same points and dotted setting.
        if (null!=bdpPolylineOptions){
            PolylineOptions polylineOptions;
            List<BdpLatLng> tempList = bdpPolylineOptions.points;
            List<LatLng> latLngs = new ArrayList<>();
            for (BdpLatLng latLng : tempList) {
                latLngs.add(new LatLng(latLng.latitude,latLng.longitude));
            }
            //如果有边框的情况
            if (bdpPolylineOptions.borderWidth!=0){
                polylineOptions = new PolylineOptions()
                        .addAll(latLngs)
                        .color(bdpPolylineOptions.borderColor)
                        .width((float)(bdpPolylineOptions.width +bdpPolylineOptions.borderWidth))//边框高度
                        .setDottedLine(bdpPolylineOptions.dottedLine);

                polylines.add(aMap.addPolyline(polylineOptions));
            }
            polylineOptions = new PolylineOptions()
                    .addAll(latLngs)
                    .color(bdpPolylineOptions.color)
                    .width((float)bdpPolylineOptions.width)
                    .setDottedLine(bdpPolylineOptions.dottedLine);
            polylines.add(aMap.addPolyline(polylineOptions));
        }
    }

    /**
     * 通过经纬度获取地址名称
     */
    @Override
    public void queryAddressNameByLatLng(BdpLatLng latLng, RegeocodeSearchedListener registerCallback) {
        // The callback is stored before the query starts, so onRegeocodeSearched can find it. A
        // second query before the first result replaces both the callback and the GeocodeSearch.
        this.regeocodeListener = registerCallback;
        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this );
        // 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude,latLng.longitude), 200,"autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 通过地址获取经纬度
     */
    @Override
    public void queryLatLngByAddressName(String location,GeocoderSearchedListener registerCallback) {
        // Follows the same single-slot pattern as reverse geocoding: the stored callback is
        // replaced by each new query and cleared by onGeocodeSearched.
        this.geocoderListener = registerCallback;
        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(location, "");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 地址转经纬度回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only the first address in the list is used. A null or empty result reports false with
        // (0,0). rCode is only logged, and the callback is cleared after one delivery.
        BdpLogger.d("TmaMapInstance","onGeocodeSearched ", rCode);
        if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
            double latitude = result.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
            double longitude = result.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
            if (geocoderListener!=null){
                geocoderListener.onGeocoderSearchedListener(true,new BdpLatLng(latitude,longitude));
            }
        }else{
            if (geocoderListener!=null){
                geocoderListener.onGeocoderSearchedListener(false,new BdpLatLng(0,0));
            }
        }
        geocoderListener = null;
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // On success the callback receives the formatted address and the street from the street
        // number. On a null result or a null address it receives false and two empty strings.
        BdpLogger.d("TmaMapInstance","onRegeocodeSearched ", rCode);
        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null){
            if (regeocodeListener!=null){
                regeocodeListener.onRegeocodeSearchedListener(true,regeocodeResult.getRegeocodeAddress().getFormatAddress(),
                        regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet());
            }
        }else {
            if (regeocodeListener!=null){
                regeocodeListener.onRegeocodeSearchedListener(false,"","");
            }
        }
        regeocodeListener = null;
    }

    /**
     * 公交规划路线回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode){
        // Only drive queries are issued here, so the bus and ride callbacks just log their codes.
        BdpLogger.d("TmaMapInstance","onBusRouteSearched ", errorCode);
    }

    /**
     * 驾车路线规划回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode){
        // Uses the first path only. A result without paths, or with a null first path, leaves the
        // current overlay and the pending listener untouched. Otherwise any existing overlay is
        // removed, a new one is built with node icons hidden and a single-color line, drawn, and
        // zoomed to fit. The listener is then notified once and cleared.
        BdpLogger.d("TmaMapInstance","onDriveRouteSearched ", errorCode);

        if (driveRouteResult != null && driveRouteResult.getPaths() != null
                && driveRouteResult.getPaths().size()>0) {
            this.driveRouteResult = driveRouteResult;
            final DrivePath drivePath = this.driveRouteResult.getPaths().get(0);
            if(drivePath == null) {
                return;
            }
           if (routeOverlay != null) {
               routeOverlay.removeFromMap();
           }
           routeOverlay = new RouteOverlay(
                    activity, aMap, drivePath,
                    this.driveRouteResult.getStartPos(),
                    this.driveRouteResult.getTargetPos(),null);
            routeOverlay.setNodeIconVisible(false);
            routeOverlay.setColorfulLine(false);
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToRoute();
            if(searchRouteListener!=null){
                searchRouteListener.onSearchRouteComplete();
                searchRouteListener = null;
            }
        }
    }

    /**
     * 骑行规划路线回调
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        BdpLogger.d("TmaMapInstance","onRideRouteSearched ", errorCode);
    }

    /**
     * 根据起始点路线规划并添加路径
     */
    @Override
    public void searchRouteAndShowOverlay(BdpLatLng startLatLng, BdpLatLng endLatLng,
                                          BdpMap.SearchRouteCompleteListener listener) {
        // The listener is stored before the asynchronous query, and the result lands in
        // onDriveRouteSearched. If several searches overlap, only the latest listener is kept, and
        // it fires on the first successful result.
        searchRouteListener = listener;
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startLatLng.latitude,startLatLng.longitude),
                new LatLonPoint(endLatLng.latitude,endLatLng.longitude)
        );
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null,"");
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void includePoints(List<BdpLatLng> points, int bottom, int right, int padding, int zoomThreshold) {
        // A null list returns without moving the camera. Otherwise the bounds grow to include
        // every point, and the camera fits them with padding on all sides. Example: (39.9,116.3)
        // and (40.0,116.5) give a southwest corner at (39.9,116.3) and a northeast corner at
        // (40.0,116.5).
        if (points==null){
            return;
        }
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            BdpLatLng latLng = points.get(i);
            boundBuilder.include(new LatLng(latLng.latitude,latLng.longitude));
        }

        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(),padding);
        aMap.moveCamera(update);
    }

    @Override
    public boolean moveMarker(BdpMarkerAction action, BdpMapCallback callback) {
        return false;
    }

    @Override
    public boolean translateMarker(BdpMarkerAction action, BdpMapCallback callback) {
        return false;
    }

    @Override
    public void setSkew(float skew) {

    }

    @Override
    public void setMaxScale(float maxScale) {

    }

    @Override
    public void setMinScale(float minScale) {

    }

    @Override
    public void setRotate(float rotate) {

    }

    @Override
    public boolean setCenterOffset(double offsetX, double offsetY) {
        return false;
    }

    @Override
    public void enableRotate(boolean canRotate) {

    }

    @Override
    public void enableZoom(boolean canZoom) {

    }

    @Override
    public void enableScroll(boolean canScroll) {

    }

    @Override
    public void enableOverLook(boolean canOverLook) {

    }

    @Override
    public void enable3D(boolean can3D) {

    }

    @Override
    public void enablePoi(boolean canPoi) {

    }

    @Override
    public void enableBuilding(boolean canBuilding) {

    }

    @Override
    public void enableTraffic(boolean canTraffic) {

    }

    @Override
    public void enableSatellite(boolean canSatellite) {

    }

    @Override
    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {

    }

    @Override
    public void showScale(boolean isShow) {

    }

    @Override
    public void setAnchorPointTapListener(OnAnchorPointTapListener onAnchorPointTapListener) {

    }

    @Override
    public void setMapLoadedListener(OnMapLoadedListener onMapLoadedListener) {

    }

    @Override
    public boolean addGroundOverlay(BdpGroundOverlayOptions bdpGroundOverlayOptions) {
        return false;
    }

    @Override
    public boolean updateGroundOverlay(BdpGroundOverlayOptions bdpGroundOverlayOptions) {
        return false;
    }

    @Override
    public void removeGroundOverlay(String name) {

    }

    /**
     * 地图移动监听
     */
    private final AMap.OnCameraChangeListener
            cameraListener = new AMap.OnCameraChangeListener() {
        // lastCameraMoveTime is stamped even when no caller listener is set, so the delayed check
        // in moveCameraToLatLng sees every finished move. The region comes from getRegion at
        // callback time.
        @Override
        public void onCameraChangeFinish(CameraPosition player) {
            lastCameraMoveTime = System.currentTimeMillis();
            if(cameraChangeListener!=null){
                BdpCameraPosition bdpCameraPosition = BdpCameraPosition.Builder.builder()
                        .bearing(player.bearing)
                        .tilt(player.tilt)
                        .zoom(player.zoom)
                        .latLng(new BdpLatLng(player.target.latitude,player.target.longitude))
                        .region(getRegion())
                        .build();
                cameraChangeListener.onCameraChangeFinish(bdpCameraPosition);
            }
        }
        @Override
        public void onCameraChange(CameraPosition player) {
            if(cameraChangeListener!=null){
                BdpCameraPosition bdpCameraPosition = BdpCameraPosition.Builder.builder()
                        .bearing(player.bearing)
                        .tilt(player.tilt)
                        .zoom(player.zoom)
                        .latLng(new BdpLatLng(player.target.latitude,player.target.longitude))
                        .region(getRegion())
                        .build();
                cameraChangeListener.onCameraChange(bdpCameraPosition);
            }
        }
    };
}
