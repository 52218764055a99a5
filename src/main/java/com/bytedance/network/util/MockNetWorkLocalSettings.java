/*
 * Declares the local settings group mock_network with one string entry, read and written through
 * getMockNetworkType and setMockNetworkType under KEY_NETWORK_TYPE.
 */
package com.bytedance.network.util;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.LocalSettingsGroup;

@LocalSettingsGroup(value = MockNetWorkLocalSettings.KEY_GROUP)
interface MockNetWorkLocalSettings extends ILocalSettings {
    String KEY_GROUP = "mock_network";
    String KEY_NETWORK_TYPE = "mock_network_type";

    String getMockNetworkType();

    void setMockNetworkType(String type);
}
