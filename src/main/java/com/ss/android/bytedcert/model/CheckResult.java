package com.ss.android.bytedcert.model;

import android.util.Pair;

import org.json.JSONObject;

/**
 * The outcome of a verification: success with the server's ticket and data, or an error code and
 * message (the same values also read as code, pass and message).
 */
public class CheckResult {
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public String failReason;
    public int sdkErrorCode;
    public int detailErrorCode;
    public String detailErrorMsg;
    public String ticket;
    public JSONObject data;

    public CheckResult(Pair<Integer, String> error) {
        errorCode = error.first;
        errorMsg = error.second;
        failReason = error.second;
    }

    /** From a server answer {"status_code", "description", "data": {"ticket", ...}}. */
    public CheckResult(JSONObject response) {
        errorCode = response.optInt("status_code", -1);
        errorMsg = response.optString("description");
        success = errorCode == 0;
        failReason = success ? "" : errorMsg;
        data = response.optJSONObject("data");
        ticket = data == null ? null : data.optString("ticket");
        detailErrorCode = data == null ? 0 : data.optInt("detail_error_code");
        detailErrorMsg = data == null ? null : data.optString("detail_error_msg");
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return errorCode;
    }

    public boolean getPass() {
        return success;
    }

    public String getMessage() {
        return errorMsg;
    }
}
