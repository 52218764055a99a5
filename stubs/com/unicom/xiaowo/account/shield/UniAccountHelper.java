// Stand-in for the China Unicom one-click SDK's com.unicom.xiaowo.account.shield.UniAccountHelper (outside code,
// not served): login asks the carrier gateway stand-in for the SIM's masked number and an access code, answered as JSON.
package com.unicom.xiaowo.account.shield;

import android.content.Context;

import com.bytedance.sdk.account.impl.CarrierGateway;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper instance = new UniAccountHelper();
    private Context context;
    private String appId;

    public static UniAccountHelper getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
    }

    public void login(int timeout, ResultListener listener) {
        String number = CarrierGateway.simNumber(context);
        try {
            JSONObject result = new JSONObject().put("traceId", String.valueOf(System.nanoTime()));
            if (appId == null || appId.isEmpty()) {
                result.put("resultCode", "1").put("resultMsg", "app not registered");
            } else if (number == null) {
                result.put("resultCode", "2").put("resultMsg", "no sim number");
            } else {
                result.put("resultCode", "0").put("resultMsg", "success").put("resultData", new JSONObject()
                        .put("mobile", CarrierGateway.mask(number))
                        .put("accessCode", CarrierGateway.accessCode("cu", number))
                        .put("expires", 1800));
            }
            listener.onResult(result.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
