package com.bytedance.im.core.c;

/**
 * The conversation under the name the index bridge (internal.IBridge) uses; instances are i_2.
 */
public class Conversation extends com.bytedance.im.core.model.Conversation {
}
