// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

/** Preloads a video known by id: its play info comes from mListener.apiString. */
public class PreloaderVidItem {
    final String videoId;
    final Resolution resolution;
    final long preloadSize;
    final boolean useDataLoader;
    public boolean mHttpsEnable;
    public int mPriorityLevel;
    public int mApiVersion;
    public PreloaderVidItemListener mListener;
    IPreLoaderItemCallBackListener callBackListener;

    public PreloaderVidItem(String videoId, Resolution resolution, long preloadSize, boolean useDataLoader) {
        this.videoId = videoId;
        this.resolution = resolution;
        this.preloadSize = preloadSize;
        this.useDataLoader = useDataLoader;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        callBackListener = listener;
    }
}
