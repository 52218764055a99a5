/*
 * Installs a plugin package from a URI's query parameters by building its metadata with a fixed
 * version, deleting any existing meta and package files at the paths that metadata maps to, then
 * saving the meta on an IO thread and waiting for the package reader to decode it. A clean decode
 * shows a success toast, while a decoder error is logged and thrown so the chain's catch handler
 * shows its stack trace as a toast.
 */
package com.bytedance.bdp.app.miniapp.pkg

import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginMetaLoader
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginPkgReader
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.ToastUtils
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import org.json.JSONArray
import org.json.JSONObject

/**
 * Test helper that installs a plugin package described by the query parameters of a URI.
 */
object PluginUpdateTest {

    val TAG = "PluginUpdateTest"

    fun updatePluginWithUri(uri: Uri): Boolean {
        val name = uri.getQueryParameter("pluginID")
        val url = uri.getQueryParameter("url")
        val md5 = uri.getQueryParameter("md5")
        // Returns false only when a parameter is missing or empty.
        if (md5.isNullOrEmpty() || url.isNullOrEmpty() || name.isNullOrEmpty()) return false

        val pluginMetaData = JSONObject().apply {
            put("name", name)
            // Fixed version, repeated in the success toast text.
            put("version", "88.88.88")
            put("md5", md5)
            put("path", JSONArray().put(url))
        }
        val pluginMetaInfo = PluginMetaInfo(pluginMetaData, TriggerType.normal)
        val hostApplication =
            BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
        val pluginFileDao = PluginFileDao(hostApplication, pluginMetaInfo)
        pluginFileDao.metaFile.delete()
        pluginFileDao.pkgFile.delete()

        PluginMetaLoader.saveOrReplaceExistMeta(
                hostApplication,
                pluginMetaInfo
        ).runOnIO().trace("updatePluginWithUri save test pkg").map { metaInfo: PluginMetaInfo? ->
            if (metaInfo == null) return@map null
            val dao = PluginFileDao(hostApplication, metaInfo)
            val reader = PluginPkgReader(dao)
            // Blocks until decoding ends; the result is dropped and failure is read from
            // errorException instead.
            reader.waitDecoderFinish().getOrNull()
            val exception = reader.errorException
            exception ?: run { ToastUtils.showToast(hostApplication, "save plugin:$name,88.88.88 success", Toast.LENGTH_LONG) }
            if (exception != null) {
                val msg = "updatePluginWithUri url:\$${uri.toString()} error:${Log.getStackTraceString(exception)}"
                BdpLogger.e("important_key_log", msg)
                // Throwing here routes the error to the catchJava handler below.
                throw ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, msg, exception)
            }
        }.catchJava(Throwable::class.java, ICnCall { obj, _ ->
            ToastUtils.showToast(hostApplication, Log.getStackTraceString(obj), Toast.LENGTH_LONG)
        }).start(null)
        // True means only that the chain was started, since it runs on the IO thread after this
        // returns.
        return true
    }
}
