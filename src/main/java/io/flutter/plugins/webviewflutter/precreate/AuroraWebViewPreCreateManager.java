package io.flutter.plugins.webviewflutter.precreate;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebView;

import io.flutter.plugins.webviewflutter.InputAwareWebView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one web view made ahead of time (when the main thread is idle) so the next page opens
 * without the cost of creating a WebView. A pre-created view runs on a MutableContextWrapper and
 * is moved to the page's context when taken; views handed out this way count as warm.
 */
public final class AuroraWebViewPreCreateManager {
    private static InputAwareWebView cached;
    private static final Map<WebView, Boolean> warmViews = Collections.synchronizedMap(new WeakHashMap<WebView, Boolean>());

    private AuroraWebViewPreCreateManager() {
    }

    /** Creates the spare view on the next idle moment of the main thread, unless one is ready. */
    public static void preCreate(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (cached == null) {
                            cached = new InputAwareWebView(new MutableContextWrapper(context.getApplicationContext()), null);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /** The spare view moved to context (warm), or a new one. */
    public static InputAwareWebView obtain(Context context) {
        InputAwareWebView view = cached;
        cached = null;
        if (view == null) {
            return new InputAwareWebView(context, null);
        }
        ((MutableContextWrapper) view.getContext()).setBaseContext(context);
        warmViews.put(view, Boolean.TRUE);
        return view;
    }

    public static boolean isWarm(WebView view) {
        return view != null && warmViews.containsKey(view);
    }
}
