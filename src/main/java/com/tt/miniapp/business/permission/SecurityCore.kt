/*
 * Scans outgoing requests for configured parameter names whose values look like decimal numbers,
 * and reports such hits. The constructor reads the enable flag, the parameter names, the allowed
 * host+path list and the interval from SDK settings, and records whether location access is
 * missing. checkUnsafeParams looks at the URL query, then the data object, then the header, and
 * acts on the first hit only. A hit made without permission is reported once. A second hit within
 * maxInterval of the last recorded hit is reported once, and after that the instance stops
 * checking.
 */
package com.tt.miniapp.business.permission

import android.Manifest
import android.net.Uri
import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.setting.SettingService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

internal class SecurityCore(context: BdpAppContext) {
    /**
     * Time of the last hit that was not reported as frequent. It starts at 0, so with real clock
     * values the first hit is never counted as frequent.
     */
    private var lastHitTime: Long = 0
    /**
     * The default is used only when no settings exist. When settings exist, optLong replaces it,
     * giving 0 if the key is missing.
     */
    private var maxInterval: Long = 1000
    /**
     * Once set, this stays true for the instance's lifetime and turns checkUnsafeParams into a
     * no-op.
     */
    private var hasReportedFrequentlyUpload = false
    private val allowUrlList = ArrayList<String>()
    private val unsafeParams = ArrayList<String>()
    /**
     * Fixed once in init and cleared after the first report, so the no-permission event fires at
     * most once per instance.
     */
    private var needReportUploadWithoutPermission = false
    private var enable = false
    companion object {
        private const val TAG = "SecurityCore"
        /**
         * Pattern.matches needs the whole value to match: one or more digits, a dot, then any
         * number of digits. "39.9" and "116." match, while "39" and ".5" do not.
         */
        private const val DECIMAL_PATTERN = "[0-9]+[.][0-9]*"
        private const val FREQUENTLY_UPLOAD = 0
        private const val UPLOAD_WITHOUT_PERMISSION = 1

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        val settingService = context.getService(SettingService::class.java)
        val setting: JSONObject? = settingService.getSDKRootSetting(
                Settings.BDP_REQUEST_UNSAFE_PARAM.toString())
        if (setting != null) {
            BdpLogger.i(TAG, "unsafe params settings: $setting")
            // Only the value 1 enables checking; a missing key reads as 0 and leaves it off.
            enable = setting.optInt(Settings.BdpRequestUnsafeParam.ENABLE.toString()) == 1

            val unsafeParamsJA: JSONArray? = setting.optJSONArray(
                    Settings.BdpRequestUnsafeParam.UNSAFE_PARAMS.toString())
            if (unsafeParamsJA != null) {
                addJsonArray2List(unsafeParamsJA, unsafeParams)
            }
            val allowUrlJA: JSONArray? = setting.optJSONArray(
                    Settings.BdpRequestUnsafeParam.ALLOW_URL_LIST.toString())
            if (allowUrlJA != null) {
                addJsonArray2List(allowUrlJA, allowUrlList)
            }
            maxInterval = setting.optLong(
                    Settings.BdpRequestUnsafeParam.MAX_INTERVAL.toString())
        }

        val authorizationService = context.getService(AuthorizationService::class.java)
        // True if the mini app lacks the location authorization, or if the app lacks the
        // coarse-location system permission.
        needReportUploadWithoutPermission = !authorizationService.authorizeManager.isGranted(BdpPermission.LOCATION)
                || !BdpManager.getInst().getService(BdpPermissionService::class.java).hasPermission(context.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun checkUnsafeParamsInUrl(uri: Uri): String? {
        val result = PatchProxy.proxy(arrayOf(uri), this, changeQuickRedirect, false,70678)
        if (result.isSupported){
            return result.result as String?
        }

        // Names are tried in settings order, and the first match returns "name=value". The URL was
        // lowercased before parsing, so a configured name containing capitals never matches a
        // query key.
        unsafeParams.forEach {
            val value = uri.getQueryParameter(it)
            if (value != null && Pattern.matches(DECIMAL_PATTERN, value)) {
                return "${it}=$value"
            }
        }
        return null
    }

    private fun checkUnsafeParamsInJsonObject(jsonObject: JSONObject): String? {
        val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false,70679)
        if (result.isSupported){
            return result.result as String?
        }
        unsafeParams.forEach {
            // optString returns "" for a missing key and the string form otherwise, so a numeric
            // 39.9 becomes "39.9" and matches. Key lookup here is case-sensitive and not
            // lowercased.
            val value = jsonObject.optString(it)
            if (!TextUtils.isEmpty(value) && Pattern.matches(DECIMAL_PATTERN, value)) {
                return "${it}=$value"
            }
        }
        return null
    }

    private fun addJsonArray2List(jsonArray: JSONArray, stringList: ArrayList<String>) {
        if (PatchProxy.proxy(arrayOf(jsonArray, stringList), this, changeQuickRedirect, false,70677).isSupported){
            return
        }
        // Entries are appended, and each element is converted with optString.
        for (i in 0 until jsonArray.length()) {
            stringList.add(jsonArray.optString(i))
        }
    }

    fun checkUnsafeParams(
            appContext: BdpAppContext, url: String,
            data: JSONObject?, header: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(appContext,url,data,header), this, changeQuickRedirect, false,70680).isSupported){
            return
        }
        if (!enable) {
            return
        }
        // 频繁提示的情况下，不再检测
        if (hasReportedFrequentlyUpload) {
            return
        }
        val uri = Uri.parse(url.lowercase(Locale.ROOT))
        val baseUrl = "${uri.host}${uri.path}"
        if (allowUrlList.contains(baseUrl)) {
            return
        }

        // The order is URL, then data, then header; later sources are checked only while no hit
        // has been found.
        var hitTip: String? = checkUnsafeParamsInUrl(uri)
        if (hitTip == null && data != null) {
            hitTip = checkUnsafeParamsInJsonObject(data)
        }
        if (hitTip == null && header != null) {
            hitTip = checkUnsafeParamsInJsonObject(header)
        }
        if (hitTip == null) {
            return
        }
        val currentTime = System.currentTimeMillis()
        BdpLogger.i(TAG, "hit unsafe param, time: $currentTime")
        // 没有权限的情况下的打点上报
        if (needReportUploadWithoutPermission) {
            needReportUploadWithoutPermission = false
            InnerEventHelper.mpReportUploadLocation(appContext,baseUrl, UPLOAD_WITHOUT_PERMISSION, hitTip,)
        }
        // 命中频繁上传的打点上报
        if (currentTime - lastHitTime < maxInterval) {
            hasReportedFrequentlyUpload = true
            InnerEventHelper.mpReportUploadLocation(appContext, baseUrl, FREQUENTLY_UPLOAD, hitTip)
        } else {
            lastHitTime = currentTime
        }
    }
}
