/*
 * Reads the current centre from the map's context and returns it as latitude and longitude
 * numbers; MapReadHandler finds the map and wraps the result.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng;
import com.tt.miniapp.component.nativeview.map.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The map's centre: its latitude and longitude. */
public class GetCenterLocationHandler extends MapReadHandler {
    @Override
    JSONObject read(Map map) throws JSONException {
        BdpLatLng center = map.getMapContext().getCenterLocation();
        return new JSONObject().put("latitude", center.latitude).put("longitude", center.longitude);
    }
}
