/*
 * Builds a VideoModel from raw data. fromMap wraps the map in a JSONObject and passes it to
 * fromJson. fromJson fills a new VideoRef from the JSON and attaches it to a new VideoModel. Both
 * methods let PatchProxy.proxy supply the result instead.
 */
package com.alvabex.xg_base_video_player.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.Map;

import org.json.JSONObject;

public class VideoModelUtils {
  public static ChangeQuickRedirect changeRedirect;

  public static VideoModel fromMap(Map map) throws Throwable {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {map}, (Object)null,
        changeRedirect, true, 45287);
    // The JSONObject constructor wraps nested maps and collections, so fromJson sees them as JSON
    // objects and arrays.
    return proxyResult.isSupported ? (VideoModel)proxyResult.result : fromJson(new JSONObject(map));
  }

  public static VideoModel fromJson(JSONObject json) throws Throwable {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {json}, (Object)null,
        changeRedirect, true, 45286);
    if (proxyResult.isSupported) {
      return (VideoModel)proxyResult.result;
    } else {
      VideoRef videoRef = new VideoRef();
      // VideoRef.extractFields decides which fields are read. Anything it throws passes to the
      // caller, since both methods declare Throwable.
      videoRef.extractFields(json);
      VideoModel videoModel = new VideoModel();
      videoModel.setVideoRef(videoRef);
      return videoModel;
    }
  }
}
