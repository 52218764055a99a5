// Stand-in for the settings framework (outside SDK): the app's settings configuration, as a service.
package com.bytedance.news.common.settings;

import com.bytedance.news.common.service.manager.IService;

public interface SettingsConfigProvider extends IService {
    SettingsConfig getConfig();

    LazyConfig getLazyConfig();
}
