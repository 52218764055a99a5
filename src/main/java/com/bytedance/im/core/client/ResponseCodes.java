/*
 * Holds the integer status codes an answer carries; callers compare them with ErrorCode, where 0
 * means success.
 */
package com.bytedance.im.core.client;

/**
 * Status codes of answers.
 */
public final class ResponseCodes {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private ResponseCodes() {
    }

    public static final class ErrorCode {
        public static final int OK = 0;
        public static final int AUTH_FAILED = 5;
        public static final int AUTH_EXPIRED = 6;
        public static final int CONVERSATION_CHANGED = 7;
        public static final int CONVERSATION_NOT_EXIST = 8;
        public static final int SERVER_ERROR = 1;

        private ErrorCode() {
        }
    }
}
