package com.tt.miniapphost.util

import android.content.Context
import java.io.File

/**
 * The root the network layer keeps its caches under: the app-specific external files dir, else the internal one.
 */
object StorageUtils {
    @JvmStatic
    fun getStorageDir(context: Context): File = StorageUtil.getExternalFilesDir(context)
}
