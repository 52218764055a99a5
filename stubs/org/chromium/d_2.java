// Stand-in for the TTNet network kernel (outside SDK): holds the app config adapter the kernel
// reads its request identity from.
package org.chromium;

import com.bytedance.ttnet.b.a_2;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private volatile a_2 adapter;

    public static d_2 a() { return INSTANCE; }
    public void setAdapter(a_2 adapter) { this.adapter = adapter; }
    public a_2 getAdapter() { return adapter; }
}
