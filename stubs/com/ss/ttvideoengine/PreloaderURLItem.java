// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

/** Preloads the first preloadSize bytes of a video from its URLs, kept under key. */
public class PreloaderURLItem {
    final String key;
    final String videoId;
    final long preloadSize;
    final String[] urls;
    int priorityLevel;
    IPreLoaderItemCallBackListener callBackListener;

    public PreloaderURLItem(String key, String videoId, long preloadSize, String[] urls) {
        this.key = key;
        this.videoId = videoId;
        this.preloadSize = preloadSize;
        this.urls = urls;
    }

    public void setPriorityLevel(int level) {
        priorityLevel = level;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        callBackListener = listener;
    }
}
