// Stand-in for the settings framework (outside SDK): the lock its providers are created under.
package com.bytedance.news.common.settings.internal;

public final class SettingsProviderLock {
    private SettingsProviderLock() {}
}
