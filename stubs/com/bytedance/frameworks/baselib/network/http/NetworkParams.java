// Stand-in for TTNet's network base (outside SDK): the process-wide hooks requests report to.
package com.bytedance.frameworks.baselib.network.http;

public class NetworkParams {
    private static volatile ApiFilter apiFilter;
    private static volatile e_2.b_2 apiProcessHook;
    private static volatile MonitorProcessHook monitorProcessHook;

    /** Decides which requests count as API requests for the network state. */
    public interface ApiFilter {
        boolean matches(String url);
    }

    /** Receives each sampled request. */
    public interface MonitorProcessHook {
        void monitorApiSample(long duration, long sendTime, String url, String responseUrl, HttpRequestInfo info);
    }

    public static ApiFilter getApiFilter() { return apiFilter; }
    public static void setApiFilter(ApiFilter filter) { apiFilter = filter; }
    public static e_2.b_2 getApiProcessHook() { return apiProcessHook; }
    public static void setApiProcessHook(e_2.b_2 hook) { apiProcessHook = hook; }
    public static void setMonitorProcessHook(MonitorProcessHook hook) { monitorProcessHook = hook; }

    /** Hands a finished request to the API hook and the monitor hook. */
    public static void monitorApiSample(long duration, long sendTime, String url, String responseUrl, HttpRequestInfo info) {
        e_2.b_2 hook = apiProcessHook;
        if (hook != null) hook.handleApiOk(url, duration, info);
        MonitorProcessHook monitor = monitorProcessHook;
        if (monitor != null) monitor.monitorApiSample(duration, sendTime, url, responseUrl, info);
    }

    /** Hands a failed request to the API hook. */
    public static void monitorApiError(long duration, String url, Throwable error, HttpRequestInfo info) {
        e_2.b_2 hook = apiProcessHook;
        if (hook != null) hook.handleApiError(url, error, duration, info);
    }

    /** The URL with the hook's common parameters, or the URL itself without a hook. */
    public static String addCommonParams(String url, boolean isApi) {
        e_2.b_2 hook = apiProcessHook;
        return hook == null || url == null ? url : hook.addCommonParams(url, isApi);
    }
}
