/*
 * Dispatches test commands, named by a URI's action query parameter, to handlers. The handlers
 * clear base bundles, download a signed debug flag file, override the meta request host, download
 * a new base bundle, update plugins, or pass the URI to debug servers. Each handler gets the host
 * application from BdpContextService, not the caller's context. Several handlers return early
 * unless debug mode or the local-test channel is on, and mockMeta needs both. Downloads are queued
 * on BdpNetworkManager and report through TmaTestActivity.showToast from callbacks, so their
 * toasts appear after handleTmaTest has already returned.
 */
package com.tt.miniapp.tmatest

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.pkg.PluginUpdateTest
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.meta.impl.meta.BOE_HOST_LIST
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.download.BdpDownloadCallback
import com.bytedance.bdp.appbase.network.download.BdpDownloadRequest
import com.bytedance.bdp.appbase.network.download.BdpDownloadResponse
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.debug.LynxDebugServer
import com.tt.miniapp.debug.PushRoomDebugServer
import com.tt.miniapp.util.ChannelUtil
import java.io.File

object TmaTestManager {
    
    private const val TAG = "TmaTestManager"
    
    /**
     * These are the values of the action query parameter that handleTmaTest matches, and each one
     * maps to one private handler below.
     */
    private const val ACTION_CLEAN = "clean"
    
    private const val ACTION_DOWNLOAD_DEBUG_FLAG = "debugflag"
    
    private const val ACTION_MOCK_SETTINGS = "mockSettings"
    
    private const val ACTION_DEBUG_SERVER = "debugServer"
    
    private const val ACTION_PUSH_ROOM_SERVER = "pushRoomServer"
    
    private const val ACTION_PLUGIN_UPDATE = "pluginUpdate"
    
    private const val ACTION_MOCK_META = "mockMeta"
    
    private const val ACTION_SDK_UPDATE = "sdkUpdate"
    
    /**
     * Forwards the whole URI unchanged to LynxDebugServer, with no debug or channel check here.
     */
    private fun debugServer(context: Context, uri: Uri) {
        LynxDebugServer.handleTmaTest(context, uri)
    }
    
    private fun pushRoomDebugServer(context: Context, uri: Uri) {
        PushRoomDebugServer.handleTmaTest(context, uri)
    }
    
    private fun mockSettings(context: Context, uri: Uri) {
        if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
            TmaTestActivity.showToast(context, "mock settings failed")
        }
    }
    
    /**
     * Passes the URI to PluginUpdateTest only in debug mode or the local-test channel. Otherwise
     * it does nothing and shows no toast.
     */
    private fun pluginUpdate(context: Context, uri: Uri) {
        if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
            PluginUpdateTest.updatePluginWithUri(uri)
        }
    }
    
    /**
     * Clears all base bundles when the low bit of the integer in the content parameter is set. For
     * example, content=3 gives 3 and 1 = 1 and clears the bundles, while content=2 gives 0 and
     * only shows a failure toast. A missing or non-numeric content also shows a failure toast.
     */
    private fun clean(context: Context, uri: Uri) {
        if (!(DebugUtil.debug() || ChannelUtil.isLocalTest())) {
            return
        }
        val content = uri.getQueryParameter("content")
        if (content != null) {
            val level = try {
                content.toInt() and 0x01
            } catch (ignored: NumberFormatException) {
                TmaTestActivity.showToast(context, "clean failed")
                return
            }
            if (level == 1) {
                MiniAppBaseBundleManager.clearAllBaseBundle(context)
                TmaTestActivity.showToast(context, "clean success")
            } else {
                TmaTestActivity.showToast(context, "clean failed")
            }
        } else {
            TmaTestActivity.showToast(context, "clean failed")
        }
        
    }
    
    /**
     * Downloads debug.flag into the external cache directory and keeps it only if
     * DebugUtil.checkDebugSign accepts it. A file that fails the check is deleted. Nothing is
     * attempted unless external storage is mounted.
     */
    private fun downloadDebugFlag(context: Context, uri: Uri) {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            TmaTestActivity.showToast(context, "External storage not writable")
            BdpLogger.i(TAG, "External storage not writable")
            return
        }
        val targetFile = File(context.getExternalCacheDir(), "debug.flag")
        val request = BdpDownloadRequest.Builder(null, BdpFromSource.test)
            .url("https://storage.example/obj/eden-internal/lzpyubzeh7nulozpybd/debug.flag.txt")
            .targetFile(targetFile).build()
        BdpNetworkManager.with(context).queueDownload(
            request,
            object : BdpDownloadCallback {
                override fun onStart(homeId: Int) {}
                override fun onProgress(homeId: Int, current: Long, totals: Long) {}
                override fun onFinish(
                    homeId: Int,
                    request: BdpDownloadRequest,
                    response: BdpDownloadResponse
                ) {
                    val file = response.targetFile
                    // A successful response is not enough on its own: the target file must also
                    // exist on disk before the signature check runs.
                    if (response.isSuccessful && file != null && file.exists()) {
                        val check = DebugUtil.checkDebugSign(file.absolutePath)
                        BdpLogger.d(TAG, "check sign result is $check")
                        if (!check) {
                            IOUtils.delete(file)
                            TmaTestActivity.showToast(context, "check sign fail")
                            return
                        }
                        TmaTestActivity.showToast(context, "download debug.flag success")
                    } else {
                        BdpLogger.e(
                            TAG,
                            "debug.flag download fail, message: " + response.message,
                            response.throwable
                        )
                        TmaTestActivity.showToast(context, "download failed")
                    }
                }
                
                override fun onCancel(homeId: Int, request: BdpDownloadRequest) {}
                
            }
        )
    }
    
    /**
     * Unlike the other gated handlers, this one needs both debug mode and the local-test channel.
     * It writes a meta request host override into the meta_request_host_sp preferences, and its
     * toasts ask for a restart.
     */
    private fun mockMeta(context: Context, uri: Uri) {
        if (!(DebugUtil.debug() && ChannelUtil.isLocalTest())) {
            return
        }
        val queryNames = uri.queryParameterNames
        val sharedPreferences =
            context.getSharedPreferences("meta_request_host_sp", Context.MODE_PRIVATE)
        // A clear parameter wipes every entry in those preferences, whatever its value, and skips
        // the url handling.
        if (queryNames.contains("clear")) {
            sharedPreferences.edit().clear().apply()
            TmaTestActivity.showToast(context, "clear success, please restart")
            return
        }
        val urlValue = uri.getQueryParameter("url")
        BdpLogger.d(TAG, "url is $urlValue")
        if (TextUtils.isEmpty(urlValue)) {
            TmaTestActivity.showToast(context, "mock meta failed")
            return
        }
        // Host type 1 and the url go into one editor and are committed by the single apply at the
        // end, so they are saved even when the url has no host.
        val editor = sharedPreferences.edit()
        editor.putInt(
            "meta_request_host_type",
            1
        )
        editor.putString("meta_request_host_url", urlValue)
        
        // check boe env
        val url = Uri.parse(urlValue)
        val host = url.host
        BdpLogger.d(TAG, "url host is $host")
        // The boeEnv value comes from the incoming URI, not from the mocked url. It is saved only
        // when the mocked url's host is in BOE_HOST_LIST and boeEnv is non-empty.
        if (host != null) {
            val boeEnvValue = uri.getQueryParameter("boeEnv")
            BdpLogger.d(TAG, "boeEnv is $boeEnvValue")
            if (BOE_HOST_LIST.contains(host) && !TextUtils.isEmpty(boeEnvValue)) {
                editor.putString("meta_request_boe_env", boeEnvValue)
            }
        }
        editor.apply()
        TmaTestActivity.showToast(context, "mock success, please restart")
    }
    
    /**
     * Downloads the zip at latestSDKUrl to basebundle/bundle.zip under the external cache
     * directory. Without that parameter nothing happens and no toast is shown. sdkUpdateVersion is
     * only logged.
     */
    private fun updateJssdk(context: Context, uri: Uri) {
        if (!(DebugUtil.debug() || ChannelUtil.isLocalTest())) {
            return
        }
        val sdkUpdateVersion = uri.getQueryParameter("sdkUpdateVersion")
        val latestSdkUrl = uri.getQueryParameter("latestSDKUrl")
        if (latestSdkUrl != null) {
            BdpLogger.d(
                TAG,
                "sdkUpdateVersion " + sdkUpdateVersion + " latestSDKUrl " + latestSdkUrl
            )
            val baseBundleCacheDir = File(context.getExternalCacheDir(), "basebundle")
            val targetFile = File(baseBundleCacheDir.getAbsolutePath(), "bundle.zip")
            val request = BdpDownloadRequest.Builder(null, BdpFromSource.test)
                .url(latestSdkUrl)
                .targetFile(targetFile)
                .build()
            BdpNetworkManager.with(context).queueDownload(request,
                object : BdpDownloadCallback {
                    override fun onStart(homeId: Int) {
                    }
                    
                    override fun onProgress(homeId: Int, current: Long, totals: Long) {
                    }
                    
                    override fun onFinish(
                        homeId: Int,
                        request: BdpDownloadRequest,
                        response: BdpDownloadResponse
                    ) {
                        // The success toast asks for a restart, and the failure toast includes the
                        // response message.
                        if (response.isSuccessful) {
                            TmaTestActivity.showToast(context, "更新基础库成功，重启生效")
                        } else {
                            BdpLogger.e(
                                TAG,
                                "download base bundle failed, message: " + response.message,
                                response.throwable
                            )
                            TmaTestActivity.showToast(
                                context,
                                "更新基础库失败, msg: " + response.message
                            )
                        }
                    }
                    
                    override fun onCancel(homeId: Int, request: BdpDownloadRequest) {
                    }
                }
            )
        }
    }
    
    /**
     * Returns false in every case, including when an action is handled, and ignores the passed
     * context in favour of the host application. A null application, a null uri, or a missing or
     * unknown action does nothing.
     */
    fun handleTmaTest(context: Context?, uri: Uri?): Boolean {
        // The cast throws if the service lookup returns null.
        val contextService =
            BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService
        
        val application = contextService.hostApplication
        if (application != null && uri != null) {
            val action = uri.getQueryParameter("action")
            if (action != null) {
                when (action) {
                    ACTION_MOCK_SETTINGS -> mockSettings(application, uri)
                    ACTION_CLEAN -> clean(application, uri)
                    ACTION_DOWNLOAD_DEBUG_FLAG -> downloadDebugFlag(application, uri)
                    ACTION_DEBUG_SERVER -> debugServer(application, uri)
                    ACTION_PLUGIN_UPDATE -> pluginUpdate(application, uri)
                    ACTION_MOCK_META -> mockMeta(application, uri)
                    ACTION_SDK_UPDATE -> updateJssdk(application, uri)
                    ACTION_PUSH_ROOM_SERVER -> pushRoomDebugServer(application, uri)
                    else -> {
                    }
                }
            }
        }
        
        return false
    }
}
