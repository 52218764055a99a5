/*
 * The settings framework's own context: the application context it works in (see
 * SettingsEnvironment), for its parts that take a Context.
 */
package com.bytedance.news.common.settings.internal;

import android.content.ContextWrapper;

public final class InternalSettingsHelper extends ContextWrapper {
    private static InternalSettingsHelper instance;

    private InternalSettingsHelper() {
        super(SettingsEnvironment.getContext());
    }

    public static synchronized InternalSettingsHelper getInstance() {
        if (instance == null || instance.getBaseContext() != SettingsEnvironment.getContext()) {
            instance = new InternalSettingsHelper();
        }
        return instance;
    }
}
