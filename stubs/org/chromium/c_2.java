// Stand-in for the TTNet network kernel (outside SDK): where the kernel sends its monitor events;
// they go to the app config's sendAppMonitorEvent.
package org.chromium;

import com.bytedance.ttnet.b.a_2;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private volatile a_2 monitor;

    public static c_2 a() { return INSTANCE; }

    /** Sets the receiver of monitor events. */
    public void a(a_2 monitor) { this.monitor = monitor; }

    /** Sends one monitor event. */
    public void a(String json, String event) {
        a_2 m = monitor;
        if (m != null) m.sendAppMonitorEvent(json, event);
    }
}
