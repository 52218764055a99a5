/*
 * Forwards certification monitor events and the app id request to the applog classes, without
 * changing either value.
 */
package com.ss.android.bytedcert.adapter.monitor;

import com.ss.android.bytedcert.c.d_2;
import com.ss.android.common.applog.a_2;

import org.json.JSONObject;

public class CertMonitorAdapter implements d_2 {

    @Override
    public void onEvent(String tag, JSONObject jsonObject) {
        com.ss.android.common.b.a_2.a(tag, jsonObject);
    }

    @Override
    public int getAppId() {
        return a_2.i();
    }

}
