// Stand-in for the Flutter applog plugin library's protocol: what the host's event logger does for
// the applog channel (registered in ServiceRegistry as "protocol_applog").
package com.valneren.flutter.applog;

public interface AppLogProtocol {
    void onEventV3(AppLogParams params);

    void onEvent(AppLogParams params);

    void setLogServer(AppLogParams params);
}
