package com.bytedance.bdp.serviceapi.defaults.i18n;

import com.bytedance.bdp.bdpbase.service.IBdpService;

import java.util.Locale;

/**
 * Locale and the per-region replacements: the open-API and API domains (empty keeps the
 * default), the name a mini app is called by, and whether opening one is animated.
 */
public interface BdpI18nService extends IBdpService {
    Locale getInitLocale();

    String replaceOpenApiDomain();

    String replaceSnssdkApiDomain();

    String replaceMicroAppCallName();

    boolean isEnableOpenSchemaAnimation();
}
