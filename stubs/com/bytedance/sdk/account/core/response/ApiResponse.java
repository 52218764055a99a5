// Stand-in for the account SDK's com.bytedance.sdk.account.core.response.ApiResponse (outside code, not served): a carrier login answer.
package com.bytedance.sdk.account.core.response;

import org.json.JSONObject;

public class ApiResponse extends com.bytedance.sdk.account.core.result.AccountResult {
    public String userId;
    public int subErrorCode;
    public String requestId;
    public JSONObject rawResult;
    public long startTime;
    public long endTime;
    public String clientKey;
    public String openId;
    public String token;
}
