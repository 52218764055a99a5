/*
 * Converts a component's top, left, width and height between a ComponentPositionEntity and a
 * JSONObject, and the constructor used decides the direction. Both constructors fill data and
 * jsonObject, so the two accessors return matching views of one position.
 */
package com.tt.miniapp.component.nativeview.api;

import com.bytedance.bdp.appbase.json.Constraints;
import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentPositionEntityBuilder{

    protected ComponentPositionEntity data;
    protected JSONObject jsonObject;
    public ComponentPositionEntity data(){
        return data;
    }
    public JSONObject jsonObject(){
        return jsonObject;
    }

    /**
     * Keeps the caller's entity by reference and writes its four ints under the same keys the
     * other constructor reads back.
     */
    public ComponentPositionEntityBuilder(ComponentPositionEntity data) throws JSONException {
        this.data = data;
        jsonObject = new JSONObject();
        jsonObject.put("top", data.top);
        jsonObject.put("left", data.left);
        jsonObject.put("width", data.width);
        jsonObject.put("height", data.height);
    }


    public ComponentPositionEntityBuilder(JSONObject jsonObject) throws JsonFieldConstraintException{
        // Stores the caller's JSONObject itself, not a copy, so later changes to it show through
        // jsonObject().
        this.jsonObject = jsonObject;
        data = new ComponentPositionEntity();

        // Each read passes the new entity's current field value as the fallback and checks the
        // value against DIMENSION_RX; the constructor declares JsonFieldConstraintException for
        // these reads.
        data.top = JsonFieldUtils.opt(jsonObject, true,"top", int.class, data.top, Constraints.DIMENSION_RX);
        data.left = JsonFieldUtils.opt(jsonObject, true,"left", int.class, data.left, Constraints.DIMENSION_RX);
        data.width = JsonFieldUtils.opt(jsonObject, true,"width", int.class, data.width, Constraints.DIMENSION_RX);
        data.height = JsonFieldUtils.opt(jsonObject, true,"height", int.class, data.height, Constraints.DIMENSION_RX);

    }
}
