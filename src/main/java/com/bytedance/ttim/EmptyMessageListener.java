package com.bytedance.ttim;

import com.bytedance.im.core.c.aa;
import com.bytedance.im.core.c.an;
import com.bytedance.im.core.c.at;
import com.bytedance.im.core.c.ay;
import com.bytedance.im.core.c.be;
import com.bytedance.im.core.c.bl;

import java.util.List;
import java.util.Map;

/**
 * 提供空的消息接收的默认监听器，方便新建的监听器
 */
public class EmptyMessageListener implements aa {
    /**
     * Every callback here returns without effect. Because the class implements aa and is not
     * abstract, any method added to aa must also be added here.
     */
    @Override
    public void a(int code, at message) {

    }

    @Override
    public void a(at message) {

    }

    @Override
    public void a(List<at> messages, int code, be getMessageInfo) {

    }

    @Override
    public void b(at message) {

    }

    @Override
    public void a(List<at> messages, Map<String, Map<String, String>> ext, int code) {

    }

    @Override
    public void a(List<at> messages, boolean isSync) {

    }

    @Override
    public void b(List<at> messages, boolean isSync) {

    }

    @Override
    public void a(int code, ay modifyMsg) {

    }

    @Override
    public void c(at message) {

    }

    @Override
    public void a(List<at> messages, int code, String msg) {

    }

    @Override
    public void a(String key, boolean isLock) {

    }

    @Override
    public void a(int code, at message, bl sendMetrics) {

    }

    @Override
    public void a(at message, boolean isSync) {

    }

    @Override
    public void a(at message, Map<String, List<an>> before, Map<String, List<an>> after) {

    }
}
