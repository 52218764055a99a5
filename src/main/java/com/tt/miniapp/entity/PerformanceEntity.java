/*
 * Holds one performance sample split into memory, CPU, route-render and frame-rate parts, each a
 * public-field holder that callers fill directly. Derived values are computed on demand: the heap
 * usage ratio from the memory fields, render duration from two timestamps, and frames per second
 * from a frame count over an interval. Most methods first ask PatchProxy for a substitute result
 * and return it when it reports support; otherwise the local computation runs.
 */
package com.tt.miniapp.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class PerformanceEntity {
    public static ChangeQuickRedirect changeQuickRedirect;
    public MemoryInfo memoryInfo;
    public CpuInfo cpuInfo;
    public RouteRenderInfo routerRenderInfo;
    public FpsInfo fpsInfo;

    public static class MemoryInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        public long javaHeapUsedSize;
        public long javaHeapMaxSize;
        public long dalvikPss;
        public long nativePss;
        public long otherPss;
        public long totalPss;

        /**
         * Returns used over max Java heap rounded half-up to two decimals, e.g. 1 used of 3 max
         * gives 0.333… and then 0.33.
         */
        public float memoryUsedRate() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72648);
            if (proxyResult.isSupported) {
                return (Float) proxyResult.result;
            }
            // A zero or negative maximum would make the float division yield Infinity or NaN, so
            // the ratio is reported as 0 instead.
            if (javaHeapMaxSize <= 0) {
                return 0;
            }
            float result = javaHeapUsedSize * 1f / javaHeapMaxSize;
            return Float.isNaN(result) ? 0 : new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72649);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return "MemoryInfo{" + "javaHeapUsedSize=" + javaHeapUsedSize + ", javaHeapMaxSize=" + javaHeapMaxSize + ", dalvikPss=" + dalvikPss + ", nativePss=" + nativePss + ", otherPss=" + otherPss + ", totalPss=" + totalPss + '}';
        }
    }

    public static class CpuInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        public double cpuRate;

        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72645);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return "CpuInfo{" + "cpuRate=" + cpuRate + '}';
        }
    }

    public static class RouteRenderInfo {
        public long completeRenderTime;
        public long startRenderTime;
        public String pagePath;

        /**
         * Plain difference of the two timestamps; it is negative if the completion time was never
         * set or is earlier than the start.
         */
        public long renderTime() {
            return completeRenderTime - startRenderTime;
        }
    }

    public static class FpsInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        public long intervalMillis;
        public int count;
        public int predictedFps;
        /**
         * Cache for fps(); zero means not yet computed.
         */
        private long fps;

        /**
         * Scales the frame count to a per-second rate, e.g. 30 frames over 500 ms gives round(30 *
         * 1000 / 500) = 60; intervalMillis should be positive.
         */
        public long fps() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72647);
            if (proxyResult.isSupported) {
                return (Long) proxyResult.result;
            }
            // Computed once and reused, but a computed result of 0 leaves the cache empty, so it
            // is recalculated on every call.
            if (fps == 0) {
                fps = Math.round(count * 1D * TimeUnit.SECONDS.toMillis(1) / intervalMillis);
            }
            return fps;
        }

        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72646);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // The computed fps value is not included, only the raw inputs.
            return "FpsInfo{" + "intervalMillis=" + intervalMillis + ", count=" + count + ", predictedFps=" + predictedFps + '}';
        }
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72650);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "PerformanceEntity{" + "memoryInfo=" + memoryInfo + ", cpuInfo=" + cpuInfo + ", routerRenderInfo=" + routerRenderInfo + ", fpsInfo=" + fpsInfo + '}';
    }
}
