/*
 * Connects AuthRequest to the client. It converts the request into an Authorization.Request,
 * starts authorization through one of three entry points, and later turns the
 * Authorization.Response that AuthActivity delivers into an AuthCallback call. State is shared
 * through two static fields: pendingCallback holds the callback of the most recently started
 * attempt, and handlingCallback is cleared when an attempt starts and set when a response arrives.
 * Starting a new attempt overwrites pendingCallback, so only one callback can be pending at a
 * time. Each handled response reports to AuthTracker and clears pendingCallback.
 */
package com.bytedance.sdk.account.douyin;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthRequest;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.authorize.model.VerifyObject;

import java.lang.ref.SoftReference;
import java.util.Set;

import org.json.JSONObject;

public class DouyinAuthHelper {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Joins the non-empty scopes with commas. A null or empty set gives null, a set holding only
     * empty strings gives "", and {"a","b"} gives "a,b" in the set's iteration order, which a
     * HashSet does not fix.
     */
    private static String joinScopes(Set<String> scopes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {scopes}, null, quickRedirect, true, 37704);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (scopes == null || scopes.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String scope : scopes) {
            if (TextUtils.isEmpty(scope)) {
                continue;
            }
            sb.append(scope);
            sb.append(",");
        }
        // Drops the trailing comma: after appending "a," and "b," the builder holds "a,b,", and
        // the substring removes its last character.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Copies scope strings, state and callerLocalEntry only when they are non-empty and leaves
     * those request fields untouched otherwise; authTicket and maskPhoneNumber are copied as they
     * are, even when null.
     */
    private static Authorization.Request buildRequest(AuthRequest authRequest) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {authRequest}, null, quickRedirect, true, 37700);
        if (proxy.isSupported) {
            return (Authorization.Request) proxy.result;
        }
        Authorization.Request request = new Authorization.Request();
        String authPermission = joinScopes(authRequest.scopes);
        String optionalScope0 = joinScopes(authRequest.optionalScopes0);
        String optionalScope1 = joinScopes(authRequest.optionalScopes1);
        String callerLocalEntry = authRequest.callerLocalEntry;
        String state = authRequest.state;
        if (!TextUtils.isEmpty(authPermission)) {
            request.scope = authPermission;
        }
        if (!TextUtils.isEmpty(optionalScope0)) {
            request.optionalScope0 = optionalScope0;
        }
        if (!TextUtils.isEmpty(optionalScope1)) {
            request.optionalScope1 = optionalScope1;
        }
        if (!TextUtils.isEmpty(state)) {
            request.state = state;
        }
        if (!TextUtils.isEmpty(callerLocalEntry)) {
            request.callerLocalEntry = callerLocalEntry;
        }
        // The same Bundle instance is shared, so flags already put into AuthRequest.extras, such
        // as not_skip_confirm, reach the request.
        request.extras = authRequest.extras;
        // Relies on extras being non-null, which the AuthRequest constructor ensures; a missing
        // verify_* key passes null.
        request.verifyObject = new VerifyObject(authRequest.extras.getString("verify_scope"),
                authRequest.extras.getString("verify_tic"),
                authRequest.extras.getString("verify_openid"));
        request.authTicket = authRequest.authTicket;
        request.maskPhoneNumber = authRequest.maskPhoneNumber;
        return request;
    }

    /**
     * Stores the callback, builds the request, and sends it with api.a(request) when api.a() is
     * true or with api.c(request) otherwise; returns that call's result, or false for a null api
     * or any exception.
     */
    public static boolean authorize(com.bytedance.sdk.open.douyin.a.a_2 api, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {api, authRequest, callback}, null, quickRedirect, true, 37699);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Cleared at the start of every attempt, even one that fails to start; onAuthResponse sets
        // it again.
        handlingCallback = false;
        try {
            if (api != null) {
                // A soft reference lets the callback be collected under memory pressure if nothing
                // else holds it, and the later response then finds no callback to notify.
                pendingCallback = new SoftReference<>(callback);
                // pendingCallback is set before buildRequest runs, so if building throws, the
                // catch below clears it again.
                Authorization.Request request = buildRequest(authRequest);
                if (api.a()) {
                    return api.a(request);
                }
                return api.c(request);
            } else {
                // A null api also drops any callback left over from an earlier attempt.
                pendingCallback = null;
            }
        } catch (Exception e) {
            pendingCallback = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same bookkeeping as authorize, but the request always goes through api.c(request).
     */
    public static boolean authorizeViaDouyin(com.bytedance.sdk.open.douyin.a.a_2 api, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {api, authRequest, callback}, null, quickRedirect, true, 37703);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        handlingCallback = false;
        try {
            if (api != null) {
                pendingCallback = new SoftReference<>(callback);
                Authorization.Request request = buildRequest(authRequest);
                return api.c(request);
            } else {
                pendingCallback = null;
            }
        } catch (Exception e) {
            pendingCallback = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same bookkeeping as authorize, but the request always goes through api.b(request).
     */
    public static boolean authorizeViaWeb(com.bytedance.sdk.open.douyin.a.a_2 api, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {api, authRequest, callback}, null, quickRedirect, true, 37698);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        handlingCallback = false;
        try {
            if (api != null) {
                pendingCallback = new SoftReference<>(callback);
                Authorization.Request request = buildRequest(authRequest);
                return api.b(request);
            } else {
                pendingCallback = null;
            }
        } catch (Exception e) {
            pendingCallback = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a failed AuthResult, reports it to AuthTracker with the extras converted to JSON, and
     * then delivers onFailure if the pending callback is still reachable. For example, errorCode
     * -2 with message m gives code "-2", message m and cancelled true.
     */
    private static void finishWithError(int errorCode, String errorMsg, Bundle bundle) {
        if (PatchProxy.proxy(new Object[] {errorCode, errorMsg, bundle}, null, quickRedirect, true, 37701).isSupported) {
            return;
        }
        AuthResult authResult = new AuthResult(errorCode, errorMsg);
        // -2 marks a cancelled authorization
        if (errorCode == -2) {
            authResult.cancelled = true;
        }
        // Stays an empty object when bundle is null, so the tracker always receives a non-null
        // JSONObject.
        JSONObject extrasJson = new JSONObject();
        if (bundle != null) {
            authResult.extras = bundle;
            Set<String> keys = bundle.keySet();
            // A failing put stops the copy and keeps the keys added so far, while
            // authResult.extras still holds the whole bundle.
            try {
                for (String key : keys) {
                    extrasJson.put(key, bundle.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Failures are tracked with status 0, against status 1 on the success path.
        AuthTracker.onAuthResult("aweme", 0, authResult.code, authResult.message, authResult.cancelled, extrasJson);
        if (pendingCallback != null) {
            AuthCallback callback = pendingCallback.get();
            if (callback != null) {
                callback.onFailure(authResult);
            }
        }
        // Cleared even when no callback was reachable, so a later response with no new attempt
        // reaches no callback.
        pendingCallback = null;
    }

    /**
     * Set by the three entry points, and cleared after a result is delivered or when starting an
     * attempt fails.
     */
    private static SoftReference<AuthCallback> pendingCallback;
    /**
     * Starts true; each entry point clears it, including when starting fails, and onAuthResponse
     * sets it again before any other check.
     */
    public static boolean handlingCallback = true;

    /**
     * Called by AuthActivity with the client's response, or with null when only an Intent arrived.
     * errorCode 0 with a non-empty authCode is a success; errorCode 0 without one becomes
     * invalid_response; any other code passes through with the response's own message and extras.
     */
    public static void onAuthResponse(Authorization.Response response) {
        if (PatchProxy.proxy(new Object[] {response}, null, quickRedirect, true, 37702).isSupported) {
            return;
        }
        handlingCallback = true;
        if (response == null) {
            // A null response is reported with code Integer.MAX_VALUE, which becomes the text
            // "2147483647", and is not marked cancelled.
            finishWithError(Integer.MAX_VALUE, "response null", null);
            return;
        }
        int errorCode = response.errorCode;
        if (errorCode == 0) {
            String code = response.authCode;
            String state = response.state;
            String grantedPermissions = response.grantedPermissions;
            if (code != null) {
                try {
                    // An empty code falls through to invalid_response, the same as a null one.
                    if (!TextUtils.isEmpty(code))  {
                        Bundle bundle = new Bundle();
                        bundle.putString("auth_code", code);
                        bundle.putString("state", state);
                        bundle.putString("granted_permission", grantedPermissions);
                        // The success Bundle holds auth_code, state, granted_permission and the
                        // response's extras under "extras"; state and granted_permission are not
                        // checked and may be null.
                        bundle.putBundle("extras", response.extras);
                        // Success is tracked before the callback runs, with status 1 and no code,
                        // message or extra JSON.
                        AuthTracker.onAuthResult("aweme", 1, null, null, false, null);
                        if (pendingCallback != null) {
                            AuthCallback callback = pendingCallback.get();
                            if (callback != null) {
                                // An exception from onSuccess is caught here, so pendingCallback
                                // is still cleared below.
                                try {
                                    callback.onSuccess(bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        pendingCallback = null;
                        return;
                    }
                } catch (Exception e) {
                    // If building the success result throws, the callback is still pending, so it
                    // then receives onFailure with invalid_response.
                    e.printStackTrace();
                }
            }
            // Reported with code Integer.MAX_VALUE while still passing the response's extras on to
            // the failure.
            finishWithError(Integer.MAX_VALUE, "invalid_response", response.extras);
        } else {
            // For example, a response with errorCode 5 reaches onFailure with code "5", the
            // response's errorMsg and cancelled false.
            finishWithError(errorCode, response.errorMsg, response.extras);
        }
    }
}
