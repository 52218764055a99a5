// Stand-in for the TikTok open SDK's opensdk.tiktok.open.sdk.core.common.model.AuthRequest (outside code, not
// served): the authorization request and its response, carried in intent extras.
package opensdk.tiktok.open.sdk.core.common.model;

import android.os.Bundle;

public class AuthRequest {
    public String scope;
    public String state;
    public String callerLocalEntry;

    public static class Response extends BaseResponse {
        public String authCode;
        public String state;
        public String grantedPermissions;

        public void toBundle(Bundle bundle) {
            bundle.putInt("tt_open.error_code", errorCode);
            bundle.putString("tt_open.error_msg", errorMsg);
            bundle.putString("tt_open.auth_code", authCode);
            bundle.putString("tt_open.state", state);
            bundle.putString("tt_open.granted_permissions", grantedPermissions);
        }

        /** Null when the bundle holds no response. */
        public static Response fromBundle(Bundle bundle) {
            if (bundle == null || !bundle.containsKey("tt_open.error_code")) {
                return null;
            }
            Response response = new Response();
            response.errorCode = bundle.getInt("tt_open.error_code");
            response.errorMsg = bundle.getString("tt_open.error_msg");
            response.authCode = bundle.getString("tt_open.auth_code");
            response.state = bundle.getString("tt_open.state");
            response.grantedPermissions = bundle.getString("tt_open.granted_permissions");
            return response;
        }
    }
}
