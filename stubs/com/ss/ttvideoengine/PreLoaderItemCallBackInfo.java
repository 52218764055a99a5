// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

/** Key 2: preloaded (preloadDataInfo set), 3: failed (preloadError set), 5: cancelled. */
public class PreLoaderItemCallBackInfo {
    /** Key 1: the urls the preload uses are known (usingUrlInfos set). */
    public static final int KEY_IS_USING_URL_INFO = 1;
    public static final int KEY_IS_PRELOAD_END_SUCCEED = 2;
    public static final int KEY_IS_PRELOAD_END_FAIL = 3;
    public static final int KEY_IS_PRELOAD_END_CANCEL = 5;

    private final int key;
    public DataLoaderTaskProgressInfo preloadDataInfo;
    public Error preloadError;
    public java.util.List<com.ss.ttvideoengine.model.VideoInfo> usingUrlInfos;

    public PreLoaderItemCallBackInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public static class DataLoaderTaskProgressInfo {
        public String mKey;
        public long mCacheSizeFromZero;
    }
}
