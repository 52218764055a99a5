package com.bytedance.im.core.c;

import com.bytedance.im.core.model.NewMsgInterceptor;
import com.bytedance.im.core.proto.NewMessageNotify;

/**
 * The new-message interceptor under the name the plugins implement: a(inboxType, notify).
 */
public interface IMNewMsgInterceptor extends NewMsgInterceptor {
    boolean a(int inboxType, NewMessageNotify notify);

    @Override
    default boolean intercept(int inboxType, NewMessageNotify notify) {
        return a(inboxType, notify);
    }
}
