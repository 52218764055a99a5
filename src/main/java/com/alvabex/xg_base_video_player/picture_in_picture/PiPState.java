/*
 * A snapshot of a video's playback handed to the picture-in-picture screen. It is Serializable so
 * it can travel as the "item" intent extra, and toMap flattens it into a HashMap. textureId, width
 * and height are fixed at construction, while positionMs and paused stay writable.
 */
package com.alvabex.xg_base_video_player.picture_in_picture;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PiPState implements Serializable {
  public static ChangeQuickRedirect changeRedirect;
  final long textureId;
  long positionMs;
  boolean paused;
  final int width;
  final int height;

  /**
   * Values go in boxed as Long, Integer and Boolean. The position is stored under "positionInMS"
   * rather than the field's name, so readers of the map must use that key.
   */
  Map toMap() {
    PatchProxyResult proxyResult = PatchProxy.proxy(
        new Object[] {}, this, changeRedirect, false, 45222);
    if (proxyResult.isSupported) {
      return (Map)proxyResult.result;
    } else {
      HashMap map = new HashMap();
      map.put("textureId", textureId);
      map.put("positionInMS", positionMs);
      map.put("width", width);
      map.put("height", height);
      map.put("paused", paused);
      return map;
    }
  }

  public PiPState(long textureId, long positionMs, int width, int height, boolean paused) {
    this.textureId = textureId;
    this.positionMs = positionMs;
    this.width = width;
    this.height = height;
    this.paused = paused;
  }
}
