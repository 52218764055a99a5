package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.view.View;

import io.flutter.plugins.webviewflutter.monitor.MonitorWebView;

/**
 * The WebView every FlutterWebView shows (monitored). It remembers the Flutter view it is shown
 * in, which takes the keyboard input a platform view receives.
 */
public class InputAwareWebView extends MonitorWebView {
    private View containerView;

    public InputAwareWebView(Context context, View containerView) {
        super(context);
        this.containerView = containerView;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    /** Drops the container reference before the view is destroyed. */
    public void dispose() {
        containerView = null;
    }
}
