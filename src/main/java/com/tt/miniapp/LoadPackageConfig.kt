/*
 * Reads two loader mmap settings, for unencrypted and encrypted packages, each computed lazily
 * once per instance and defaulting to false when unset.
 */
package com.tt.miniapp

import android.content.Context
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

data class LoadPackageConfig(val context: Context) {
    val loadForUnencrypted by lazy {
        SettingsDAO.getBoolean(
            context,
            false,
            Settings.TT_LOADER_MMAP_CONFIG,
            Settings.LoaderMmapConfig.UNENCRYPT_PKG
        )
    }
    val loadForEncrypted by lazy {
        SettingsDAO.getBoolean(
            context,
            false,
            Settings.TT_LOADER_MMAP_CONFIG,
            Settings.LoaderMmapConfig.ENCRYPT_PKG
        )
    }
}
