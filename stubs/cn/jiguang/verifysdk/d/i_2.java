// Stand-in for the JVerify SDK's China Unicom helper cn.jiguang.verifysdk.d.i_2 (outside code, not served): asks
// the carrier gateway stand-in for the SIM's login token.
package cn.jiguang.verifysdk.d;

import android.content.Context;

import com.bytedance.sdk.account.impl.CarrierGateway;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.api.VerifySDK;

public class i_2 {
    private final Context context;

    private i_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static i_2 a(Context context) {
        return new i_2(context);
    }

    public void a(String appId, String appSecret, VerifyListener listener) {
        String number = CarrierGateway.simNumber(context);
        int code = appId == null || number == null ? 6001 : 6000;
        String content = code == 6000 ? CarrierGateway.accessCode("cu", number) : "no sim number or app id";
        listener.onResult(code, content, "CU");
        if (VerifySDK.getInstance().getLoginListener() != null) {
            VerifySDK.getInstance().getLoginListener().onResult(code, content, "CU");
        }
    }
}
