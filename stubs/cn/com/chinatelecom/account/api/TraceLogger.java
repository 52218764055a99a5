// Stand-in for the China Telecom one-click SDK's cn.com.chinatelecom.account.api.TraceLogger (outside code, not served).
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void info(String tag, String message);

    void debug(String tag, String message);

    void warn(String tag, String message, Throwable throwable);
}
