/*
 * Builds an RtcRoomModel from a ParamsProvider: rtcId and userId default to empty strings, mode to
 * camera and devicePosition to front, and an optional style object gives only its top and left to
 * a new ComponentPositionEntity.
 */
package com.tt.miniapp.component.nativeview.rtc.model;

import com.tt.miniapp.component.nativeview.ParamsProvider;
import com.tt.miniapp.component.nativeview.api.ComponentPositionEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class RtcRoomModel implements Serializable {
  public String rtcId;
  public String userId;
  public String mode;
  public String devicePosition;
  public ComponentPositionEntity style;

  public static RtcRoomModel from(ParamsProvider provider) {
    RtcRoomModel result = new RtcRoomModel();
    result.rtcId = provider.optString("rtcId", "");
    result.userId = provider.optString("userId", "");
    result.mode = provider.optString("mode", "camera");
    result.devicePosition = provider.optString("devicePosition", "front");
    try {
      // A style that is present but not a JSONObject makes this cast throw, and the catch then
      // leaves style null.
      JSONObject styleObject = (JSONObject) provider.opt("style");
      if (styleObject != null) {
        // optInt gives 0 for a missing or non-numeric top or left.
        int top = styleObject.optInt("top");
        int left = styleObject.optInt("left");
        ComponentPositionEntity componentPositionEntity = new ComponentPositionEntity();
        componentPositionEntity.top = top;
        componentPositionEntity.left = left;
        result.style = componentPositionEntity;
      }
    } catch (Exception e) {
      // a malformed style is ignored
    }

    return result;
  }
}
