/*
 * Implements every IMMessageObserver callback as an empty method, so a subclass overrides only the
 * callbacks it needs.
 */
package com.bytedance.ttim;

import com.bytedance.im.core.c.IMMessageObserver;
import com.bytedance.im.core.c.IMPropertyItem;
import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMModifyMsgPropertyMsg;
import com.bytedance.im.core.c.IMGetMessageInfo;
import com.bytedance.im.core.c.IMSendMetrics;

import java.util.List;
import java.util.Map;

/**
 * 提供空的消息接收的默认监听器，方便新建的监听器
 */
public class EmptyMessageListener implements IMMessageObserver {
    /**
     * Every callback here returns without effect. Because the class implements IMMessageObserver and is not
     * abstract, any method added to IMMessageObserver must also be added here.
     */
    @Override
    public void a(int code, IMMessage message) {

    }

    @Override
    public void a(IMMessage message) {

    }

    @Override
    public void a(List<IMMessage> messages, int code, IMGetMessageInfo getMessageInfo) {

    }

    @Override
    public void b(IMMessage message) {

    }

    @Override
    public void a(List<IMMessage> messages, Map<String, Map<String, String>> ext, int code) {

    }

    /**
     * This a and the b that follows take the same parameters but are separate callbacks.
     * Overriding one leaves the other empty.
     */
    @Override
    public void a(List<IMMessage> messages, boolean isSync) {

    }

    @Override
    public void b(List<IMMessage> messages, boolean isSync) {

    }

    @Override
    public void a(int code, IMModifyMsgPropertyMsg modifyMsg) {

    }

    @Override
    public void c(IMMessage message) {

    }

    @Override
    public void a(List<IMMessage> messages, int code, String msg) {

    }

    @Override
    public void a(String key, boolean isLock) {

    }

    @Override
    public void a(int code, IMMessage message, IMSendMetrics sendMetrics) {

    }

    @Override
    public void a(IMMessage message, boolean isSync) {

    }

    @Override
    public void a(IMMessage message, Map<String, List<IMPropertyItem>> before, Map<String, List<IMPropertyItem>> after) {

    }
}
