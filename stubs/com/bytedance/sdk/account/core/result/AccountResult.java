// Stand-in for the account SDK's com.bytedance.sdk.account.core.result.AccountResult (outside code, not served): a platform login or bind answer.
package com.bytedance.sdk.account.core.result;

public class AccountResult extends BaseResult {
    public String platform;
    /** The signed-in user (com.ss.android.account.c_2) on success. */
    public Object userInfo;
}
