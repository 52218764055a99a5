/*
 * Turns a throwable, with its suppressed throwables and its cause chain, into one string in the
 * usual "at ..." layout while capping how many frames each level prints. getStackTraceString
 * writes through printThrowable into a StringWriter. printThrowable prints the top throwable with
 * a fixed 384-frame threshold and hands each suppressed throwable and the cause to
 * printThrowableRecursive, which halves its frame limit at every deeper level. One identity set is
 * shared across the whole walk, so a throwable met again prints a circular-reference marker
 * instead of recursing. Each method first asks PatchProxy and returns the proxy's result when the
 * proxy reports the call as supported.
 */
package com.bytedance.article.common.trace;

import android.os.Build;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class StackTraces {

    /**
     * Passed with a per-method number to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect patchRedirect;

    public static String getStackTraceString(Throwable throwable) {
        // When isSupported is true, the proxy's result replaces the whole method body.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable}, (Object) null, patchRedirect, true, 7198);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        String trace;
        try {
            printThrowable(throwable, printWriter);
            trace = stringWriter.toString();
        } catch (Throwable th) {
            printWriter.close();
            return "";
        }
        printWriter.close();
        return trace;
    }

    private static void printThrowable(Throwable th, PrintWriter printWriter) {
        if (PatchProxy.proxy(new Object[]{th, printWriter}, (Object) null, patchRedirect, true, 7201).isSupported) {
            return;
        }
        if (th != null && printWriter != null) {
            // Identity, not equals, decides what was already printed, so two distinct but equal
            // throwables both print; the set travels through every recursive call.
            Set seen = Collections.newSetFromMap(new IdentityHashMap<>());
            seen.add(th);
            printWriter.println(th);
            StackTraceElement[] stackTrace = th.getStackTrace();
            // Long traces print the leading frames, a skip marker and the last 128 frames.
            boolean truncated = stackTrace.length > 384;
            int printed = 0;
            for (StackTraceElement stackTraceElement : stackTrace) {
                // printed <= 256 lets 257 head frames through. For 500 frames: frames 0..256, then
                // "skip 115 lines" (500 - 257 - 128), then the tail loop prints frames 372..499.
                if (!truncated || printed <= 256) {
                    printWriter.println("\tat " + stackTraceElement);
                    printed++;
                } else {
                    printWriter.println("\t... skip " + ((stackTrace.length - printed) - 128) + " lines");
                    break;
                }
            }
            if (truncated) {
                // Since truncation needs more than 384 frames, the tail starts at index 257 or
                // later and never repeats a head frame.
                for (int index = stackTrace.length - 128; index < stackTrace.length; index++) {
                    printWriter.println("\tat " + stackTrace[index]);
                }
            }
            // Throwable.getSuppressed exists only from API 19, so on older devices suppressed
            // throwables are left out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (Throwable suppressed : th.getSuppressed()) {
                    // Suppressed throwables are indented one tab and start from a limit of 128.
                    printThrowableRecursive(suppressed, printWriter, stackTrace, "Suppressed: ", "\t", seen, 128);
                }
            }
            Throwable cause = th.getCause();
            if (cause != null) {
                // The cause is not indented and starts from a limit of 128.
                printThrowableRecursive(cause, printWriter, stackTrace, "Caused by: ", "", seen, 128);
            }
        }
    }

    /**
     * Prints one nested throwable after its prefix and label. With more than
     * limit + limit / 2 frames, it prints limit + 1 head frames, a skip line and the last limit / 2 frames. For limit = 128 and
     * 200 frames that is 129 + 7 + 64.
     */
    private static void printThrowableRecursive(Throwable throwable, PrintWriter printWriter, StackTraceElement[] enclosingTrace, String label, String prefix, Set<Throwable> seen, int limit) {
        boolean truncated;
        // All seven arguments go to the proxy as one array, with limit boxed.
        Object[] objArr = new Object[7];
        objArr[0] = throwable;
        objArr[1] = printWriter;
        objArr[2] = enclosingTrace;
        objArr[3] = label;
        objArr[4] = prefix;
        objArr[5] = seen;
        objArr[6] = Integer.valueOf(limit);
        if (PatchProxy.proxy(objArr, (Object) null, patchRedirect, true, 7199).isSupported) {
            return;
        }
        // A throwable already in the set is not expanded again, which ends cycles such as a cause
        // pointing back to an earlier throwable.
        if (!seen.contains(throwable)) {
            seen.add(throwable);
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            // Threshold is limit plus half of it; for limit 128 a trace is cut only above 192
            // frames.
            if (stackTrace.length <= limit + (limit / 2)) {
                truncated = false;
            } else {
                truncated = true;
            }
            printWriter.println(prefix + label + throwable);
            int printed = 0;
            for (StackTraceElement stackTraceElement : stackTrace) {
                if (!truncated || printed <= limit) {
                    printWriter.println("\tat " + stackTraceElement);
                    printed++;
                } else {
                    printWriter.println("\t... skip " + ((stackTrace.length - printed) - (limit / 2)) + " lines");
                    break;
                }
            }
            if (truncated) {
                // Truncation needs at least limit + limit / 2 + 1 frames, so this start is above
                // index limit and does not overlap the head.
                for (int index = stackTrace.length - (limit / 2); index < stackTrace.length; index++) {
                    printWriter.println("\tat " + stackTrace[index]);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (Throwable suppressed : throwable.getSuppressed()) {
                    // Nested suppressed throwables gain another tab, and the limit halves with a
                    // floor of 10: 128, 64, 32, 16, 10, 10.
                    printThrowableRecursive(suppressed, printWriter, stackTrace, "Suppressed: ", prefix + "\t", seen, Math.max(limit / 2, 10));
                }
            }
            Throwable cause = throwable.getCause();
            if (cause != null) {
                // A cause keeps the current indentation but still gets the halved limit.
                printThrowableRecursive(cause, printWriter, stackTrace, "Caused by: ", prefix, seen, Math.max(limit / 2, 10));
            }
        } else {
            // Printed on its own tab regardless of the current prefix.
            printWriter.println("\t[CIRCULAR REFERENCE:" + throwable + "]");
        }
    }
}
