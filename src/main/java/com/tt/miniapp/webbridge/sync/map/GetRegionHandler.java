package com.tt.miniapp.webbridge.sync.map;

import android.graphics.Point;

import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng;
import com.tt.miniapp.component.nativeview.map.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The map's visible region: the geographic points at its view's south-west (bottom left) and north-east (top right) corners. */
public class GetRegionHandler extends MapReadHandler {
    @Override
    JSONObject read(Map map) throws JSONException {
        BdpLatLng southwest = map.getMapContext().screenToMap(new Point(0, map.getHeight()));
        BdpLatLng northeast = map.getMapContext().screenToMap(new Point(map.getWidth(), 0));
        return new JSONObject()
                .put("southwest", new JSONObject().put("latitude", southwest.latitude).put("longitude", southwest.longitude))
                .put("northeast", new JSONObject().put("latitude", northeast.latitude).put("longitude", northeast.longitude));
    }
}
