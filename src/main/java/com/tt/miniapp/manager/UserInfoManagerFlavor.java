/*
 * Holds one snapshot of a user's login and profile data, filled from a Bundle or taken as the
 * shared EMPTY instance. Both instance methods first ask PatchProxy whether a hot patch replaces
 * them and return the patched result if so; otherwise they run the code below it.
 */
package com.tt.miniapp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UserInfoManagerFlavor {

    public static class UserInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Built by the private constructor, so every String field is null and both booleans are
         * false.
         */
        public static final UserInfo EMPTY = new UserInfo();
        public String authInfo;
        public String avatarUrl;
        public String country;
        public String gender;
        public boolean isLogin = false;
        public boolean isVerified;
        public String language;
        public String nickName;
        public String secUID;
        public String sessionId;
        public String userId;

        private UserInfo() {
        }

        /**
         * Any key missing from the Bundle leaves a String field null and a boolean false, as
         * Bundle's getters return those defaults.
         */
        public UserInfo(Bundle userInfo) {
            // A null Bundle gives an instance with the same field values as EMPTY, but it is a
            // separate object.
            if (userInfo == null) {
                return;
            }
            this.avatarUrl = userInfo.getString("avatarUrl");
            this.nickName = userInfo.getString("nickName");
            this.gender = userInfo.getString("gender");
            this.country = userInfo.getString("country");
            this.isLogin = userInfo.getBoolean("isLogin");
            this.language = userInfo.getString("language");
            this.sessionId = userInfo.getString("sessionId");
            this.userId = userInfo.getString("userId");
            // The Bundle key here is the snake_case "sec_uid", unlike the camelCase keys around
            // it.
            this.secUID = userInfo.getString("sec_uid");
            this.isVerified = userInfo.getBoolean("isVerified");
            this.authInfo = userInfo.getString("authInfo");
        }

        /**
         * True only when the user is logged in but has no session id; for example isLogin true
         * with sessionId "" or null gives true, while isLogin false gives false whatever sessionId
         * holds.
         */
        public boolean noSessionOnWhenLogin() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74070);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            return this.isLogin && TextUtils.isEmpty(this.sessionId);
        }

        /**
         * The text covers the profile fields, isLogin, userId, sec_uid and sessionId, but not
         * isVerified or authInfo.
         */
        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74069);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UserInfo{avatarUrl='");
            stringBuilder.append(this.avatarUrl);
            stringBuilder.append('\'');
            stringBuilder.append(", nickName='");
            stringBuilder.append(this.nickName);
            stringBuilder.append('\'');
            stringBuilder.append(", gender='");
            stringBuilder.append(this.gender);
            stringBuilder.append('\'');
            stringBuilder.append(", language='");
            stringBuilder.append(this.language);
            stringBuilder.append('\'');
            stringBuilder.append(", country='");
            stringBuilder.append(this.country);
            stringBuilder.append('\'');
            stringBuilder.append(", isLogin=");
            stringBuilder.append(this.isLogin);
            stringBuilder.append(", userId='");
            stringBuilder.append(this.userId);
            stringBuilder.append('\'');
            stringBuilder.append(", sec_uid='");
            stringBuilder.append(this.secUID);
            stringBuilder.append('\'');
            stringBuilder.append(", sessionId='");
            stringBuilder.append(this.sessionId);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }
}
