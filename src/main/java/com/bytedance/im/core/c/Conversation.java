package com.bytedance.im.core.c;

/**
 * The conversation under the name the index bridge (internal.IBridge) uses; instances are IMConversation.
 */
public class Conversation extends com.bytedance.im.core.model.Conversation {
}
