// Stand-in for the settings framework (outside SDK): once enabled, fetches the settings through the
// app's SettingsConfigProvider (a registered service) on a background thread, keeps them in the
// framework's storage, hands the context and experiment versions to their stores and tells the
// listeners.
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.SettingsResponse;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.context.ContextInfoStore;
import com.bytedance.news.common.settings.internal.ContextHolder;
import com.bytedance.news.common.settings.storage.SharedPrefsStorageProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SettingsManager {
    private static final String NAMESPACE = "settings_data";
    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "settings-fetch");
        t.setDaemon(true);
        return t;
    });
    private static final CopyOnWriteArrayList<SettingsUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile SettingsData data;

    private SettingsManager() {}

    /** Enabling starts a fetch. */
    public static void enable(boolean enabled) {
        if (enabled) FETCHER.execute(SettingsManager::fetch);
    }

    /** The last fetched settings, from storage after a restart; null before any fetch. */
    public static SettingsData getSettingsData(Context context) {
        if (data == null && context != null) {
            if (ContextHolder.getContext() == null) ContextHolder.setContext(context);
            SettingsStorage storage = new SharedPrefsStorageProvider().get(NAMESPACE);
            if (storage.contains("app")) {
                try {
                    data = new SettingsData(new JSONObject(storage.getString("app")), new JSONObject(storage.getString("user")));
                } catch (JSONException ignored) {
                    // unreadable: as if never fetched
                }
            }
        }
        return data;
    }

    /** Adds a listener; when loadedNow is true and settings are already there, it is told at once. */
    public static void registerListener(SettingsUpdateListener listener, boolean loadedNow) {
        LISTENERS.add(listener);
        SettingsData current = data;
        if (loadedNow && current != null) listener.onSettingsUpdate(current);
    }

    public static void unregisterListener(SettingsUpdateListener listener) {
        LISTENERS.remove(listener);
    }

    private static void fetch() {
        SettingsConfigProvider provider = ServiceManager.getService(SettingsConfigProvider.class);
        if (provider == null || provider.getConfig() == null) return;
        SettingsConfig config = provider.getConfig();
        if (config.getContext() != null) ContextHolder.setContext(config.getContext());
        SettingsResponse response = config.getRequestService() == null ? null : config.getRequestService().requestSettings();
        if (response == null || !response.success) return;
        SettingsData fetched = new SettingsData(
                response.settings == null ? null : response.settings.getAppSettings(),
                response.settings == null ? null : response.settings.getUserSettings());
        if (ContextHolder.getContext() != null) {
            SettingsStorage storage = new SharedPrefsStorageProvider().get(NAMESPACE);
            storage.putString("app", fetched.getAppSettings().toString());
            storage.putString("user", fetched.getUserSettings().toString());
            storage.apply();
            if (response.ctxInfos != null) ContextInfoStore.getInstance(ContextHolder.getContext()).setContextInfos(response.ctxInfos);
        }
        if (response.vidInfo != null && config.getAbVersionService() != null) {
            config.getAbVersionService().setAbVersion(response.vidInfo.toString());
        }
        data = fetched;
        for (SettingsUpdateListener l : LISTENERS) l.onSettingsUpdate(fetched);
    }
}
