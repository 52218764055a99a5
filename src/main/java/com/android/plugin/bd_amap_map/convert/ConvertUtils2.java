/*
 * Converts the loosely typed maps and lists sent from the Flutter side into AMap 2D map objects
 * and sink calls, and turns AMap values back into plain maps and lists. Each interpret method
 * reads keys from one map, casts present values through the small as-helpers and passes each one
 * to one sink setter; a missing key leaves the sink untouched. Icon specs and camera updates are
 * lists whose first element names a kind, dispatched by toBitmapDescriptor and toCameraUpdate.
 * Asset icons are memoised in a static cache shared by every caller. Marker interpretation can
 * also store raw icon specs in static slots on MarkersController and build an inflated view to use
 * as the marker icon.
 */
package com.android.plugin.bd_amap_map.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.android.plugin.bd_amap_map.MapSettingsSink;
import com.android.plugin.bd_amap_map.ResourceIds;
import com.android.plugin.bd_amap_map.circle.CircleProperties;
import com.android.plugin.bd_amap_map.marker.MarkerProperties;
import com.android.plugin.bd_amap_map.marker.MarkersController;
import com.android.plugin.bd_amap_map.polygon.PolygonOptionsSink;
import com.android.plugin.bd_amap_map.polyline.PolylineOptionsSink;

import io.flutter.view.FlutterMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and the descriptor cache is the only state the class keeps between
 * calls.
 */
public class ConvertUtils2 {
    /**
     * Keyed by the asset path of "fromAssetImage" specs. No code here removes entries, so it lives
     * and grows for as long as the class stays loaded.
     */
    private static Map<String,BitmapDescriptor> descriptorCache = new HashMap<>();

    /**
     * Every key is optional, and a null value skips its setter. Booleans must arrive as Boolean
     * and numbers as any Number, otherwise a ClassCastException is thrown partway through, after
     * earlier setters have already run. AMapException is declared because the bounds conversion
     * below can raise it.
     */
    public static void interpretAMapOptions(Object o, final MapSettingsSink sink) throws AMapException {
        final Map<?, ?> data = asMap(o);
        Log.d("AMapController", "ConvertUtils#interpretAMapOptions is invoked.");

        // The key read and the setter it feeds are paired exactly as written here, for example
        // circleEnabled feeds setDebugEnabled. Each later block likewise pairs one key with one
        // setter, so renaming either side changes which Dart option reaches which map setting.
        Object circleEnabled = data.get("circleEnabled");
        if (circleEnabled != null) {
            sink.setDebugEnabled(asBoolean(circleEnabled));
        }
        Object clusterEnabled = data.get("clusterEnabled");
        if (clusterEnabled != null) {
            sink.setOverlookEnabled(asBoolean(clusterEnabled));
        }
        Object clusterRadius = data.get("clusterRadius");
        if (clusterRadius != null) {
            sink.setLogoPosition(asInt(clusterRadius));
        }
        Object zoomRangePreferenceForCluster = data.get("zoomRangePreferenceForCluster");
        if (zoomRangePreferenceForCluster != null) {
            // The list needs at least two elements, or get(1) throws IndexOutOfBoundsException.
            // Elements are cast to Double rather than Number, so an Integer element throws
            // ClassCastException. For example, [3.0, 19.0] gives setTilt(3.0f) and
            // setRotation(19.0f).
            List<?> zoomPref = asList(zoomRangePreferenceForCluster);
            if (zoomPref.get(0) != null) {
                sink.setTilt((float) ((Double) zoomPref.get(0)).doubleValue());
            }
            if (zoomPref.get(1) != null) {
                sink.setRotation((float) ((Double) zoomPref.get(1)).doubleValue());
            }
        }
        Object compassEnabled = data.get("compassEnabled");
        if (compassEnabled != null) {
            sink.setTouchPoiEnabled(asBoolean(compassEnabled));
        }
        Object mapType = data.get("mapType");
        if (mapType != null) {
            sink.setMapType(asInt(mapType));
        }
        Object minMaxZoomPreference = data.get("minMaxZoomPreference");
        if (minMaxZoomPreference != null) {
            // The first element goes to setMaxZoomLevel and the second to setMinZoomLevel, so
            // [3.0, 20.0] sets max 3.0f and min 20.0f. The same two-element and Double-only rules
            // as above apply.
            List<?> zoomPref = asList(minMaxZoomPreference);
            if (zoomPref.get(0) != null) {
                sink.setMaxZoomLevel((float) ((Double) zoomPref.get(0)).doubleValue());
            }
            if (zoomPref.get(1) != null) {
                sink.setMinZoomLevel((float) ((Double) zoomPref.get(1)).doubleValue());
            }
        }
        Object rotateGesturesEnabled = data.get("rotateGesturesEnabled");
        if (rotateGesturesEnabled != null) {
            sink.setZoomGesturesEnabled(asBoolean(rotateGesturesEnabled));
        }
        Object scaleControlsEnabled = data.get("scaleControlsEnabled");
        if (scaleControlsEnabled != null) {
            sink.setScrollGesturesEnabled(asBoolean(scaleControlsEnabled));
        }
        Object scrollGesturesEnabled = data.get("scrollGesturesEnabled");
        if (scrollGesturesEnabled != null) {
            sink.setLogoEnabled(asBoolean(scrollGesturesEnabled));
        }
        Object tiltGesturesEnabled = data.get("tiltGesturesEnabled");
        if (tiltGesturesEnabled != null) {
            sink.setIndoorEnabled(asBoolean(tiltGesturesEnabled));
        }
        Object zoomControlsEnabled = data.get("zoomControlsEnabled");
        if (zoomControlsEnabled != null) {
            sink.setTiltGesturesEnabled(asBoolean(zoomControlsEnabled));
        }
        Object zoomGesturesEnabled = data.get("zoomGesturesEnabled");
        if (zoomGesturesEnabled != null) {
            sink.setZoomControlsEnabled(asBoolean(zoomGesturesEnabled));
        }
        Object pointCenterX = data.get("pointCenterX");
        Object pointCenterY = data.get("pointCenterY");
        // Both coordinates must be present, so one alone is ignored. asInt truncates, so 12.7
        // becomes 12.
        if (pointCenterX != null && pointCenterY != null) {
            sink.setPadding(asInt(pointCenterX), asInt(pointCenterY));
        }
        Object myLocationEnabled = data.get("myLocationEnabled");
        if (myLocationEnabled != null) {
            sink.setMyLocationEnabled(asBoolean(myLocationEnabled));
        }
        Object myLocationInterval = data.get("myLocationInterval");
        if (myLocationInterval != null) {
            sink.setMaxTileCount(asInt(myLocationInterval));
        }
        Object myLocationStyle = data.get("myLocationStyle");
        if (myLocationStyle != null) {
            sink.setFrameRate(asInt(myLocationStyle));
        }
        Object buildingsEnabled = data.get("buildingsEnabled");
        if (buildingsEnabled != null) {
            sink.setScaleControlsEnabled(asBoolean(buildingsEnabled));
        }
        Object indoorEnabled = data.get("indoorEnabled");
        if (indoorEnabled != null) {
            sink.setCompassEnabled(asBoolean(indoorEnabled));
        }
        Object trafficEnabled = data.get("trafficEnabled");
        if (trafficEnabled != null) {
            sink.setTrafficEnabled(asBoolean(trafficEnabled));
        }
        Object cameraTargetBounds = data.get("cameraTargetBounds");
        if (cameraTargetBounds != null) {
            // Only the first element of the list is used, and it must be a pair of [lat, lng]
            // lists. A null first element makes toLatLngBounds return null, and that null is
            // passed to setLatLngBounds.
            sink.setLatLngBounds(toLatLngBounds(asList(cameraTargetBounds).get(0)));
        }
        Object myLocationButtonEnabled = data.get("myLocationButtonEnabled");
        if (myLocationButtonEnabled != null) {
            sink.setBuildingsEnabled(asBoolean(myLocationButtonEnabled));
        }
        Object trackCameraPosition = data.get("trackCameraPosition");
        if (trackCameraPosition != null) {
            sink.setAnimationEnabled(asBoolean(trackCameraPosition));
        }
    }

    /**
     * Returns null, after the sink has only received its key, visible flag and possibly its title,
     * when a decoded icon marks the entry as a cluster icon level or as a GIS entry that is not a
     * reference point. In every other case it applies all remaining properties and returns
     * markerId, throwing IllegalArgumentException if the id is missing.
     */
    public static String interpretMarkerOptions(MarkersController markersController, Object o, MarkerProperties sink) {
        final Map<?, ?> data = asMap(o);
        // A non-String id throws ClassCastException. A null id is allowed through here and reaches
        // setKey, because the null check only happens at the end.
        final String markerId = (String) data.get("markerId");
        sink.setKey(markerId);

        boolean isCluster = false;
        Object isClusterP = data.get("isCluster");
        if (isClusterP != null) {
            isCluster = asBoolean(isClusterP);
        }

        boolean isGisReference = false;
        Object isGisReferenceP = data.get("isGisReference");
        if (isGisReferenceP != null) {
            isGisReference = asBoolean(isGisReferenceP);
        }
        // The visible flag follows isGisReference and defaults to false when the key is absent.
        sink.setVisibleFlag(isGisReference);

        Object titleP = data.get("title");
        if (titleP != null) {
            sink.setTitle(asString(titleP));
        }

        final Object icon = data.get("icon");
        BitmapDescriptor bitmapDescriptor = null;
        // An unknown icon kind makes toBitmapDescriptor throw IllegalArgumentException, so no
        // property below is applied.
        if(icon!=null) {
            bitmapDescriptor = toBitmapDescriptor(icon);
        }

        Log.d("testGisReference", "interpretMarkerOptions bitmapDescriptor is null" + (bitmapDescriptor == null));

        if(bitmapDescriptor != null) {
            // This branch runs only when an icon was decoded. A cluster entry without an icon
            // falls through to normal property handling and returns its id.
            if(isCluster) {
                // For cluster markers the id is the icon level; each level also sets the icons of the levels after it.
                int markerIconType = parseMarkerIconType(markerId);
                // The raw icon spec is stored, not the decoded descriptor. Example: id "1" sets
                // sources 2, 3 and 4, and id "3" sets only source 4. Ids such as "7", "abc" or
                // null parse to -1 or another unmatched value, so nothing is set, yet null is
                // still returned.
                switch (markerIconType) {
                    case 0:
                        MarkersController.setIconSource1(icon);
                    case 1:
                        MarkersController.setIconSource2(icon);
                    case 2:
                        MarkersController.setIconSource3(icon);
                    case 3:
                        MarkersController.setIconSource4(icon);
                        break;
                }
                return null;
            } else if(isGisReference){
                // A GIS entry without an id returns null here instead of reaching the exception at
                // the end.
                if (markerId == null) {
                    return null;
                }
                // An id containing both substrings registers both sources. The view then shows the
                // building drawable, because createGisReferenceView applies that check second.
                boolean isReferencePoint = false;
                if (markerId.contains("gis_reference_point_for_unit")) {
                    MarkersController.setUnitReferenceSource(markersController, markerId, icon);
                    isReferencePoint = true;
                }
                if (markerId.contains("gis_reference_point_for_building")) {
                    MarkersController.setBuildingReferenceSource(markersController, markerId, icon);
                    isReferencePoint = true;
                }

                if (!isReferencePoint) {
                    return null;
                }
                // The descriptor decoded from the icon spec is replaced. The marker shows a
                // rendered view with a drawable and the title text instead. A title that is not a
                // String throws ClassCastException.
                bitmapDescriptor = BitmapDescriptorFactory.fromView(createGisReferenceView(markersController, markerId, asString(titleP)));
                sink.setIcon(bitmapDescriptor);
            } else {
                sink.setIcon(bitmapDescriptor);
            }
        }

        Object alpha = data.get("alpha");
        if(alpha != null) {
            sink.setAlpha(asFloat(alpha));
        }

        Object anchor = data.get("anchor");
        if(anchor != null) {
           // Needs two numeric elements, so [0.5, 1.0] gives setAnchor(0.5f, 1.0f).
           List<?> anchorData = asList(anchor);
           sink.setAnchor(asFloat(anchorData.get(0)), asFloat(anchorData.get(1)));
        }

        Object consumeTapEvents = data.get("consumeTapEvents");
        if(consumeTapEvents!= null) {
            sink.setClickableFlag(asBoolean(consumeTapEvents));
        }

        // From here on, each key feeds the setter in its own block, which is not always the one
        // with the matching name: draggable feeds setVisible, flat feeds setInfoWindowEnabled,
        // rotation feeds setZIndex, visible feeds setFlat and zIndex feeds setRotation.
        Object draggable = data.get("draggable");
        if(draggable != null) {
            sink.setVisible(asBoolean(draggable));
        }

        Object flat = data.get("flat");
        if(flat != null) {
            sink.setInfoWindowEnabled(asBoolean(flat));
        }

        Object infoWindow = data.get("infoWindow");
        if (infoWindow != null) {
            // This runs after the top-level title, so a title inside infoWindow overrides it. Null
            // entries are dropped first by toStringObjectMap.
            interpretInfoWindow(sink, toStringObjectMap(infoWindow));
        }

        Object position = data.get("position");
        if(position != null) {
            sink.setPosition(toLatLng(position));
        }

        Object rotation = data.get("rotation");
        if(rotation != null) {
            sink.setZIndex(asFloat(rotation));
        }

        Object visible = data.get("visible");
        if(visible != null) {
            sink.setFlat(asBoolean(visible));
        }

        Object zIndex = data.get("zIndex");
        if(zIndex != null) {
            sink.setRotation(asFloat(zIndex));
        }

        // Only entries that passed every early return get here, so this is the only path on which
        // a missing id throws.
        if (markerId == null) {
            throw new IllegalArgumentException("markerId was null");
        } else {
            return markerId;
        }
    }

    /**
     * Title and snippet must be Strings if present. The offset needs two numbers, each truncated,
     * so [0, -10.6] gives setInfoWindowOffset(0, -10).
     */
    private static void interpretInfoWindow(MarkerProperties sink, Map<String, Object> infoWindow) {
        String title = (String) infoWindow.get("title");
        String snippet = (String) infoWindow.get("snippet");

        if(title!=null) {
            sink.setTitle(title);
        }

        if(snippet!=null) {
            sink.setSnippet(snippet);
        }

        Object offset = infoWindow.get("offset");
        if(offset!=null) {
            List<?> offsetData = asList(offset);
            sink.setInfoWindowOffset(asInt(offsetData.get(0)), asInt(offsetData.get(1)));
        }
    }

    /**
     * The id is checked last, so the sink has already received every property when a missing
     * polylineId throws IllegalArgumentException.
     */
    public static String interpretPolylineOptions(Object o, PolylineOptionsSink sink) {
        final Map<?, ?> data = asMap(o);
        final Object consumeTapEvents = data.get("consumeTapEvents");
        if (consumeTapEvents != null) {
            sink.setConsumeTapEvents(asBoolean(consumeTapEvents));
        }
        final Object points = data.get("points");
        if (points != null) {
            sink.setPoints(toLatLngList(points));
        }
        // lineCapType and jointType are read but not applied
        data.get("lineCapType");
        data.get("jointType");
        final Object customTexture = data.get("customTexture");
        if (customTexture != null) {
            // A "fromAssetImage" spec here goes through the same shared cache as marker icons.
            sink.setCustomTexture(toBitmapDescriptor(customTexture));
        }
        final Object customTextureIndexList = data.get("customTextureIndexList");
        if (customTextureIndexList != null) {
            List<?> customTextureIndexListDatas = asList(customTextureIndexList);
            List<Integer> intList = new ArrayList<>();
            // Each index can be any Number and is truncated, so 2.9 becomes 2. Indices are not
            // checked against the texture list here.
            for (int i = 0; i < customTextureIndexListDatas.size(); i++) {
                intList.add(asInt(customTextureIndexListDatas.get(i)));
            }
            sink.setCustomTextureIndexList(intList);
        }

        final Object customTextureList = data.get("customTextureList");
        if (customTextureList != null) {
            List<?> customTextureListDatas = asList(customTextureList);
            List<BitmapDescriptor> bitList = new ArrayList<>();
            for (int i = 0; i < customTextureListDatas.size(); i++) {
                // Each element is a full icon spec. One bad spec throws before
                // setCustomTextureList is called, so no part of the list is applied.
                bitList.add(toBitmapDescriptor(customTextureListDatas.get(i)));
            }
            sink.setCustomTextureList(bitList);
        }

        final Object isDottedLine = data.get("isDottedLine");
        if (isDottedLine != null) {
            sink.setDottedLine(asBoolean(isDottedLine));
        }

        final Object useTexture = data.get("useTexture");
        if (useTexture != null) {
            sink.setUseTexture(asBoolean(useTexture));
        }
        /**
         * 实现渐变效果
         */
        final Object useGradient = data.get("useGradient");
        if (useGradient != null) {
            sink.setUseGradient(asBoolean(useGradient));
        }
        final Object aboveMaskLayer = data.get("aboveMaskLayer");
        if (aboveMaskLayer != null) {
            sink.setAboveMaskLayer(asBoolean(aboveMaskLayer));
        }
        final Object geodesic = data.get("geodesic");
        if (geodesic != null) {
            sink.setGeodesic(asBoolean(geodesic));
        }
        final Object visible = data.get("visible");
        if (visible != null) {
            sink.setVisible(asBoolean(visible));
        }
        final Object color = data.get("color");
        if (color != null) {
            // intValue keeps the low 32 bits, so an ARGB value such as 0xFFFF0000 arriving as a
            // Long becomes -65536, which has the same color bits.
            sink.setColor(asInt(color));
        }
        final Object width = data.get("width");
        if (width != null) {
            // The width is truncated to an int, so 4.8 becomes 4.
            sink.setWidth(asInt(width));
        }
        final Object zIndex = data.get("zIndex");
        if (zIndex != null) {
            sink.setZIndex(asFloat(zIndex));
        }
        final String polylineId = (String) data.get("polylineId");
        if (polylineId == null) {
            throw new IllegalArgumentException("polylineId was null");
        } else {
            return polylineId;
        }
    }

    /**
     * Like the polyline method, this applies every present property before checking polygonId, and
     * throws IllegalArgumentException if the id is missing.
     */
    public static String interpretPolygonOptions(Object o, PolygonOptionsSink sink) {
        final Map<?, ?> data = asMap(o);
        final Object consumeTapEvents = data.get("consumeTapEvents");
        if (consumeTapEvents != null) {
            sink.setConsumeTapEvents(asBoolean(consumeTapEvents));
        }

        final Object visible = data.get("visible");
        if (visible != null) {
            sink.setVisible(asBoolean(visible));
        }

        final Object fillColor = data.get("fillColor");
        if (fillColor != null) {
            sink.setFillColor(asInt(fillColor));
        }

        final Object strokeColor = data.get("strokeColor");
        if (strokeColor != null) {
            sink.setStrokeColor(asInt(strokeColor));
        }

        final Object strokeWidth = data.get("strokeWidth");
        if (strokeWidth != null) {
            sink.setStrokeWidth(asInt(strokeWidth));
        }

        final Object zIndex = data.get("zIndex");
        if (zIndex != null) {
            sink.setZIndex(asFloat(zIndex));
        }

        final Object points = data.get("points");
        if (points != null) {
            // Expects a list of [lat, lng] pairs, converted in order.
            sink.setPoints(toLatLngList(points));
        }

        final String polygonId = (String) data.get("polygonId");
        if (polygonId == null) {
            throw new IllegalArgumentException("polygonId was null");
        } else {
            return polygonId;
        }
    }

    /**
     * consumeTapEvents feeds setVisibleFlag. The id is checked after all properties have been
     * applied.
     */
    public static String interpretCircleOptions(Object o, CircleProperties sink) {
        final Map<?, ?> data = asMap(o);
        final Object consumeTapEvents = data.get("consumeTapEvents");
        if (consumeTapEvents != null) {
            sink.setVisibleFlag(asBoolean(consumeTapEvents));
        }
        final Object fillColor = data.get("fillColor");
        if (fillColor != null) {
            sink.setFillColor(asInt(fillColor));
        }
        final Object strokeColor = data.get("strokeColor");
        if (strokeColor != null) {
            sink.setStrokeColor(asInt(strokeColor));
        }

        final Object visible = data.get("visible");
        if (visible != null) {
            sink.setVisible(asBoolean(visible));
        }
        final Object strokeWidth = data.get("strokeWidth");
        if (strokeWidth != null) {
            sink.setStrokeWidth(asInt(strokeWidth));
        }
        final Object zIndex = data.get("zIndex");
        if (zIndex != null) {
            sink.setZIndex(asFloat(zIndex));
        }
        final Object position = data.get("center");
        if (position != null) {
            sink.setCenter(toLatLng(position));
        }

        final Object radius = data.get("radius");
        if (radius != null) {
            // The radius is kept as a double, unlike the other numeric fields, which become int or
            // float.
            sink.setRadius(asDouble(radius));
        }

        final String circleId = (String) data.get("circleId");
        if (circleId == null) {
            throw new IllegalArgumentException("circleId was null");
        } else {
            return circleId;
        }
    }

    /**
     * Drops null values, so a later get returns null whether the entry was missing or null. Keys
     * are cast to String, so a non-String key throws ClassCastException.
     */
    private static Map<String, Object> toStringObjectMap(Object o) {
        Map<String, Object> dataObj  = new HashMap<>();
        final Map<?, ?> data = (Map<?, ?>) o;
        for (Object key: data.keySet()) {
            Object value = data.get(key);
            if(value != null) {
                dataObj.put((String)key, value);
            }
        }

        return dataObj;
    }

    /**
     * Uses the same four keys that toCameraPosition reads, so a map built here can be converted
     * back. A null position gives null.
     */
    public static Map<String, Object> cameraPositionToMap(CameraPosition position) {
        if (position == null) {
            return null;
        }

        Map<String, Object> cameraMap = new HashMap<>();
        cameraMap.put("bearing", position.bearing);
        cameraMap.put("target", latLngToList(position.target));
        cameraMap.put("tilt", position.tilt);
        cameraMap.put("zoom", position.zoom);

        return cameraMap;
    }

    /**
     * Latitude comes first, matching the index order that toLatLng reads.
     */
    public static Object latLngToList(LatLng latLng) {
        return Arrays.asList(latLng.latitude, latLng.longitude);
    }

    /**
     * The as-helpers are unchecked casts, so a value of the wrong type throws ClassCastException
     * at the caller's line.
     */
    private static List<?> asList(Object o) {
        return (List<?>) o;
    }

    private static Map<?, ?> asMap(Object o) {
        return (Map<?, ?>) o;
    }

    private static String asString(Object o) {
        return (String) o;
    }

    private static double asDouble(Object o) {
        return ((Number) o).doubleValue();
    }

    private static float asFloat(Object o) {
        return ((Number) o).floatValue();
    }

    /**
     * Any Number is accepted. Fractions are truncated toward zero, so -2.7 becomes -2, and a Long
     * outside the int range keeps only its low 32 bits.
     */
    private static int asInt(Object o) {
        return ((Number) o).intValue();
    }

    /**
     * Unboxing a null would throw NullPointerException. Each caller in this class checks for null
     * first.
     */
    private static boolean asBoolean(Object o) {
        return (Boolean) o;
    }

    /**
     * A null clip returns the given map unchanged, even if it is null. Otherwise the caller's map
     * is changed in place, or a new one is made, and the southwest and northeast keys are
     * overwritten.
     */
    public static Object putBoundsIntoMap(Map<String, Object> data, LatLngBounds clip) {
        if (clip == null) {
            return data;
        }

        if (data == null) {
            data = new HashMap<>();
        }

        data.put("southwest", latLngToList(clip.southwest));
        data.put("northeast", latLngToList(clip.northeast));

        return data;
    }

    /**
     * A null id gives null rather than a map holding a null id.
     */
    public static Object markerIdToMap(String markerId) {
        if (markerId == null) {
            return null;
        }
        final Map<String, Object> data = new HashMap<>(1);
        data.put("markerId", markerId);
        return data;
    }

    /**
     * Any id that is not a plain integer, including null, logs the stack trace and returns -1,
     * which matches no icon level.
     */
    private static int parseMarkerIconType(String markerId) {
        int tileType = -1;
        try {
            tileType = Integer.parseInt(markerId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tileType;
    }

    /**
     * Builds the x/y map as unscaled pixel values.
     */
    public static Map<String, Integer> pointToMap(Point point) {
        Map<String, Integer> data = new HashMap<>(2);
        data.put("x", point.x);
        data.put("y", point.y);
        return data;
    }

    /**
     * Index 0 is latitude and index 1 is longitude, so [30.5, 120.1] gives LatLng(30.5, 120.1).
     * Extra elements are ignored.
     */
    public static LatLng toLatLng(Object o) {
        final List<?> data = asList(o);
        return new LatLng(asDouble(data.get(0)), asDouble(data.get(1)));
    }

    /**
     * Element 0 is used as the southwest corner and element 1 as the northeast corner. A null
     * input gives null, and the checked AMapException from the LatLngBounds construction is passed
     * on to the caller.
     */
    private static LatLngBounds toLatLngBounds(Object o) throws AMapException {
        if(o == null)
            return null;

        final List<?> data = asList(o);

        return new LatLngBounds(toLatLng(data.get(0)), toLatLng(data.get(1)));
    }

    /**
     * The bounds must be non-null, because the fields are read without a check.
     */
    public static Object latLngBoundsToMap(LatLngBounds latLngBounds) {
        final Map<String, Object> data = new HashMap<>(2);
        data.put("southwest", latLngToList(latLngBounds.southwest));
        data.put("northeast", latLngToList(latLngBounds.northeast));
        return data;
    }

    /**
     * The input must be a byte[]. Bytes that BitmapFactory cannot decode give null, which is
     * turned into IllegalArgumentException here.
     */
    private static Bitmap toBitmap(Object o) {
        byte[] bmpData = (byte[]) o;
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
        if(bitmap == null) {
            throw new IllegalArgumentException("Unable to decode bytes as a valid bitmap.");
        }
        return bitmap;
    }

    /**
     * Casting to int here means each value must be an Integer. A Double or Long throws
     * ClassCastException, and a missing key throws NullPointerException. Unlike toScaledPoint, no
     * density scaling is applied.
     */
    public static Point toPoint(Object o) {
        Object xObj = asMap(o).get("x");
        Object yObj = asMap(o).get("y");

        return new Point((int) xObj, (int) yObj);
    }

    /**
     * Only "newLatLng" updates give a target. Every other kind, including "newLatLngZoom", returns
     * null.
     */
    public static LatLng latLngFromCameraUpdate(Object cameraUpdate) {
        final List<?> data = asList(cameraUpdate);
        final String update = asString(data.get(0));
        if ("newLatLng".equals(update)) {
            return toLatLng(data.get(1));
        }

        return null;
    }

    private static List<LatLng> toLatLngList(Object o) {
        final List<?> data = asList(o);
        // Each element must itself be a [lat, lng] list with numeric entries.
        final List<LatLng> latLngList = new ArrayList<>(data.size());
        for(Object latLng: data) {
            final List<?> latLngPoint = asList(latLng);
            // Coordinates are kept as doubles here, as in toLatLng.
            latLngList.add(new LatLng(asDouble(latLngPoint.get(0)),
                    asDouble(latLngPoint.get(1))));
        }
        return latLngList;
    }

    /**
     * asMap(null) yields null, which the else branch handles. When a map is given, all four keys
     * are required: a missing bearing, tilt or zoom throws NullPointerException in asFloat.
     */
    public static CameraPosition toCameraPosition(Object o) {
        final Map<?, ?> data = asMap(o);
        if (data != null) {
            CameraPosition.Builder cameraBuilder = CameraPosition.builder();
            cameraBuilder.bearing(asFloat(data.get("bearing")));
            cameraBuilder.target(toLatLng(data.get("target")));
            cameraBuilder.tilt(asFloat(data.get("tilt")));
            cameraBuilder.zoom(asFloat(data.get("zoom")));
            return cameraBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * The size includes the "fromBytes" tag, so two elements means one argument. Decode failures
     * and any other exception are rethrown as IllegalArgumentException with the cause attached.
     */
    private static BitmapDescriptor bytesToBitmapDescriptor(List<?> data) {
        if(data.size() != 2) {
            throw new IllegalArgumentException("fromBytes should have exactly one argument, the bytes. Got: "
                    + data.size());
        }

        try {
            return BitmapDescriptorFactory.fromBitmap(toBitmap(data.get(1)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to interpret bytes as a valid image.", e);
        }
    }

    /**
     * The first element chooses the kind, and the rest are its arguments. Any other tag throws
     * IllegalArgumentException with the whole spec in the message.
     */
    private static BitmapDescriptor toBitmapDescriptor(Object o) {
        final List<?> data = asList(o);
        switch(asString(data.get(0))) {
            case "defaultMarker":
                if(data.size() == 1) {
                    return BitmapDescriptorFactory.defaultMarker();
                } else {
                    return BitmapDescriptorFactory.defaultMarker(asFloat(data.get(1)));
                }
            case "fromAsset":
                // Two elements means an asset name only. Otherwise the third element is passed to
                // the Flutter lookup as the package name.
                if(data.size() == 2) {
                    return BitmapDescriptorFactory.fromAsset(
                            FlutterMain.getLookupKeyForAsset(asString(data.get(1))));
                } else {
                    return BitmapDescriptorFactory.fromAsset(
                            FlutterMain.getLookupKeyForAsset(asString(data.get(1)),
                                    asString(data.get(2))));
                }
            case "fromBytes":
                return bytesToBitmapDescriptor(data);
            case "fromAssetImage":
                // Exactly three elements are required, but only the asset path in element 1 is
                // read. Because the cache is keyed by that path alone, a repeated path returns the
                // first descriptor whatever the third element holds.
                if(data.size() != 3) {
                    throw new IllegalArgumentException("'fromAssetImage' Expected exactly 3 arguments, got: "
                            + data.size());
                }

                String asset = asString(data.get(1));

                if (descriptorCache.containsKey(asset)) {
                    return descriptorCache.get(asset);
                }

                Log.d("AMapController", "asset is "+asset + "  when toBitmapDescriptor is invoked");
                String keyForAsset = FlutterMain.getLookupKeyForAsset(asset);
                Log.d("AMapController", "keyForAsset is "+keyForAsset + "  when toBitmapDescriptor is invoked");
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromAsset(keyForAsset);
                descriptorCache.put(asset, descriptor);
                return descriptor;
            default:
                throw new IllegalArgumentException("Cannot interpret " + o + " as BitmapDescriptor");
        }
    }

    /**
     * Pixel arguments are multiplied by density: bounds padding, scroll amounts and the zoom focus
     * point. For example, padding 20 at density 2.75 gives 55, and padding 15 at density 1.5 gives
     * 22.5, which is truncated to 22.
     */
    public static CameraUpdate toCameraUpdate(Object o, float density) {
        final List<?> data = asList(o);

        switch(asString(data.get(0))) {
            case "newCameraPosition":
                return CameraUpdateFactory.newCameraPosition(toCameraPosition(data.get(1)));
            case "newLatLng":
                return CameraUpdateFactory.newLatLng(toLatLng(data.get(1)));
            case "newLatLngBounds":
                // A failure to build the bounds is rethrown as IllegalArgumentException, with the
                // AMapException as the cause.
                try {
                    return CameraUpdateFactory.newLatLngBounds(toLatLngBounds(data.get(1)),scaleToInt(data.get(2), density));
                } catch (AMapException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("Cannot interpret " + o + " as CameraUpdate", e);
                }
                // bounds that cannot be built are reported to the caller
            case "newLatLngZoom":
                return CameraUpdateFactory.newLatLngZoom(toLatLng(data.get(1)), asFloat(data.get(2)));
            case "scrollBy":
                return CameraUpdateFactory.scrollBy(scaleToFloat(data.get(1), density), scaleToFloat(data.get(2), density));
            case "zoomBy":
                // Two elements means a zoom amount only. Otherwise the third element is an [x, y]
                // focus point, scaled by density.
                if(data.size() == 2) {
                    return CameraUpdateFactory.zoomBy(asFloat(data.get(1)));
                } else {
                    return CameraUpdateFactory.zoomBy(asFloat(data.get(1)),
                            toScaledPoint(data.get(2), density));
                }
            case "zoomIn":
                return CameraUpdateFactory.zoomIn();
            case "zoomOut":
                return CameraUpdateFactory.zoomOut();
            case "zoomTo":
                return CameraUpdateFactory.zoomTo(asFloat(data.get(1)));
            default:
                throw new IllegalArgumentException("Cannot interpret " + o + " as CameraUpdate");
        }
    }

    /**
     * Scales first and then truncates, so 10 at density 1.75 gives 17.5, which becomes 17.
     */
    private static int scaleToInt(Object o, float density) {
        return (int) scaleToFloat(o, density);
    }

    private static float scaleToFloat(Object o, float density) {
        return asFloat(o) * density;
    }

    private static Point toScaledPoint(Object o, float density) {
        final List<?> data = asList(o);
        return new Point(scaleToInt(data.get(0), density), scaleToInt(data.get(1), density));
    }

    /**
     * A null icon gives a null drawable. A given context supplies its resources to the drawable;
     * without one the resource-less constructor is used. A bad spec throws from
     * toBitmapDescriptor.
     */
    public static BitmapDrawable toBitmapDrawable(Context appContext, Object icon) {
        BitmapDescriptor iconDescriptor = null;
        if(icon != null) {
            iconDescriptor = toBitmapDescriptor(icon);
        }

        BitmapDrawable bitmapDrawable = null;
        if(iconDescriptor == null) {
            bitmapDrawable = null;
        } else {
            if(appContext != null) {
                bitmapDrawable = new BitmapDrawable(appContext.getResources(),
                        iconDescriptor.getBitmap());
            } else {
                bitmapDrawable = new BitmapDrawable(iconDescriptor.getBitmap());
            }
        }

        return bitmapDrawable;
    }



    /**
     * Inflates the layout with no parent and picks the image by substring in the id, so when both
     * substrings are present the building drawable, set second, is the one shown. The title goes
     * into the text view, and the caller renders the whole view as the marker icon.
     */
    private static View createGisReferenceView(MarkersController markersController, String markerId, String title) {
        View mapLayout = LayoutInflater.from(markersController.getContext()).inflate(ResourceIds.LayoutIds.mapLayout,null);
        ImageView imageView =  mapLayout.findViewById(ResourceIds.ViewIds.overlayViewId);
        if(markerId != null && markerId.contains("gis_reference_point_for_unit")) {
            imageView.setImageResource(ResourceIds.DrawableIds.zoomInIcon);
        }
        if(markerId != null && markerId.contains("gis_reference_point_for_building")) {
            imageView.setImageResource(ResourceIds.DrawableIds.myLocationIcon);
        }
        TextView mapViewId = mapLayout.findViewById(ResourceIds.ViewIds.mapViewId);
        mapViewId.setText(title);

        return mapLayout;
    }
}
