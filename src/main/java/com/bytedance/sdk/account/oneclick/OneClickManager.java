/*
 * Routes one-click login requests to a strategy chosen by carrier and sends every logged event to
 * the configured listener. The constructor registers three strategies under the keys "mobile",
 * "telecom" and "unicom", and keeps one fallback strategy for any other carrier. startSession goes
 * through requestNumberWithTag and requestNumberInternal, which may stop on a weak network before
 * calling fetchNumber on the selected strategy. endSession asks the selected strategy for a login
 * token. Each carrier or network lookup also logs a response event, and onComplete clears the
 * cached data of all registered strategies.
 */
package com.bytedance.sdk.account.oneclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.authorize.callback.SessionHandler;
import com.bytedance.sdk.account.oneclick2.LoginHost;
import com.bytedance.sdk.account.oneclick2.MobileService;
import com.bytedance.sdk.account.oneclick2.OneClickState;
import com.bytedance.sdk.account.oneclick2.OneClickStrategy;
import com.bytedance.sdk.account.oneclick2.TelecomLoginStrategy;
import com.bytedance.sdk.account.oneclick2.UnicomLoginStrategy;
import com.bytedance.sdk.account.oneclick2.UnsupportedLoginStrategy;

public class OneClickManager implements SessionHandler, OneClickState.Callback, LoginHost {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Holds the application context, so the registered manager keeps no reference to a short-lived
     * caller context.
     */
    private final Context appContext;
    private final EventListener2 listener;

    /**
     * Returned by getHandler; anything posted to it runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the carrier string that getSession returns, so selectService can look a strategy up
     * directly.
     */
    private final Map<String, OneClickStrategy> services = new HashMap<>();
    private final UnsupportedLoginStrategy fallbackService;

    /**
     * Holds the strategy most recently picked by selectService; each selection overwrites it.
     */
    private OneClickStrategy selectedService;

    OneClickManager(Context context, ConfigBuilder params) {
        this.appContext = context.getApplicationContext();
        this.listener = params.getListener();

        // Built once and reused; selectService resets its operator each time it falls back.
        this.fallbackService = new UnsupportedLoginStrategy(this);
        this.services.put("mobile", new MobileService(this, params.getParams()));
        this.services.put("telecom", new TelecomLoginStrategy(this, params.getSession()));
        this.services.put("unicom", new UnicomLoginStrategy(this, params.getEndpoint()));

        // LoginUtils gets the same listener that logEvent forwards to, before init runs.
        LoginUtils.setEventListener(this.listener);
        LoginUtils.init(context);
    }

    //-------------------------------------------------------------------------

    @Override
    public Context getContext() {
        return this.appContext;
    }

    @Override
    public Handler getHandler() {
        return this.mainHandler;
    }

    @Override
    public LoginConfigProvider getConfig() {
        // When the patch proxy reports the call as supported, its result replaces the method body;
        // the same guard recurs in most methods below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 37748);
        if (proxy.isSupported) {
            return (LoginConfigProvider) proxy.result;
        }
        return LoginConfigProvider.getInstance();
    }

    public int getNetworkType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 37740);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }

        // Each call logs a network event, so every number or token request emits one before it
        // reaches a strategy.
        int n = LoginUtils.getNetworkCode(appContext);
        logEvent("one_click_network_response",
                EventBuilder.buildNetworkEvent(appContext, n));
        return n;
    }

    //-------------------------------------------------------------------------

    @Override
    public void onComplete() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 37746).isSupported) {
            return;
        }

        // Each strategy's cached token and number are cleared.
        for (Object obj : this.services.values()) {
            if (obj instanceof OneClickStrategy) {
                OneClickStrategy oneClickStrategy = (OneClickStrategy) obj;
                oneClickStrategy.getListener().clearToken();
                oneClickStrategy.getListener().clearNumber();
            }
        }
    }

    @Override
    public String getSession() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 37742);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Returns a carrier name rather than a session, and logs a carrier event on each call; the
        // value picks the strategy in selectService.
        String carrier = LoginUtils.getCarrier(appContext);
        logEvent("one_click_carrier_response",
                EventBuilder.buildCarrierEvent(appContext, carrier));
        return carrier;
    }

    //-------------------------------------------------------------------------

    @Override
    public void startSession(AuthCallback cb) {
        if (PatchProxy.proxy(new Object[]{cb}, this, quickRedirect, false, 37743).isSupported) {
            return;
        }

        // A null tag reaches fetchNumber as the number argument, with needCallback false.
        requestNumberWithTag(null, cb);
    }

    @Override
    public void endSession(AuthCallback cb) {
        if (PatchProxy.proxy(new Object[]{cb}, this, quickRedirect, false, 37741).isSupported) {
            return;
        }

        // The carrier is looked up again here rather than read from selectedService, so a carrier
        // change after startSession selects a different strategy.
        selectService(getSession()).fetchLoginToken(getNetworkType(), cb);
    }

    //-------------------------------------------------------------------------

    // Unknown carriers fall back to the unsupported strategy.
    private OneClickStrategy selectService(String carrier) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{carrier}, this, quickRedirect, false, 37751);
        if (proxy.isSupported) {
            return (OneClickStrategy) proxy.result;
        }

        // A null carrier, or any value other than the three keys, makes get return null, so the
        // fallback is used with that value as its operator.
        this.selectedService = this.services.get(carrier);
        if (this.selectedService == null) {
            this.fallbackService.setOperator(carrier);
            this.selectedService = this.fallbackService;
        }
        return this.selectedService;
    }

    public void requestNumberWithTag(String tag, AuthCallback cb) {
        if (PatchProxy.proxy(new Object[]{tag, cb}, this, quickRedirect, false, 37747).isSupported) {
            return;
        }

        requestNumberInternal(tag, false, cb);
    }

    public void requestNumberInternal(String number, boolean needCallback, AuthCallback cb) {
        // The boolean is passed to the proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{number, new Byte(needCallback ? (byte) 1 : (byte) 0), cb}, this, quickRedirect, false, 37750).isSupported) {
            return;
        }

        LoginUtils.NetworkType2 networkType2 = LoginUtils.getNetworkType(getContext());
        boolean isWeak = getConfig().isWeakNetworkCheckEnabled();

        String networkTag = LoginUtils.getNetworkName(networkType2);
        // The carrier and network lookups run before the weak-network check, so their events are
        // logged even when the request is rejected.
        String carrier = getSession();
        int networkType = getNetworkType();

        // With the check enabled, anything below WIFI is reported as a weak network error.
        if (!isWeak || networkType2.getLevel() >= LoginUtils.NetworkType2.WIFI.getLevel()) {
            // When the check is disabled, every network level reaches the strategy.
            selectService(carrier).fetchNumber(number, networkTag, networkType, needCallback, cb);
        } else {
            // The callback is only handed to the event builder; nothing here invokes it, and the
            // request ends with this event.
            logEvent("one_click_number_request_response",
                    EventBuilder.buildResultEvent(getContext(), false, "-8", "weak_network_error", 0, null, carrier, number, networkTag, networkType, cb));
        }
    }

    @Override
    public void logEvent(String eventName, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{eventName, params}, this, quickRedirect, false, 37739).isSupported) {
            return;
        }

        // With no listener configured, events are dropped without error.
        if (listener != null) {
            listener.onEvent(eventName, params);
        }
    }

}
