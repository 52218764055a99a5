/*
 * Converts a BdpUserInfo into an Android Bundle under fixed string keys, so user profile fields
 * can be passed wherever a Bundle is expected. A hotfix redirect can supply the Bundle instead.
 */
package com.tt.miniapp.process;

import android.os.Bundle;

import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GetUserInfoHandlerFlavor {
    // Hotfix redirect hook
    public static ChangeQuickRedirect changeQuickRedirect;

    private GetUserInfoHandlerFlavor() {

    }

    public static Bundle getUserInfo(BdpUserInfo bdpUserInfo) {
        // When the redirect reports isSupported, its result is returned as the Bundle and the
        // field mapping below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bdpUserInfo}, null, changeQuickRedirect, true, 75984);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        Bundle bundle = new Bundle();
        // A null user info yields an empty Bundle rather than null. secUID is stored under
        // "sec_uid", while the other keys are camelCase.
        if (bdpUserInfo != null) {
            bundle.putString("avatarUrl", bdpUserInfo.avatarUrl);
            bundle.putString("nickName", bdpUserInfo.nickName);
            bundle.putString("gender", bdpUserInfo.gender);
            bundle.putString("language", bdpUserInfo.language);
            bundle.putString("country", bdpUserInfo.country);
            bundle.putBoolean("isLogin", bdpUserInfo.isLogin);
            bundle.putString("userId", bdpUserInfo.userId);
            bundle.putString("sec_uid", bdpUserInfo.secUID);
            bundle.putString("sessionId", bdpUserInfo.sessionId);
        }
        return bundle;
    }
}
