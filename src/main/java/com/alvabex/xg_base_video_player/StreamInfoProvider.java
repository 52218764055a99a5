/*
 * Exposes a stream url and its token through two getters.
 */
package com.alvabex.xg_base_video_player;

public interface StreamInfoProvider {
    String getUrl();
    String getToken();
}
