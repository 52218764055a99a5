// Stand-in for the TT WebView SDK's extension interface (outside SDK): page timing and layer
// scroll callbacks.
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

    interface PlatformViewLayersScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int layerBinId);

        void onBoundsChanged(int left, int top, int right, int bottom, int layerBinId);
    }
}
