package com.bytedance.im.core.client;

/**
 * Constants the app passes to the IM client.
 */
public final class IMEnum {
    private IMEnum() {
    }

    public static final class ConversationType {
        public static final int ONE_TO_ONE_CHAT = 1;
        public static final int GROUP_CHAT = 2;

        private ConversationType() {
        }
    }
}
