/*
 * Declares one recharge entry point, taking an activity and the host's JSON info.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import org.json.JSONObject;

/** The recharge module. */
public interface ICJPayRechargeService extends ICJPayService {
    void startCJPayRechargeActivity(Activity activity, JSONObject hostInfo);
}
