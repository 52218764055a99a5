/*
 * Measures one elapsed span in uptime milliseconds, keeping the start mark and the stored span in
 * atomics so that calls from different threads see the same values. start or startAt creates a
 * timer and calls markStart. stop turns now minus the mark into the stored span and clears the
 * mark, after which touch or markStart can begin a new span. getSinceStart reads a separate
 * volatile copy of the start, which stop leaves in place. Every method first asks PatchProxy and
 * returns its result when that result is supported.
 */
package com.tt.miniapphost.util;

import android.os.SystemClock;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.atomic.AtomicLong;

public class ElapsedTimer {
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Zero until stop stores a span; stop relies on this zero to tell that no span has been stored
     * yet.
     */
    private AtomicLong accumulatedMillis = new AtomicLong(0);
    // -1 while the timer has not been started
    private AtomicLong startMark = new AtomicLong(-1);
    /**
     * Copy of the last successful start mark, read by getSinceStart. It is initialized from
     * startMark, so it is -1 until markStart succeeds, and stop never resets it.
     */
    private volatile long startTime = this.startMark.get();

    public static ElapsedTimer start() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeRedirect, true, 79320);
        return proxy.isSupported ? (ElapsedTimer) proxy.result : startAt(uptimeNow());
    }

    public static long uptimeNow() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeRedirect, true, 79321);
        // Uptime does not advance during deep sleep, so a span that crosses sleep comes out
        // shorter than wall-clock time.
        return proxy.isSupported ? ((Long) proxy.result).longValue() : SystemClock.uptimeMillis();
    }

    public long getAccumulated() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 79324);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : this.accumulatedMillis.get();
    }

    public boolean isIdle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 79328);
        // True only while a start mark is set and no span has been stored; addAndGet(0) serves
        // here as an atomic read.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : -1 != this.startMark.addAndGet(0) && 0 == this.accumulatedMillis.addAndGet(0);
    }

    public long getSinceStart() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 79330);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // -1 means the timer was never started. After a stop the old start stays here, so the
        // result keeps growing: start at 1000, stop at 1250, call at 1600 gives 600.
        if (this.startTime == -1) {
            return 0;
        }
        return uptimeNow() - this.startTime;
    }

    public long touch() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 79329);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : markStart(uptimeNow());
    }

    public long stop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 79327);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long j = this.startMark.get();
        // A timer that was never started yields 0; a mark of 1000 with now at 1250 gives 250.
        long uptimeNow = -1 != j ? uptimeNow() - j : 0;
        // Only the first stop stores a span. A second stop finds 250 already stored, fails the
        // swap and returns 250 again. A span of 0 also succeeds and clears the mark while the
        // stored value stays 0.
        if (this.accumulatedMillis.compareAndSet(0, uptimeNow)) {
            this.startMark.set(-1);
        }
        return this.accumulatedMillis.get();
    }

    public static long stopOf(ElapsedTimer elapsedTimer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{elapsedTimer}, (Object) null, changeRedirect, true, 79323);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (elapsedTimer == null) {
            return 0;
        }
        return elapsedTimer.stop();
    }

    public static long getSinceStartOf(ElapsedTimer elapsedTimer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{elapsedTimer}, (Object) null, changeRedirect, true, 79331);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (elapsedTimer == null) {
            return 0;
        }
        return elapsedTimer.getSinceStart();
    }

    /**
     * j must come from uptimeNow or SystemClock.uptimeMillis; a value from any other clock gives a
     * meaningless difference.
     */
    public static long elapsedSince(long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, (Object) null, changeRedirect, true, 79325);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : uptimeNow() - j;
    }

    public static ElapsedTimer startAt(long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, (Object) null, changeRedirect, true, 79326);
        if (proxy.isSupported) {
            return (ElapsedTimer) proxy.result;
        }
        ElapsedTimer elapsedTimer = new ElapsedTimer();
        elapsedTimer.markStart(j);
        return elapsedTimer;
    }

    public long markStart(long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, this, changeRedirect, false, 79322);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Only an unset (-1) mark is replaced, so touch on a running timer keeps the original
        // start, and the return value is then the existing mark rather than j.
        if (this.startMark.compareAndSet(-1, j)) {
            this.accumulatedMillis.set(0);
            this.startTime = this.startMark.get();
        }
        return this.startMark.get();
    }
}
