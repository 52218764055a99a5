/*
 * Asynchronous Wi-Fi handler base that offers two ready-made failures and a Params builder for
 * network details. Each fail method builds an ApiCallbackData failure tagged with the current API
 * name and sends it through callbackData. Params gathers BSSID, SSID, secure and signalStrength
 * into one SandboxJsonObject, and every setter returns the same builder so any subset can be
 * chained after create().
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class WifiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends a failure with code 21300 and a fixed message, unless the patch proxy handles the
     * call.
     */
    public final void failWifiNotTurnedOn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16154).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "wifi not turned on", 21300).build());
    }

    /**
     * Uses code 21100, the same code NavigationBarHandler's failDefaultNavBar uses, so only the
     * message separates the two.
     */
    public final void failInvalidSsid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16153).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid SSID", 21100).build());
    }

    public WifiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Created with the builder and shared by all setters. getParams returns this instance.
         */
        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        public static Params create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16150);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        /**
         * Stored under the upper-case key "BSSID", not the setter's camel-case name, so readers of
         * the payload must use that key.
         */
        public Params setBssid(String bssid) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bssid}, this, changeQuickRedirect, false, 16149);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("BSSID", bssid);
            return this;
        }

        public Params setSecure(Boolean secure) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{secure}, this, changeQuickRedirect, false, 16148);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("secure", secure);
            return this;
        }

        /**
         * Boxed Integer, stored as given. No range is checked here.
         */
        public Params setSignalStrength(Integer signalStrength) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{signalStrength}, this, changeQuickRedirect, false, 16152);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("signalStrength", signalStrength);
            return this;
        }

        /**
         * Like setBssid, this writes an upper-case key, "SSID".
         */
        public Params setSsid(String ssid) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ssid}, this, changeQuickRedirect, false, 16151);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("SSID", ssid);
            return this;
        }
    }
}
