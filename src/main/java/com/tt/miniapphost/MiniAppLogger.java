/*
 * Routes error-level log calls either to logcat or to up to two externally set LogPrinter sinks.
 * Each printer setter recomputes a cached noPrinters flag; while it is true, output goes to Log.e
 * only when debug is set and is otherwise dropped unbuilt. Otherwise each entry point normalizes
 * the tag with buildTag, builds the message text, and sends it to each non-null printer, first
 * before second. logError hands a trailing Throwable on to logErrorWithCause so printers receive
 * it as a separate argument.
 */
package com.tt.miniapphost;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 小程序内部日志管理类。
 * 如果外部没有设置需要收集的内容，默认情况下，Log日志只在debug环境下打印。
 * 如果需要从外部收集具体参数，请专门实现 {@link #setFirstPrinter(LogPrinter)}、{@link #setSecondPrinter(LogPrinter)} 进行设置。
 * 其中{@link #logError(String, Object...)}中，设置了Printer后，构造日志前缀、日志内容总会触发，请避免在此内部放置过长的日志链。
 *
 */
public class MiniAppLogger {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * When set, messages gain a caller-location prefix and logcat output is allowed while no
     * printer exists.
     */
    private static boolean debug;

    /**
     * Starts true because both printers start null; it must be refreshed after every printer
     * change or log calls take the wrong branch.
     */
    private static boolean noPrinters = true;
    private static LogPrinter firstPrinter;
    private static LogPrinter secondPrinter;

    private static void refreshNoPrinters() {
        noPrinters = firstPrinter == null && secondPrinter == null;
    }

    public static void setFirstPrinter(LogPrinter printer) {
        if (PatchProxy.proxy(new Object[]{printer}, null, quickRedirect, true, 79070).isSupported) {
            return;
        }
        firstPrinter = printer;
        // Passing null clears this printer, and if the other is also null, logging falls back to
        // the debug-only logcat path.
        refreshNoPrinters();
    }

    public static void setSecondPrinter(LogPrinter printer) {
        if (PatchProxy.proxy(new Object[]{printer}, null, quickRedirect, true, 79065).isSupported) {
            return;
        }
        secondPrinter = printer;
        refreshNoPrinters();
    }

    private static String buildTag(String originTag) {
        String targetTag;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originTag}, null, quickRedirect, true, 79064);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: null gives "tma", "net" gives "tma_net", and "tma_net" stays unchanged, so tags
        // never get a doubled prefix.
        if (originTag == null) {
            targetTag = "tma";
        } else {
            targetTag = originTag.startsWith("tma_") ? originTag :
                    "tma_" + originTag;
        }
        return targetTag;
    }

    private static String buildMessage(Object[] logItems) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{logItems}, null, quickRedirect, true, 79072);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null array yields this placeholder, while an empty array yields an empty string or
        // just the location prefix.
        if (logItems == null) {
            return "empty_log";
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (debug) {
            // Element 0 is buildMessage, element 1 the logging method calling it, element 2 that
            // method's caller; shorter stacks keep "unknown file", "unknown" and -1.
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            int number = -1;
            String fileName = "unknown file";
            String methodName = "unknown";
            if (stackTraceElements.length > 2) {
                fileName = stackTraceElements[2].getFileName();
                methodName = stackTraceElements[2].getMethodName();
                number = stackTraceElements[2].getLineNumber();
            }

            stringBuilder
                    .append(methodName).append('(')
                    .append(fileName).append(':').append(number).append(')')
                    .append(' ');
        }

        // Every item, including a trailing Throwable, is appended via its string form; without
        // debug the result still starts with a space, e.g. " a b".
        for (Object logItem : logItems) {
            stringBuilder.append(' ');
            if (logItem != null) {
                stringBuilder.append(logItem);
            } else {
                stringBuilder.append("null");
            }
        }
        return stringBuilder.toString();
    }

    public static void logError(String originTag, Object... logItems) {
        if (PatchProxy.proxy(new Object[]{originTag, logItems}, null, quickRedirect, true, 79073).isSupported) {
            return;
        }

        // Only the last element counts as the cause; a Throwable anywhere else appears only as
        // text.
        boolean hasCause = logItems != null && logItems.length > 0 && logItems[logItems.length - 1] instanceof Throwable;

        //如果没有实现任何打印，则只在debug环境下使用logcat输出
        if (noPrinters) {
            if (debug) {
                String message = buildMessage(logItems);
                if (hasCause) {
                    Log.e(buildTag(originTag), message, (Throwable) logItems[logItems.length - 1]);
                } else {
                    Log.e(buildTag(originTag), message);
                }
            }
            return;
        }

        String tag = buildTag(originTag);
        String message = buildMessage(logItems);

        if (hasCause) {
            // The tag is already prefixed, so buildTag inside logErrorWithCause leaves it
            // unchanged.
            logErrorWithCause(tag, message, (Throwable) logItems[logItems.length - 1]);
            return;
        }

        if (firstPrinter != null) {
            firstPrinter.logE(tag, message);
        }
        if (secondPrinter != null) {
            secondPrinter.logE(tag, message);
        }
    }

    /**
     * Unlike the other public methods, this one has no PatchProxy check and always logs at error
     * level.
     */
    public static void logStackTrace(int logLevel, String originTag, StackTraceElement[] traces) {
        if (noPrinters) {
            if (debug) {
                StringBuilder builder = new StringBuilder();
                // Each trace element goes on its own line; null traces give an empty message that
                // is still logged or sent.
                if (traces != null) {
                    for (StackTraceElement trace : traces) {
                        builder.append(trace).append("\n");
                    }
                }
                Log.e(buildTag(originTag), builder.toString());
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (traces != null) {
            for (StackTraceElement trace : traces) {
                builder.append(trace).append("\n");
            }
        }
        String message = builder.toString();
        String tag = buildTag(originTag);
        if (firstPrinter != null) {
            firstPrinter.logE(tag, message);
        }
        if (secondPrinter != null) {
            secondPrinter.logE(tag, message);
        }
    }

    public static void logErrorWithCause(String originTag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{originTag, message, throwable}, null, quickRedirect, true, 79067).isSupported) {
            return;
        }

        if (noPrinters) {
            if (debug) {
                // The message is passed through as given, without buildMessage, so it has no
                // location prefix.
                Log.e(buildTag(originTag), message, throwable);
            }
            return;
        }

        String tag = buildTag(originTag);

        if (firstPrinter != null) {
            firstPrinter.logE(tag, message, throwable);
        }
        if (secondPrinter != null) {
            secondPrinter.logE(tag, message, throwable);
        }
    }

    /**
     * Sink set from outside; the three-argument overload receives causes from logErrorWithCause,
     * the other everything else.
     */
    public interface LogPrinter {

        void logE(String tag, String message);

        void logE(String tag, String message, Throwable throwable);
    }
}
