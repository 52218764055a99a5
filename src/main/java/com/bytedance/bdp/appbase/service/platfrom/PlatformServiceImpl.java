/*
 * Implements platform login and bound-phone-number lookup for a mini app, using host services
 * fetched from BdpManager. loginPlatform sends a GET built from the app id, host app id, stored
 * anonymous id and host session and device ids, then saves the returned platform session and
 * anonymous id before notifying its listener. requestLoginPlatform decides whether to log in to
 * the host client first or call loginPlatform directly. The phone path runs on a worker thread
 * because it makes blocking network calls. It needs the platform session saved by an earlier
 * login, sends an RSA-wrapped random AES key and IV, and decrypts the returned number with them,
 * reporting failures to the listener as numeric codes.
 */
package com.bytedance.bdp.appbase.service.platfrom;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.bdp.appbase.api.BdpOpenApiUrlService;
import com.bytedance.bdp.appbase.base.event.BdpAppEvent;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor;
import com.bytedance.bdp.appbase.base.network.BdpAppNetService;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService;
import com.bytedance.bdp.appbase.service.protocol.platform.GetBindPhoneListener;
import com.bytedance.bdp.appbase.service.protocol.platform.HostClientLoginListener;
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformLoginListener;
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.RSAUtil;
import com.bytedance.bdp.bdpbase.util.SafetyUtil;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener;
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.tt.miniapphost.util.ElapsedTimer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one BdpAppContext, whose app info and services supply the app id,
 * scheme info, current activity and background state used below.
 */
public class PlatformServiceImpl extends PlatformService {
    public PlatformServiceImpl(BdpAppContext appContext) {
        super(appContext);
    }

    /**
     * Moves the blocking lookup off the caller's thread, so the listener is invoked on the worker
     * thread rather than the caller's.
     */
    @Override
    public void requestGetBindPhoneNumber(final boolean fromUser,
                                          final boolean disableBindPhoneNumber, final GetBindPhoneListener getBindPhoneListener) {
        BdpThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                getBindPhoneNumber(fromUser, disableBindPhoneNumber, getBindPhoneListener);
            }
        });
    }

    /**
     * The outcome is delivered through loginListener from the response callback passed to the net
     * service, not from this method.
     */
    @Override
    public void loginPlatform(
            final String sessionId,
            final long loginStartTime,
            final PlatformLoginListener loginListener) {
        BdpLogger.d("PlatformService", "loginMiniAppPlatform");
        final BdpOpenApiUrlService BdpOpenApiUrlService = BdpManager.getInst().getService(BdpOpenApiUrlService.class);
        final BdpInfoService bdpInfoService = BdpManager.getInst().getService(BdpInfoService.class);
        final AppInfo appInfo = getAppContext().getAppInfo();

        // Later parameters are joined with '&' directly after the app id; for example host app id
        // 13 and stored id t1 append &aid=13&anonymousid=t1.
        String requestUrl = BdpOpenApiUrlService.getLoginUrl() + appInfo.getAppId();
        BdpHostInfo hostInfo = bdpInfoService.getHostInfo();
        if (hostInfo != null) {
            requestUrl += "&aid=" + hostInfo.getAppId();
        }
        String tmpId = getLocalTmpId();
        if (!TextUtils.isEmpty(tmpId)) {
            requestUrl += "&anonymousid=" + tmpId;
        }
        // Headers carry only non-empty values, so a logged-out caller passing a null sessionId
        // sends no session header.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("X-Tma-Host-Sessionid", sessionId);
        }
        String deviceId = hostInfo != null ? hostInfo.getDeviceId() : null;
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put("X-Tma-Host-Deviceid", deviceId);
        }
        // A record of what was sent, attached to each monitor report below so a failed login can
        // be matched to its URL and ids.
        final JSONObject requestParamJO = new JSONObject();
        try {
            requestParamJO.put("url", requestUrl);
            requestParamJO.put("X-Tma-Host-Sessionid", sessionId);
            requestParamJO.put("X-Tma-Host-Deviceid", deviceId);
        } catch (JSONException e) {
            BdpLogger.e("PlatformService", e);
        }

        BdpManager.getInst().getService(BdpAppNetService.class).get(
                BdpManager.getInst().getService(BdpContextService.class).getHostApplication(),
                requestUrl,
                headers,
                new BdpResponseListener() {
                    @Override
                    public void onResponse(BdpResponse response) {

                        // A missing or unsuccessful response leaves respData empty, so it takes
                        // the same empty-response failure path as a blank body.
                        String respData = "";
                        if (response != null && response.isSuccessful()) {
                            respData = response.getStringBody();
                        }
                        if (TextUtils.isEmpty(respData)) {
                            JSONObject respJO = new JSONObject();
                            try {
                                respJO.put("errMsg", "server error! response is empty.")
                                        .put("request", requestParamJO)
                                        .put("resp", respData);
                            } catch (JSONException e) {
                                BdpLogger.e("PlatformService", e);
                            }

                            // The failure is reported to monitoring before the listener is told,
                            // and the return keeps an empty body away from the parser below.
                            BdpAppMonitor.statusRate(appInfo, "mp_start_error", 10202, respJO);
                            loginListener.onLoginFail("server error! response is empty.");
                            return;
                        }

                        JSONObject respJO;
                        try {
                            BdpLogger.d("PlatformService", respData);
                            respJO = new JSONObject(respData);
                            // A missing error field defaults to -1, so only an explicit 0 counts
                            // as success.
                            int errCode = respJO.optInt("error", -1);
                            if (errCode == 0) {
                                JSONObject data = respJO.optJSONObject("data");
                                String platformSession = respJO.optString("session");
                                String anonymousId = respJO.optString("anonymousid");
                                // An empty session is not saved, so any previously stored session
                                // is kept, while the listener still receives the empty value.
                                if (!TextUtils.isEmpty(platformSession)) {
                                    savePlatformSession(appInfo.getAppId(), platformSession);
                                }
                                // The stored anonymous id is replaced only when the server returns
                                // a different non-empty one, so the next login URL carries the
                                // server-issued id.
                                if (!TextUtils.isEmpty(anonymousId) && !anonymousId.equals(getLocalTmpId())) {
                                    setLocalTmpId(anonymousId);
                                }
                                // The duration event is flushed after the listener runs;
                                // loginStartTime must come from ElapsedTimer.uptimeNow for the
                                // difference to be meaningful.
                                loginListener.onLoginSuccess(platformSession, data);

                                new BdpAppEvent.Builder("mp_login_result", appInfo)
                                        .kv("duration", ElapsedTimer.uptimeNow() - loginStartTime)
                                        .build()
                                        .flush();
                                return;
                            } else {
                                // Any non-zero code, including -1 for a missing field, is reported
                                // with the full parsed response and surfaced as "server error
                                // <code>".
                                BdpLogger.e("PlatformService", "login fail ", respJO);
                                JSONObject errorInfo = new JSONObject();
                                errorInfo.put("errMsg", "errCode = " + errCode)
                                        .put("request", requestParamJO)
                                        .put("respJO", respJO);
                                BdpAppMonitor.statusRate(appInfo, "mp_start_error", 1020, errorInfo);
                                loginListener.onLoginFail("server error " + errCode);
                            }
                        } catch (Exception e) {
                            // Catches parse errors and any runtime exception from the success
                            // path, including one thrown by the listener, and reports them as a
                            // parse failure with the stack trace.
                            BdpLogger.e("PlatformService", "", e);
                            JSONObject respJO2 = new JSONObject();
                            try {
                                respJO2.put("errMsg", "server error! resp json parse exception.\nstackTrace: " + Log.getStackTraceString(e)).put("request", requestParamJO).put("resp", respData);
                            } catch (JSONException e2) {
                                BdpLogger.e("PlatformService", e2);
                            }
                            BdpAppMonitor.statusRate(appInfo, "mp_start_error", 10201, respJO2);
                            loginListener.onLoginFail("server error! resp json parse exception.");
                        }
                    }
                },
                BdpRequest.FromSource.platform,
                appInfo.getSchemeInfo());
    }

    /**
     * Runs synchronously and must be called off the main thread, as requestGetBindPhoneNumber
     * does, because it waits on up to two network requests. Each normal return path calls exactly
     * one listener method.
     */
    private void getBindPhoneNumber(boolean fromUser,
                                    boolean disableBindPhoneNumber, GetBindPhoneListener getBindPhoneListener) {
        BdpOpenApiUrlService BdpOpenApiUrlService = BdpManager.getInst().getService(BdpOpenApiUrlService.class);
        BdpInfoService bdpInfoService = BdpManager.getInst().getService(BdpInfoService.class);
        BdpAccountService accountService = BdpManager.getInst().getService(BdpAccountService.class);

        BdpUserInfo userInfo = accountService.getUserInfo();
        BdpHostInfo hostInfo = bdpInfoService.getHostInfo();
        AppInfo appInfo = getAppContext().getAppInfo();
        // The stored platform session is read only for a logged-in host user; otherwise it stays
        // null and the method fails with code 4 below.
        String platformSession = null;
        if (userInfo.isLogin) {
            platformSession = getPlatformSession(appInfo.getAppId());
        }
        // adid, rit and group_id come from the launch scheme's start page query and bdp log, and
        // each is added to the trigger event only when present.
        Map<String, String> startPageQuery = appInfo.getSchemeInfo().getStartPageQuery();
        String rit = "";
        JSONObject logExtra = appInfo.getSchemeInfo().getBdpLog().optJSONObject("log_extra");
        if (logExtra != null) {
            rit = logExtra.optString("rit");
        }
        String groupId = appInfo.getSchemeInfo().getBdpLog().optString("group_id");
        // Without a platform session the request cannot be made; a user-triggered call still logs
        // the trigger event with login_status_before_action False before failing with code 4.
        if (TextUtils.isEmpty(platformSession)) {
            if (fromUser) {
                BdpAppEvent.Builder bdpAppEvent = new BdpAppEvent.Builder("mp_auth_process_trigger", appInfo).kv("login_status_before_action", "False");
                if (startPageQuery != null) {
                    if (startPageQuery.containsKey("adid")) {
                        bdpAppEvent.kv("adid", startPageQuery.get("adid"));
                    }
                }
                if (!rit.isEmpty())
                    bdpAppEvent.kv("rit", rit);
                if (!groupId.isEmpty()) {
                    bdpAppEvent.kv("group_id", groupId);
                }
                bdpAppEvent.build().flush();
            }
            getBindPhoneListener.onFail(4);
            return;
        }
        // The same event, but with True, is sent before any network work, so it is logged even if
        // encryption or the request later fails.
        if (fromUser) {
            BdpAppEvent.Builder bdpAppEvent = new BdpAppEvent.Builder("mp_auth_process_trigger", appInfo).kv("login_status_before_action", "True");
            if (startPageQuery != null) {
                if (startPageQuery.containsKey("adid")) {
                    bdpAppEvent.kv("adid", startPageQuery.get("adid"));
                }
            }
            if (!rit.isEmpty())
                bdpAppEvent.kv("rit", rit);
            if (!groupId.isEmpty()) {
                bdpAppEvent.kv("group_id", groupId);
            }
            bdpAppEvent.build().flush();
        }
        String openApiDomain = BdpOpenApiUrlService.getCurrentDomain();
        Application hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        // up to three attempts to produce an RSA-encrypted "key#iv" ttcode
        int build = 3;
        String ttCode = null;
        String key = null;
        String iv = null;
        byte[] secret = null;
        // Each attempt draws a fresh key and IV, so on break key and iv match the ttCode being
        // sent; after three failed attempts ttCode stays empty.
        while (build > 0) {
            key = SafetyUtil.genRandomString();
            iv = SafetyUtil.genRandomString();
            // The pair is joined as key#iv before RSA encryption, and a null result counts as a
            // failed attempt.
            secret = RSAUtil.encryptContent(hostApplication, key + "#" + iv);
            if (secret != null) {
                // URL-safe Base64 without line wrapping keeps the value on one line for the query
                // string, with '+' and '/' replaced by '-' and '_'.
                ttCode = Base64.encodeToString(secret, Base64.NO_WRAP | Base64.URL_SAFE);
            }
            if (!TextUtils.isEmpty(ttCode)) {
                break;
            }
            BdpLogger.e("PlatformService", "ttCode isEmpty. secret:", secret);
            build--;
        }
        // All three attempts failed; code 0 is the same generic failure later used for empty,
        // unparsable or undecryptable responses.
        if (TextUtils.isEmpty(ttCode)) {
            BdpLogger.e("PlatformService", "ttCode isEmpty. secret:", secret);
            getBindPhoneListener.onFail(0);
            return;
        }
        BdpLogger.d("PlatformService", "ttCode ", ttCode);

        String hostAppId = hostInfo.getAppId();
        String appId = appInfo.getAppId();
        // Values are inserted as they are, and ttCode relies on the URL-safe alphabet chosen
        // above.
        String requestUrl = openApiDomain + "/api/apps/user/phonenumber" +
                String.format(
                        Locale.getDefault(),
                        "?aid=%s&appid=%s&session=%s&ttcode=%s",
                        hostAppId,
                        appId,
                        platformSession,
                        ttCode);

        BdpManager serviceManager = BdpManager.getInst();
        // A blocking GET without headers, whose body is read straight from the returned response.
        String respData = serviceManager.getService(BdpAppNetService.class)
                .get(hostApplication, requestUrl, null, BdpRequest.FromSource.platform, null)
                .getStringBody();
        // An empty body triggers one retry of the same path and parameters against a fixed
        // fallback domain; the same ttCode is reused, so the decrypt step below works with either
        // reply.
        if (TextUtils.isEmpty(respData) && !TextUtils.isEmpty("https://microapp.example")) {
            requestUrl = "https://microapp.example" + "/api/apps/user/phonenumber" +
                    String.format(
                            Locale.getDefault(),
                            "?aid=%s&appid=%s&session=%s&ttcode=%s",
                            hostAppId,
                            appId,
                            platformSession,
                            ttCode);
            respData = BdpManager.getInst().getService(BdpAppNetService.class)
                    .get(
                            hostApplication,
                            requestUrl,
                            null,
                            BdpRequest.FromSource.platform, null)
                    .getStringBody();
        }
        if (TextUtils.isEmpty(respData)) {
            getBindPhoneListener.onFail(0);
            return;
        }
        try {
            JSONObject respJO = new JSONObject(respData);
            // Here a missing error field reads as 0, so a body without it is handled as success
            // and then depends on phonenumber decrypting to a non-empty value.
            int errCode = respJO.optInt("error");
            if (errCode == 0) {
                JSONObject data = respJO.optJSONObject("data");
                String encryptedData = data != null ? data.optString("encryptedData") : "";
                String dataIv = data != null ? data.optString("iv") : "";
                // The number is AES-decrypted with the key and iv sent inside ttCode, while
                // encryptedData and iv from data pass through unchanged and become empty strings
                // when data is absent.
                String phoneNumber = SafetyUtil.AESDecrypt(key, iv, respJO.optString("phonenumber"));
                if (TextUtils.isEmpty(phoneNumber)) {
                    getBindPhoneListener.onFail(0);
                } else {
                    getBindPhoneListener.onSuccess(phoneNumber, encryptedData, dataIv);
                }
                return;
            }
            // Server code 2 maps to listener code 3, and 4 maps to onUnbindPhoneNumber, or to code
            // 5 when binding is disabled; any other code gives 1. For example, error 4 with
            // disableBindPhoneNumber true calls onFail(5).
            if (errCode == 2) {
                getBindPhoneListener.onFail(3);
            } else if (errCode == 4) {
                if (disableBindPhoneNumber) {
                    getBindPhoneListener.onFail(5);
                } else {
                    getBindPhoneListener.onUnbindPhoneNumber();
                }
            } else {
                getBindPhoneListener.onFail(1);
            }
            BdpLogger.e("PlatformService", "getBindPhoneNumber fail. message:", respJO.optString("message"));
        } catch (JSONException e) {
            BdpLogger.e("PlatformService", "getBindPhoneNumber", e);
            getBindPhoneListener.onFail(0);
        }
    }

    /**
     * When the host user is logged out and host login is allowed, this asks the host to log in and
     * reports only through hostClientLoginListener, without starting a platform login. Otherwise
     * it calls loginPlatform, passing the host session id only for a logged-in user.
     */
    @Override
    public void requestLoginPlatform(boolean isHostClientEnable, final long loginStartTime, final PlatformLoginListener listener, final HostClientLoginListener hostClientLoginListener) {
        BdpAccountService accountService = BdpManager.getInst().getService(BdpAccountService.class);
        final BdpUserInfo userInfo = accountService.getUserInfo();
        BdpLogger.d("PlatformService", "requestLoginMiniAppPlatform forceLoginHostClient:", isHostClientEnable);
        if (!userInfo.isLogin && isHostClientEnable) {
            // With no host listener the host login result could not be reported, so the platform
            // listener gets a failure and no login is attempted.
            if (hostClientLoginListener == null) {
                listener.onLoginFail("error host login fail");
            } else if (getAppContext().getService(ForeBackgroundService.class).isBackground()) {
                BdpLogger.i("PlatformService", "requestLoginHostClient when background or going background");
                hostClientLoginListener.onLoginWhenBackground();
            } else {
                // Cancel and failure both map to onLoginFail, and their category and message are
                // dropped.
                accountService.login(getAppContext().getCurrentActivity(), null, new BdpLoginCallback() {
                    @Override
                    public void onSuccess(BdpUserInfo bdpBaseUserInfo) {
                        hostClientLoginListener.onLoginSuccess();
                    }

                    @Override
                    public void onCancel(String category, String message) {
                        hostClientLoginListener.onLoginFail();
                    }

                    @Override
                    public void onFail(String category, String message) {
                        hostClientLoginListener.onLoginFail();
                    }
                });
            }
        } else {
            String sessionId = null;
            if (userInfo.isLogin) {
                sessionId = userInfo.sessionId;
            }
            loginPlatform(sessionId, loginStartTime, listener);
        }
    }
}
