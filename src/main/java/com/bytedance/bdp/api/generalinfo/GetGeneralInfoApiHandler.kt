/*
 * Answers the general-info API with the network common parameters, and how much of them it returns
 * depends on authorization. handleParsedApi gets the parameters from getCommonParams and then
 * picks one of four paths. It can send a failure, return the full set, return a set with the
 * private fields removed through removePrivateFields, or ask for the GENERAL_INFO permission
 * through requestAuthAndCallback. The object that getCommonParams returns is the one later changed
 * by put and remove and then sent back through callbackOk.
 */
package com.bytedance.bdp.api.generalinfo

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService
import com.bytedance.bdp.appbase.service.protocol.setting.SettingService
import com.bytedance.bdp.cpapi.handler2.NetCommonParamsApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class GetGeneralInfoApiHandler(
    apiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : NetCommonParamsApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleParsedApi(
        paramParser: NetCommonParamsApiHandler.NeedPrivateDataParams,
        apiInvokeInfo: ApiInvokeInfo
    ) {
        // Each method opens with this hook check; when the patch proxy reports the call as
        // supported, the method returns at once and none of the logic below it runs.
        if (PatchProxy.proxy(arrayOf<Any>(paramParser, apiInvokeInfo), this, redirect, false, 17190).isSupported) {
            return
        }
        // The parameters are null only when InnerService has none; that case goes to the
        // common-params failure callback, and no permission is asked for.
        val commonParams = getCommonParams()
        // The branches are tried in order: failure, an immune permission (full data with no
        // prompt), a caller that does not need private data (fields removed), and then a
        // permission request. The test is needPrivateData == false, so a null value falls through
        // to the permission request.
        if (commonParams == null) callbackNetCommonParamsFail()
        else if (context.getService(AuthorizationService::class.java).authorizeManager
            .isAuthImmunity(BdpPermission.GENERAL_INFO)) NetCommonParamsApiHandler.ApiInfoBuilder.create().setInfo(commonParams).let { callbackOk(it.getJson()) }
        else if (paramParser.needPrivateData == false) removePrivateFields(commonParams)
        else requestAuthAndCallback(commonParams)
    }

    /**
     * Adds the bundle's update version string and the inner service's publish type to the
     * parameter object in place, so removePrivateFields later works on this same object with these
     * keys included.
     */
    private fun getCommonParams(): JSONObject? {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirect, false, 17193)
        if (proxyResult.isSupported) {
            return proxyResult.result as JSONObject?
        }
        return context.getService(InnerService::class.java).let {
            val netCommonParams = it.getNetCommonParams()
            if (netCommonParams != null) {
                netCommonParams.apply {
                    put("tma_jssdk_version", context.getService(MiniAppBaseBundleService::class.java).versionInfo.updateVersionStr)
                    put("publish_type", it.publishType)
                }
            } else null
        }
    }

    /**
     * Asks for GENERAL_INFO under the API name getGeneralInfo. A grant returns the parameters
     * unchanged. A denial and a failed request both fall back to removePrivateFields, so the
     * caller still gets a success callback, only with fewer fields.
     */
    private fun requestAuthAndCallback(params: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any>(params), this, redirect, false, 17189).isSupported) {
            return
        }
        context.getService(AuthorizationService::class.java).authorizeManager.requestBdpAppPermission(
            AppPermissionRequest(listOf(BdpPermission.GENERAL_INFO),
                AppPermissionRequest.RequestExtra.Builder().setApiName("getGeneralInfo").build()),
            object : AppAuthorizeCallback() {
                override fun onGranted(result: AppPermissionResult) {
                    if (PatchProxy.proxy(arrayOf<Any>(result),
                            this, redirect, false, 17186).isSupported) {
                        return
                    }
                    callbackOk(NetCommonParamsApiHandler.ApiInfoBuilder.create().setInfo(params).getJson())
                }

                override fun onFail(errorResult: ExtendDataFetchResult<AppPermissionResult,
                        AuthorizeError>) {
                    if (PatchProxy.proxy(arrayOf<Any>(errorResult),
                            this, redirect, false, 17187).isSupported) {
                        return
                    }
                    removePrivateFields(params)
                }

                override fun onDenied(result: AppPermissionResult) {
                    if (PatchProxy.proxy(arrayOf<Any>(result),
                            this, redirect, false, 17188).isSupported) {
                        return
                    }
                    removePrivateFields(params)
                }
            })
    }

    /**
     * Every path through this method ends in callbackOk, so it sends the response as well as
     * filtering the fields.
     */
    private fun removePrivateFields(params: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any>(params), this, redirect, false, 17192).isSupported) {
            return
        }
        // A settings object with a private_fields array replaces the built-in privateKeys list
        // entirely. Only the built-in list is used when the setting or the array is absent.
        context.getService(SettingService::class.java).getSDKRootSetting("bdp_general_info_settings").let {
            BdpLogger.i("GetGeneralInfoApiHandler", "generalInfoSettings: $it")
            if (it != null) {
                // An empty private_fields array removes nothing. The built-in list is used only
                // when the array is missing or is not an array, because the elvis branch runs only
                // on null.
                it.optJSONArray("private_fields")?.let { pairs ->
                    for (i in 0 until pairs.length()) {
                        // Removing a name that is not present leaves params unchanged, so listed
                        // fields that are absent from this response do no harm.
                        params.remove(pairs.optString(i))
                    }
                } ?: privateKeys.forEach { k -> params.remove(k) }
            } else {
                for (k in privateKeys) {
                    params.remove(k)
                }
            }
            BdpLogger.i("GetGeneralInfoApiHandler", "callbackExceptPrivateData: $params")
            NetCommonParamsApiHandler.ApiInfoBuilder.create().setInfo(params).let { builder ->
                callbackOk(builder.getJson())
            }
        }
    }

    companion object {

        // Hotfix redirect hook
        @JvmField
        var redirect: ChangeQuickRedirect? = null

        // Fields stripped when no private-field settings are available
        private val privateKeys = listOf("openudid", "oaid")
    }
}
