package com.bytedance.im.core.client;

import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.SPUtils;
import com.bytedance.im.core.model.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * State of pulls by user: a user is new until the first pull of inbox 0 set its cursor; messages
 * to announce locally are handed to the app's listener.
 */
public class PullHelper {
    public interface LocalPushListener {
        void onLocalPush(List<Message2> messages);
    }

    private LocalPushListener localPushListener;

    public boolean isNewUser() {
        return SPUtils.get().getCursor(0) <= 0;
    }

    public void setLocalPushListener(LocalPushListener listener) {
        this.localPushListener = listener;
    }

    public void pushLocalMessages(List<Message2> messages) {
        if (localPushListener != null && messages != null && !messages.isEmpty()) {
            localPushListener.onLocalPush(new ArrayList<>(messages));
        }
    }

    public void onMsgPull(int inboxType, int reason) {
        IMLog.i("PullHelper", "pulled inbox " + inboxType + ", reason " + reason);
    }
}
