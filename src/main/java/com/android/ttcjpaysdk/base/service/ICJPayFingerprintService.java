/*
 * Declares the fingerprint module's calls. Querying, opening and closing report their outcome
 * through the state or switch callback instead of a return value. isLocalEnableFingerprint answers
 * directly from the given context.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import org.json.JSONObject;

/** The fingerprint payment module. */
public interface ICJPayFingerprintService extends ICJPayService {
    void queryFingerprintState(Activity activity, String uid, ICJPayFingerprintStateCallback callback, JSONObject hostInfo);
    void openFingerprint(Activity activity, String uid, ICJPayFingerprintSwitchCallback callback, JSONObject hostInfo, String token, String verifyType, JSONObject verifyInfo);
    /** Whether the user turned fingerprint payment on on this device. */
    boolean isLocalEnableFingerprint(android.content.Context context, String uid, boolean checkBio);
    /**
     * Unlike openFingerprint, the callback comes last here, and no token or verify data is passed.
     */
    void closeFingerprint(Activity activity, String uid, JSONObject hostInfo, ICJPayFingerprintSwitchCallback callback);
}
