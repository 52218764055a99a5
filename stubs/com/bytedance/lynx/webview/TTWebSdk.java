// Stand-in for the TT WebView SDK: the system WebView is used, and no kernel can be downloaded here.
package com.bytedance.lynx.webview;

public class TTWebSdk {
    public interface LoadListener {
        void onDownloadProgress(long downloaded, long total);

        void onDecompress();

        void onDex2Oat();

        void onSuccess();

        void onFail(int code, String message);
    }

    public static boolean isTTWebView() {
        return false;
    }

    public static void tryDownloadKernel(boolean force, LoadListener listener, String abi) {
        listener.onFail(-1, "kernel download unavailable");
    }
}
