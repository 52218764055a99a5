package com.tt.frontendapiinterface;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of an API call as its JS callback receives it: the response data plus errMsg
 * ("name:ok", "name:fail extra") and, for a failure with a code, errNo.
 */
public class ApiCallResult {
    private final JSONObject json;
    private final boolean isFail;

    private ApiCallResult(JSONObject json, boolean isFail) {
        this.json = json;
        this.isFail = isFail;
    }

    public boolean isFail() {
        return isFail;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final String apiName;
        private final String result;
        private String extraInfo;
        private int errorCode;
        private JSONObject responseData;

        private Builder(String apiName, String result) {
            this.apiName = apiName;
            this.result = result;
        }

        public static Builder createOk(String apiName) {
            return new Builder(apiName, "ok");
        }

        public static Builder createFail(String apiName, String extraInfo, int errorCode) {
            Builder builder = new Builder(apiName, "fail");
            builder.extraInfo = extraInfo;
            builder.errorCode = errorCode;
            return builder;
        }

        public Builder responseData(JSONObject data) {
            responseData = data;
            return this;
        }

        public ApiCallResult build() {
            JSONObject json = responseData != null ? responseData : new JSONObject();
            try {
                json.put("errMsg", TextUtils.isEmpty(extraInfo) ? apiName + ":" + result : apiName + ":" + result + " " + extraInfo);
                if (errorCode != 0) {
                    json.put("errNo", errorCode);
                }
            } catch (JSONException ignored) {
                // Keys are plain strings and values non-null, so put cannot fail here.
            }
            return new ApiCallResult(json, "fail".equals(result));
        }
    }
}
