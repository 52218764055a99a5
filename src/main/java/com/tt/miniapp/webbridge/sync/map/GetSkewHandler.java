/*
 * Reads the tilt from the map's context into a single "skew" field, which MapReadHandler wraps as
 * an ok message.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.tt.miniapp.component.nativeview.map.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The map's skew (tilt) in degrees. */
public class GetSkewHandler extends MapReadHandler {
    @Override
    JSONObject read(Map map) throws JSONException {
        return new JSONObject().put("skew", map.getMapContext().getSkew());
    }
}
