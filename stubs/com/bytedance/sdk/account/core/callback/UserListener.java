// Stand-in for the account SDK's com.bytedance.sdk.account.core.callback.UserListener (outside code, not served).
package com.bytedance.sdk.account.core.callback;

import com.bytedance.sdk.account.core.response.ApiResponse;
import com.bytedance.sdk.account.core.result.BaseResult;

public abstract class UserListener {
    public abstract void dispatchSuccess(BaseResult result);

    public abstract void dispatchError(ApiResponse result, int errorCode);
}
