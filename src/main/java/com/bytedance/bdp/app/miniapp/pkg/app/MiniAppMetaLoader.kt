/*
 * Decides which stored or freshly requested mini-app meta to start with, checks that it is usable,
 * and persists new meta to disk. Startup first looks for the highest-versioned local meta that has
 * not expired. It requests a new meta only when none is found or the local one is older than the
 * required minimum version. A fetched meta takes the stored md5 values of the same local version,
 * re-encrypted under its own key and IV, and is then written to the version directory. The stored
 * update time gates later reuse. Whichever meta wins must pass a chain of validity checks before
 * it is returned.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import android.content.Context

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleVersionInfo
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.requester.MiniAppMetaRequester
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

import java.io.File

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

object MiniAppMetaLoader {

    const val TAG = "MiniAppMetaLoader"

    private fun getMinAppVersion(info: SchemaInfo): Long {
        val settings = BdpInnerSettingsHelper.getSettings("bdp_miniapp_version")
        // If the settings object exists but has no entry for this appId, optLong yields 0, so the
        // floor becomes 0 rather than -1.
        val minAppVersion = settings?.optLong(info.appId) ?: -1L
        // For example, a schema version of 3 and a settings value of 5 give 5, so any local meta
        // below version 5 is refetched.
        return max(info.bdpMiniAppVersion, minAppVersion)
    }

    /**
     * Runs on an async thread and emits the saved meta, or null when writing failed; callers such
     * as requestNewMetaAndSave turn null into SAVE_META_FAILED.
     */
    @JvmStatic
    fun saveOrReplaceLocalMeta(context: Context, metaInfo: MiniAppMetaInfo): Chain<MiniAppMetaInfo?> {
        return Chain.create().runOnAsync().map {
            BdpTrace.appendTrace("appId:" + metaInfo.appId + " save meta start", null)
            val fileDao = MiniAppFileDao(context, metaInfo)
            var saveMeta: MiniAppMetaInfo? = null
            // Deleting the old file, writing the new one and recording the update time all happen
            // inside lockRun, so they are done as one step.
            fileDao.lockRun {
                val metaFile: File = fileDao.getMetaFile()
                if (metaFile.exists()) {
                    BdpTrace.appendTrace("appId:" + metaInfo.appId + " delete old meta", null)
                    metaFile.delete()
                }
                val parentFile = metaFile.parentFile
                parentFile?.mkdirs()
                try {
                    // The JSON written comes from the DAO's metaInfo.allData, not from the
                    // original server payload.
                    IOUtils.writeStringToFile(metaFile.absolutePath, fileDao.metaInfo.allData.toString(), "utf-8")
                    saveMeta = metaInfo
                    // This timestamp is what loadUsableLocalMeta later compares against the expiry
                    // window, so it is recorded only after a successful write.
                    fileDao.updateMetaUpdateTime(System.currentTimeMillis())
                } catch (e: Exception) {
                    BdpTrace.appendTrace("appId:" + metaInfo.appId + " save meta error:" + android.util.Log.getStackTraceString(e), null)
                    // A failed write removes any partial file, so a half-written meta is never
                    // parsed later, and saveMeta stays null.
                    metaFile.delete()
                }
            }
            BdpTrace.appendTrace("appId:" + metaInfo.appId + " save meta success, end", null)
            saveMeta
        }
    }

    /**
     * Returns false when the meta requires a newer base bundle than the current one, or when its
     * minimum version string cannot be parsed; an empty requirement always passes.
     */
    @JvmStatic
    private fun checkJsSdkVersion(context: Context, info: MiniAppMetaInfo): Boolean {
        val minJssdk = info.minJssdk
        if (minJssdk.isNotEmpty()) {
            // For example, a minJssdk of "1.2" is parsed as "1.2.0".
            val vVersionNumber = minJssdk + ".0"
            try {
                val baseBundleInfoAssets = MiniAppBaseBundleVersionInfo.create(vVersionNumber)
                if (MiniAppBaseBundleManager.currentVersionInfo.updateVersionInt < baseBundleInfoAssets.updateVersionInt) {
                    return false
                }
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
                return false
            }

        }
        return true
    }


    /**
     * Returns null when the meta is usable, otherwise the first error code hit. The checks run in
     * a fixed order: state, then version state, then the jump-trigger shortcut, then type, base
     * bundle version and package info.
     */
    @JvmStatic
    fun checkMetaValid(context: Context, metaInfo: MiniAppMetaInfo): ErrorCode.META? {
        if (metaInfo.state() == 2) {
            return ErrorCode.META.OFFLINE
        }
        // Only a version state of 0 lets the checks continue; any code not listed maps to UNKNOWN.
        when (metaInfo.versionState()) {
            5 -> return ErrorCode.META.NOT_ONLINE
            2 -> return ErrorCode.META.HOST_MISMATCH
            4 -> return ErrorCode.META.QRCODE_EXPIRED
            1 -> return ErrorCode.META.PERMISSION_DENY
            0 -> {
            }
            else -> return ErrorCode.META.UNKNOWN
        }

        if (metaInfo.triggerType == TriggerType.jump_single || metaInfo.triggerType == TriggerType.jump_batch) {
            //jump 类型的触发不需要校验下面的内容
            return null
        }

        if (metaInfo.type != 16 && metaInfo.type > 6) {
            return ErrorCode.META.TECH_TYPE_NOT_SUPPORT
        }

        if (!checkJsSdkVersion(context, metaInfo)) {
            return ErrorCode.META.INVALID_JS_SDK
        }

        // Without a "packages" key, no download information can be read from the meta.
        if (!metaInfo.originData.has("packages")) {
            return ErrorCode.META.PARSE_DOWNLOAD_INFO_FAIL
        }

        return null

    }

    /**
     * Finds the stored meta with exactly the same versionCode and copies its md5, path and
     * per-package md5 values into the new meta. Each md5 is decrypted with the old key and IV and
     * then encrypted with the new ones. When no such local meta exists, the new meta is returned
     * unchanged.
     */
    @JvmStatic
    private fun mergeLocalMetaToNewMeta(context: Context, info: MiniAppMetaInfo): MiniAppMetaInfo {
        val localMeta = getLocalMetaOrMax(context, info.appId, info.triggerType, info.versionCode)
        return if (localMeta != null) {
            var md5: String? = null
            val oldMd5 = localMeta.originData.optString("md5")
            val path = localMeta.originData.optJSONArray("path")
            val packages = localMeta.originData.optJSONObject("packages")
            if (oldMd5.isNotEmpty()) {
                val decryptMd5 = SafetyUtil.AESDecrypt(
                    localMeta.encryKey,
                    localMeta.encryIV,
                    oldMd5
                )
                md5 = SafetyUtil.AESEncrypt(info.encryKey, info.encryIV, decryptMd5)
            }
            // With org.json, putting null removes the key, so an empty old md5 leaves the new meta
            // with no "md5" entry; the same holds for a missing "path".
            info.originData.put("md5", md5)
            info.originData.put("path", path)
            if (packages != null) {
                val packagesKeys = packages.keys()
                while (packagesKeys.hasNext()) {
                    // Each package object is rewritten in place inside the local meta's JSON, and
                    // then that whole packages object is moved into the new meta.
                    val subpackageObj = packages.getJSONObject(packagesKeys.next())
                    val oldPkgMd5 = subpackageObj.optString("md5")
                    val decryptPkgMd5 =
                        SafetyUtil.AESDecrypt(
                            localMeta.encryKey,
                            localMeta.encryIV,
                            oldPkgMd5
                        )
                    subpackageObj.put(
                        "md5",
                        SafetyUtil.AESEncrypt(
                            info.encryKey,
                            info.encryIV,
                            decryptPkgMd5
                        )
                    )
                }

                info.originData.put("packages", packages)
            }
            // The meta is rebuilt from the changed JSON so that parsed fields reflect the merged
            // data. Timing and request URL fields are not in the JSON, so they are copied by hand.
            MiniAppMetaInfo.create(info.originData, info.encryKey, info.encryIV, info.versionType, info.triggerType, info.source).apply {
                this.startCpuTime = info.startCpuTime
                this.startTimeStamp = info.startTimeStamp
                this.stopCpuTime = info.stopCpuTime
                this.stopTimeStamp = info.stopTimeStamp
                this.requestUrl = info.requestUrl
            }
        } else {
            info
        }
    }

    /**
     * Requests a new meta, updates the preload or silence bookkeeping, and saves the result unless
     * the schema is a local test.
     */
    @JvmStatic
    fun requestNewMetaAndSave(
        context: Context,
        schema: SchemaInfo,
        triggerType: TriggerType
    ): Chain<MiniAppMetaInfo> {
        return requestNewMeta(context, schema, triggerType).join { info ->
            if (triggerType == TriggerType.preload) {
                // Compares against the highest local version. For example, a local max of 5 and a
                // fetched 6 increments the counter; a fetched 5 increments it only when preloads
                // already outnumber launches.
                val localMetaOrMax = getLocalMetaOrMax(context, schema.appId, triggerType)
                if (localMetaOrMax == null || info.versionCode > localMetaOrMax.versionCode) {
                    //如果是因为本地没有或者请求出来的版本比本地大最大，需要+1
                    MiniAppFileManager.increasePreDownloadCounter(context, info.appId)
                } else {
                    val launchCount = MiniAppFileManager.getLocalLaunchCounter(context, info.appId)
                    val preCount = MiniAppFileManager.getLocalPreDownloadCounter(context, info.appId)
                    if (preCount > launchCount) {
                        MiniAppFileManager.increasePreDownloadCounter(context, info.appId)
                    }
                }
            } else if (triggerType == TriggerType.silence) {
                // A silence-triggered fetch only records the time of the update and does not touch
                // the counters.
                MiniAppFileManager.setSilenceUpdateTime(context, System.currentTimeMillis())
            }
            // Local-test metas are passed through without being written to disk.
            if (schema.isLocalTest) {
                Chain.simple(info)
            } else {
                saveOrReplaceLocalMeta(context, info).map {
                    it ?: throw ErrorCodeEvent(ErrorCode.META.SAVE_META_FAILED, "save app meta failed")
                }
            }
        }
    }

    /**
     * Resolves the meta used to start the app: local when allowed and fresh enough, otherwise
     * fetched and saved. The result must pass checkMetaValid, or the chain fails with
     * MetaInvalidEvent.
     */
    @JvmStatic
    fun loadStartUpMeta(
        context: Context,
        schema: SchemaInfo,
        triggerType: TriggerType
    ): Chain<MiniAppMetaInfo> {
        return Chain.create()
            .join {
                if (schema.isLocalTest) {
                    //调试模式不使用本地meta，直接走请求新meta流程
                    BdpLogger.i(TAG, "Do not use local meta for localTest app.")
                    Chain.simple(null)
                } else {
                    //获取本地的meta，然后校验是否可以直接用本地的meta
                    loadUsableLocalMeta(context, schema.appId, triggerType).map {
                        // 如果请求的schema和meta的不一致，直接拉一个meta回来
                        var result = it
                        // A local meta below the minimum version from getMinAppVersion is
                        // discarded so that the network path runs instead.
                        if (it == null
                            || !schema.isLocalTest && it.versionCode < getMinAppVersion(schema)
                        ) {
                            result = null
                        }
                        result
                    }
                }
            }.nullJoin {
                //如果获取本地没有meta或者没有命中本地meta，则请求网络，请求meta
                BdpTrace.appendTrace("start requestNewMeta", null)
                requestNewMetaAndSave(context, schema, triggerType)
            }.map {
                // Both local and fetched metas go through the same validity check.
                val triggerEventIfError = checkMetaValid(context, it)
                if (triggerEventIfError != null) {
                    throw MetaInvalidEvent(it, triggerEventIfError, "check meta is invalid")
                }
                it
            }
    }

    /**
     * 获取一个可用的本地的meta info，如果有多个版本的，返回version比较大的
     *
     * @param triggerType 用于Meta info的构造，无业务加意义
     */
    @JvmStatic
    fun loadUsableLocalMeta(
        context: Context,
        appId: String,
        triggerType: TriggerType
    ): Chain<MiniAppMetaInfo?> {

        // Reads the highest local meta off the main thread, then keeps it only while its stored
        // update time lies inside the configured window.
        return Chain.create()
            .trace("loadUsableLocalMeta")
            .runOnAsync()
            .map { getLocalMetaOrMax(context, appId, triggerType) }
            .join { info ->
                if (info == null) {
                    return@join Chain.simple<MiniAppMetaInfo?>(null)
                }
                // A negative expiry disables the time check entirely.
                val expireTime: Int = getMetaExpireTime(context)
                if (expireTime < 0) {
                    BdpTrace.appendTrace("miniapp loadUsableLocalMeta no expireTime,direct use local meta.", null)
                    return@join Chain.simple(info)
                }
                MiniAppFileDao(context, info).getMetaUpdateTime().map {
                    val elapsedRealtime = System.currentTimeMillis() - it
                    // A negative elapsed time, which means the stored time is in the future, falls
                    // outside the range and counts as expired. For example, a 48-hour window is
                    // 172,800,000 ms, so a meta saved an hour ago (3,600,000 ms) is kept.
                    if (elapsedRealtime in 0..expireTime) {
                        BdpTrace.appendTrace("miniapp loadUsableLocalMeta meta is not expired, can be used.", null)
                        return@map info
                    } else {
                        BdpTrace.appendTrace("miniapp loadUsableLocalMeta meta is expired:$it", null)
                        return@map null
                    }
                }
            }
    }


    /**
     * The setting is read in hours and converted to milliseconds by multiplying by 3,600,000.
     */
    @JvmStatic
    private fun getMetaExpireTime(context: Context): Int {
        return SettingsDAO.getInt(
            context,
            48,
            Settings.BDP_TTPKG_CONFIG,
            Settings.BdpTtPkgConfig.META_EXPIRE_TIME_HOUR
        ) * 60 * 60 * 1000

    }

    /**
     * Fetches remote meta for the schema and merges the local md5 data into it, except for
     * local-test results.
     */
    @JvmStatic
    fun requestNewMeta(
        context: Context,
        schema: SchemaInfo,
        triggerType: TriggerType
    ): Chain<MiniAppMetaInfo> {
        // An empty appId yields a chain that fails with INVALID_APP_ID once run, instead of
        // sending a request.
        if (schema.appId.isEmpty()) {
            return Chain.create().trace("miniapp requestNewMeta appId is null").map {
                throw ErrorCodeEvent(ErrorCode.META.INVALID_APP_ID, "appId is empty")
            }
        }
        BdpTrace.appendTrace("create requestNewMeta task", null)
        val miniAppMetaRequester = MiniAppMetaRequester(context, triggerType)
        //请求远端meta
        return miniAppMetaRequester.requestMiniAppMeta(schema)
            .trace("handle requestNewMeta result")
            .map {
                if (it.isLocalTest) {
                    it
                } else {
                    mergeLocalMetaToNewMeta(context, it)
                }
            }
    }

    /**
     * 获取本地的meta info，如果指定了版本号，则必须找到指定的，否则返回版本最大的
     *
     * @param triggerType 用于Meta info的构造，无业务加意义
     * @param wantVersion 想要找的版本号
     */
    @JvmStatic
    fun getLocalMetaOrMax(
        context: Context,
        appId: String,
        triggerType: TriggerType,
        wantVersion: Long? = null
    ): MiniAppMetaInfo? {
        // Scans the app's directory names, which the regex splits into a version number and a
        // request type. Only directories of the normal type whose meta file exists and parses as
        // JSON can become the result.
        var max: MiniAppMetaInfo? = null
        // If the directory is missing or cannot be listed, list() returns null and the method
        // returns null.
        val dirs = MiniAppFileManager.getAppDir(context, appId).list()
        if (dirs != null) {
            for (dirName in dirs) {
                //解析目录名，若包含有normal类型的，则寻找
                val matchResult = MiniAppFileManager.APP_VERSION_DIR_REGEX.matchEntire(dirName)
                if (matchResult != null) {
                    try {
                        //解析得到meta的版本
                        val curVersion = matchResult.groupValues[1].toLong()
                        // With a wanted version, only that exact directory qualifies; without one,
                        // a directory qualifies only when its version is higher than the best meta
                        // found so far.
                        val wantLoad = if (wantVersion != null) {
                            wantVersion == curVersion
                        } else {
                            //没指定就找最大的
                            max == null || max.versionCode < curVersion
                        }
                        if (wantLoad) {
                            //只找normal类型的
                            val requestType = RequestType.valueOf(matchResult.groupValues[2])
                            // Directories of other request types are skipped even when their
                            // version is higher.
                            if (requestType == RequestType.normal) {
                                val metaFile =
                                    MiniAppFileManager.getMetaFile(context, appId, curVersion, requestType)
                                if (metaFile.exists()) {
                                    val metaJsonStr = IOUtils.readString(metaFile.absolutePath, "utf-8")
                                    try {
                                        val metaJson = JSONObject(metaJsonStr)
                                        //需要校验格式是否有效，否则会抛异常
                                        max = MiniAppMetaInfo(metaJson, triggerType, MetaSource.Local)
                                        // Return at once when a version was asked for; if no
                                        // directory matches, max stays null and null is returned.
                                        if (wantVersion != null) {
                                            //找到指定的版本，直接返回
                                            return max
                                        }
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // A bad version number, an unknown request type or a read error only skips
                        // this directory, and the scan goes on.
                        BdpTrace.appendTrace("miniapp loadUsableLocalMeta e:" + android.util.Log.getStackTraceString(e), null)
                    }

                }
            }
        }
        return max
    }

}
