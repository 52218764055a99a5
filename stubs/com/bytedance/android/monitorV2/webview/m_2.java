// Stand-in for the hybrid monitor SDK's web view monitor (obfuscated name m_2; outside SDK, not
// served by any registry). It keeps, per monitored web view, the page events and the context
// fields the app adds; nothing is uploaded. Views are monitored when their class is one of the
// configured class names (or a subclass) and the monitor is switched on.
package com.bytedance.android.monitorV2.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class m_2 {
    private static final m_2 INSTANCE = new m_2();
    private final Map<WebView, Record> records = Collections.synchronizedMap(new WeakHashMap<WebView, Record>());
    private volatile Config config = new Config();
    private volatile boolean enabled = true;

    public static m_2 a() {
        return INSTANCE;
    }

    /** The monitor config: whether it is on, and the web view classes it watches. */
    public static final class Config {
        boolean enabled;
        String[] classNames = new String[0];

        public Config a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Config a(String[] classNames) {
            this.classNames = classNames;
            return this;
        }
    }

    /** What was seen of one web view. */
    public static final class Record {
        public final Map<String, String> context = new HashMap<>();
        public final List<String> events = new ArrayList<>();
    }

    public Config c() {
        Config copy = new Config();
        copy.enabled = config.enabled;
        copy.classNames = config.classNames;
        return copy;
    }

    public void a(Config config) {
        this.config = config;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /** The record of view, null when it is not monitored. */
    public Record b(WebView view) {
        return records.get(view);
    }

    private boolean watched(WebView view) {
        if (view == null || !enabled || !config.enabled) {
            return false;
        }
        for (String name : config.classNames) {
            for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
                if (type.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void event(WebView view, String event) {
        if (watched(view)) {
            Record record = records.get(view);
            if (record == null) {
                record = new Record();
                records.put(view, record);
            }
            record.events.add(event);
        }
    }

    public void g(WebView view) {
        event(view, "created");
    }

    public void a(WebView view) {
        event(view, "destroyed");
        records.remove(view);
    }

    public void e(WebView view) {
        event(view, "goBack");
    }

    public void i(WebView view) {
        event(view, "attached");
    }

    public void c(WebView view) {
        event(view, "reload");
    }

    public void e(WebView view, String url) {
        event(view, "loadUrl " + url);
    }

    public void a(WebView view, String url, Bitmap favicon) {
        event(view, "pageStarted " + url);
    }

    public void c(WebView view, String url) {
        event(view, "pageFinished " + url);
    }

    public void a(WebView view, int progress) {
        event(view, "progress " + progress);
    }

    public void a(WebView view, WebResourceRequest request, WebResourceResponse response) {
        event(view, "httpError " + (response == null ? "" : response.getStatusCode()));
    }

    public void a(WebView view, int errorCode, String description, String failingUrl) {
        event(view, "error " + errorCode + " " + failingUrl);
    }

    public void a(WebView view, String key, String value) {
        event(view, "context " + key);
        Record record = records.get(view);
        if (record != null) {
            record.context.put(key, value);
        }
    }
}
