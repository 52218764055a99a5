/*
 * Models an API call outcome as an immutable success flag and message, created through success(),
 * fail() or the constructor directly.
 */
package com.tt.frontendapiinterface;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 调用API的结果，只有成功与失败标志与文字描述。
 */
public class ApiResult {
    /**
     * When PatchProxy reports isSupported, both factories return its result instead of building a
     * new ApiResult.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public final boolean success;
    public final String message;

    public static ApiResult success() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69166);
        if (proxy.isSupported) {
            return (ApiResult) proxy.result;
        }
        return new ApiResult(true, "");
    }

    public static ApiResult fail(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 69167);
        if (proxy.isSupported) {
            return (ApiResult) proxy.result;
        }
        return new ApiResult(false, message);
    }

    public ApiResult(boolean success, String message) {
        this.success = success;
        // Null or empty input becomes "", so message is never null and the unpatched success()
        // carries an empty text.
        this.message = TextUtils.isEmpty(message) ? "" : message;
    }
}
