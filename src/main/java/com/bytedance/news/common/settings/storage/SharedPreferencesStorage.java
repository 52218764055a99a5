/*
 * Backs SettingsStorage with an Android SharedPreferences file named after the namespace plus
 * ".sp". The constructor opens the file through the configured SettingsConfigProvider when one is
 * available, and otherwise through the Context. If opening throws IllegalStateException on an
 * encrypted device running N or later, it moves the file into device-protected storage and opens
 * it there. Writes are staged in one Editor and reach the preferences only on apply(). Reads go to
 * the preferences directly; if a read throws, they report the exception and return the caller's
 * default.
 */
package com.bytedance.news.common.settings.storage;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsLogger;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.services.apm.api.IEnsure;

public class SharedPreferencesStorage implements SettingsStorage {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every put; under Android's Editor contract,
     * staged values stay invisible to the getters, which read preferences, until apply().
     */
    private SharedPreferences.Editor editor;
    /**
     * Looked up as an optional service and may be null, in which case read failures are swallowed
     * without being reported.
     */
    private IEnsure exceptionReporter;

    @Override
    public void apply() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33354).isSupported) {
            return;
        }
        // Commits every value staged since the last apply; SharedPreferences updates memory at
        // once and writes the file in the background.
        editor.apply();
    }

    private void reportException(Exception e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 33345).isSupported) {
            return;
        }
        if (exceptionReporter != null) {
            exceptionReporter.reportLogException(e);
        }
    }

    @Override
    public void putString(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 33344).isSupported) {
            return;
        }
        editor.putString(key, value);
    }

    @Override
    public String getString(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33352);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getString(key, "");
    }

    @Override
    public int getInt(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33355);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getInt(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33338);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getBoolean(key, false);
    }

    @Override
    public boolean contains(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33357);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Checks the preferences, not the Editor, so a key that was put but not yet applied is not
        // reported.
        return preferences.contains(key);
    }

    /**
     * True only on API 26 and later when the device policy reports storage encryption as active or
     * active per user; earlier releases, a missing policy service or an IllegalStateException from
     * the query all give false.
     */
    private static boolean isStorageEncrypted(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 33349);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        DevicePolicyManager dpm = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            try {
                switch (dpm.getStorageEncryptionStatus()) {
                    case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                    case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
                        return true;
                    default:
                        return false;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public SharedPreferencesStorage(Context context, String namespace,
                             boolean multiprocess) {
        SettingsConfigProvider provider = ServiceManager.getService(SettingsConfigProvider.class);
        if (provider != null && provider.getConfig() != null) {
            // The file name is namespace + ".sp", so namespace settings opens settings.sp; the
            // config hook also receives the multiprocess flag, which the Context fallback below
            // does not use.
            preferences = provider.getConfig().getSharedPreferences(context, namespace + ".sp",
                    Context.MODE_PRIVATE, multiprocess);
        }
        try {
            if (preferences == null) {
                // Fallback when no config provider or config is registered, or when the hook
                // returned null.
                preferences = context.getSharedPreferences(namespace + ".sp", Context.MODE_PRIVATE);
            }
        } catch (IllegalStateException e) {
            // Opening can throw IllegalStateException on Android N and later while
            // credential-protected storage is still locked; only on an encrypted device does the
            // code try to recover, and otherwise the exception propagates to the caller.
            if (isStorageEncrypted(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Context deviceProtectedContext = context
                            .createDeviceProtectedStorageContext();
                    // Moves the file into device-protected storage; a failed move is only logged,
                    // and the file is opened there regardless.
                    boolean result = deviceProtectedContext
                            .moveSharedPreferencesFrom(context, namespace + ".sp");
                    if (!result && provider != null && provider.getConfig() != null) {
                        SettingsLogger logger = provider.getConfig().getLogger();
                        if (logger != null) {
                            logger.log("SharedPreferenceStorage", "Failed to migrate shared preferences = " + namespace + ".sp");
                        }

                    }
                    if (preferences == null) {
                        preferences = deviceProtectedContext
                                .getSharedPreferences(namespace + ".sp", Context.MODE_PRIVATE);
                    }
                }
            } else {
                throw e;
            }
        }
        // The single Editor is created only after one of the paths above has resolved preferences.
        editor = preferences.edit();
        exceptionReporter = ServiceManager.getService(IEnsure.class);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(defaultValue)}, this, changeQuickRedirect, false, 33351);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int ret;
        try {
            // Any exception yields the default and is reported, including the ClassCastException
            // SharedPreferences throws when the key holds another type; for example, a key stored
            // as a String and read with getInt(key, 7) returns 7.
            ret = preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            reportException(e);
        }
        return ret;
    }

    @Override
    public String getString(String key, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 33342);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret;
        try {
            ret = preferences.getString(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            reportException(e);
        }
        return ret;
    }

    @Override
    public void putInt(String key, int value) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, changeQuickRedirect, false, 33339).isSupported) {
            return;
        }
        // Only staged in the Editor; nothing is stored until apply().
        editor.putInt(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                33350);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean ret;
        try {
            ret = preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            reportException(e);
        }
        return ret;
    }

    /**
     * Set a boolean type value for a key
     */
    @Override
    public void putBoolean(String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33346).isSupported) {
            return;
        }
        editor.putBoolean(key, value);
    }
}
