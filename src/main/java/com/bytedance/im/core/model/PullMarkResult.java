package com.bytedance.im.core.model;

import java.util.List;

/**
 * A page of marked messages, with whether more follow and the cursor of the next page.
 */
public class PullMarkResult {
    public List<Message2> messageList;
    public Boolean hasMore = false;
    public Long nextCursor = 0L;
}
