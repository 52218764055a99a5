// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;
import java.util.Map;

/** Preloads the stream of a video model at one resolution. */
public class PreloaderVideoModelItem {
    final VideoModel videoModel;
    final Resolution resolution;
    final long preloadSize;
    final boolean useDataLoader;
    public Map<Integer, String> mParams;
    int priorityLevel;
    IPreLoaderItemCallBackListener callBackListener;

    public PreloaderVideoModelItem(VideoModel videoModel, Resolution resolution, long preloadSize, boolean useDataLoader) {
        this.videoModel = videoModel;
        this.resolution = resolution;
        this.preloadSize = preloadSize;
        this.useDataLoader = useDataLoader;
    }

    public void setPriorityLevel(int level) {
        priorityLevel = level;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        callBackListener = listener;
    }
}
