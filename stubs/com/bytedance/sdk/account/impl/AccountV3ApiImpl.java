// Stand-in for the account SDK's com.bytedance.sdk.account.impl.AccountV3ApiImpl (outside code, not served): the
// sign-in server signs in (or registers) the phone number a carrier access code stands for.
package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api2.AccountV3Api;
import com.bytedance.sdk.account.core.callback.UserListener;
import com.bytedance.sdk.account.core.response.ApiResponse;
import com.bytedance.sdk.account.f.PassportServer;
import com.bytedance.sdk.account.f.e_2;
import com.ss.android.account.c_2;

import java.util.Map;

public class AccountV3ApiImpl implements AccountV3Api {
    private static final AccountV3ApiImpl instance = new AccountV3ApiImpl();

    public static AccountV3ApiImpl getInstance() {
        return instance;
    }

    @Override
    public void carrierAuth(String accessToken, String netType, Map<String, String> extra, UserListener listener) {
        carrierAuthWithAppId(accessToken, netType, extra != null ? extra.get("provider_app_id") : null, extra, listener);
    }

    @Override
    public void carrierAuthWithAppId(String accessToken, String netType, String carrierAppId, Map<String, String> extra,
                                     UserListener listener) {
        ApiResponse response = new ApiResponse();
        response.platform = netType;
        String number = CarrierGateway.resolve(accessToken);
        if (number == null) {
            response.errorCode = PassportServer.ERR_CODE;
            response.errorMsg = "invalid carrier access code";
            listener.dispatchError(response, response.errorCode);
            return;
        }
        c_2 user = PassportServer.signUp("mobile:" + number, number, null);
        e_2.a((android.content.Context) null).a(user);
        response.success = true;
        response.userId = String.valueOf(user.b);
        response.userInfo = user;
        listener.dispatchSuccess(response);
    }
}
