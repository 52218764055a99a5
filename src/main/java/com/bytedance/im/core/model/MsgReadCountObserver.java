package com.bytedance.im.core.model;

import java.util.List;

/**
 * Told when how many members read messages changes.
 */
public interface MsgReadCountObserver {
    void onMsgReadCountChange(List<MsgReadCount> msgReadCounts);
}
