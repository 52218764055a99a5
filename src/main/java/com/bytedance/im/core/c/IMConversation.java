package com.bytedance.im.core.c;

/**
 * The conversation under the name the plugin uses; every conversation the client makes is one.
 */
public class IMConversation extends Conversation {
}
