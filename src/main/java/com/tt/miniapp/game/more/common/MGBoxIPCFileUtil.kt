/*
 * Reads the game box IPC file that a game stores for others to read and checks it. readData finds
 * the file under the origin game's user directory at .mg4i/<appId>, takes an exclusive
 * file-channel lock, reads and decrypts the bytes with the caller's ticket and key, and returns
 * the JSON only when its originInfo appId equals the origin id. On failure it returns null and
 * appends a reason to the caller's errMsg. While reading, requestAppInfo fetches batch meta for
 * every targetList entry on an IO chain and hands the enriched JSON to the context's
 * MGDataManager. readData is synchronized on the object, and the file lock also holds it against
 * other processes.
 */
package com.tt.miniapp.game.more.common

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.base.file.transfer.UserDirTransferDao
import com.tt.miniapp.base.path.PathUtil
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.charset.StandardCharsets

/**
 * 用来读取 游戏盒子 IPC 文件内容
 */
object MGBoxIPCFileUtil {
    private const val TAG = "_MG_MGBoxFileIPCUtil"

    /**
     * 提前请求对应的数据,
     * 1. 之后能够开启的 游戏列表
     * 2. 开启对应游戏所需要的 meta 信息
     */
    @JvmStatic
    private fun requestAppInfo(context: BdpAppContext, jsonObject: JSONObject) {
        BdpLogger.i(TAG, "requestAppInfo start")
        // Collects each targetList appId, skipping non-object entries and entries without an
        // appId; when there is no targetList, nothing is requested or stored.
        val requestList = ArrayList<String>()
        val targetListObj = jsonObject.optJSONArray("targetList")
        if (targetListObj != null) {
            val len = targetListObj.length()
            for (i in 0 until len) {
                val item = targetListObj.optJSONObject(i)
                if (item != null) {
                    val targetAppId = item.optString("appId", null)
                    if (targetAppId != null) {
                        requestList.add(targetAppId)
                    }
                }
            }

            // 提前拉取 meta 信息
            val dataManager = context.getService(MGDataManager::class.java)
            // Runs on IO with the context as its lifecycle owner. Only when the batch request
            // returns a list does it add targetInfoMap (appId to full meta string) to the same
            // JSON and pass it to MGDataManager, so that content arrives after readData has
            // already returned.
            Chain.create()
                .postOnIO()
                .onLifecycleOnlyDestroy(context as LifecycleOwner)
                .join { MGRequestUtil.requestBatchMeta(requestList) }
                .map { list ->
                    if (list != null) {
                        BdpLogger.i(TAG, "requestAppInfo: succeed")
                        // 成功
                        val targetInfoObj = JSONObject()
                        for (it in list) {
                            targetInfoObj.put(it.appId, MGUtil.meteInfo2Str(it, null))    // 直接上传对应的全部 meta 数据
                        }
                        jsonObject.put("targetInfoMap", targetInfoObj)
                        dataManager.initReadContent(jsonObject)
                    } else {
                        // 失败
                        BdpLogger.w(TAG, "requestAppInfo: failed.")
                    }
                }
                .start()
        }
    }

    /**
     * 获取中心所存储的游戏信息
     */
    @JvmStatic
    private fun getIPCFile(context: BdpAppContext, appId: String, currentAppContext: Boolean): File? {
        if (appId.isEmpty()) {
            BdpLogger.e(TAG, "appId can not empty")
        }
        // 直接读取当前游戏, 存储的数据
        val mgInfoCacheFileDir: File?
        mgInfoCacheFileDir = if (currentAppContext) {
            val pathService = context.getService(PathService::class.java)
            pathService.currentContextUserDir
        } else {

            val bdpMiniAppService = BdpManager.getInst().getService(BdpMiniAppService::class.java)
            var targetAppUserDir = bdpMiniAppService.getMiniGameUserDir(context.applicationContext, appId)
            if (targetAppUserDir == null) {
                if (UserDirTransferDao.isAppTransferCompleted(context.applicationContext, appId)) {
                    targetAppUserDir = PathUtil.getAppUserDir(context.applicationContext, appId)
                } else {
                    targetAppUserDir = PathUtil.getDeprecatedAppUserDir(context.applicationContext, appId)
                }
            }
            targetAppUserDir
        }

        // The folder and an empty file are created on first access, so readData always has a file
        // to lock even before anything was written.
        val targetFolder = File(mgInfoCacheFileDir, ".mg4i/")
        BdpLogger.i(TAG, "ipc file:" + targetFolder.absolutePath)
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            BdpLogger.e(TAG, "cannot create parent folder")
            return null
        }

        //  在 xxx/.mg4i/{appId}
        val targetFile = File(targetFolder, appId)
        if (!targetFile.exists()) {
            targetFile.createNewFile()
        }
        // Null comes back only when the file still does not exist after the create attempt.
        return if (targetFile.exists()) {
            targetFile
        } else null
    }

    @JvmStatic
    @Synchronized
    fun readData(
        context: BdpAppContext, originId: String,
        ticket: String, key: String?, errMsg: StringBuilder
    )
            : JSONObject? {
        BdpLogger.d(TAG, "readData start")
        // The lookup always uses the origin game's directory (currentAppContext false), not the
        // calling app's.
        val originFile = getIPCFile(context, originId, false)
        if (originFile == null) {
            BdpLogger.d(TAG, "originFile is not exist")
            return null
        }
        var fl: FileLock? = null
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(originFile, "rw")
            val fc = raf.channel
            // 使用互斥锁
            fl = fc.lock()
            if (fl != null) {
                val bytes = IOUtils.readBytes(originFile.absolutePath)

                if (bytes == null) {
                    BdpLogger.e(TAG, "readData: no data content")
                    errMsg.append("target DATA CONTENT is empty")
                    return null
                }

                var dataContent = String(bytes, StandardCharsets.UTF_8)
                // Decryption depends on the ticket and key the caller passes; an empty result is
                // handled the same as a missing file content.
                dataContent = MGUtil.decrypt(dataContent, ticket, key)

                if (dataContent.isEmpty()) {
                    BdpLogger.e(TAG, "readData: data content:" + dataContent)
                    errMsg.append("target DATA CONTENT is empty")
                    return null
                }
                // requestAppInfo gets its own parsed copy, which it changes later on IO, so the
                // object checked and returned below stays separate.
                requestAppInfo(context, JSONObject(dataContent))
                val jsonObject = JSONObject(dataContent)

                val originInfoStr = jsonObject.optString("originInfo", null)

                if (originInfoStr != null) {
                    val originInfo = MGUtil.str2AppMetaInfoData(originInfoStr)
                    // The content is accepted only if originInfo parses and its appId equals
                    // originId; originInfo for game A read with originId B falls through to
                    // "incorrect" and null.
                    if (TextUtils.equals(originInfo?.appId, originId)) {
                        BdpLogger.d(TAG, "checkReadContent: succeed. ${jsonObject}")
                        return jsonObject
                    }
                }

                errMsg.append("target DATA CONTENT incorrect")
                return null
            } else {
                BdpLogger.d(TAG, "file lock failed")
                return null
            }
        } catch (e: Exception) {
            // JSON parse errors and IO errors both end here, and the exception message is added to
            // errMsg.
            BdpLogger.e(TAG, "writeData: io exception", e)
            errMsg.append("read DATA CONTENT failed: ${e.message}")
        } finally {
            // The lock is released before the file is closed. Each step has its own try, so if one
            // fails the other still runs.
            try {
                fl?.release()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                raf?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // Reached only after an exception, because every other path returns inside the try.
        return null
    }
}
