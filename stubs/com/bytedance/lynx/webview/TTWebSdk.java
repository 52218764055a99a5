// Stand-in for the TT WebView SDK: the system WebView is used, and no kernel can be downloaded here.
// It keeps what the host hands it (process name, ABI, app info getter) and reports itself initialised.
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

    private static String runningProcessName;
    private static String hostAbi;
    private static com.bytedance.lynx.webview.internal.a_2 appInfoGetter;
    private static boolean initialised;

    public static void setRunningProcessName(String name) {
        runningProcessName = name;
    }

    public static void setHostAbi(String abi) {
        hostAbi = abi;
    }

    public static void setAppInfoGetter(com.bytedance.lynx.webview.internal.a_2 getter) {
        appInfoGetter = getter;
    }

    public static void initTTWebView(android.content.Context context) {
        initialised = true;
    }

    public static boolean isWebSdkInit() {
        return initialised;
    }
}
