/*
 * Declares one entry point for the bank card list module, taking an activity and the host's JSON
 * info.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import org.json.JSONObject;

/** The bank card list module. */
public interface ICJPayFrontMyBankCardService extends ICJPayService {
    void startFrontMyBankCard(Activity activity, JSONObject hostInfo);
}
