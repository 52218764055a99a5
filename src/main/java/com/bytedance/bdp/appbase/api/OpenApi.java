/*
 * Builds full endpoint URLs by appending fixed paths to a per-instance base URL that starts as the
 * default open API host; one lazily created instance holds that base, so every getter uses the
 * same domain.
 */
package com.bytedance.bdp.appbase.api;

import com.bytedance.bdp.appbase.FlavorConstantProvider;

public class OpenApi {

    public static final String BASE_URL = FlavorConstantProvider.OpenApiConstant.DEFAULT_OPENAPI_HOST;

   public static final String SHORTCUT_GUIDE_URL_I18N = FlavorConstantProvider.OpenApiConstant.SHORTCUT_GUIDE_URL_I18N;

    private static final String LOGIN_URL = "/api/apps/v2/login?appid=";

    private static final String GET_OPENID_URL = "/api/apps/user/openid";


    /**
     * Set only by this initializer, so each URL getter returns BASE_URL followed by its path.
     */
    private String mCurrentBaseUrl = BASE_URL;

    private static final String RECENT_URL = "/api/apps/history";

    public static final String GET_MICRO_APK_URL = "/api/apps/desktop_app/get_desktop_app";


    private static volatile OpenApi sInst;


    public String getCurrentDomain() {
        return mCurrentBaseUrl;
    }

    private OpenApi() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second check stops two threads from both creating one.
     */
    public static OpenApi getInst() {
        if (sInst == null) {
            synchronized (OpenApi.class) {
                if (sInst == null) {
                    sInst = new OpenApi();
                }
            }
        }
        return sInst;

    }


    /**
     * The returned URL ends with appid= and carries no value, so the app id has to be appended to
     * it.
     */
    public String getLOGIN_URL() {
        return mCurrentBaseUrl + LOGIN_URL;
    }

    public String getMicroApkUrl() {
        return mCurrentBaseUrl + GET_MICRO_APK_URL;
    }

    public String getOpenIdUrl() {
        return mCurrentBaseUrl + GET_OPENID_URL;
    }

    public String getRECENT_URL() {
        return mCurrentBaseUrl + RECENT_URL;
    }
}
