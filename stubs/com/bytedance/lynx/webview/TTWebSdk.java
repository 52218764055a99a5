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

    /** Whether the WebView runs on the TT kernel; the system WebView never does. */
    public static boolean isTTWebView(android.webkit.WebView webView) {
        return false;
    }

    /** The kernel's V8 pipe entry points; the system WebView has none. */
    public static long[] getV8PipeInterfaces() {
        return null;
    }

    /** The loaded kernel's version; none is loaded. */
    public static String getLoadSoVersionCode() {
        return null;
    }

    /** Why the kernel didn't load. */
    public static String getFailInfo() {
        return "TT WebView kernel not available";
    }

    /** Whether the kernel has the feature at that version; the system WebView has none of them. */
    public static boolean isFeatureSupport(String feature, int version) {
        return false;
    }

    public static boolean isSettingSupportHotReload() {
        return false;
    }

    /** Switches the process to the TT kernel; not possible here. */
    public static boolean enableTTWebView(String processName) {
        return false;
    }

    /** Reloads the kernel; nothing to reload here. */
    public static void executeHotReload() {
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
