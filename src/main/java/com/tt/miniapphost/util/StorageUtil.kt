package com.tt.miniapphost.util

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/**
 * Where the runtime keeps things: the app-specific external dirs (internal ones when there is no external
 * storage) and the shared preferences of platform sessions and of operator names, keyed by app id.
 */
object StorageUtil {
    @JvmStatic
    fun getExternalCacheDir(context: Context): File = context.externalCacheDir ?: context.cacheDir

    @JvmStatic
    fun getExternalFilesDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    @JvmStatic
    fun getPlatformSessionSp(context: Context): SharedPreferences =
        context.getSharedPreferences("tma_platform_session", Context.MODE_PRIVATE)

    @JvmStatic
    fun operatorName(context: Context): SharedPreferences? =
        context.getSharedPreferences("tma_operator_name", Context.MODE_PRIVATE)
}
