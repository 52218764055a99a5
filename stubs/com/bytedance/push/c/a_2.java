// Stand-in for the ByteDance push SDK: the configuration an app hands to the push service: its
// network config a(), the notification-open callback b(), debug c(), the sub-SDKs d(), the monitor
// e() and switches f(), g(), h().
package com.bytedance.push.c;

import android.app.Application;
import java.util.List;

public abstract class a_2 {
    public final Application application;

    public a_2(Application application) {
        this.application = application;
    }

    public abstract b_2 a();

    public abstract com.bytedance.push.interfaze.x b();

    public abstract boolean c();

    public abstract List<com.ss.android.message.b_2> d();

    public abstract com.bytedance.push.monitor.a_2 e();

    public abstract boolean f();

    public abstract boolean g();

    public abstract boolean h();
}
