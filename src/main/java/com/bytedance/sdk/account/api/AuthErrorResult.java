/*
 * Extends AuthResult with public, mutable error fields and no behaviour; statusCode starts at -1,
 * so an unset status differs from an explicit zero.
 */
package com.bytedance.sdk.account.api;

import org.json.JSONObject;

public class AuthErrorResult extends AuthResult {
    public String userId;
    public String openId;
    public String token;
    public int errorCode;
    public String errorMessage;
    public long startTime;
    public long endTime;
    public int scene;
    public int subErrorCode;
    public String clientKey;
    public JSONObject extraJson;
    public String extraInfo = "";
    public int statusCode = -1;
    public String requestId;
}
