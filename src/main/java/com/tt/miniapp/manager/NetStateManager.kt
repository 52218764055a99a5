package com.tt.miniapp.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The device's network type, read from the connectivity service; the latest one read is kept.
 */
object NetStateManager {
    enum class NetworkType { NONE, WIFI, MOBILE, ETHERNET, UNKNOWN }

    @Volatile
    private var latest: NetworkType? = null

    @JvmStatic
    fun getNetworkType(context: Context): NetworkType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
        val type = when {
            caps == null -> NetworkType.NONE
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
        latest = type
        return type
    }

    /** The type read last, or read now when none was read yet. */
    @JvmStatic
    fun getLatestNetworkType(context: Context): NetworkType = latest ?: getNetworkType(context)
}
