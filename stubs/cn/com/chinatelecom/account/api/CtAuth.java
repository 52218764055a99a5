// Stand-in for the China Telecom one-click SDK's cn.com.chinatelecom.account.api.CtAuth (outside code, not served):
// pre-login asks the carrier gateway stand-in for the SIM's masked number and an access code, answered as JSON.
package cn.com.chinatelecom.account.api;

import android.content.Context;

import com.bytedance.sdk.account.impl.CarrierGateway;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers requestPreLogin at once, on the caller's thread: 80000 without an appId, 80001 without a
 * SIM number, else 0 with the masked number, access code and a 3600 expiry; appSecret and the
 * CtSetting go unused.
 */
public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private Context context;
    private String appId;
    private TraceLogger logger;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.context = context;
        this.appId = appId;
        this.logger = logger;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        String number = CarrierGateway.simNumber(context);
        try {
            JSONObject result = new JSONObject().put("reqId", String.valueOf(System.nanoTime()));
            if (appId == null || appId.isEmpty()) {
                result.put("result", 80000).put("msg", "app not registered");
            } else if (number == null) {
                result.put("result", 80001).put("msg", "no sim number");
            } else {
                result.put("result", 0).put("msg", "success").put("data", new JSONObject()
                        .put("number", CarrierGateway.mask(number))
                        .put("accessCode", CarrierGateway.accessCode("ct", number))
                        .put("expiredTime", 3600));
            }
            if (logger != null) {
                logger.info("CtAuth", "preLogin " + result.optInt("result"));
            }
            listener.onResult(result.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
