package com.valneren.flutter.applog;

/**
 * What the applog channel asks of the app's AppLog, registered in ServiceRegistry under
 * "protocol_applog". Each call answers through the params' callback.
 */
public interface AppLogProtocol {
    void onEventV3(AppLogParams params);

    void onEvent(AppLogParams params);

    void setLogServer(AppLogParams params);
}
