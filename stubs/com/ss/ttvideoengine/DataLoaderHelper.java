// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

/** Progress records the data loader hands its listener. */
public class DataLoaderHelper {
    public static class DataLoaderTaskLoadProgress {
        public String key;
        public long loaded;
    }

    public static class DataLoaderTaskProgressInfo {
        public String key;
        public long cached;
        public long total;
    }
}
