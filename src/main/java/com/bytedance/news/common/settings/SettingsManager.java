/*
 * The settings framework's manager. getSettings builds the generated "<name>$$Impl" of a settings
 * interface over the SharedPreferences namespace its @StorageKey names, in the environment's
 * context; updateSettings hands new data to every settings object made, and to those made later,
 * enable(true) asks the settings server once, through the app's SettingsConfigProvider (a
 * ServiceManager service), on its own thread; what it brings goes to the settings objects, the
 * context-info store, the AB-test exposer (the vid_info), the version service (the vids exposed
 * so far) and the update listeners.
 */
package com.bytedance.news.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.StorageKey;
import com.bytedance.news.common.settings.internal.SettingsEnvironment;
import com.bytedance.news.common.settings.storage.SettingsData;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.api.SettingsResponse;
import com.bytedance.news.common.settings.api.context.ContextInfoStore;
import com.bytedance.news.common.settings.api.exposure.ABTestExposer;
import com.bytedance.news.common.settings.internal.ContextHolder;


import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SettingsManager {
    /**
     * Settings objects by interface, shared across calls until the environment context changes.
     */
    private static final Map<Class<?>, ISettings> SETTINGS = new ConcurrentHashMap<>();
    private static Context sContext;
    /**
     * Last data handed to updateSettings, applied to each object made afterwards; null until the
     * first update.
     */
    private static SettingsData sLastData;
    private static final List<SettingsUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean sEnabled;
    /**
     * Settings of the last successful fetch, read without the class lock by getSettingsData and
     * registerListener.
     */
    private static volatile com.bytedance.news.common.settings.api.SettingsData sFetched;

    private SettingsManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getSettings(Class<T> type) {
        Context context = SettingsEnvironment.getContext();
        // Contexts are compared by identity; a different one drops every cached object, which
        // later calls rebuild over the new context's preferences.
        if (context != sContext) {
            // Settings objects belong to the storage of one context.
            SETTINGS.clear();
            sContext = context;
        }
        ISettings settings = SETTINGS.get(type);
        if (settings == null) {
            try {
                // For an interface FeedSettings annotated with storage key "feed", this loads
                // FeedSettings$$Impl and gives it the preferences file "feed.sp".
                String name = type.getAnnotation(StorageKey.class).storageKey();
                settings = (ISettings) Class.forName(type.getName() + "$$Impl")
                        .getConstructor(SettingsStorage.class)
                        .newInstance(new PrefsStorage(context.getSharedPreferences(name + ".sp", Context.MODE_PRIVATE)));
            } catch (ReflectiveOperationException e) {
                // A missing class or constructor, or a failed construction, becomes an unchecked
                // exception naming the interface.
                throw new IllegalStateException("no settings implementation for " + type.getName(), e);
            }
            // Before any update this passes null.
            settings.updateSettings(sLastData);
            SETTINGS.put(type, settings);
        }
        return (T) settings;
    }

    public static void updateSettings(SettingsData data) {
        synchronized (SettingsManager.class) {
            sLastData = data;
            for (ISettings settings : SETTINGS.values()) {
                settings.updateSettings(data);
            }
        }
    }

    public static void enable(boolean enable) {
        // A fetch starts only on a change from disabled to enabled while a provider exists; the
        // flag is set even without a provider, so another enable(true) will not fetch until an
        // enable(false) comes between.
        boolean wasEnabled = sEnabled;
        sEnabled = enable;
        final SettingsConfigProvider provider = ServiceManager.getService(SettingsConfigProvider.class);
        if (!enable || wasEnabled || provider == null) {
            return;
        }
        // getConfig and the whole fetch run on the new thread, not the caller's.
        new Thread(() -> fetch(provider.getConfig()), "settings-fetch").start();
    }

    private static void fetch(SettingsConfig config) {
        SettingsResponse response = config.getRequestService().requestSettings();
        // A null or unsuccessful response leaves every store, object and listener untouched.
        if (response == null || !response.success) {
            return;
        }
        Context context = config.getContext();
        // Contexts already set are kept; the config's context only fills in when none is set, so
        // getSettings has one to use.
        if (SettingsEnvironment.getContext() == null) {
            SettingsEnvironment.setContext(context);
        }
        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(context);
        }
        if (response.ctxInfos != null) {
            ContextInfoStore.getInstance(context).setContextInfos(response.ctxInfos);
        }
        // Runs even when the response has no vid info, which ABTestExposer then stores as an empty
        // object.
        ABTestExposer.get(context).updateVidInfo(response.vidInfo);
        // The AB version events carry is the experiments exposed so far, not all that vid_info names.
        if (config.getAbVersionService() != null) {
            config.getAbVersionService().setAbVersion(ABTestExposer.get(context).exposureResult());
        }
        // Without settings in the response, both the app and user parts are null.
        com.bytedance.news.common.settings.api.SettingsData fetched = new com.bytedance.news.common.settings.api.SettingsData(
                response.settings == null ? null : response.settings.getAppSettings(),
                response.settings == null ? null : response.settings.getUserSettings());
        sFetched = fetched;
        // The fetched JSON reaches every settings object, stamped with the current time in
        // milliseconds as a decimal string.
        updateSettings(new SettingsData(fetched.toJson(), String.valueOf(System.currentTimeMillis())));
        // Listeners run on the fetch thread; the copy-on-write list lets them be added or removed
        // meanwhile without disturbing this loop.
        for (SettingsUpdateListener listener : LISTENERS) {
            listener.onSettingsUpdate(fetched);
        }
    }

    /** The last fetched settings, null before the first fetch. */
    public static com.bytedance.news.common.settings.api.SettingsData getSettingsData(Context context) {
        return sFetched;
    }

    /** With notifyLatest, the listener also hears the last fetched settings at once, when there are some. */
    public static void registerListener(SettingsUpdateListener listener, boolean notifyLatest) {
        // Added before the latest data is read, so a fetch finishing meanwhile is not missed,
        // though the listener may then hear the same data twice.
        LISTENERS.add(listener);
        com.bytedance.news.common.settings.api.SettingsData latest = sFetched;
        if (notifyLatest && latest != null) {
            listener.onSettingsUpdate(latest);
        }
    }

    public static void unregisterListener(SettingsUpdateListener listener) {
        LISTENERS.remove(listener);
    }

    private static final class PrefsStorage implements SettingsStorage {
        private final SharedPreferences preferences;
        private final SharedPreferences.Editor editor;

        /**
         * One editor serves the object's life: puts pile up in it, and readers of the preferences
         * see them only after apply.
         */
        PrefsStorage(SharedPreferences preferences) {
            this.preferences = preferences;
            this.editor = preferences.edit();
        }

        @Override
        public boolean contains(String key) {
            return preferences.contains(key);
        }

        @Override
        public String getString(String key) {
            return preferences.getString(key, null);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        @Override
        public int getInt(String key) {
            // Absent keys read as 0 here, false for booleans and null for strings.
            return preferences.getInt(key, 0);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        @Override
        public boolean getBoolean(String key) {
            return preferences.getBoolean(key, false);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        @Override
        public void putString(String key, String value) {
            editor.putString(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            editor.putInt(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
