/*
 * Builds and holds the user-facing description texts for five permission scopes taken from an
 * authorize JSON object. The static parser creates a fresh AuthorizeDescription and copies each
 * scope's "desc" text into a private field. The getters only read those fields.
 */
package com.tt.miniapp;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class AppConfigFlavor {

    /**
     * Only parseAuthorizeDescription writes these fields, and each starts as null, so a getter
     * returns null for any scope the parsed JSON lacked.
     */
    public static class AuthorizeDescription {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String userLocation = null;
        private String address = null;
        private String record = null;
        private String album = null;
        private String camera = null;

        public String getAddress() {
            return address;
        }

        public String getAlbum() {
            return album;
        }

        public String getCamera() {
            return camera;
        }

        public String getRecord() {
            return record;
        }

        public String getUserLocation() {
            return userLocation;
        }

        public static AuthorizeDescription parseAuthorizeDescription(JSONObject authorize) {
            // When the patch proxy reports the call as supported, its result is returned as the
            // description and no parsing happens.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{authorize}, null, changeQuickRedirect, true, 69214);
            if (result.isSupported) {
                return (AuthorizeDescription) result.result;
            }
            AuthorizeDescription description = new AuthorizeDescription();
            // A null authorize object is allowed and yields a description whose five values are
            // all null.
            if (authorize != null) {
                JSONObject userLocation = authorize.optJSONObject("scope.userLocation");
                if (userLocation != null) {
                    // The null fallback keeps the field null when "desc" is absent; for example
                    // {"scope.userLocation": {"desc": "Find nearby stores"}} sets only
                    // userLocation and leaves the other four null.
                    description.userLocation = userLocation.optString("desc", null);
                }
                JSONObject address = authorize.optJSONObject("scope.address");
                if (address != null) {
                    description.address = address.optString("desc", null);
                }
                JSONObject record = authorize.optJSONObject("scope.record");
                if (record != null) {
                    description.record = record.optString("desc", null);
                }
                JSONObject album = authorize.optJSONObject("scope.album");
                if (album != null) {
                    description.album = album.optString("desc", null);
                }
                JSONObject camera = authorize.optJSONObject("scope.camera");
                if (camera != null) {
                    description.camera = camera.optString("desc", null);
                }
            }
            return description;
        }
    }
}
