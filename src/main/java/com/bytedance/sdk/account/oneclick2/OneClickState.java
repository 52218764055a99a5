/*
 * Holds the phone number and the login token obtained by a one-click flow, plus the token's expiry
 * as an absolute wall-clock time in milliseconds. A token counts as expired when it is empty or
 * the current time is past that expiry.
 */
package com.bytedance.sdk.account.oneclick2;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class OneClickState {

    public interface Callback {
        void onComplete();
    }

    // Used by PatchProxy for hotfix redirection.
    public static ChangeQuickRedirect changeQuickRedirect;
    private String number;
    private String token;
    private long expireTime;

    public String getNumber() {
        return number;
    }

    public String getToken() {
        return token;
    }

    public void clearNumber() {
        number = "";
    }

    public void clearToken() {
        expireTime = 0;
        token = "";
    }

    public boolean isTokenExpired() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37794);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Covers both the null token of a new instance and the empty string set by clearToken.
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        // Strictly greater, so with expireTime 1000 the token is still valid at time 1000 and
        // expired at 1001.
        return System.currentTimeMillis() > expireTime;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * expireTime is compared against System.currentTimeMillis, so it must be an absolute
     * timestamp, not a duration.
     */
    public void setToken(String token, long expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

}
