/*
 * Declares the settings operations callable across an IPC boundary. The @RemoteInterface
 * annotation binds them to MainSettingsProviderImpl under the name "MainSettingsProvider", and
 * every call is keyed by an app id.
 */
package com.bytedance.bdp.appbase.settings.ipc;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

import java.util.Map;

import org.json.JSONObject;

@RemoteInterface(target = MainSettingsProviderImpl.class, value = "MainSettingsProvider")
public interface MainSettingsProvider extends IpcInterface {
    void clearMockSettings(String appId);

    void markExpose(String appId, String expose);

    void setMockSettings(String appId, String key, JSONObject json);

    void updateSettings(String appId, Map<String, String> map, boolean updateImmediately, String type);
}
