// Stand-in for the image cache event reporter: it reports no cache events.
package com.ss.android.d;

import com.facebook.cache.common.NoOpCacheEventListener;

public class a_2 {
    public static Object a() {
        return NoOpCacheEventListener.getInstance();
    }
}
