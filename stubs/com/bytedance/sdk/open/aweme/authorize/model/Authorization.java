// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.authorize.model.Authorization (outside code, not
// served): the authorization request and its response, carried in intent extras.
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

public class Authorization {
    public static class Request extends com.bytedance.sdk.open.aweme.a.b.a_2 {
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public String state;
        public Bundle extras;
        public VerifyObject verifyObject;
        public String authTicket;
        public String maskPhoneNumber;
        public String clientKey;
        /** Shown as a half-screen panel over the caller. */
        public boolean isThridAuthDialog;
    }

    public static class Response extends com.bytedance.sdk.open.aweme.a.b.b_2 {
        public String authCode;
        public String state;
        public String grantedPermissions;

        public void toBundle(Bundle bundle) {
            bundle.putInt("open_sdk.error_code", errorCode);
            bundle.putString("open_sdk.error_msg", errorMsg);
            bundle.putString("open_sdk.auth_code", authCode);
            bundle.putString("open_sdk.state", state);
            bundle.putString("open_sdk.granted_permissions", grantedPermissions);
            bundle.putBundle("open_sdk.extras", extras);
        }

        /** Null when the bundle holds no response. */
        public static Response fromBundle(Bundle bundle) {
            if (bundle == null || !bundle.containsKey("open_sdk.error_code")) {
                return null;
            }
            Response response = new Response();
            response.errorCode = bundle.getInt("open_sdk.error_code");
            response.errorMsg = bundle.getString("open_sdk.error_msg");
            response.authCode = bundle.getString("open_sdk.auth_code");
            response.state = bundle.getString("open_sdk.state");
            response.grantedPermissions = bundle.getString("open_sdk.granted_permissions");
            response.extras = bundle.getBundle("open_sdk.extras");
            return response;
        }
    }
}
