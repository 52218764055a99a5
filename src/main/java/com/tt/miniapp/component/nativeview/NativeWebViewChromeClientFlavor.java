/*
 * Adds geolocation permission handling to NativeWebViewChromeClient, so a page's location prompt
 * is settled by the mini app's authorization manager instead of a WebView dialog.
 * onGeolocationPermissionsShowPrompt logs an unsafe-API event when the auth process disables JS,
 * and denies at once when it disables geolocation. It then throttles repeat prompts per origin
 * through mOrigins, and otherwise requests the LOCATION permission. Every outcome goes through
 * callbackGeolocationPermissions, which posts the answer to the main thread.
 */
package com.tt.miniapp.component.nativeview;

import android.webkit.GeolocationPermissions;

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError;
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.event.InnerEventHelper;

import java.util.Collections;
import java.util.HashMap;

public class NativeWebViewChromeClientFlavor extends NativeWebViewChromeClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final long INTERNAL = 3000;
    /**
     * Last prompt time per origin in epoch milliseconds; entries last as long as this client and
     * are overwritten on every prompt that reaches the throttle check.
     */
    private final HashMap<String, Long> mOrigins = new HashMap<>();

    public NativeWebViewChromeClientFlavor(NativeWebView nativeWebView, BdpAppContext bdpAppContext) {
        super(nativeWebView, bdpAppContext);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (PatchProxy.proxy(new Object[]{origin, callback}, this, changeQuickRedirect, false, 70947).isSupported) {
            return;
        }
        BdpLogger.d(NativeWebViewChromeClient.TAG, "location permission ", origin);
        // When no auth process is attached, both checks are skipped and the request goes on to
        // throttling.
        if (!(this.nativeWebView.getWebViewAuthProcess() == null || this.nativeWebView.getWebViewAuthProcess().enableJs())) {
            InnerEventHelper.mpInvokeWebViewComponentUnSafeApi(super.bdpAppContext, "getCurrentPosition", origin);
        }
        if (this.nativeWebView.getWebViewAuthProcess() != null && !this.nativeWebView.getWebViewAuthProcess().enableGeolocationPermissions()) {
            callbackGeolocationPermissions(origin, callback, false);
            return;
        }
        // Repeated requests from the same origin within 3 seconds are denied
        long currentTimeMillis = System.currentTimeMillis();
        Long lastRequestTime = this.mOrigins.get(origin);
        // The time is stored before the check, so a denied prompt restarts the window: with
        // prompts at 0, 2000 and 4500 ms, the second is denied (2000 < 3000) and stores 2000, so
        // the third sees a 2500 ms gap and is denied as well.
        this.mOrigins.put(origin, Long.valueOf(currentTimeMillis));
        if (lastRequestTime == null || currentTimeMillis - lastRequestTime.longValue() >= 3000) {
            // Each of the three callbacks settles the prompt, and only onGranted passes true, so a
            // failed authorization request is answered as a denial.
            super.bdpAppContext.getService(AuthorizationService.class).getAuthorizeManager().requestBdpAppPermission(new AppPermissionRequest(Collections.singletonList(BdpPermission.LOCATION), null), new AppAuthorizeCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGranted(AppPermissionResult appPermissionResult) {
                    if (!PatchProxy.proxy(new Object[]{appPermissionResult}, this, changeQuickRedirect, false, 70943).isSupported) {
                        callbackGeolocationPermissions(origin, callback, true);
                    }
                }

                @Override
                public void onDenied(AppPermissionResult appPermissionResult) {
                    if (!PatchProxy.proxy(new Object[]{appPermissionResult}, this, changeQuickRedirect, false, 70945).isSupported) {
                        callbackGeolocationPermissions(origin, callback, false);
                    }
                }

                @Override
                public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> extendDataFetchResult) {
                    if (!PatchProxy.proxy(new Object[]{extendDataFetchResult}, this, changeQuickRedirect, false, 70944).isSupported) {
                        callbackGeolocationPermissions(origin, callback, false);
                    }
                }
            }, "bpea-miniapp_NativeWebViewChromeClientFlavor_location_permission");
            return;
        }
        BdpLogger.d(NativeWebViewChromeClient.TAG, "request internal too short, origin", origin);
        callbackGeolocationPermissions(origin, callback, false);
    }

    private void callbackGeolocationPermissions(final String origin, final GeolocationPermissions.Callback callback, final boolean granted) {
        // granted is boxed as a Byte of 1 or 0 for the proxy's argument array.
        if (!PatchProxy.proxy(new Object[]{origin, callback, new Byte(granted ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 70949).isSupported) {
            BdpPool.runOnMain(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70946).isSupported) {
                        BdpLogger.d(NativeWebViewChromeClient.TAG, "origin:", origin, "allow location:", Boolean.valueOf(granted));
                        // The third argument false tells WebView not to retain the decision, so
                        // the next request from this origin prompts again.
                        callback.invoke(origin, granted, false);
                    }
                }
            });
        }
    }
}
