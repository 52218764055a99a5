// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

/** One info report of the engine: a key and, for data loader hits, the task key and bytes hit. */
public class VideoEngineInfos {
    private final String key;
    private final String taskKey;
    private final long hitCacheSize;

    public VideoEngineInfos(String key, String taskKey, long hitCacheSize) {
        this.key = key;
        this.taskKey = taskKey;
        this.hitCacheSize = hitCacheSize;
    }

    public String getKey() {
        return key;
    }

    public String getUsingMDLPlayTaskKey() {
        return taskKey;
    }

    public long getUsingMDLHitCacheSize() {
        return hitCacheSize;
    }
}
