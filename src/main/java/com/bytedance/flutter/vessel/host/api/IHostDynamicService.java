/*
 * Host-side contract for dynamic kernel apps: initDynamic passes the host the application and two
 * interceptors, and a token keys the lookups of an app's JSON info and its code path.
 */
package com.bytedance.flutter.vessel.host.api;

import android.app.Application;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.route.DynamicRouteHelper;

import org.json.JSONObject;

/**
 * The host's dynamic kernel apps: their install info and code paths.
 */
public interface IHostDynamicService {
    /**
     * Receives two interceptors, one for dynamic adapters and one for route intents.
     */
    void initDynamic(Application application, VesselManager.DynamicAdapterInterceptor interceptor,
                     DynamicRouteHelper.IntentInterceptor intentInterceptor);

    JSONObject getKernelAppInfo(String token);

    String getKernelAppPath(String token);
}
