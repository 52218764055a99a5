// Stand-in for the TT WebView SDK's extension interface (outside SDK): page timing callbacks.
package com.bytedance.lynx.webview.glue;

public interface IWebViewExtension {
    interface PerformanceTimingListener {
        void onBodyParsing();

        void onCustomTagNotify(String tag);

        void onDOMContentLoaded();

        void onFirstContentfulPaint();

        void onFirstImagePaint();

        void onFirstMeaningfulPaint();

        void onFirstScreenPaint();

        void onIframeLoaded(String iframe);

        void onJSError(String error);

        void onNetFinish();

        void onReceivedResponse(String response);

        void onReceivedSpecialEvent(String event);
    }
}
