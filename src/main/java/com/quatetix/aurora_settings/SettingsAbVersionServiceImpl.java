/*
 * Forwards the A/B version string the settings library reports to AppLogAgent, dropping null or
 * empty strings.
 */
package com.quatetix.aurora_settings;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.AbVersionService;
import com.ss.android.common.applog.AppLogAgent;

public class SettingsAbVersionServiceImpl implements AbVersionService {
    @Override
    public void setAbVersion(String settings) {
        if (TextUtils.isEmpty(settings)) {
            return;
        }
        AppLogAgent.setAbVersion(settings);
    }
}
