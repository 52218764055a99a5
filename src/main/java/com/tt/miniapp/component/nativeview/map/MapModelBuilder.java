/*
 * Converts a MapModel to and from a JSONObject. The model-to-JSON constructor writes every value
 * field under its own key. The JSON-to-model constructor reads each key with the model's default
 * as fallback, then runs a second pass that records which keys were present in the model's has
 * flags. data() and jsonObject() return the model and JSON object held by either constructor.
 */
package com.tt.miniapp.component.nativeview.map;

import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapModelBuilder {
    protected MapModel data;
    protected JSONObject jsonObject;

    public MapModel data() {
        return data;
    }

    public JSONObject jsonObject() {
        return jsonObject;
    }

    /**
     * Writes all value fields, including ones still at their defaults, and never writes the has
     * flags, so a model converted to JSON and back reports every field as present.
     */
    public MapModelBuilder(MapModel data) throws JSONException {
        this.data = data;
        this.jsonObject = new JSONObject();
        jsonObject.put("data", data.data);
        jsonObject.put("top", data.top);
        jsonObject.put("left", data.left);
        jsonObject.put("width", data.width);
        jsonObject.put("height", data.height);
        // JSONObject.put with a double throws JSONException for NaN or infinite values, which is
        // how this constructor can fail on numeric fields such as longitude, rotate or scale.
        jsonObject.put("longitude", data.longitude);
        jsonObject.put("latitude", data.latitude);
        // The array fields default to null, and put with a null value omits the key, so a model
        // without markers produces JSON with no "markers" entry.
        jsonObject.put("markers", data.markers);
        jsonObject.put("circles", data.circles);
        jsonObject.put("showLocation", data.showLocation);
        jsonObject.put("polyline", data.polyline);
        jsonObject.put("includePoints", data.includePoints);
        jsonObject.put("enableRotate", data.enableRotate);
        jsonObject.put("enableOverLooking", data.enableOverLooking);
        jsonObject.put("showCompass", data.showCompass);
        jsonObject.put("rotate", data.rotate);
        jsonObject.put("skew", data.skew);
        jsonObject.put("scale", data.scale);
        jsonObject.put("polygons", data.polygons);
        jsonObject.put("minScale", data.minScale);
        jsonObject.put("maxScale", data.maxScale);
        jsonObject.put("enable3D", data.enable3D);
        jsonObject.put("showScale", data.showScale);
        jsonObject.put("enableZoom", data.enableZoom);
        jsonObject.put("enableScroll", data.enableScroll);
        jsonObject.put("enableSatellite", data.enableSatellite);
        jsonObject.put("enableTraffic", data.enableTraffic);
        jsonObject.put("enablePoi", data.enablePoi);
        jsonObject.put("enableBuilding", data.enableBuilding);
    }

    /**
     * Keeps the caller's JSON by reference, so later changes to it show up through jsonObject()
     * but are not copied into the already-filled model.
     */
    public MapModelBuilder(JSONObject json) throws JsonFieldConstraintException {
        this.jsonObject = json;
        // A new MapModel supplies the fallback for each opt call below, so a missing "scale"
        // leaves 16 and a missing "longitude" leaves 116.397493.
        this.data = new MapModel();
        data.data = JsonFieldUtils.opt(jsonObject, true, "data", String.class, data.data);
        // Position is read as int while width and height are read as double, matching the field
        // types in MapModel.
        data.top = JsonFieldUtils.opt(jsonObject, true, "top", int.class, data.top);
        data.left = JsonFieldUtils.opt(jsonObject, true, "left", int.class, data.left);
        data.width = JsonFieldUtils.opt(jsonObject, true, "width", double.class, data.width);
        data.height = JsonFieldUtils.opt(jsonObject, true, "height", double.class, data.height);
        data.longitude = JsonFieldUtils.opt(jsonObject, true, "longitude", double.class, data.longitude);
        data.latitude = JsonFieldUtils.opt(jsonObject, true, "latitude", double.class, data.latitude);
        data.markers = JsonFieldUtils.opt(jsonObject, true, "markers", JSONArray.class, data.markers);
        data.circles = JsonFieldUtils.opt(jsonObject, true, "circles", JSONArray.class, data.circles);
        data.showLocation = JsonFieldUtils.opt(jsonObject, true, "showLocation", boolean.class, data.showLocation);
        data.polyline = JsonFieldUtils.opt(jsonObject, true, "polyline", JSONArray.class, data.polyline);
        data.includePoints = JsonFieldUtils.opt(jsonObject, true, "includePoints", JSONArray.class, data.includePoints);
        data.enableRotate = JsonFieldUtils.opt(jsonObject, true, "enableRotate", boolean.class, data.enableRotate);
        data.enableOverLooking = JsonFieldUtils.opt(jsonObject, true, "enableOverLooking", boolean.class, data.enableOverLooking);
        data.showCompass = JsonFieldUtils.opt(jsonObject, true, "showCompass", boolean.class, data.showCompass);
        data.rotate = JsonFieldUtils.opt(jsonObject, true, "rotate", double.class, data.rotate);
        data.skew = JsonFieldUtils.opt(jsonObject, true, "skew", double.class, data.skew);
        data.scale = JsonFieldUtils.opt(jsonObject, true, "scale", double.class, data.scale);
        data.polygons = JsonFieldUtils.opt(jsonObject, true, "polygons", JSONArray.class, data.polygons);
        // minScale, maxScale and scale are read independently; nothing checks that minScale is not
        // above maxScale or that scale lies between them.
        data.minScale = JsonFieldUtils.opt(jsonObject, true, "minScale", double.class, data.minScale);
        data.maxScale = JsonFieldUtils.opt(jsonObject, true, "maxScale", double.class, data.maxScale);
        data.enable3D = JsonFieldUtils.opt(jsonObject, true, "enable3D", boolean.class, data.enable3D);
        data.showScale = JsonFieldUtils.opt(jsonObject, true, "showScale", boolean.class, data.showScale);
        data.enableZoom = JsonFieldUtils.opt(jsonObject, true, "enableZoom", boolean.class, data.enableZoom);
        data.enableScroll = JsonFieldUtils.opt(jsonObject, true, "enableScroll", boolean.class, data.enableScroll);
        data.enableSatellite = JsonFieldUtils.opt(jsonObject, true, "enableSatellite", boolean.class, data.enableSatellite);
        data.enableTraffic = JsonFieldUtils.opt(jsonObject, true, "enableTraffic", boolean.class, data.enableTraffic);
        data.enablePoi = JsonFieldUtils.opt(jsonObject, true, "enablePoi", boolean.class, data.enablePoi);
        data.enableBuilding = JsonFieldUtils.opt(jsonObject, true, "enableBuilding", boolean.class, data.enableBuilding);
        // The has flags are computed in a separate pass using the same key names and the same true
        // argument as the reads above, so renaming or adding a key means changing both its opt
        // line and its has line.
        data.hasData = JsonFieldUtils.has(jsonObject, true, "data");
        data.hasTop = JsonFieldUtils.has(jsonObject, true, "top");
        data.hasLeft = JsonFieldUtils.has(jsonObject, true, "left");
        data.hasWidth = JsonFieldUtils.has(jsonObject, true, "width");
        data.hasHeight = JsonFieldUtils.has(jsonObject, true, "height");
        // Example: JSON without "longitude" gives longitude 116.397493 from the default with
        // hasLongitude false, letting later code tell that default apart from a value that was
        // sent.
        data.hasLongitude = JsonFieldUtils.has(jsonObject, true, "longitude");
        data.hasLatitude = JsonFieldUtils.has(jsonObject, true, "latitude");
        data.hasMarkers = JsonFieldUtils.has(jsonObject, true, "markers");
        data.hasCircles = JsonFieldUtils.has(jsonObject, true, "circles");
        data.hasShowLocation = JsonFieldUtils.has(jsonObject, true, "showLocation");
        data.hasPolyline = JsonFieldUtils.has(jsonObject, true, "polyline");
        data.hasIncludePoints = JsonFieldUtils.has(jsonObject, true, "includePoints");
        data.hasEnableRotate = JsonFieldUtils.has(jsonObject, true, "enableRotate");
        data.hasEnableOverLooking = JsonFieldUtils.has(jsonObject, true, "enableOverLooking");
        data.hasShowCompass = JsonFieldUtils.has(jsonObject, true, "showCompass");
        data.hasRotate = JsonFieldUtils.has(jsonObject, true, "rotate");
        data.hasSkew = JsonFieldUtils.has(jsonObject, true, "skew");
        data.hasScale = JsonFieldUtils.has(jsonObject, true, "scale");
        data.hasPolygons = JsonFieldUtils.has(jsonObject, true, "polygons");
        data.hasMinScale = JsonFieldUtils.has(jsonObject, true, "minScale");
        data.hasMaxScale = JsonFieldUtils.has(jsonObject, true, "maxScale");
        data.hasEnable3D = JsonFieldUtils.has(jsonObject, true, "enable3D");
        data.hasShowScale = JsonFieldUtils.has(jsonObject, true, "showScale");
        data.hasEnableZoom = JsonFieldUtils.has(jsonObject, true, "enableZoom");
        data.hasEnableScroll = JsonFieldUtils.has(jsonObject, true, "enableScroll");
        data.hasEnableSatellite = JsonFieldUtils.has(jsonObject, true, "enableSatellite");
        data.hasEnableTraffic = JsonFieldUtils.has(jsonObject, true, "enableTraffic");
        data.hasEnablePoi = JsonFieldUtils.has(jsonObject, true, "enablePoi");
        // Every value field read above has its matching flag set in this pass, up to the last one,
        // enableBuilding.
        data.hasEnableBuilding = JsonFieldUtils.has(jsonObject, true, "enableBuilding");
    }
}
