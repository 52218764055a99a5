/*
 * Converts an RtcRoomModel to and from a JSONObject and keeps both forms, returned by data() and
 * jsonObject(). The model constructor writes each field and nests style through
 * ComponentPositionEntityBuilder; the JSON constructor reads each key with JsonFieldUtils and
 * rebuilds style the same way.
 */
package com.tt.miniapp.component.nativeview.rtc.model;

import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;
import com.tt.miniapp.component.nativeview.api.ComponentPositionEntityBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcRoomModelBuilder {
  protected RtcRoomModel data;
  protected JSONObject jsonObject;

  public RtcRoomModel data() {
    return data;
  }

  public JSONObject jsonObject() {
    return jsonObject;
  }

  public RtcRoomModelBuilder(RtcRoomModel data) throws JSONException {
    this.data = data;
    this.jsonObject = new JSONObject();
    // org.json removes a key that is put with a null value, so unset strings are left out of the
    // output.
    jsonObject.put("rtcId", data.rtcId);
    jsonObject.put("userId", data.userId);
    jsonObject.put("mode", data.mode);
    jsonObject.put("devicePosition", data.devicePosition);
    jsonObject.put("style", new ComponentPositionEntityBuilder(data.style).jsonObject());
  }

  public RtcRoomModelBuilder(JSONObject jsonObject) throws JsonFieldConstraintException {
    this.jsonObject = jsonObject;
    this.data = new RtcRoomModel();
    // The fallback is the new model's own field, which is null, so a missing key stays null
    // instead of taking the camera and front defaults used by RtcRoomModel.from.
    data.rtcId = JsonFieldUtils.opt(jsonObject, true, "rtcId", String.class, data.rtcId);
    data.userId = JsonFieldUtils.opt(jsonObject, true, "userId", String.class, data.userId);
    data.mode = JsonFieldUtils.opt(jsonObject, true, "mode", String.class, data.mode);
    data.devicePosition = JsonFieldUtils.opt(jsonObject, true, "devicePosition", String.class, data.devicePosition);
    data.style = new ComponentPositionEntityBuilder(jsonObject.optJSONObject("style")).data();
  }
}
