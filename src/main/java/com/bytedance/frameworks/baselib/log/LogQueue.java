/*
 * Process-wide singleton that buffers log payloads by handler name and hands them to a background
 * worker started in the constructor. Callers register a handler under a name, then enqueue byte
 * payloads for that name. The queue list and the closed flag are shared with the worker. The list
 * is guarded by locking on itself, and each add is followed by a wake-up signal to the worker.
 * Once closed, both registration and enqueueing are refused.
 */
package com.bytedance.frameworks.baselib.log;

import android.content.Context;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogQueue {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Gates both debug logging methods. When it is false they print nothing.
     */
    public static boolean debugEnabled;
    private static LogQueue instance;
    private final Context context;
    private final LogWorker worker;
    private final Map<String, LogHandler> handlers;
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Holds at most 2000 entries. All access in this class happens inside a lock on the list
     * itself.
     */
    private final LinkedList<LogEntry> queue = new LinkedList<>();

    boolean isClosed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24025);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.closed.get();
    }

    private LogQueue(Context context2) {
        com.bytedance.apm.logging.ApmDebugLog.log("apm_debug", "LogQueue construct begin");
        // Only the application context is kept, so the singleton does not hold on to a short-lived
        // context passed by the caller.
        this.context = context2.getApplicationContext();
        this.handlers = new ConcurrentHashMap<>();
        // The worker thread runs from the moment the first getInstance call creates the instance.
        this.worker = new LogWorker(this.context, this, this.queue, this.closed);
        this.worker.start();
    }

    public static LogQueue getInstance(Context context2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context2}, null, quickRedirect, true, 24029);
        if (proxy.isSupported) {
            return (LogQueue) proxy.result;
        }
        // Only the context from the first call is used. Later calls get the existing instance
        // whatever context they pass.
        if (instance == null) {
            synchronized (LogQueue.class) {
                if (instance == null) {
                    instance = new LogQueue(context2);
                }
            }
        }
        return instance;
    }

    /**
     * Registering a second handler under the same name replaces the first one.
     */
    public void register(String str, LogHandler handler) {
        if (!PatchProxy.proxy(new Object[]{str, handler}, this, quickRedirect, false, 24024).isSupported && !isClosed() && handler != null) {
            this.handlers.put(str, handler);
        }
    }

    static void logDebug(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, null, quickRedirect, true, 24022).isSupported && debugEnabled && str != null) {
            Log.d("LogQueue", str);
        }
    }

    static void logDebugTagged(String str, String str2) {
        if (!PatchProxy.proxy(new Object[]{str, str2}, null, quickRedirect, true, 24026).isSupported && debugEnabled && str != null && str2 != null) {
            Log.d(str, str2);
        }
    }

    /**
     * Returns the live map, so later registrations are visible through it.
     */
    Map<String, LogHandler> getHandlers() {
        return this.handlers;
    }

    LogHandler getHandler(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 24030);
        if (proxy.isSupported) {
            return (LogHandler) proxy.result;
        }
        return this.handlers.get(str);
    }

    boolean enqueue(String str, byte[] bArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, bArr}, this, quickRedirect, false, 24031);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // These checks run before taking the lock. A payload whose name has no registered handler
        // is rejected, as is an empty one.
        if (this.worker == null || isClosed() || bArr == null || bArr.length <= 0 || getHandler(str) == null) {
            return false;
        }
        synchronized (this.queue) {
            // The closed flag is checked again under the lock, because it may have been set after
            // the first check.
            if (this.closed.get()) {
                return false;
            }
            // Drop the oldest entry once the queue is full.
            if (this.queue.size() >= 2000) {
                // With 2000 entries queued, the head is removed and the add brings the size back
                // to 2000.
                this.queue.poll();
            }
            boolean add = this.queue.add(new LogEntry(str, bArr));
            this.worker.wakeUp();
            return add;
        }
    }
}
