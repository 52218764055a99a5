package com.bytedance.bdp.appbase.api;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * The platform server URLs the engine's own features call.
 */
public interface BdpOpenApiUrlService extends IBdpService {
    String getLoginUrl();

    String getMicroApkUrl();

    String getCurrentDomain();

    String getRecentUrl();

    String getShortcutGuideUrlCN();

    String getsShortcutGuideUrlI18n();

    String getUserLocationUrl();
}
