// Stand-in for the library decompressor SDK (zoin): this build ships no compressed modules, so a module
// asked for is reported to the listener as present (code 0) and a fallback is never needed.
package com.bytedance.zoin;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private b_2 listener;
    private final List<com.bytedance.zoin.b.a_2> fallbacks = new ArrayList<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, b_2 listener) {
        this.listener = listener;
    }

    public void a(com.bytedance.zoin.b.a_2 fallback) {
        fallbacks.add(fallback);
    }

    /** Decompresses module name. */
    public void b(String name) {
        if (listener != null) listener.a(0, new HashMap<String, Object>(), name);
    }

    /** Retries module name after a failure. */
    public void c(String name) {
        b(name);
    }
}
