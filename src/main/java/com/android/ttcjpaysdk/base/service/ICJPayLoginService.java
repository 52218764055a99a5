/*
 * Declares the login module's two entry points. Both report their outcome through a
 * CJPayLoginCallback rather than a return value.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import com.android.ttcjpaysdk.login.CJPayLoginCallback;
import org.json.JSONObject;

/** The cashier's login module. */
public interface ICJPayLoginService extends ICJPayService {
    void senselessLogin(Activity activity, String merchantId, String appId, String did, String aid, String tagAid, String loginMode, String loginExt, String entrance, String source, String tag, CJPayLoginCallback callback);
    /**
     * Takes a shorter argument list than senselessLogin, with no tagAid, loginMode or loginExt.
     */
    void senselessCheckAndLogin(Activity activity, String merchantId, String appId, String did, String aid, String entrance, String source, String tag, CJPayLoginCallback callback);
}
