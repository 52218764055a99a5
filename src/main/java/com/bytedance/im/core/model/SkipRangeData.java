package com.bytedance.im.core.model;

/**
 * A range of message indexes, start to end, that holds no messages.
 */
public class SkipRangeData {
    public long start;
    public long end;

    public SkipRangeData(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
