// Stand-in for the account SDK's com.ss.android.account.SsAccountCallback (outside code, not served): bind answers.
package com.ss.android.account;

import com.bytedance.sdk.account.AccountCallback;
import com.bytedance.sdk.account.core.result.AccountResult;
import com.bytedance.sdk.account.core.result.BaseResult;

public abstract class SsAccountCallback extends AccountCallback {
    public abstract void onSuccess(AccountResult result);

    public abstract void onError(AccountResult result);

    public abstract void onSuccessWithCode(AccountResult result, String appId, String uid, String authCode);

    @Override
    public void dispatchSuccess(BaseResult result) {
        onSuccess((AccountResult) result);
    }

    @Override
    public void dispatchError(BaseResult result, int errorCode) {
        onError((AccountResult) result);
    }
}
