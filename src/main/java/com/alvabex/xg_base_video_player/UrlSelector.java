package com.alvabex.xg_base_video_player;

import java.util.List;

public interface UrlSelector {
    /**
     * @return 从 multiUrls 中选取用于播放的 url
     */
    String pickUrl(List<String> multiUrls, String defaultUrl);
}
