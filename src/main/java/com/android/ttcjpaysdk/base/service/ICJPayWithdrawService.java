/*
 * Declares one withdraw entry point, taking an activity and the host's JSON info.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import org.json.JSONObject;

/** The withdraw module. */
public interface ICJPayWithdrawService extends ICJPayService {
    void startCJPayWithdrawActivity(Activity activity, JSONObject hostInfo);
}
