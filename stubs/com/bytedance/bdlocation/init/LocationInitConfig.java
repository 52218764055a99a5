/*
 * Stand-in for the BDLocation SDK's init configuration and its builder.
 */
package com.bytedance.bdlocation.init;

import android.app.Application;

import com.bytedance.bpea.basics.Cert;

import java.util.Locale;

public class LocationInitConfig {
    /** Supplies the host's restricted-mode value when the SDK asks for it. */
    public interface RestrictedModeProvider {
        int getRestrictedMode();
    }

    final Application application;
    RestrictedModeProvider restrictedMode;
    boolean privacyConfirmed;
    int locateType;
    String baseUrl;
    String appId;
    String did;
    String worldView;
    Locale locale;
    Cert bpeaCerts;

    private LocationInitConfig(Application application) {
        this.application = application;
    }

    public static class Builder {
        private final LocationInitConfig config;

        public Builder(Application application) {
            config = new LocationInitConfig(application);
        }

        public Builder setRestrictedMode(RestrictedModeProvider provider) {
            config.restrictedMode = provider;
            return this;
        }

        public Builder isPrivacyConfirmed(boolean confirmed) {
            config.privacyConfirmed = confirmed;
            return this;
        }

        public Builder setLocateType(int locateType) {
            config.locateType = locateType;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDid(String did) {
            config.did = did;
            return this;
        }

        public Builder setWorldView(String worldView) {
            config.worldView = worldView;
            return this;
        }

        public Builder setLocal(Locale locale) {
            config.locale = locale;
            return this;
        }

        public Builder setBpeaCerts(Cert cert) {
            config.bpeaCerts = cert;
            return this;
        }

        public LocationInitConfig build() {
            return config;
        }
    }
}
