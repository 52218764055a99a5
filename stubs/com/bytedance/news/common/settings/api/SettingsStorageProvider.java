// Stand-in for the settings framework (outside SDK): hands out the store of a namespace.
package com.bytedance.news.common.settings.api;

public interface SettingsStorageProvider {
    SettingsStorage get(String namespace);

    SettingsStorage get(String namespace, boolean multiprocess);
}
