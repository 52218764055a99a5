package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.proto.MessageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules on messages.
 */
public final class MessageUtils {
    /** Recall is allowed within this time after sending. */
    public static final long RECALL_TIME_LIMIT = 2 * 60 * 1000L;

    private MessageUtils() {
    }

    /**
     * Shown: not deleted and available on the server.
     */
    public static boolean isMsgEnable(Message2 msg) {
        return msg != null && !msg.isDeleted() && msg.getSvrStatus() == MessageStatus.AVAILABLE.getValue();
    }

    /**
     * A sent, shown message of the current user, sent within the recall time.
     */
    public static boolean isMsgEnableRecall(Message2 msg) {
        return isMsgEnable(msg) && !msg.invalid() && msg.getSender() == IMClient.inst().getUid()
                && IMClient.inst().getServerTime() - msg.getCreatedAt() <= RECALL_TIME_LIMIT;
    }

    /**
     * The messages pulled that the app should announce locally: shown ones from other users.
     */
    public static List<Message2> getLocalPushMsg(String conversationId, List<Message2> messages) {
        if (messages == null) {
            return null;
        }
        List<Message2> list = new ArrayList<>();
        long self = IMClient.inst().getUid();
        for (Message2 m : messages) {
            if (isMsgEnable(m) && m.getSender() != self) {
                list.add(m);
            }
        }
        return list;
    }
}
