/*
 * Reports total device memory from an ActivityManager.MemoryInfo. A provider is chosen once, by
 * SDK level, when the class loads.
 */
package com.bytedance.common.memory;

import android.app.ActivityManager;
import android.os.Build;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MemoryUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static class FallbackMemoryProvider {
        /**
         * Returns 0 as "unknown" on platforms where MemoryInfo has no totalMem field.
         */
        public long getTotalMemory(ActivityManager.MemoryInfo memInfo) {
            return 0;
        }
    }

    private static class TotalMemoryProvider extends FallbackMemoryProvider {
        @Override
        public long getTotalMemory(ActivityManager.MemoryInfo memInfo) {
            return memInfo.totalMem;
        }
    }

    /**
     * Assigned once in the static initializer and never reassigned.
     */
    private static FallbackMemoryProvider memoryProvider;

    static {
        // MemoryInfo.totalMem is only available from API 16 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            memoryProvider = new TotalMemoryProvider();
        } else {
            memoryProvider = new FallbackMemoryProvider();
        }
    }

    /**
     * For example, on API 15 any memInfo yields 0, while on API 16 or later the result is
     * memInfo.totalMem, so callers must treat 0 as unknown.
     */
    public static long getTotalMemory(ActivityManager.MemoryInfo memInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{memInfo}, null, changeQuickRedirect, true, 19098);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        return memoryProvider.getTotalMemory(memInfo);
    }
}
