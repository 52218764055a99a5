package com.bytedance.flutter.vessel.route;

import android.content.Context;

import java.util.Map;

/**
 * Opens a native page that the Flutter side asked for (tt_route_app openNativeRoute).
 */
public interface INativeRouteHandler {
    void handleNativeRoute(Context context, String uri, Map<String, Object> params);
}
