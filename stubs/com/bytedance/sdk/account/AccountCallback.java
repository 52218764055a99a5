// Stand-in for the account SDK's com.bytedance.sdk.account.AccountCallback (outside code, not served).
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.core.result.BaseResult;

public abstract class AccountCallback {
    public abstract void dispatchSuccess(BaseResult result);

    public abstract void dispatchError(BaseResult result, int errorCode);
}
