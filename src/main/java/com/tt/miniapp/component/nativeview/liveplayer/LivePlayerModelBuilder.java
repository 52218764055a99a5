/*
 * Converts a LivePlayerModel to and from a JSONObject. One constructor writes each model field
 * under a key of the same name, and the other reads those keys back into a new model. The nested
 * position goes through ComponentPositionEntityBuilder in both directions. Both constructors keep
 * the model and the JSON object, which data() and jsonObject() return.
 */
package com.tt.miniapp.component.nativeview.liveplayer;

import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;
import com.tt.miniapp.component.nativeview.api.ComponentPositionEntityBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerModelBuilder {
    protected LivePlayerModel data;
    protected JSONObject jsonObject;

    public LivePlayerModel data() {
        return data;
    }

    public JSONObject jsonObject() {
        return jsonObject;
    }

    /**
     * Fills a new JSONObject from the given model; JSONObject.put drops a key whose value is null,
     * so any null string field is simply left out of the output.
     */
    public LivePlayerModelBuilder(LivePlayerModel data) throws JSONException {
        this.data = data;
        this.jsonObject = new JSONObject();
        jsonObject.put("webViewId", data.webViewId);
        jsonObject.put("data", data.data);
        jsonObject.put("hide", data.hide);
        jsonObject.put("autoplay", data.autoplay);
        jsonObject.put("filePath", data.filePath);
        jsonObject.put("objectFit", data.objectFit);
        jsonObject.put("orientation", data.orientation);
        jsonObject.put("muted", data.muted);
        // Position is stored as a nested object produced by its own builder, not as a flat set of
        // keys.
        jsonObject.put("position", new ComponentPositionEntityBuilder(data.position).jsonObject());
        jsonObject.put("zIndex", data.zIndex);
        jsonObject.put("fixed", data.fixed);
    }

    /**
     * Reads the given JSON, keeping it by reference rather than copying it; each opt call falls
     * back to the value the new model already holds, so a missing key leaves that field at its
     * default.
     */
    public LivePlayerModelBuilder(JSONObject json) throws JsonFieldConstraintException {
        this.jsonObject = json;
        this.data = new LivePlayerModel();
        data.webViewId = JsonFieldUtils.opt(jsonObject, true, "webViewId", int.class, data.webViewId);
        data.data = JsonFieldUtils.opt(jsonObject, true, "data", String.class, data.data);
        data.hide = JsonFieldUtils.opt(jsonObject, true, "hide", boolean.class, data.hide);
        data.autoplay = JsonFieldUtils.opt(jsonObject, true, "autoplay", boolean.class, data.autoplay);
        data.filePath = JsonFieldUtils.opt(jsonObject, true, "filePath", String.class, data.filePath);
        data.objectFit = JsonFieldUtils.opt(jsonObject, true, "objectFit", String.class, data.objectFit);
        data.orientation = JsonFieldUtils.opt(jsonObject, true, "orientation", String.class, data.orientation);
        data.muted = JsonFieldUtils.opt(jsonObject, true, "muted", boolean.class, data.muted);
        // optJSONObject yields null when "position" is absent or is not an object, and that null
        // is what reaches ComponentPositionEntityBuilder.
        data.position = new ComponentPositionEntityBuilder(jsonObject.optJSONObject("position")).data();
        data.zIndex = JsonFieldUtils.opt(jsonObject, true, "zIndex", int.class, data.zIndex);
        data.fixed = JsonFieldUtils.opt(jsonObject, true, "fixed", boolean.class, data.fixed);
    }
}
