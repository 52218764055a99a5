/*
 * The settings framework's configuration, provided by the app (a service in ServiceManager).
 */
package com.bytedance.news.common.settings;

public interface SettingsConfigProvider {
    SettingsConfig getConfig();

    LazyConfig getLazyConfig();
}
