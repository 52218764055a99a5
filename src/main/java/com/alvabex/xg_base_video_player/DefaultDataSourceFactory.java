/*
 * Returns a new DataSource on each call, and its fetcher url depends on the request type. Type 2
 * runs the captured url through HeaderUtils.buildUrl, and any other type builds a play url from
 * the video id and the engine's map with PlayUrlBuilder. Both arguments are captured when the
 * factory method runs, so each DataSource stays tied to one video.
 */
package com.alvabex.xg_base_video_player;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.util.HeaderUtils;
import com.ss.ttvideoengine.DataSource;

import java.util.Map;

public class DefaultDataSourceFactory implements DataSourceFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public DataSource createDataSource(final String vid, final String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{vid, url}, this, changeQuickRedirect, false, 45073);
        if (proxyResult.isSupported) {
            return (DataSource) proxyResult.result;
        }
        return new DataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String apiForFetcher(Map<String, String> map, int i) {
                PatchProxyResult fetcherResult = PatchProxy.proxy(new Object[]{map, new Integer(i)}, this,
                        changeQuickRedirect, false, 45072);
                if (fetcherResult.isSupported) {
                    return (String) fetcherResult.result;
                }
                // For example, with vid "v1" and url null, as DefaultVideoPreloader passes them,
                // type 2 calls HeaderUtils.buildUrl(null) and type 1 calls
                // PlayUrlBuilder.getPlayUrl("v1", map).
                if (i == 2) {
                    return HeaderUtils.buildUrl(url);
                } else {
                    return PlayUrlBuilder.getPlayUrl(vid, map);
                }
            }
        };
    }
}
