/*
 * Keeps the markers of one AMap 2D map in step with a Flutter method channel: raw Dart marker maps
 * become GroupItem objects, and these are either placed one by one or grouped by screen distance
 * into PointGroup clusters. Map callbacks arrive with the map's own marker id, which
 * dartIdByMarkerId turns back into the Dart id before the event is sent on the channel; channel
 * calls such as showInfoWindow use the Dart id and look it up in markerById. Clustering runs on
 * two HandlerThreads. The cluster thread groups the visible items and posts copies of the groups
 * to the marker thread, which places the new markers and then removes the previous pass's markers.
 * Icon drawables, icon sources and the selected id are static, so they are shared by every
 * instance.
 */
package com.android.plugin.bd_amap_map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Marker;
import com.android.plugin.bd_amap_map.AMapController;
import com.android.plugin.bd_amap_map.ResourceIds;
import com.android.plugin.bd_amap_map.convert.ConvertUtils2;
import com.android.plugin.bd_amap_map.group.GroupItem;
import com.android.plugin.bd_amap_map.group.PointGroup;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the marker state of one map; a call such as setIconSource1 or a selection made through one
 * instance changes what every other instance sees.
 */
public class MarkersController {
    private final Context context;

    /**
     * Dart id of the last selected marker; setSelectedMarkerId reads it to clear the previous
     * marker's flag before storing the new one.
     */
    private static volatile String selectedMarkerId;

    /**
     * Built lazily in getClusterIcon from the matching iconSourceN. Once an icon is built it is
     * not rebuilt, so setting a new source afterwards does not change it.
     */
    private static BitmapDrawable clusterIcon1;
    private static BitmapDrawable clusterIcon2;
    private static BitmapDrawable clusterIcon3;
    private static BitmapDrawable clusterIcon4;

    /**
     * Raw sources handed to ConvertUtils2.toBitmapDrawable; the four tiers serve counts below 10,
     * 100, 1000 and 10000.
     */
    private static Object iconSource1;
    private static Object iconSource2;
    private static Object iconSource3;
    private static Object iconSource4;

    /**
     * Filled lazily by getGisReferenceIcon and kept for the life of the process.
     */
    private static BitmapDrawable unitReferenceIcon;
    private static BitmapDrawable buildingReferenceIcon;

    private static Object unitReferenceSource;
    private static Object buildingReferenceSource;

    private final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1F, 0F);

    private final AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1F);

    /**
     * Dart id to MarkerWrapper; it is a synchronized map because addMarkerToMap writes it from the
     * marker thread while callbacks and channel calls read it.
     */
    private final Map<String, MarkerWrapper> markerById;

    /**
     * Map marker id to Dart id; only markers placed through addMarkerToMap are entered, so generic
     * cluster markers have no entry.
     */
    private final Map<String, String> dartIdByMarkerId;

    /**
     * Per Dart id selection flag; addMarkerToMap keeps an existing flag, so a marker rebuilt by a
     * new clustering pass stays selected.
     */
    private final Map<String, AtomicBoolean> selectedFlags;

    /**
     * LRU cache of cluster descriptors keyed by item count, at most 80 entries; it is created only
     * by initClusterCache.
     */
    private LruCache<Integer, BitmapDescriptor> clusterIconCache;

    /**
     * Raw Dart marker maps from the last replaceMarkers call; displayMarkersWithoutCluster
     * rebuilds from them.
     */
    private final CopyOnWriteArrayList<Object> originalMarkers;

    /**
     * Every marker this controller has placed, both single and cluster ones; it is a copy-on-write
     * list so a thread can iterate it while another thread adds to it.
     */
    private final CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();

    /**
     * Fallback drawables keyed 1 to 4 by count range, used when no matching tier icon exists.
     */
    private Map<Integer, Drawable> clusterDrawables = new ConcurrentHashMap<>();

    /**
     * Working groups of the current pass, rebuilt by calculateClusters and extended by
     * addSingleItemToCluster, both on the cluster thread.
     */
    private Vector<PointGroup> clusters;

    /**
     * Set by startClustering and destroy; a running calculateClusters pass checks it and stops
     * early. The pass resets it to false when it begins.
     */
    private volatile boolean isCancel = false;

    /**
     * Guards initClusterCache so the cache, the groups and the threads are created only once.
     */
    private final AtomicBoolean isFirst = new AtomicBoolean(false);

    /**
     * Started only by startThreads; until then addMarkerHandler and calculateClusterHandler are
     * null.
     */
    private final HandlerThread addMarkerThread = new HandlerThread("addMarker");
    private final HandlerThread calculateClusterThread = new HandlerThread("calculateCluster");

    private Handler addMarkerHandler;

    private Handler calculateClusterHandler;

    /**
     * Largest distance at which an item joins an existing group; startClustering recomputes it
     * from the current map scale on each run.
     */
    private double clusterDistance;

    /**
     * Items fed to clustering; addItems replaces the list and message 1 on the cluster thread
     * appends to it.
     */
    private List<GroupItem> clusterItems;

    /**
     * Must be called before any method that places markers or clusters, because they all use aMap
     * directly.
     */
    public void setAMap(com.amap.api.maps2d.AMap map){
        aMap = map;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Static and shared; it takes effect only if clusterIcon1 has not yet been built.
     */
    public static void setIconSource1(Object iconSource) {
        iconSource1 = iconSource;
    }

    public static void setIconSource2(Object iconSource) {
        iconSource2 = iconSource;
    }

    public static void setIconSource3(Object iconSource) {
        iconSource3 = iconSource;
    }

    public static void setIconSource4(Object iconSource) {
        iconSource4 = iconSource;
    }

    /**
     * Which reference icon gets built depends on the id's substring, not on which setter is
     * called; with an unrelated id nothing is built now and the icon is built on first lookup.
     */
    public static void setUnitReferenceSource(MarkersController controller, String id, Object iconSource) {
        unitReferenceSource = iconSource;

        getGisReferenceIcon(id, controller.getContext());
    }

    public static void setBuildingReferenceSource(MarkersController controller, String id, Object iconSource) {
        buildingReferenceSource = iconSource;

        getGisReferenceIcon(id, controller.getContext());
    }

    /**
     * Expects a Map with a String "markerId" entry; any other object throws ClassCastException.
     */
    public static String getMarkerIdFromMap(Object marker) {
        return (String) ((Map) marker).get("markerId");
    }

    private static final String TAG = "AMapController";

    private com.amap.api.maps2d.AMap aMap;

    /**
     * Returns the live synchronized map, so callers see later additions and removals.
     */
    public Map<String, String> getMarkerIdMap() {
        return dartIdByMarkerId;
    }

    private final AMapController controller;

    private final MethodChannel channel;

    /**
     * Only builds the lookup tables; the threads start later, through addItems when clustering
     * applies.
     */
    public MarkersController(
            Context context,
            AMapController controller,
            MethodChannel channel) {
        this.context = context;
        this.controller = controller;
        markerById = Collections.synchronizedMap(new HashMap<String, MarkerWrapper>());
        dartIdByMarkerId = Collections.synchronizedMap(new HashMap<String, String>());
        selectedFlags = Collections.synchronizedMap(new HashMap<String, AtomicBoolean>());
        this.channel = channel;
        this.originalMarkers = new CopyOnWriteArrayList<>();
    }

    /**
     * Places one marker from the adapter's options, records both id directions and makes sure a
     * selection flag exists. An existing flag is put back unchanged rather than reset.
     */
    private Marker addMarkerToMap(String id, MarkerOptionsAdapter markerOptionsAdapter) {
        MarkerOptions options = markerOptionsAdapter.getOptions();
        boolean touchable = markerOptionsAdapter.isClickableFlag();
        Log.d("testGisReference", "addMarker isGisReference is " + markerOptionsAdapter.isVisibleFlag());
        // Runs on whichever thread calls this method: the marker thread for clustered items, or
        // the caller's thread in addUnclustered.
        Marker marker = aMap.addMarker(options);
        MarkerWrapper markerWrapper = new MarkerWrapper(marker, id, touchable);
        markerById.put(id, markerWrapper);
        String markerId = marker.getId();
        dartIdByMarkerId.put(markerId, id);
        AtomicBoolean selectedFlag = selectedFlags.get(id);
        if (selectedFlag == null) {
            selectedFlags.put(id, new AtomicBoolean(false));
        }
        else {
            selectedFlags.put(id, selectedFlag);
        }

        return marker;
    }

    /**
     * Chooses the icon by substring, testing the unit reference first, so an id containing both
     * markers gets the unit icon. Returns null for a null id, an unrelated id, or when the
     * matching source is not yet set.
     */
    public static Drawable getGisReferenceIcon(String id, Context context) {
        if (id != null && id.contains("gis_reference_point_for_unit")) {
            if (unitReferenceIcon == null){
                Object source = unitReferenceSource;
                if (source == null) {
                    return null;
                }

                BitmapDrawable bitmapDrawable = ConvertUtils2.toBitmapDrawable(context, source);
                unitReferenceIcon = bitmapDrawable;
            }

            return unitReferenceIcon;
        }
        else if (id != null && id.contains("gis_reference_point_for_building")) {
            if (buildingReferenceIcon == null) {
                Object source = buildingReferenceSource;
                if (source == null) {
                    return null;
                }

                buildingReferenceIcon = ConvertUtils2.toBitmapDrawable(context, source);
            }

            return buildingReferenceIcon;
        }

        return null;
    }

    /**
     * Returns true for unknown markers, including generic cluster markers, which are not in
     * dartIdByMarkerId. For a known marker it sends marker#onClick first, then tries to select it:
     * a newly selected marker returns true, and an already selected one returns the wrapper's
     * clickable flag.
     */
    public boolean onMarkerClick(String markerId) {
        String id = dartIdByMarkerId.get(markerId);
        if (id == null) {
            return true;
        }

        channel.invokeMethod("marker#onClick", ConvertUtils2.markerIdToMap(id));

        MarkerWrapper markerWrapper = markerById.get(id);

        if (markerWrapper == null)
            return true;

        Marker marker = markerWrapper.getMarker();
        if (marker == null)
            return true;

        AtomicBoolean selectedFlag = selectedFlags.get(id);
        if (selectedFlag == null) {
            selectedFlag = new AtomicBoolean(false);
            selectedFlags.put(id, selectedFlag);
        }
        if (selectMarker(selectedFlag, id)) {
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
            scaleAnimation.setDuration(300);

            return true;
        }
        return markerWrapper.isClickableFlag();
    }

    /**
     * The loop body runs once: only a false-to-true switch of the flag selects. On success the
     * previous selection is cleared before marker#onSelected is sent. Example: if A is selected
     * and B is tapped, B's flag becomes true, A's flag becomes false, and selectedMarkerId becomes
     * B.
     */
    public boolean selectMarker(AtomicBoolean selectedFlag, String id) {
        while (true) {
            if (selectedFlag.compareAndSet(false, true)) {
                setSelectedMarkerId(id);
                channel.invokeMethod("marker#onSelected", ConvertUtils2.markerIdToMap(id));
                return true;
            }
            return false;
        }
    }

    /**
     * Sends the Dart id with the final position converted by latLngToList; drags of markers with
     * no Dart id are dropped.
     */
    public void onMarkerDragEnd(String markerId, LatLng latLng) {
        String id = dartIdByMarkerId.get(markerId);
        if (id == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("markerId", id);
        data.put("position", ConvertUtils2.latLngToList(latLng));
        channel.invokeMethod("marker#onDragEnd", data);
    }

    public void onInfoWindowClick(String markerId) {
        String id = dartIdByMarkerId.get(markerId);
        if (id == null) {
            return;
        }
        channel.invokeMethod("infoWindow#onTap", ConvertUtils2.markerIdToMap(id));
    }

    /**
     * Keyed by the Dart id, unlike the map callbacks above; an unknown id replies with an "Invalid
     * markerId" error.
     */
    public void showInfoWindow(String markerId, MethodChannel.Result result) {
        MarkerWrapper marker = markerById.get(markerId);
        if (marker != null) {
            marker.showInfoWindow();
            result.success(null);
        } else {
            result.error(
                    "Invalid markerId", "showInfoWindow called with invalid markerId", null);
        }
    }

    public void hideInfoWindow(String markerId, MethodChannel.Result result) {
        MarkerWrapper marker = markerById.get(markerId);
        if (marker != null) {
            marker.hideInfoWindow();
            result.success(null);
        } else {
            result.error("Invalid markerId", "hideInfoWindow called with invalid markerId", null);
        }
    }

    /**
     * Replies with the wrapper's current state, or with an error for an unknown Dart id.
     */
    public void isInfoWindowShown(String markerId, MethodChannel.Result result) {
        final MarkerWrapper marker = markerById.get(markerId);
        if (marker != null) {
            result.success(marker.isInfoWindowShown());
        } else {
            result.error(
                    "Invalid markerId", "isInfoWindowShown called with invalid markerId", null);
        }
    }

    /**
     * Takes Dart ids; null entries and unknown ids are skipped. For each removed wrapper, the
     * wrapper's getId() is used as the key into dartIdByMarkerId.
     */
    public void removeMarkers(List<Object> markerIdsToRemove) {
        if (markerIdsToRemove == null) {
            return;
        }

        for (Object rawMarkerId : markerIdsToRemove) {
            if (rawMarkerId == null) {
                continue;
            }
            final String markerId = (String) rawMarkerId;
            final MarkerWrapper marker = markerById.remove(markerId);
            if (marker != null) {
                marker.destroy();
                dartIdByMarkerId.remove(marker.getId());
                selectedFlags.remove(markerId);
            }
        }
    }

    /**
     * Each entry is a Dart marker map; entries whose id has no wrapper are ignored rather than
     * added.
     */
    public void updateMarkers(List<Object> markersToChange) {
        if (markersToChange == null) {
            return;
        }

        for (Object markerToChange : markersToChange) {
            updateMarker(markerToChange);
        }
    }

    /**
     * interpretMarkerOptions writes the new options straight into the existing wrapper.
     */
    private void updateMarker(Object marker) {
        if (marker == null) {
            return;
        }

        String markerId = getMarkerIdFromMap(marker);
        MarkerWrapper markerBuilder = markerById.get(markerId);
        if (markerBuilder == null) {
            return;
        }


        ConvertUtils2.interpretMarkerOptions(this, marker, markerBuilder);
    }

    /**
     * Clears the previous selection only while its marker is still in markerById; if no flag
     * exists for it, a false one is created. The new id is stored in every case, including null.
     */
    public void setSelectedMarkerId(String markerId) {
        AtomicBoolean selectedFlag = null;
        MarkerWrapper markerWrapper = null;
        Marker selectedMarkerValue = null;
        if (selectedMarkerId != null) {
            selectedFlag = selectedFlags.get(selectedMarkerId);
            markerWrapper = markerById.get(selectedMarkerId);
            if (markerWrapper != null) {
                selectedMarkerValue = markerWrapper.getMarker();
            }
        }

        if (selectedMarkerValue != null) {
            Animation animation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f);
            animation.setDuration(300);
            if (selectedFlag == null) {
                selectedFlag = new AtomicBoolean(false);
                selectedFlags.put(selectedMarkerId, selectedFlag);
            }
            else {
                selectedFlag.compareAndSet(true, false);
            }
        }

        selectedMarkerId = markerId;
    }

    /**
     * 初始化 init 方法用于开启线程和 Handler
     */
    private void initClusterCache() {
        // Besides creating the cache once, this keeps startThreads from running twice, since a
        // HandlerThread cannot be started a second time.
        if (!isFirst.compareAndSet(false, true)) {
            return;
        }
        clusterIconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            @Override
            protected void entryRemoved(boolean evicted, Integer key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                // entryRemoved also runs on replacement and on evictAll, so each dropped
                // descriptor's bitmap goes through recycleBitmap.
                recycleBitmap(oldValue.getBitmap());
            }
        };
        clusters = new Vector<>();
        startThreads();
    }

    /**
     * Returns the live list, not a copy.
     */
    public CopyOnWriteArrayList<Marker> getMarkers() {
        return markers;
    }

    /**
     * Removes every placed marker from the map; markerById, dartIdByMarkerId and selectedFlags are
     * left as they are.
     */
    public void clearMarkers() {
        for (Marker marker: markers           ) {
            marker.remove();
        }
        markers.clear();
    }

    private void startThreads() {
        addMarkerThread.start();
        calculateClusterThread.start();
        // getLooper blocks until each thread's looper is ready, so the handlers can be built right
        // after start.
        addMarkerHandler = new MarkerHandler(addMarkerThread.getLooper());
        calculateClusterHandler = new ClusterHandler(calculateClusterThread.getLooper());
    }

    /**
     * 启动聚合
     */
    public void startClustering() {
        // The distance is computed on the caller's thread from the scale at this moment, so each
        // run picks up the current zoom.
        clusterDistance = aMap.getScalePerPixel() * dpToPx(context.getApplicationContext(), controller.getMapType());
        // Setting isCancel stops a pass already running, and removeMessages drops queued requests,
        // so only one fresh recalculation waits.
        isCancel = true;
        calculateClusterHandler.removeMessages(0);
        calculateClusterHandler.sendEmptyMessage(0);
    }

    /**
     * Runs on the marker thread. what 0 replaces all markers with a fresh pass, 1 adds one new
     * group and 2 refreshes a group's count icon.
     */
    class MarkerHandler extends Handler {

        MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // addClusters
                    Vector<PointGroup> clusters = (Vector<PointGroup>) msg.obj;
                    addClusters(clusters);
                    break;
                case 1: // addCluster
                    PointGroup cluster = (PointGroup) msg.obj;
                    addClusterMarker(cluster);
                    break;
                case 2: // updateCluster
                    PointGroup updatedCluster = (PointGroup) msg.obj;
                    updateClusterIcon(updatedCluster);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Single-item groups keep their own icon; the marker comes from the group's style set in
     * addClusterMarker.
     */
    private void updateClusterIcon(PointGroup updatedCluster) {
        Marker marker = updatedCluster.getStyle();
        if (updatedCluster.getItemCount() > 1) {
            marker.setIcon(getClusterDescriptor(updatedCluster.getItemCount()));
        }
    }

    private void addClusters(Vector<PointGroup> clusters) {
        // The snapshot is taken before the new groups are added, so the removal loop below cannot
        // touch markers placed in this pass.
        CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>(this.markers);
        for (PointGroup cluster : clusters) {
            addClusterMarker(cluster);
        }
        // The markers of the previous pass leave once the new ones are placed.
        for (Marker marker : markers) {
            marker.remove();
            this.markers.remove(marker);
        }
    }

    // 添加单个聚合点
    private void addClusterMarker(PointGroup cluster) {
        LatLng position = cluster.getCenter();

        // 设置 MarkerOptions 属性
        int count = cluster.getItemCount();
        MarkerOptions markerOptions = new MarkerOptions();
        Marker marker;
        if (count == 1) {
            GroupItem item = cluster.getItems().get(0);
            marker = addMarkerToMap(item.getId(), item.getMarkerOptions());
            item.setStyle(marker);

            AtomicBoolean selectedFlag = selectedFlags.get(item.getId());
            if (selectedFlag != null && selectedFlag.get()) {
                Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
                scaleAnimation.setDuration(300);
            }
        }
        else {
            markerOptions.position(position).icon(getClusterDescriptor(count));
            // 添加 Marker 到地图
            marker = aMap.addMarker(markerOptions);

        }

        // Attaches the group to the marker; setStyle then lets updateClusterIcon find the marker
        // again through getStyle.
        marker.setObject(cluster);

        cluster.setStyle(marker);

        // Every placed marker is tracked, so the next addClusters, clearMarkers or destroy removes
        // it.
        markers.add(marker);
    }

    // 获取聚合 Bitmap 描述符
    private BitmapDescriptor getClusterDescriptor(int count) {
        BitmapDescriptor descriptor = clusterIconCache.get(count);
        if (descriptor == null) {
            TextView textView = new TextView(context);
            if (count > 1) {
                String countStr = String.valueOf(count);
                textView.setText(countStr);
            }
            textView.setMinWidth(27);
            textView.setMaxWidth(40);
            textView.setMinHeight(38);
            textView.setMaxHeight(38);

            // 设置内容的填充
            textView.setGravity(Gravity.CENTER); // 内容居中
            textView.setTextColor(Color.WHITE); // 文字颜色
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); // 文字大小
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 文字加粗
            textView.setPadding(0, 0, 0, 16); // 设置 padding

            Drawable clusterIcon = getClusterIcon(count);
            if (clusterIcon != null) {
                textView.setBackground(clusterIcon);
            }
            else {
                textView.setBackgroundResource(ResourceIds.DrawableIds.markerIcon);
            }

            // fromView renders the TextView as it is at this moment, so any later change to it
            // would not reach the cached descriptor.
            descriptor = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(textView);
            clusterIconCache.put(count, descriptor);
        }
        return descriptor;
    }

    /**
     * Tier tests use repeated integer division to count digits. For 250, 250/10 is 25, 25/10 is 2
     * and 2/10 is 0, so the third tier is chosen. A tier whose icon is missing falls through to
     * the next one: count 5 with only the second icon set returns clusterIcon2.
     */
    public Drawable getClusterIcon(int count) {
        if (clusterIcon1 == null && iconSource1 != null) {
            clusterIcon1 = ConvertUtils2.toBitmapDrawable(context, iconSource1);
        }

        if (clusterIcon2 == null && iconSource2 != null) {
            clusterIcon2 = ConvertUtils2.toBitmapDrawable(context, iconSource2);
        }

        if (clusterIcon3 == null && iconSource3 != null) {
            clusterIcon3 = ConvertUtils2.toBitmapDrawable(context, iconSource3);
        }

        if (clusterIcon4 == null && iconSource4 != null) {
            clusterIcon4 = ConvertUtils2.toBitmapDrawable(context, iconSource4);
        }

        if (count / 10 == 0 && clusterIcon1 != null) {
            return clusterIcon1;
        }
        else if ((count / 10) / 10 == 0 && clusterIcon2 != null) {
            return clusterIcon2;
        }
        else if ((count / 10) / 10 / 10 == 0 && clusterIcon3 != null) {
            return clusterIcon3;
        }
        else if ((count / 10) / 10 / 10 / 10 == 0 && clusterIcon4 != null) {
            return clusterIcon4;
        }

        // Fallback when no tier icon fits. Count 1 uses the marker resource; counts 2 to 4, 5 to 9
        // and 10 or more each cache their own red disc under keys 2, 3 and 4.
        int sizeDp = 80;

        int minSize = dpToPx(context.getApplicationContext(), sizeDp);

        if (count == 1) {
            Drawable drawable = clusterDrawables.get(1);
            if (drawable == null) {
                drawable = context.getApplicationContext().getResources().getDrawable(ResourceIds.DrawableIds.markerIcon);
                clusterDrawables.put(1, drawable);
            }
            return drawable;
        }
        else {
            if (count < 5) {
                Drawable drawable = clusterDrawables.get(2);
                if (drawable == null) {
                    drawable = new BitmapDrawable(null, createClusterBitmap(minSize, Color.RED));
                    clusterDrawables.put(2, drawable);
                }
                return drawable;
            }
            else if (count < 10) {
                Drawable drawable = clusterDrawables.get(3);
                if (drawable == null) {
                    drawable = new BitmapDrawable(null, createClusterBitmap(minSize, Color.RED));
                    clusterDrawables.put(3, drawable);
                }
                return drawable;
            }
            else {
                Drawable drawable = clusterDrawables.get(4);
                if (drawable == null) {
                    drawable = new BitmapDrawable(null, createClusterBitmap(minSize, Color.RED));
                    clusterDrawables.put(4, drawable);
                }
                return drawable;
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; for example 27 dp at density 1.5
     * gives 40.5 + 0.5, which is 41.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The bitmap's side is twice the given size, filled with a full 360 degree wedge of the color,
     * which is a disc. With 80 dp at density 2, size is 160 and the bitmap is 320 by 320.
     */
    private Bitmap createClusterBitmap(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, size * 2, size * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    /**
     * Recycles only on API level 10 or lower and only if not already recycled; on newer versions
     * the bitmap is left to the garbage collector.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Runs on the cluster thread. what 0 recalculates every group, and what 1 appends one item to
     * clusterItems and places it into the current groups.
     */
    class ClusterHandler extends Handler {

        ClusterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "SignClusterHandler calculate cluster");
                    calculateClusters();
                    break;
                case 1:
                    Log.d(TAG, "SignClusterHandler calculate single cluster");
                    GroupItem item = (GroupItem) msg.obj;
                    clusterItems.add(item);
                    addSingleItemToCluster(item);
                    break;
                default:
                    break;
            }
        }
    }

    // 计算聚合
    private void calculateClusters() {
        isCancel = false;
        // Reads the projection on the cluster thread.
        LatLngBounds visibleBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        if (visibleBounds == null) {
            return;
        }

        // 计算聚合点
        if (clusters == null) {
            clusters = new Vector<>();
        }
        else {
            clusters.clear();
        }

        if (clusterItems == null) {
            clusterItems = new ArrayList<>();
        }

        // 计算聚合点逻辑
        for (GroupItem clusterItem : clusterItems) {
            if (isCancel) {
                return;
            }

            if (clusterItem == null) {
                continue;
            }

            LatLng latLng = clusterItem.getPosition();
            if (visibleBounds.contains(latLng)) {
                PointGroup existingCluster = findNearbyCluster(latLng, clusters);
                if (existingCluster != null) {
                    existingCluster.addItem(clusterItem);
                } else {
                    PointGroup newCluster = new PointGroup(latLng);
                    clusters.add(newCluster);
                    newCluster.addItem(clusterItem);
                }
            }
        }

        // With no items nothing is posted, so the markers from the previous pass stay on the map.
        if (clusterItems == null || clusterItems.isEmpty()) return;

        // 更新地图上的 Marker
        Vector<PointGroup> clusterCopy = new Vector<>();
        // Posting copies means the next pass's clusters.clear() cannot empty the vector that the
        // marker thread is iterating.
        for (PointGroup cluster : clusters) {
            if (cluster != null) {
                clusterCopy.add(cluster.copy());
            }
        }

        // 添加到消息
        Message message = Message.obtain();
        message.what = 0;
        message.obj = clusterCopy;

        // 切换线程
        if (isCancel) {
            return;
        }

        addMarkerHandler.sendMessage(message);
    }

    // 查找附近的聚合
    private PointGroup findNearbyCluster(LatLng latLng, Vector<PointGroup> clusters) {
            for (PointGroup cluster : clusters) {
                double distance = com.amap.api.maps2d.AMapUtils.calculateLineDistance(latLng, cluster.getCenter());
                if (distance < this.clusterDistance && aMap.getCameraPosition().zoom < 19.0) {
                    return cluster;
                }
            }
        return null;
    }

    /**
     * Despite the name, it goes through addItems, so shouldCluster still decides whether the
     * rebuilt items are grouped.
     */
    public void displayMarkersWithoutCluster() {
        clearMarkers();
        List<GroupItem> items = new ArrayList<>();
        Log.d("AMapController", "MarkersController.displayMarkersWithoutCluster is executed and mOriginAddMarkers.size is " + originalMarkers.size());
        for (Object originalMarker : originalMarkers) {
            GroupItem item = toClusterItem(originalMarker);
            if (item != null)
                items.add(item);
        }

        addItems(items);
    }

    /**
     * Cancels any running pass, drops queued messages and quits both loopers, then removes placed
     * markers and evicts the caches. Evicting runs entryRemoved for each cached count icon.
     */
    public void destroy() {
        isCancel = true;
        if (calculateClusterHandler != null) {
            calculateClusterHandler.removeCallbacksAndMessages(null);
        }
        if (addMarkerHandler != null) {
            addMarkerHandler.removeCallbacksAndMessages(null);
        }
        if (calculateClusterThread != null) {
            calculateClusterThread.quit();
        }
        if (addMarkerThread != null) {
            addMarkerThread.quit();
        }

        for (Marker marker : markers) {
            if (marker == null) {
                continue;
            }
            marker.remove();
        }
        if (markers != null) {
            markers.clear();
        }
        if (clusterIconCache != null) {
            clusterIconCache.evictAll();
        }
        if (markerIconCache != null) {
            markerIconCache.evictAll();
        }
    }

    /**
     * Clustering applies only when the controller enables it and the zoom lies within the
     * controller's limits, both ends included; for example, with limits 3 and 12, zoom 12.0
     * clusters and 12.5 does not.
     */
    private boolean shouldCluster() {
        if (controller == null || !controller.isClusterEnabled() || aMap == null || aMap.getCameraPosition() == null) {
            return false;
        }

        float zoom = aMap.getCameraPosition().zoom;

        Log.d("AMapController", "MarkersController.enableCluster is executed and zoom is " + zoom + " aMapController.minZoomLevelForCluster() is " + controller.getMinZoomLevel() + " aMapController.maxZoomLevelForCluster() is " + controller.getMaxZoomLevel());
        return (Float.compare(zoom, controller.getMinZoomLevel()) >= 0) && (Float.compare(zoom, controller.getMaxZoomLevel()) <= 0);
    }

    /**
     * Places each item at once on the calling thread and tracks it in markers; null items are
     * skipped.
     */
    private void addUnclustered(List<GroupItem> items) {
        if (items == null) {
            return;
        }

        for (GroupItem item : items) {
            if (item == null) {
                continue;
            }

            Marker marker = addMarkerToMap(item.getId(), item.getMarkerOptions());
            item.setStyle(marker);
            markers.add(marker);
        }
    }

    /**
     * Copies the list so later changes by the caller cannot reach clusterItems. initClusterCache
     * must run before startClustering, because that call uses calculateClusterHandler. This method
     * does not clear markers already placed; the callers shown here clear them first.
     */
    public void addItems(List<GroupItem> items) {
        if (items == null) {
            return;
        }

        List<GroupItem> allItems = new ArrayList<>(items);

        if (!shouldCluster()) {
            addUnclustered(allItems);
        } else {
            initClusterCache();
            clusterItems = allItems;
            startClustering();
        }
    }


    /**
     * Joining an existing group posts a refresh 5 ms later, after removeMessages(2), so a burst of
     * joins sends only the last pending refresh. A new group is posted at once as message 1. Items
     * outside the view are ignored.
     */
    private void addSingleItemToCluster(GroupItem item) {
        LatLngBounds visibleBounds = aMap.getProjection().getVisibleRegion().latLngBounds;

        LatLng latLng = item.getPosition();
        if (visibleBounds.contains(latLng)) {
            PointGroup existingCluster = findNearbyCluster(latLng, clusters);
            if (existingCluster != null) {
                existingCluster.addItem(item);
                // 更新聚合点显示
                Message message = Message.obtain();
                message.what = 2;
                message.obj = existingCluster;

                addMarkerHandler.removeMessages(2);
                addMarkerHandler.sendMessageDelayed(message, 5);
            } else {
                PointGroup newCluster = new PointGroup(latLng);
                clusters.add(newCluster);
                newCluster.addItem(item);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = newCluster;

                addMarkerHandler.sendMessage(message);
            }
        }
    }

    /**
     * interpretMarkerOptions fills the adapter and returns the Dart id; a null id means the entry
     * is skipped.
     */
    private GroupItem toClusterItem(Object o) {
        if (o == null) {
            return null;
        }

        MarkerOptionsAdapter markerOptionsSink = new MarkerOptionsAdapter();
        String markerId = ConvertUtils2.interpretMarkerOptions(this, o, markerOptionsSink);
        if (markerId == null) {
            return null;
        }

        return new GroupItem(markerId, markerOptionsSink);
    }

    private LruCache<String, BitmapDescriptor> markerIconCache;

    /**
     * Clears the placed markers and the stored raw list, converts each entry, and keeps every raw
     * entry in originalMarkers even when it fails to convert, before handing the converted items
     * to addItems.
     */
    public void replaceMarkers(List<Object> newMarkers) {
        if (newMarkers == null) {
            return;
        }

        clearMarkers();

        originalMarkers.clear();

        List<GroupItem> items = new ArrayList<>();
        for (Object newMarker : newMarkers) {
            GroupItem item = toClusterItem(newMarker);
            if (item != null) {
                items.add(item);
            }

            originalMarkers.add(newMarker);
        }

        addItems(items);
    }

}
