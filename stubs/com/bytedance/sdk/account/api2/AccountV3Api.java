// Stand-in for the account SDK's com.bytedance.sdk.account.api2.AccountV3Api (outside code, not served): carrier one-click sign-in.
package com.bytedance.sdk.account.api2;

import com.bytedance.sdk.account.core.callback.UserListener;

import java.util.Map;

public interface AccountV3Api {
    void carrierAuth(String accessToken, String netType, Map<String, String> extra, UserListener listener);

    void carrierAuthWithAppId(String accessToken, String netType, String carrierAppId, Map<String, String> extra, UserListener listener);
}
