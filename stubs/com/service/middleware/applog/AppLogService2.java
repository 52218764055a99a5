// Stand-in for the AppLog middleware service interface: lets the host add fields to a log header.
package com.service.middleware.applog;

import org.json.JSONObject;

public interface AppLogService2 {
    void appendHeader(JSONObject header);
}
