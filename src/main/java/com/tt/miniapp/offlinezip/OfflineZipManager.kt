/*
 * Runs update checks on BdpPool: for each module in the settings JSON it compares the stored .md5
 * mark with the configured md5. Only when they differ does it download the zip into memory, check
 * its digest, replace the module directory and write the mark last. The listener gets false if any
 * module failed.
 */
package com.tt.miniapp.offlinezip

import android.content.Context
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import java.io.File
import java.net.URL
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/**
 * Offline zip modules: web resources the platform lists in settings ("bdp_offline_zip_config":
 * module name -> {url, md5, version}), kept unpacked under files/offline_zip/<name>. A check
 * downloads and unpacks each module whose md5 differs from the unpacked one.
 */
object OfflineZipManager {
    private const val TAG = "OfflineZipManager"
    private const val SETTINGS_KEY = "bdp_offline_zip_config"

    @JvmStatic
    fun getModuleDir(context: Context, moduleName: String): File =
        File(File(context.filesDir, "offline_zip"), moduleName)

    /** At start-up (main process): brings the configured modules up to date in the background. */
    @JvmStatic
    fun init(context: Context) = checkUpdateOfflineZip(context, null)

    @JvmStatic
    fun checkUpdateOfflineZip(context: Context, listener: OnOfflineZipCheckUpdateResultListener?) {
        checkUpdateOfflineZipInMainProcess(context, null, listener)
    }

    /** appIds: the apps whose use asked for the check (every configured module is checked). */
    @JvmStatic
    fun checkUpdateOfflineZipInMainProcess(context: Context, appIds: List<String>?,
                                           listener: OnOfflineZipCheckUpdateResultListener?) {
        BdpPool.execute {
            val config = MiniAppSettingsHelper.getSettings(SETTINGS_KEY)
            var allOk = true
            // A missing setting means no modules and a true result; entries that are not JSON
            // objects are skipped without counting as failures.
            config?.keys()?.forEach { name ->
                val module = config.optJSONObject(name) ?: return@forEach
                if (!updateModule(context, name, module.optString("url"), module.optString("md5"), module.optString("version"))) {
                    allOk = false
                }
            }
            listener?.onComplete(allOk)
        }
    }

    private fun updateModule(context: Context, name: String, url: String, md5: String, version: String): Boolean {
        val dir = getModuleDir(context, name)
        val mark = File(dir, ".md5")
        // An up-to-date mark skips the network and counts as success.
        if (mark.exists() && mark.readText() == md5) return true
        val start = System.currentTimeMillis()
        return try {
            val data = URL(url).openStream().use { it.readBytes() }
            // Each byte becomes two lowercase hex digits, so the 16-byte digest is 32 characters,
            // compared ignoring case; an empty md5 skips the comparison.
            val digest = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }
            if (md5.isNotEmpty() && !digest.equals(md5, ignoreCase = true)) throw IllegalStateException("md5 mismatch")
            // Cleared only after the download and digest check pass, so a failure up to here
            // leaves the previous files and mark in place.
            dir.deleteRecursively()
            dir.mkdirs()
            ZipInputStream(data.inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val out = File(dir, entry.name)
                    // An entry whose resolved path lies outside the module directory, such as one
                    // named ../../a.js, aborts the update.
                    if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw IllegalStateException("bad entry ${entry.name}")
                    if (entry.isDirectory) out.mkdirs() else {
                        out.parentFile?.mkdirs()
                        out.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            // Written after all entries, so a failure while unpacking leaves no mark and the next
            // check downloads again.
            mark.writeText(md5)
            OfflineZipEventHelper.mpOfflineZipUpdate(name, md5, -1, null, (System.currentTimeMillis() - start).toInt(), version)
            true
        } catch (e: Exception) {
            // Any exception is logged and reported with its text, and this module makes the
            // overall result false.
            BdpLogger.e(TAG, "update offline zip fail", name, e)
            OfflineZipEventHelper.mpOfflineZipUpdate(name, md5, 1, e.toString(), -1, version)
            false
        }
    }
}
