package com.bytedance.flutter.vessel.route;

/**
 * Routing into dynamic kernel apps; the host may intercept the intents it builds.
 */
public class DynamicRouteHelper {
    public interface IntentInterceptor {
    }
}
