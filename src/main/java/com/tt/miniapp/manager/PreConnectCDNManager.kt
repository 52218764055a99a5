package com.tt.miniapp.manager

import android.net.Uri
import com.bytedance.bdp.appbase.network.preconnect.PreConnectManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Orders the CDN urls of a package: hosts a connection was already opened to come first, hosts
 * that could not be reached last. Hosts seen for the first time are pre-connected in the
 * background, so the next download of the same package finds a warm connection.
 */
object PreConnectCDNManager {
    private val hostState = ConcurrentHashMap<String, Int>()
    private const val CONNECTED = 0
    private const val CONNECTING = 1
    private const val FAILED = 2

    private val listener = object : PreConnectManager.PreConnectListener {
        override fun onStart(url: String) {}

        override fun onSuccess(url: String) {
            hostOf(url)?.let { hostState[it] = CONNECTED }
        }

        override fun onFailed(url: String, throwable: Throwable) {
            hostOf(url)?.let { hostState[it] = FAILED }
        }
    }

    @JvmStatic
    fun sortUrls(urls: List<String>): List<String> {
        val newOrigins = urls.filter { url -> hostOf(url)?.let { hostState.putIfAbsent(it, CONNECTING) == null } == true }
        if (newOrigins.isNotEmpty()) {
            PreConnectManager.preConnect(newOrigins, false, false, listener)
        }
        return urls.sortedBy { url -> hostOf(url)?.let { hostState[it] } ?: CONNECTING }
    }

    private fun hostOf(url: String): String? = try {
        Uri.parse(url).host
    } catch (e: Exception) {
        null
    }
}
