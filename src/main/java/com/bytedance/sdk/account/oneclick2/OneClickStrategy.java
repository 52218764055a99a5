/*
 * The contract for a carrier strategy: it fetches a login token or a phone number asynchronously
 * through an AuthCallback, and exposes its shared state.
 */
package com.bytedance.sdk.account.oneclick2;

import com.bytedance.sdk.account.api.AuthCallback;

public interface OneClickStrategy {
    void fetchLoginToken(int triggerScene, AuthCallback callback);

    void fetchNumber(String trafficIp, String trafficPhone, int triggerScene, boolean ignoreCache, AuthCallback callback);

    OneClickState getListener();
}
