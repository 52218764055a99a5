/*
 * Declares a host service that navigates from a Context or Activity to web views, schemas,
 * customer service, profiles, video, a code scanner and an address picker. Most navigations answer
 * with a boolean, while the scanner and the picker answer through callbacks.
 */
package com.bytedance.bdp.serviceapi.hostimpl.router;

import android.app.Activity;
import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpGetAddressCallback;
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpScanCodeCallback;

/**
 * Opens the host's own pages.
 */
public interface BdpRouterService extends IBdpService {
    void jumpToWebView(Context context, String url, String title, boolean isExternal);

    boolean openSchema(Context context, String schema);

    boolean supportCustomerService();

    boolean openCustomerService(Context context, String sessionFrom);

    boolean openWebBrowser(Context context, String url, boolean isExternal);

    boolean openProfile(Activity activity, String userId, String userName);

    void openScanCode(Activity activity, BdpScanCodeCallback callback);

    /**
     * openSchema is overloaded on Context and Activity, so a caller whose argument has the static
     * type Activity gets this overload.
     */
    boolean openSchema(Activity activity, String schema);

    boolean openVideoView(Activity activity, String videoSource);

    void openChooseAddress(Activity activity, BdpGetAddressCallback callback);

    void openChooseAddress(Activity activity, String jsonStr, BdpGetAddressCallback callback);
}
