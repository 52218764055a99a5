package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.ObserverUtils;

/**
 * Starts an inbox after login: tells the bridge (state 0 start, 1 success, 3 already done),
 * pulls the inbox's messages from its saved cursor (reason 0, the init pull) and reports the init
 * end. An inbox already started this session is only reported (3); a retry runs again.
 */
public final class IMInitHandler {
    private static final java.util.Set<Integer> sInitedInboxes = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    private final int inboxType;

    IMInitHandler(int inboxType) {
        this.inboxType = inboxType;
    }

    void init() {
        init(false);
    }

    /**
     * Forgets the started inboxes, so the next session starts them again.
     */
    public static void reset() {
        sInitedInboxes.clear();
    }

    void init(boolean retry) {
        if (IMClient.inst().getDelegate() == null) {
            IMLog.e("IMInitHandler", "no bridge, inbox " + inboxType);
            return;
        }
        if (!retry && sInitedInboxes.contains(inboxType)) {
            IMClient.inst().getDelegate().b(inboxType, 3);
            return;
        }
        IMClient.inst().getDelegate().b(inboxType, 0);
        sInitedInboxes.add(inboxType);
        new GetMsgByUserHandler(inboxType).pull(0);
        ObserverUtils.inst().onInitEnd(inboxType);
        IMClient.inst().getDelegate().b(inboxType, 1);
    }
}
