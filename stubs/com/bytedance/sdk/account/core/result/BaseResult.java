// Stand-in for the account SDK's com.bytedance.sdk.account.core.result.BaseResult (outside code, not served): a server answer.
package com.bytedance.sdk.account.core.result;

public class BaseResult {
    public boolean success;
    public int errorCode;
    public String errorMsg;
}
