/*
 * Records and formats trace points for each task and, when debug mode is detected, mirrors them
 * into Android systrace sections. The debug flag is computed once, lazily, and it also fixes the
 * size cap for trace lists when the class loads. Trace lists are plain LinkedLists shared between
 * threads, so each method that reads or changes one synchronizes on the list itself. Points are
 * added newest-first and trimmed from the tail, while insertTraceLast appends points at the end up
 * to the cap.
 */
package com.bytedance.bdp.appbase.base.bdptask;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.os.TraceCompat;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PoolUtil {

    private static Boolean debug;
    private static final int traceCount;

    static {
        // The static initializer calls isDebug, so the BdpManager services are queried as soon as
        // this class first loads. The cap is 150 points in debug mode and 15 otherwise.
        if (isDebug()) {
            traceCount = 150;
        } else {
            traceCount = 15;
        }
    }

    PoolUtil() {
    }

    static void endSection() {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10927).isSupported) {
            return;
        }
        if (isDebug()) {
            TraceCompat.endSection();
        }
    }

    static boolean isDebug() {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10932);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // The result is cached after the first call; the checks below run only while debug is
        // still null.
        if (null == debug) {
            BdpInfoService service = BdpManager.getInst().getService(BdpInfoService.class);
            if (null != service) {
                debug = service.isDebugMode();
            } else {
                debug = false;
            }
            // If the info service is absent or reports false, debug is still turned on for the
            // host app with the fixed package name. It is also turned on for the local_test
            // channel when a debug.flag file exists in the external cache directory.
            if (!debug) {
                // Any failure in this block, such as a missing context service or a reflection
                // error, is swallowed and leaves debug with the value it already had.
                try {
                    Context context = BdpManager.getInst()
                            .getService(BdpContextService.class)
                            .getHostApplication();
                    if ("com.bytedance.miniapp.app".equals(context.getPackageName())) {
                        debug = true;
                    } else if (TextUtils.equals(BdpAppInfoUtil.getInstance().getChannel(), "local_test")) {
                        String path = context.getExternalCacheDir() + "/";
                        File file = new File(path + "debug.flag");
                        if (file.exists()) {
                            debug = true;
                        }
                    }
                    // Enables app-level tracing through the android.os.Trace method found by
                    // reflection, so that TraceCompat sections get recorded.
                    if (debug) {
                        Class traceClz = Class.forName("android.os.Trace");
                        Method method = traceClz.getDeclaredMethod("setAppTracingAllowed", boolean.class);
                        method.invoke(null, true);
                    }
                } catch (Throwable e) {
                }
            }
        }
        return debug;
    }

    private static final int SECTION_LENGTH = 120;
    static ThreadLocal<LinkedList<TracePoint>> sThreadTrace = new ThreadLocal<>();

    static String getClzName(Class<?> clz) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{clz}, null, changeQuickRedirect, true, 10926);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return clz.getName();
    }

    static void beginSection(TracePoint tracePoint) {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tracePoint}, null, changeQuickRedirect, true, 10924).isSupported) {
            return;
        }
        if (isDebug()) {
            // The label format is key:(sub)trace, or key:(sub)Empty Trace when trace is empty.
            // Example: a 150-character label is cut to its first 120 characters.
            StringBuilder msg = new StringBuilder();
            msg.append(tracePoint.getEventKeyName()).append(":");
            if (!TextUtils.isEmpty(tracePoint.sub)) {
                msg.append("(").append(tracePoint.sub).append(")");
            }
            if (TextUtils.isEmpty(tracePoint.trace)) {
                msg.append("Empty Trace");
            } else {
                msg.append(tracePoint.trace);
            }
            String sectionStr = msg.toString();
            if (sectionStr.length() > SECTION_LENGTH) {
                sectionStr = sectionStr.substring(0, SECTION_LENGTH);
            }
            TraceCompat.beginSection(sectionStr);
        }
    }

    static String getSimpleTrace(LinkedList<TracePoint> tPoint) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tPoint}, null, changeQuickRedirect, true, 10929);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        StringBuilder builder = new StringBuilder();
        // Produces one line per point, each as >> plus the trace, joined by newlines in list order
        // with no leading newline.
        synchronized (tPoint) {
            for (TracePoint point : tPoint) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(">> ");
                builder.append(point.trace);
            }
        }
        return builder.toString();
    }

    static String getTraceString(LinkedList<TracePoint> tPoint) {
        com.bytedance.hotfix.PatchProxyResult patchResult = com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tPoint}, null, changeQuickRedirect, true, 10925);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        StringBuilder builder = new StringBuilder();
        synchronized (tPoint) {
            long last = 0;
            long start = 0;
            for (TracePoint point : tPoint) {
                // Every point starts on a new line, so the result begins with a newline.
                builder.append("\n>> ");
                if (isDebug()) {
                    builder.append("[");
                    try {
                        // add time
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
                        String str = format.format(new Date(point.getTime()));
                        builder.append("time=").append(str);
                    } catch (Throwable throwable) {
                    }
                    builder.append(",pName=").append(point.getPName());
                    builder.append(",tid=").append(point.getTid());
                    // The first point in list order sets the baseline: elapse is the gap from the
                    // previous point and total is the gap from the first point. Example: times
                    // 1000 then 1300 give elapse 0 then 300, and total 0 then 300.
                    if (last == 0) {
                        last = point.getTime();
                        start = point.getTime();
                    }
                    builder.append(",elapse=").append(point.getTime() - last);
                    builder.append(",total=").append(point.getTime() - start);
                    last = point.getTime();
                    builder.append(",tName=").append(point.getTName());
                    builder.append("] ");
                    builder.append(point.getEventKeyName()).append(":");
                    if (!TextUtils.isEmpty(point.sub)) {
                        builder.append("(").append(point.sub).append(")");
                    }
                    builder.append(point.trace);
                } else {
                    // The non-debug format puts sub after the trace, as key:trace(sub), unlike the
                    // debug format.
                    builder.append(point.getEventKeyName()).append(":");
                    builder.append(point.trace);
                    if (!TextUtils.isEmpty(point.sub)) {
                        builder.append("(").append(point.sub).append(")");
                    }
                }
            }
        }
        return builder.toString();
    }

    static void addNewPointToList(LinkedList<TracePoint> tPoint, TracePoint point) {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tPoint, point}, null, changeQuickRedirect, true, 10928).isSupported) {
            return;
        }
        // Points with an empty trace are dropped before the list is touched.
        if (TextUtils.isEmpty(point.trace)) {
            return;
        }
        synchronized (tPoint) {
            // The newest point goes to the front and the oldest points are cut from the tail.
            // Example: with a cap of 15 and 15 stored, adding one removes the last point, leaving
            // 15.
            tPoint.addFirst(point);
            while (tPoint.size() > traceCount) {
                tPoint.removeLast();
            }
        }
    }

    static void appendTrace(LinkedList<TracePoint> tPoint, TracePoint point) {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tPoint, point}, null, changeQuickRedirect, true, 10930).isSupported) {
            return;
        }
        // Points whose event TracePoint reports as disabled are ignored entirely.
        if (!TracePoint.isEnable(point.event)) {
            return;
        }
        addNewPointToList(tPoint, point);
        if (isDebug()) {
            // A begin immediately followed by an end records the point as a zero-length section.
            beginSection(point);
            endSection();
        }
    }

    static void insertTraceLast(LinkedList<TracePoint> tPoint, List<TracePoint> point) {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tPoint, point}, null, changeQuickRedirect, true, 10923).isSupported) {
            return;
        }
        synchronized (tPoint) {
            for (TracePoint tracePoint : point) {
                // The check runs before each add, so the list stops at traceCount. With a cap
                // of 15 and 14 stored, 15 points are kept.
                if (tPoint.size() >= traceCount) {
                    return;
                }
                tPoint.addLast(tracePoint);
            }
        }
    }

    static void setTraceList(LinkedList<TracePoint> tPoint, List<TracePoint> point) {
        if (com.bytedance.hotfix.PatchProxy.proxy(new Object[]{tPoint, point}, null, changeQuickRedirect, true, 10931).isSupported) {
            return;
        }
        synchronized (tPoint) {
            // Replaces the list's contents while holding the list's monitor. No traceCount trim is
            // applied here, so the list may end up longer than the cap.
            tPoint.clear();
            tPoint.addAll(point);
        }
    }

    public static com.bytedance.hotfix.base.ChangeQuickRedirect changeQuickRedirect;
}
