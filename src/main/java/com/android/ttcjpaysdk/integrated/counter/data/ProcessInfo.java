/*
 * Serializable process record with an id, a creation time and an info string. toJson writes these
 * into a JSONObject under keys with the same names.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class ProcessInfo implements BaseModel, Serializable {

    public String process_id = "";
    public long create_time = 0;
    public String process_info = "";

    /**
     * Returns null instead of throwing when a JSONException is caught, so callers must null-check
     * the result.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("process_id", process_id);
            jsonObject.put("create_time", create_time);
            jsonObject.put("process_info", process_info);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
