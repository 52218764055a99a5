/*
 * Base service for platform login and session storage within an app context; login and bound phone
 * number requests are left to subclasses. Static helpers keep an anonymous local id in the tmaUser
 * preferences, and the session methods store one JSON entry per appId in TmaExpansionSession
 * holding the session string and an expiry. getPlatformSession reads that store first, then falls
 * back to TmaSession and then to the cookie store named by SpConstants, copying any value found
 * into the expansion store. checkSession combines the session and its expiry into a single OK,
 * empty or expired result for a listener.
 */
package com.bytedance.bdp.appbase.service.protocol.platform;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.constants.SpConstants;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener;
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult;
import com.bytedance.bdp.appbase.service.protocol.platform.entity.CheckSessionError;
import com.bytedance.bdp.appbase.service.protocol.platform.entity.LoginPlatformResult;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService extends ContextService<BdpAppContext> {


    public static final String TAG = "PlatformService";
    /**
     * Passed to every PatchProxy.proxy call; when PatchProxy reports a call as supported, its
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int FAIL_TYPE_DEFAULT = 0;
    public static final int FAIL_TYPE_INTERNAL_ERROR = 1;
    public static final int FAIL_TYPE_UNSUPPORT = 2;
    public static final int FAIL_TYPE_PLATFORM_AUTH_DENY = 3;
    public static final int FAIL_TYPE_NOT_LOGIN = 4;
    public static final int FAIL_TYPE_NOT_BIND_PHONE_NUMBER = 5;

    protected static final int ERROR_CODE_AUTH_DENY = 2;
    protected static final int ERROR_CODE_UNBIND_PHONE_NUMBER = 4;


    public abstract void requestLoginPlatform(boolean forceLogin, long timestamp, PlatformLoginListener platformLoginListener, HostClientLoginListener hostClientLoginListener);

    public abstract void requestGetBindPhoneNumber(boolean forceLogin, boolean isSessionExpireClear, GetBindPhoneListener bindPhoneListener);

    public PlatformService(BdpAppContext context) {
        super(context);
    }

    /**
     * Empty here, so the handler is never called unless a subclass overrides it.
     */
    public void loginPlatform(String localTmpId, long timestamp, SimpleDataFetchListener<LoginPlatformResult> handler) {
    }

    /**
     * 使用各自容组的登录能力进行平台登录
     */
    public abstract void loginPlatform(String localTmpId, long timestamp, PlatformLoginListener handler);


    /**
     * Preferences named tmaUser in the host application, looked up through BdpManager on each
     * call.
     */
    private static SharedPreferences getLocalTmpSP() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13462);
        if (proxy.isSupported) {
            return (SharedPreferences) proxy.result;
        }
        return BdpAppKVUtil.getInstance()
                .getSharedPreferences(
                        BdpManager.getInst().getService(BdpContextService.class).getHostApplication(),
                        "tmaUser"
                );
    }

    /**
     * Writes anonymousId with commit, a synchronous write, which is why the ApplySharedPref lint
     * warning is suppressed; getLocalTmpId returns an empty string when none was stored.
     */
    @SuppressLint("ApplySharedPref")
    public static void setLocalTmpId(String vaule) {
        if (PatchProxy.proxy(new Object[]{vaule}, null, changeQuickRedirect, true, 13466).isSupported) {
            return;
        }
        getLocalTmpSP().edit().putString("anonymousId", vaule).commit();
    }

    public static String getLocalTmpId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13459);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getLocalTmpSP().getString("anonymousId", "");
    }


    /**
     * Preferences holding one JSON entry per appId, written by savePlatformSession and read by
     * both session getters.
     */
    private static SharedPreferences getExpanseSessionSp() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13461);
        if (proxy.isSupported) {
            return (SharedPreferences) proxy.result;
        }
        return BdpAppKVUtil.getInstance()
                .getSharedPreferences(
                        BdpManager.getInst().getService(BdpContextService.class).getHostApplication(),
                        "TmaExpansionSession"
                );
    }

    /**
     * Saves the session with expiry -1, which checkSession treats as already expired because -1
     * minus any current time in seconds is negative.
     */
    @SuppressLint("ApplySharedPref")
    public void savePlatformSession(String appId, String value) {
        if (PatchProxy.proxy(new Object[]{appId, value}, this, changeQuickRedirect, false, 13460).isSupported) {
            return;
        }
        savePlatformSession(appId, value, -1);
    }

    @SuppressLint("ApplySharedPref")
    public void savePlatformSession(String appId, String value, long expiredTime) {
        if (PatchProxy.proxy(new Object[]{appId, value, Long.valueOf(expiredTime)}, this, changeQuickRedirect, false, 13457).isSupported) {
            return;
        }
        // Stored value for appId looks like {"session":"abc","expiredTime":-1}; a put failure is
        // logged and the partial object is still written, and commit overwrites any earlier entry
        // for the same appId.
        JSONObject expanseSession = new JSONObject();
        try {
            expanseSession.put("session", value);
            expanseSession.put("expiredTime", expiredTime);
        } catch (JSONException e) {
            BdpLogger.e(TAG, e);
        }
        getExpanseSessionSp().edit().putString(appId, expanseSession.toString()).commit();
    }

    /**
     * Older store holding the plain session string per appId, read only as a fallback.
     */
    private static SharedPreferences getSessionSp() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13465);
        if (proxy.isSupported) {
            return (SharedPreferences) proxy.result;
        }
        return BdpAppKVUtil.getInstance()
                .getSharedPreferences(
                        BdpManager.getInst().getService(BdpContextService.class).getHostApplication(),
                        "TmaSession"
                );
    }

    public String getPlatformSession(String appId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 13463);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        BdpLogger.i(TAG, "getPlatformSession appId:", appId);

        // First source is the JSON entry; if it fails to parse, the error is logged and lookup
        // falls through to the older stores, while a parsed entry without a session key returns an
        // empty string and ends the search.
        String value = getExpanseSessionSp().getString(appId, "");
        if (!TextUtils.isEmpty(value)) {
            BdpLogger.i(TAG, "getSessionByAppid finish Session");
            try {
                JSONObject json = new JSONObject(value);
                return json.optString("session");
            } catch (JSONException e) {
                BdpLogger.e(TAG, e);
            }
        }

        BdpLogger.i(TAG, "getSessionByAppid getDataFrom SessionSp");
        // Second source; a hit is copied into the expansion store with expiry -1, so later calls
        // return it from the first step.
        value = getSessionSp().getString(appId, "");
        if (!TextUtils.isEmpty(value)) {
            BdpLogger.i(TAG, "getPlatformSession saveSession begin");
            savePlatformSession(appId, value);
            BdpLogger.i(TAG, "getPlatformSession saveSession end");
            return value;
        }

        BdpLogger.i(TAG, "getPlatformSession getDataFrom CookieSp");
        // Last source is the cookie preferences; the value is returned whether or not it is empty,
        // so an appId found nowhere gives an empty string.
        String cookieSp = SpConstants.getCookieSp();
        value = BdpAppKVUtil.getInstance()
                .getSharedPreferences(
                        BdpManager.getInst().getService(BdpContextService.class).getHostApplication(),
                        cookieSp
                ).getString(appId, "");
        if (!TextUtils.isEmpty(value)) {
            BdpLogger.i(TAG, "getPlatformSession saveSession begin");
            savePlatformSession(appId, value);
            BdpLogger.i(TAG, "getPlatformSession saveSession end");
        }

        BdpLogger.i(TAG, "getPlatformSession finish session");
        return value;
    }

    /**
     * Returns -1 when no entry exists or it fails to parse, and 0 when the entry lacks
     * expiredTime, since optLong defaults to 0.
     */
    public Long getPlatformSessionExpiredTime(String appId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 13464);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }

        BdpLogger.i(TAG, "getPlatformSessionExpiredTime appId:", appId);

        long expiredTime = -1;
        String value = getExpanseSessionSp().getString(appId, "");
        if (!TextUtils.isEmpty(value)) {
            BdpLogger.i(TAG, "getPlatformSessionExpiredTime finish session");
            try {
                JSONObject json = new JSONObject(value);
                expiredTime = json.optLong("expiredTime");
            } catch (JSONException e) {
                BdpLogger.e(TAG, e);
            }
        }
        BdpLogger.i(TAG, "getSessionExpiredTime expiredTime:", expiredTime);
        return Long.valueOf(expiredTime);
    }

    /**
     * Reads session and expiry through the PlatformService registered in appContext rather than
     * this instance, then reports exactly one result to the listener and returns true only for OK.
     */
    public boolean checkSession(BdpAppContext appContext, String appId, ExtendOperateListener<CheckSessionError> listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appContext, appId, listener}, this, changeQuickRedirect, false, 13458);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String session = appContext.getService(PlatformService.class).getPlatformSession(appId);
        Long sessionExpiredTime = appContext.getService(PlatformService.class).getPlatformSessionExpiredTime(appId);
        if (sessionExpiredTime == null) {
            listener.onCompleted(ExtendOperateResult.Companion.createInternalError("get platformSessionExpiredTime fail"));
            return false;
        }
        boolean isSessionExpired = false;
        // Expiry is compared in seconds since the epoch: with currTime 1000 and stored expiry 900,
        // expireTime is -100 and the session counts as expired, while an expiry equal to currTime
        // still passes.
        long currTime = System.currentTimeMillis() / 1000;
        long expireTime = sessionExpiredTime.longValue() - currTime;
        if (expireTime < 0) isSessionExpired = true;
        // An empty session is reported before expiry is considered, so a missing session gives
        // SESSION_IS_EMPTY even when its expiry is also past.
        if (TextUtils.isEmpty(session)) {
            listener.onCompleted(ExtendOperateResult.Companion.createCustomizeFail(CheckSessionError.SESSION_IS_EMPTY));
            BdpLogger.i(TAG, "session is empty");
            return false;
        } else if (isSessionExpired) {
            BdpLogger.i(TAG, "session is expired");
            listener.onCompleted(ExtendOperateResult.Companion.createCustomizeFail(CheckSessionError.SESSION_IS_EXPIRED));
            return false;
        } else {
            listener.onCompleted(ExtendOperateResult.Companion.createOK());
            return true;
        }
    }

    @Override
    public void onDestroy() {

    }
}
