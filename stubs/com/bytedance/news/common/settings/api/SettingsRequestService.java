// Stand-in for the settings framework (outside SDK): fetches the settings from the server.
package com.bytedance.news.common.settings.api;

public interface SettingsRequestService {
    SettingsResponse requestSettings();
}
