package com.bytedance.im.sugar.client;

import com.bytedance.im.core.model.Message2;

/**
 * The outcome of a send or refresh: the message as the server now has it.
 */
public class SendResult {
    private final Message2 message;

    public SendResult(Message2 message) {
        this.message = message;
    }

    public Message2 getMessage() {
        return message;
    }
}
