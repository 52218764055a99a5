/*
 * Converts user info between BdpUserInfo and Bundle with one shared set of key constants, so both
 * directions stay in step; toBundle is the sending side used by the account IPC, and fromBundle
 * rebuilds the object.
 */
package com.bytedance.bdp.appbase.account;

import android.os.Bundle;

import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo;

public class UserInfoFlavor {

    public static final String AVATAR_URL = "avatarUrl";
    public static final String NICK_NAME = "nickName";
    public static final String GENDER = "gender";
    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";
    public static final String IS_LOGIN = "isLogin";
    public static final String USER_ID = "userId";
    public static final String SEC_UID = "sec_uid";
    public static final String SESSION_ID = "sessionId";

    /**
     * A null Bundle yields a freshly constructed BdpUserInfo with none of these fields set;
     * otherwise any string key that is missing or holds null becomes an empty string, and a
     * missing login flag becomes false.
     */
    public static BdpUserInfo fromBundle(Bundle raw) {
        BdpUserInfo outInfo = new BdpUserInfo();
        if (raw != null) {
            outInfo.avatarUrl = raw.getString(AVATAR_URL, "");
            outInfo.nickName = raw.getString(NICK_NAME, "");
            outInfo.gender = raw.getString(GENDER, "");
            outInfo.language = raw.getString(LANGUAGE, "");
            outInfo.country = raw.getString(COUNTRY, "");
            outInfo.isLogin = raw.getBoolean(IS_LOGIN, false);
            outInfo.userId = raw.getString(USER_ID, "");
            outInfo.secUID = raw.getString(SEC_UID, "");
            outInfo.sessionId = raw.getString(SESSION_ID, "");
        }
        return outInfo;
    }

    /**
     * A null input gives an empty Bundle; null fields are stored as null, which fromBundle reads
     * back as empty strings; for example secUID goes under the key sec_uid, unlike the camelCase
     * keys.
     */
    public static Bundle toBundle(BdpUserInfo rawInfo) {
        Bundle bundle = new Bundle();
        if (rawInfo != null) {
            bundle.putString(AVATAR_URL, rawInfo.avatarUrl);
            bundle.putString(NICK_NAME, rawInfo.nickName);
            bundle.putString(GENDER, rawInfo.gender);
            bundle.putString(LANGUAGE, rawInfo.language);
            bundle.putString(COUNTRY, rawInfo.country);
            bundle.putBoolean(IS_LOGIN, rawInfo.isLogin);
            bundle.putString(USER_ID, rawInfo.userId);
            bundle.putString(SEC_UID, rawInfo.secUID);
            bundle.putString(SESSION_ID, rawInfo.sessionId);
        }
        return bundle;
    }
}
