package io.flutter.plugins.webviewflutter;

/**
 * The web view core of the webview_flutter fork: so far only the initer every web view goes
 * through (set by WebViewPreInitTask). The web view issue completes the rest of this class.
 */
public class FlutterWebView {
    static FlutterWebViewIniter commonIniter;

    public static void setCommonIniter(FlutterWebViewIniter initer) {
        commonIniter = initer;
    }
}
