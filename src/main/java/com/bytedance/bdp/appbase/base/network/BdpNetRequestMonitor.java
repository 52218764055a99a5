/*
 * Reports the outcome of a network request as a "bdp_net_request_result" status event. It gathers
 * the url, the method and the network state into a JSON object and passes it to
 * BdpAppMonitor.statusRate together with the response code, or with -606 when there is no
 * response. A lazily created shared instance handles the calls.
 */
package com.bytedance.bdp.appbase.base.network;

import android.content.Context;
import android.util.Log;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor;
import com.bytedance.bdp.bdpbase.util.NetUtil;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BdpNetRequestMonitor {
    private static final String TAG = "BdpNetRequestMonitor";
    protected static final String EVENT_NET_REQUEST_RESULT = "bdp_net_request_result";
    protected static final int STATUS_NULL_RESPONSE = -606;

    private BdpNetRequestMonitor() {

    }

    private static BdpNetRequestMonitor sINSTANCE;

    /**
     * Double-checked locking creates the instance on the first call only.
     */
    public static BdpNetRequestMonitor getInstance() {
        if (sINSTANCE == null) {
            synchronized (BdpNetRequestMonitor.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new BdpNetRequestMonitor();
                }
            }
        }
        return sINSTANCE;
    }

    public void monitorRequestResult(Context context, BdpRequest request, BdpResponse response) {
        // Nothing is reported without a context or a request.
        if (context == null || request == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", request.getUrl());
            jsonObject.put("request_type", request.getMethod());
            jsonObject.put("net_type", NetUtil.getNetType(context));
            jsonObject.put("net_available", NetUtil.isNetworkAvailable(context));
            // A missing response is reported with STATUS_NULL_RESPONSE, and no err_msg or
            // err_stack is added.
            if (response == null) {
                BdpAppMonitor.statusRate(null, EVENT_NET_REQUEST_RESULT, STATUS_NULL_RESPONSE, jsonObject);
                return;
            }
            jsonObject.put("err_msg", response.getMessage());
            if (response.getThrowable() != null) {
                // The stack trace is added only when the response carries a throwable.
                jsonObject.put("err_stack", Log.getStackTraceString(response.getThrowable()));
            }
            BdpAppMonitor.statusRate(null, EVENT_NET_REQUEST_RESULT, response.getCode(), jsonObject);
        } catch (JSONException jsonEx) {
            // If building the JSON fails, the event is not sent; the exception goes to
            // BdpLogger.logOrThrow instead.
            BdpLogger.logOrThrow(TAG, jsonEx);
        }
    }
}
