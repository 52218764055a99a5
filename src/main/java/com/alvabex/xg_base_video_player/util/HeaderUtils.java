/*
 * Builds request headers and URLs from a StreamInfoProvider kept in a static field by
 * setPlayerHost. getHeaders combines the CookieManager cookies for the provider's URL with a token
 * from com.ss.android.token.e_2.a(). getTokenHeaders adds that Cookie value to the map that
 * e_2.a(url) returns. buildUrl joins the provider's getToken() value with a query. Until
 * setPlayerHost runs, the host URL is "" and buildUrl returns "". PatchProxy.proxy can supply any
 * of these results instead.
 */
package com.alvabex.xg_base_video_player.util;

import android.webkit.CookieManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.StreamInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class HeaderUtils {
  public static ChangeQuickRedirect changeRedirect;
  /**
   * One static value shared by every caller. setPlayerHost replaces it with a plain assignment and
   * no locking.
   */
  public static StreamInfoProvider playerHost;

  private static String getToken() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object)null,
        changeRedirect, true, 45283);
    return proxyResult.isSupported ? (String)proxyResult.result : com.ss.android.token.e_2.a();
  }

  public static HashMap<String, String> getHeaders() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object)null,
        changeRedirect, true, 45281);
    if (proxyResult.isSupported) {
      return (HashMap)proxyResult.result;
    } else {
      HashMap headers = new HashMap();
      // CookieManager.getCookie returns null when no cookie matches, so the Cookie value can be
      // null.
      headers.put("Cookie", getCookie2());
      String token = getToken();
      headers.put("X-Tt-Token", token);
      return headers;
    }
  }

  private static String getHostUrl() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object)null,
        changeRedirect, true, 45280);
    if (proxyResult.isSupported) {
      return (String)proxyResult.result;
    } else {
      // Without a host, the cookie lookup runs against an empty URL.
      return playerHost == null ? "" : playerHost.getUrl();
    }
  }

  private static String getCookie2() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object)null,
        changeRedirect, true, 45279);
    if (proxyResult.isSupported) {
      return (String)proxyResult.result;
    } else {
      String url = getHostUrl();
      return CookieManager.getInstance().getCookie(url);
    }
  }

  public static void setPlayerHost(StreamInfoProvider provider) {
    playerHost = provider;
  }

  public static HashMap<String, String> getTokenHeaders(String url) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {url}, (Object)null,
        changeRedirect, true, 45284);
    if (proxyResult.isSupported) {
      return (HashMap)proxyResult.result;
    } else {
      Map headers = com.ss.android.token.e_2.a(url);
      // A null or empty map from the token call returns null, not an empty header map.
      if (headers != null && !headers.isEmpty()) {
        // The Cookie entry is written into the map the token call returned. That map is then
        // copied into a new HashMap, so the caller always gets a HashMap.
        headers.put("Cookie", getHeaders().get("Cookie"));
        return new HashMap(headers);
      } else {
        return null;
      }
    }
  }

  public static String buildUrl(String query) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {query}, (Object)null,
        changeRedirect, true, 45282);
    if (proxyResult.isSupported) {
      return (String)proxyResult.result;
    } else if (playerHost == null) {
      return "";
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("");
      String base = playerHost.getToken();
      // For base "B" and query "a=1", the result is "B/?a=1". The query is inserted exactly as
      // given, with no encoding.
      String formatted = String.format("%s/?%s", base, query);
      builder.append(formatted);
      return builder.toString();
    }
  }
}
