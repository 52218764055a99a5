// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoInfo;
import java.util.List;
import java.util.Map;

public interface PreloaderVidItemListener {
    void onUsingUrlInfos(List<VideoInfo> infos);

    String apiString(Map<String, String> params, String videoId, int apiVersion);

    String authString(String videoId, int apiVersion);
}
