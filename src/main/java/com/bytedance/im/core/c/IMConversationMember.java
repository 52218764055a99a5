package com.bytedance.im.core.c;

import com.bytedance.im.core.model.ConversationMember;

/**
 * The conversation member under the name the client bridge uses.
 */
public class IMConversationMember extends ConversationMember {
}
