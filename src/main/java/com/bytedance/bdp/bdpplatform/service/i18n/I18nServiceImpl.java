package com.bytedance.bdp.bdpplatform.service.i18n;

import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService;

import java.util.Locale;

/**
 * The host's locale, and the domains the engine's platform requests go to: the system properties
 * bdp.open_api_domain and bdp.api_domain replace the built-in ones when set (for instance to a
 * server on this machine); unset, the defaults stay.
 */
public class I18nServiceImpl implements BdpI18nService {
    static final String OPEN_API_DOMAIN = "bdp.open_api_domain";
    static final String API_DOMAIN = "bdp.api_domain";

    @Override
    public Locale getInitLocale() {
        return Locale.getDefault();
    }

    @Override
    public String replaceOpenApiDomain() {
        return System.getProperty(OPEN_API_DOMAIN, "");
    }

    @Override
    public String replaceSnssdkApiDomain() {
        return System.getProperty(API_DOMAIN, "");
    }

    @Override
    public String replaceMicroAppCallName() {
        return "";
    }

    @Override
    public boolean isEnableOpenSchemaAnimation() {
        return false;
    }
}
