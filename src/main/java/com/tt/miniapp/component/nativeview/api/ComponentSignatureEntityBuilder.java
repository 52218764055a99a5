/*
 * Converts a signature's content, enable flag, color and position between a
 * ComponentSignatureEntity and a JSONObject. The constructor that runs decides the direction, and
 * both set data and jsonObject so the accessors agree.
 */
package com.tt.miniapp.component.nativeview.api;

import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentSignatureEntityBuilder{

    protected ComponentSignatureEntity data;
    protected JSONObject jsonObject;
    public ComponentSignatureEntity data(){
        return data;
    }
    public JSONObject jsonObject(){
        return jsonObject;
    }

    public ComponentSignatureEntityBuilder(ComponentSignatureEntity data) throws JSONException {
        this.data = data;
        jsonObject = new JSONObject();
        // In org.json, putting a null content or color removes that key instead of storing null,
        // so a null field is simply absent from the output.
        jsonObject.put("content", data.content);
        jsonObject.put("enable", data.enable);
        jsonObject.put("color", data.color);
        jsonObject.put("position", data.position);
    }


    public ComponentSignatureEntityBuilder(JSONObject jsonObject) throws JsonFieldConstraintException{
        this.jsonObject = jsonObject;
        data = new ComponentSignatureEntity();

        // Unlike the position reads, these carry no constraint, and the new entity's own field
        // values serve as the fallbacks.
        data.content = JsonFieldUtils.opt(jsonObject, true,"content", String.class, data.content);
        data.enable = JsonFieldUtils.opt(jsonObject, true,"enable", boolean.class, data.enable);
        data.color = JsonFieldUtils.opt(jsonObject, true,"color", String.class, data.color);
        data.position = JsonFieldUtils.opt(jsonObject, true,"position", int.class, data.position);

    }
}
