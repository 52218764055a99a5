/*
 * Builds endpoint strings by putting one constant host prefix in front of each path, and the three
 * constants are computed once when the class initializes. buildUrl concatenates without adding a
 * separator, so every path must start with a slash; for example "/video/play/" ends up right after
 * the host.
 */
package com.alvabex.xg_base_video_player;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ApiUrls {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final static String PLAY_URL = buildUrl("/video/play/");

    public final static String OPEN_API_URL = buildUrl("/video/openapi/v1/");

    public final static String PLAYTOKEN_URL = buildUrl("/vapp/api/playtoken/v1/");

    public static String buildUrl(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 45087);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "https://video-api.example" + path;
    }
}
