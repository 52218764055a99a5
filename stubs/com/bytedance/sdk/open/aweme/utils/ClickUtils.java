// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.utils.ClickUtils (outside code, not served).
package com.bytedance.sdk.open.aweme.utils;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {
    private static final int TAG_LAST_CLICK = 0x7f0f0001;

    /** Whether the view was clicked again within 500 ms; remembers this click. */
    public static boolean isFastClick(View view) {
        long now = SystemClock.uptimeMillis();
        Object last = view.getTag(TAG_LAST_CLICK);
        view.setTag(TAG_LAST_CLICK, now);
        return last instanceof Long && now - (Long) last < 500;
    }
}
