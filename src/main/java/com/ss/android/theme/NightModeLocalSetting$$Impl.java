/*
 * Keeps one boolean, "night_mode_config", in the LocalStorage given to the constructor. The
 * constructor registers two migration sources, built through mInstanceCreator. The getter reads
 * storage first; otherwise it takes the value from the first source holding the key and writes it
 * back to storage. The setter writes straight to storage. With a null storage the getter returns
 * false and the setter does nothing.
 */
package com.ss.android.theme;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.legacy.settings.LegacyAppSettings;
import com.bytedance.legacy.settings.LegacyThemeSettings;
import com.bytedance.news.common.settings.api.LocalStorage;
import com.bytedance.news.common.settings.api.Migration;
import com.bytedance.news.common.settings.internal.CallArguments;
import com.bytedance.news.common.settings.internal.ConfigConverter;
import com.bytedance.news.common.settings.internal.EngineInstance;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class NightModeLocalSetting$$Impl implements NightModeLocalSetting {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();

    private final ArrayList<Migration> mMigrations = new ArrayList<Migration>();

    /**
     * Builds only the two legacy settings classes, matched by exact class; any other class gives
     * null.
     */
    private final CallArguments mInstanceCreator = new CallArguments() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public <T> T create(Class<T> cls) {
            // When the proxy call reports isSupported, its result replaces the method body; the
            // other two methods use the same pattern.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 53645);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (cls == LegacyThemeSettings.class) {
                return (T) new LegacyThemeSettings();
            }
            if (cls == LegacyAppSettings.class) {
                return (T) new LegacyAppSettings();
            }
            return null;
        }
    };

    private LocalStorage mStorage;

    @Override
    public boolean getNightModeConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53647);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean z = false;
        if (mStorage != null && mStorage.contains("night_mode_config")) {
            return mStorage.getBoolean("night_mode_config");
        }
        // Not stored yet: copy the value over from the first migration source that has it
        Iterator<Migration> it = mMigrations.iterator();
        while (true) {
            if (it.hasNext()) {
                Migration next = it.next();
                if (next.contains("night_mode_config")) {
                    // Without storage the migrated value cannot be saved, so the loop stops and
                    // false is returned even though a source holds the key.
                    if (mStorage == null) {
                        break;
                    }
                    z = ConfigConverter.getBoolean(next, "night_mode_config");
                    // After this write, the next call returns at the storage check above and skips
                    // the migrations.
                    mStorage.putBoolean("night_mode_config", z);
                    mStorage.apply();
                    break;
                }
            } else {
                break;
            }
        }
        // Stays false when no source has the key.
        return z;
    }

    public NightModeLocalSetting$$Impl(LocalStorage storage) {
        this.mStorage = storage;
        // The order of these adds sets priority: theme settings are checked before app settings.
        mMigrations.add(EngineInstance.getMigration(LegacyThemeSettings.class, this.mInstanceCreator));
        mMigrations.add(EngineInstance.getMigration(LegacyAppSettings.class, this.mInstanceCreator));
    }

    @Override
    public void setNightModeConfig(boolean z) {
        // The boolean goes to the proxy as byte 1 or 0.
        if (PatchProxy.proxy(new Object[]{z ? (byte) 1 : 0}, this, changeQuickRedirect, false, 53646).isSupported || mStorage == null) {
            return;
        }
        mStorage.putBoolean("night_mode_config", z);
        mStorage.apply();
    }
}
