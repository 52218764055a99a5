/*
 * Adapts the OpenApi and OpenApiFlavor singletons to BdpOpenApiUrlService, delegating each URL
 * query to them, so every answer is built on OpenApi.BASE_URL.
 */
package com.bytedance.bdp.appbase.api.impl;

import com.bytedance.bdp.appbase.api.BdpOpenApiUrlService;
import com.bytedance.bdp.appbase.api.OpenApi;

public class BdpOpenApiUrlServiceImpl implements BdpOpenApiUrlService {

    @Override
    public String getLoginUrl() {
        return OpenApi.getInst().getLOGIN_URL();
    }

    @Override
    public String getMicroApkUrl() {
        return OpenApi.getInst().getMicroApkUrl();
    }


    @Override
    public String getCurrentDomain() {
        return OpenApi.getInst().getCurrentDomain();
    }


    @Override
    public String getRecentUrl() {
        return OpenApi.getInst().getRECENT_URL();
    }

    @Override
    public String getShortcutGuideUrlCN() {
        // Reads a static constant through the instance expression, so getInst is still evaluated
        // and its only effect is creating the singleton if needed.
        return OpenApi.getInst().SHORTCUT_GUIDE_URL_I18N;
    }

    @Override
    public String getsShortcutGuideUrlI18n() {
        return OpenApi.getInst().SHORTCUT_GUIDE_URL_I18N;
    }

    @Override
    public String getUserLocationUrl() {
        // The location URL comes from OpenApiFlavor, which keeps its own copy of the base URL, not
        // from OpenApi.
        return OpenApiFlavor.getInst().getUSER_LOCATION_URL();
    }
}
