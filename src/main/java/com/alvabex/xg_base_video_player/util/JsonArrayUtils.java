/*
 * Converts an org.json JSONArray into a String array of the same length, and returns null for a
 * null input.
 */
package com.alvabex.xg_base_video_player.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public final class JsonArrayUtils {
  public static ChangeQuickRedirect changeRedirect;

  public static String[] toStringArray(final JSONArray jsonArray) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {jsonArray}, (Object)null,
        changeRedirect, true, 45276);
    if (proxyResult.isSupported) {
      return (String[])proxyResult.result;
    } else if (jsonArray == null) {
      return null;
    } else {
      int length = jsonArray.length();
      String[] result = new String[length];

      for(int i = 0; i < length; ++i) {
        // optString converts each element to its string form and returns "" for an index with no
        // value, so the result never holds null entries.
        result[i] = jsonArray.optString(i);
      }

      return result;
    }
  }
}
