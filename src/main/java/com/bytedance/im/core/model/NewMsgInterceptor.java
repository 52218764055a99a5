package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.NewMessageNotify;

/**
 * Sees each pushed new message first; true takes it out of the normal handling.
 */
public interface NewMsgInterceptor {
    boolean intercept(int inboxType, NewMessageNotify notify);
}
