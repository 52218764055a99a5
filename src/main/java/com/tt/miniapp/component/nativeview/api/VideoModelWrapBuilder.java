/*
 * Converts video component settings between a VideoModelWrap object and a JSONObject, in either
 * direction. One constructor writes each model field into a new JSONObject and hands the nested
 * signature and position entities to their own builders. The other reads a caller's JSONObject
 * into a new model through JsonFieldUtils.opt and also records, for most keys, whether the key was
 * present. After either constructor, data() and jsonObject() return the matching pair: one side
 * supplied by the caller, the other built here.
 */
package com.tt.miniapp.component.nativeview.api;

import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoModelWrapBuilder {

    /**
     * The model side of the pair. The JSON-parsing constructor fills a new instance; the
     * serializing constructor keeps the caller's reference.
     */
    protected VideoModelWrap data;

    public VideoModelWrap data() {
        return data;
    }

    /**
     * The JSON side of the pair. The parsing constructor stores the caller's object by reference,
     * so later changes the caller makes to it are visible through jsonObject().
     */
    protected JSONObject jsonObject;

    public JSONObject jsonObject() {
        return jsonObject;
    }

    /**
     * Serializes the model key by key. JSONObject.put declares JSONException, so the constructor
     * passes it on. With org.json, putting a null value removes the key, so a null String field
     * such as poster is simply absent from the result. The has* presence flags are never written
     * here; only values are.
     */
    public VideoModelWrapBuilder(VideoModelWrap data) throws JSONException {
        this.data = data;
        // A fresh object is built for each builder, so the output never carries keys from an
        // earlier serialization.
        jsonObject = new JSONObject();
        jsonObject.put("webViewId", data.webViewId);
        jsonObject.put("src", data.src);
        jsonObject.put("hidden", data.hidden);
        jsonObject.put("needEvent", data.needEvent);
        jsonObject.put("autoplay", data.autoplay);
        jsonObject.put("poster", data.poster);
        jsonObject.put("controls", data.controls);
        jsonObject.put("live", data.live);
        jsonObject.put("hasLive", data.hasLive);
        jsonObject.put("muted", data.muted);
        jsonObject.put("showMuteBtn", data.showMuteBtn);
        jsonObject.put("loop", data.loop);
        jsonObject.put("xToutiaoToken", data.xToutiaoToken);
        jsonObject.put("xToutiaoVideoModel", data.xToutiaoVideoModel);
        jsonObject.put("xToutiaoEncryptToken", data.xToutiaoEncryptToken);
        jsonObject.put("xToutiaoVid", data.xToutiaoVid);
        jsonObject.put("xToutiaoFetcher", data.xToutiaoFetcher);
        jsonObject.put("xToutiaoApiVersion", data.xToutiaoApiVersion);
        jsonObject.put("xToutiaoAuthToken", data.xToutiaoAuthToken);
        jsonObject.put("xToutiaoResolution", data.xToutiaoResolution);
        jsonObject.put("showFullscreenBtn", data.showFullscreenBtn);
        jsonObject.put("showPlayBtn", data.showPlayBtn);
        jsonObject.put("showPlaybackRateBtn", data.showPlaybackRateBtn);
        jsonObject.put("enablePlayInBackground", data.enablePlayInBackground);
        jsonObject.put("objectFit", data.objectFit);
        jsonObject.put("playBtnPosition", data.playBtnPosition);
        jsonObject.put("vslideGesture", data.vslideGesture);
        jsonObject.put("vslideGestureInFullscreen", data.vslideGestureInFullscreen);
        jsonObject.put("enableProgressGesture", data.enableProgressGesture);
        jsonObject.put("enablePlayGesture", data.enablePlayGesture);
        // The "data" key holds the model's data field, which is the String that the parsing
        // constructor reads back.
        jsonObject.put("data", data.data);
        jsonObject.put("drmType", data.drmType);
        jsonObject.put("drmTokenUrlTemplate", data.drmTokenUrlTemplate);
        // The nested entities are serialized by their own builders, and the resulting JSONObject
        // is stored as the value, so signature and position appear as nested objects rather than
        // flat keys.
        jsonObject.put("signature", new ComponentSignatureEntityBuilder(data.signature).jsonObject());
        jsonObject.put("position", new ComponentPositionEntityBuilder(data.position).jsonObject());
        // These keys follow the nested objects, but JSONObject keeps no meaningful key order, so
        // the order of these put calls does not affect the output.
        jsonObject.put("preRollAdUnitId", data.preRollAdUnitId);
        jsonObject.put("postRollAdUnitId", data.postRollAdUnitId);
        jsonObject.put("videoPlayerId", data.videoPlayerId);
        jsonObject.put("videoControlId", data.videoControlId);
        jsonObject.put("direction", data.direction);
        jsonObject.put("zIndex", data.zIndex);
        jsonObject.put("fixed", data.fixed);
    }

    /**
     * Parses the JSON into a new model. Every scalar read passes the model's current field value
     * as the fallback, so a missing key leaves that field at the VideoModelWrap initial value.
     * JsonFieldConstraintException can come from the opt and has calls and aborts construction,
     * leaving no partial builder.
     */
    public VideoModelWrapBuilder(JSONObject jsonObject) throws JsonFieldConstraintException {
        this.jsonObject = jsonObject;
        // The model must exist before any read, because its freshly initialized fields are what
        // each opt call falls back to.
        data = new VideoModelWrap();
        // webViewId is read as an int. No presence flag is recorded for it further down, so an
        // absent key and an explicit default cannot be told apart.
        data.webViewId = JsonFieldUtils.opt(jsonObject, true, "webViewId", int.class, data.webViewId);
        data.src = JsonFieldUtils.opt(jsonObject, true, "src", String.class, data.src);
        data.hidden = JsonFieldUtils.opt(jsonObject, true, "hidden", boolean.class, data.hidden);
        data.needEvent = JsonFieldUtils.opt(jsonObject, true, "needEvent", boolean.class, data.needEvent);
        data.autoplay = JsonFieldUtils.opt(jsonObject, true, "autoplay", boolean.class, data.autoplay);
        data.poster = JsonFieldUtils.opt(jsonObject, true, "poster", String.class, data.poster);
        data.controls = JsonFieldUtils.opt(jsonObject, true, "controls", boolean.class, data.controls);
        data.live = JsonFieldUtils.opt(jsonObject, true, "live", boolean.class, data.live);
        data.hasLive = JsonFieldUtils.opt(jsonObject, true, "hasLive", boolean.class, data.hasLive);
        data.muted = JsonFieldUtils.opt(jsonObject, true, "muted", boolean.class, data.muted);
        data.showMuteBtn = JsonFieldUtils.opt(jsonObject, true, "showMuteBtn", boolean.class, data.showMuteBtn);
        data.loop = JsonFieldUtils.opt(jsonObject, true, "loop", boolean.class, data.loop);
        data.xToutiaoToken = JsonFieldUtils.opt(jsonObject, true, "xToutiaoToken", String.class, data.xToutiaoToken);
        data.xToutiaoVideoModel = JsonFieldUtils.opt(jsonObject, true, "xToutiaoVideoModel", String.class, data.xToutiaoVideoModel);
        data.xToutiaoEncryptToken = JsonFieldUtils.opt(jsonObject, true, "xToutiaoEncryptToken", String.class, data.xToutiaoEncryptToken);
        data.xToutiaoVid = JsonFieldUtils.opt(jsonObject, true, "xToutiaoVid", String.class, data.xToutiaoVid);
        data.xToutiaoFetcher = JsonFieldUtils.opt(jsonObject, true, "xToutiaoFetcher", String.class, data.xToutiaoFetcher);
        // xToutiaoApiVersion is read as an int, unlike the other xToutiao* keys, which are
        // Strings.
        data.xToutiaoApiVersion = JsonFieldUtils.opt(jsonObject, true, "xToutiaoApiVersion", int.class, data.xToutiaoApiVersion);
        data.xToutiaoAuthToken = JsonFieldUtils.opt(jsonObject, true, "xToutiaoAuthToken", String.class, data.xToutiaoAuthToken);
        data.xToutiaoResolution = JsonFieldUtils.opt(jsonObject, true, "xToutiaoResolution", String.class, data.xToutiaoResolution);
        data.showFullscreenBtn = JsonFieldUtils.opt(jsonObject, true, "showFullscreenBtn", boolean.class, data.showFullscreenBtn);
        data.showPlayBtn = JsonFieldUtils.opt(jsonObject, true, "showPlayBtn", boolean.class, data.showPlayBtn);
        data.showPlaybackRateBtn = JsonFieldUtils.opt(jsonObject, true, "showPlaybackRateBtn", boolean.class, data.showPlaybackRateBtn);
        data.enablePlayInBackground = JsonFieldUtils.opt(jsonObject, true, "enablePlayInBackground", boolean.class, data.enablePlayInBackground);
        data.objectFit = JsonFieldUtils.opt(jsonObject, true, "objectFit", String.class, data.objectFit);
        data.playBtnPosition = JsonFieldUtils.opt(jsonObject, true, "playBtnPosition", String.class, data.playBtnPosition);
        data.vslideGesture = JsonFieldUtils.opt(jsonObject, true, "vslideGesture", boolean.class, data.vslideGesture);
        data.vslideGestureInFullscreen = JsonFieldUtils.opt(jsonObject, true, "vslideGestureInFullscreen", boolean.class, data.vslideGestureInFullscreen);
        data.enableProgressGesture = JsonFieldUtils.opt(jsonObject, true, "enableProgressGesture", boolean.class, data.enableProgressGesture);
        data.enablePlayGesture = JsonFieldUtils.opt(jsonObject, true, "enablePlayGesture", boolean.class, data.enablePlayGesture);
        // The drm and data keys are read as Strings and, like webViewId, live and hasLive, get no
        // has* flag below.
        data.data = JsonFieldUtils.opt(jsonObject, true, "data", String.class, data.data);
        data.drmType = JsonFieldUtils.opt(jsonObject, true, "drmType", String.class, data.drmType);
        data.drmTokenUrlTemplate = JsonFieldUtils.opt(jsonObject, true, "drmTokenUrlTemplate", String.class, data.drmTokenUrlTemplate);
        // Unlike the scalars, the nested entities bypass JsonFieldUtils. optJSONObject returns
        // null when the key is missing or is not an object, and that value is passed straight to
        // the entity builder.
        data.signature = new ComponentSignatureEntityBuilder(jsonObject.optJSONObject("signature")).data();
        data.position = new ComponentPositionEntityBuilder(jsonObject.optJSONObject("position")).data();
        data.preRollAdUnitId = JsonFieldUtils.opt(jsonObject, true, "preRollAdUnitId", String.class, data.preRollAdUnitId);
        data.postRollAdUnitId = JsonFieldUtils.opt(jsonObject, true, "postRollAdUnitId", String.class, data.postRollAdUnitId);
        data.videoPlayerId = JsonFieldUtils.opt(jsonObject, true, "videoPlayerId", String.class, data.videoPlayerId);
        data.videoControlId = JsonFieldUtils.opt(jsonObject, true, "videoControlId", String.class, data.videoControlId);
        // direction and zIndex are ints. A JSON value that does not fit the int type is handled by
        // JsonFieldUtils.opt, not here.
        data.direction = JsonFieldUtils.opt(jsonObject, true, "direction", int.class, data.direction);
        data.zIndex = JsonFieldUtils.opt(jsonObject, true, "zIndex", int.class, data.zIndex);
        data.fixed = JsonFieldUtils.opt(jsonObject, true, "fixed", boolean.class, data.fixed);
        // Presence flags record whether each key was supplied, separately from its value. For
        // example, {"src":"a.mp4","muted":false} gives src "a.mp4" with hasSrc true and muted
        // false with hasMuted true, while autoplay keeps its initial value and hasAutoPlay is
        // false.
        data.hasSrc = JsonFieldUtils.has(jsonObject, true,"src");
        data.hasHidden = JsonFieldUtils.has(jsonObject, true,"hidden");
        data.hasNeedEvent = JsonFieldUtils.has(jsonObject, true,"needEvent");
        // The flag is spelled hasAutoPlay but the key checked is "autoplay". Renaming either one
        // must keep the key string matching the one read above.
        data.hasAutoPlay = JsonFieldUtils.has(jsonObject, true,"autoplay");
        data.hasPoster = JsonFieldUtils.has(jsonObject, true,"poster");
        data.hasControls = JsonFieldUtils.has(jsonObject, true,"controls");
        data.hasMuted = JsonFieldUtils.has(jsonObject, true,"muted");
        data.hasShowMuteBtn = JsonFieldUtils.has(jsonObject, true,"showMuteBtn");
        data.hasLoop = JsonFieldUtils.has(jsonObject, true,"loop");
        data.hasXToutiaoToken = JsonFieldUtils.has(jsonObject, true,"xToutiaoToken");
        data.hasXToutiaoVideoModel = JsonFieldUtils.has(jsonObject, true,"xToutiaoVideoModel");
        data.hasXToutiaoEncryptToken = JsonFieldUtils.has(jsonObject, true,"xToutiaoEncryptToken");
        data.hasXToutiaoVid = JsonFieldUtils.has(jsonObject, true,"xToutiaoVid");
        data.hasXToutiaoFetcher = JsonFieldUtils.has(jsonObject, true,"xToutiaoFetcher");
        data.hasXToutiaoApiVersion = JsonFieldUtils.has(jsonObject, true,"xToutiaoApiVersion");
        data.hasXToutiaoAuthToken = JsonFieldUtils.has(jsonObject, true,"xToutiaoAuthToken");
        data.hasXToutiaoResolution = JsonFieldUtils.has(jsonObject, true,"xToutiaoResolution");
        // The flag uses "FullScreen" while the JSON key is "showFullscreenBtn". The key string,
        // not the flag's spelling, must match the serialized key.
        data.hasShowFullScreenBtn = JsonFieldUtils.has(jsonObject, true,"showFullscreenBtn");
        data.hasShowPlayBtn = JsonFieldUtils.has(jsonObject, true,"showPlayBtn");
        data.hasShowPlaybackRateBtn = JsonFieldUtils.has(jsonObject, true,"showPlaybackRateBtn");
        data.hasEnablePlayInBackground = JsonFieldUtils.has(jsonObject, true,"enablePlayInBackground");
        data.hasObjectFit = JsonFieldUtils.has(jsonObject, true,"objectFit");
        data.hasPlayBtnPosition = JsonFieldUtils.has(jsonObject, true,"playBtnPosition");
        data.hasVslideGesture = JsonFieldUtils.has(jsonObject, true,"vslideGesture");
        data.hasVslideGestureInFullscreen = JsonFieldUtils.has(jsonObject, true,"vslideGestureInFullscreen");
        data.hasEnableProgressGesture = JsonFieldUtils.has(jsonObject, true,"enableProgressGesture");
        data.hasEnablePlayGesture = JsonFieldUtils.has(jsonObject, true,"enablePlayGesture");
        // This checks only that the key exists. A signature or position key holding a non-object
        // value still sets the flag to true even though optJSONObject returned null above.
        data.hasSignature = JsonFieldUtils.has(jsonObject, true,"signature");
        data.hasPosition = JsonFieldUtils.has(jsonObject, true,"position");
        data.hasPreRollAdUnitId = JsonFieldUtils.has(jsonObject, true,"preRollAdUnitId");
        data.hasPostRollAdUnitId = JsonFieldUtils.has(jsonObject, true,"postRollAdUnitId");
        // Flags exist for direction, zIndex and fixed, but not for videoPlayerId or
        // videoControlId, which are read above without one.
        data.hasDirection = JsonFieldUtils.has(jsonObject, true,"direction");
        data.hasZIndex = JsonFieldUtils.has(jsonObject, true,"zIndex");
        data.hasFixed = JsonFieldUtils.has(jsonObject, true,"fixed");
    }

}
