/*
 * The settings framework's request to the settings server, made by the app.
 */
package com.bytedance.news.common.settings.api;

public interface SettingsRequestService {
    SettingsResponse requestSettings();
}
