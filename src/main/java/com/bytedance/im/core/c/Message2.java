package com.bytedance.im.core.c;

/**
 * The message under the name the index bridge (internal.IBridge) uses; instances are IMMessage.
 */
public class Message2 extends com.bytedance.im.core.model.Message2 {
}
