/*
 * Fetches the encrypted phone number bound to the current user through the account service's phone
 * number manager, and returns it to the app as a detail JSON result. The anonymous listener routes
 * a success to handleSuccess and a business error to handleFail. Both first record an analytics
 * event through logPhoneNumberResult, tagged "success" or "fail", and then send exactly one
 * callback. The event carries extra fields taken from the app's scheme info when those are
 * present.
 */
package com.bytedance.bdp.appbase.cpapi.account

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.account.constant.PhoneNumberConstant
import com.bytedance.bdp.appbase.service.protocol.account.manager.IPhoneNumberManager
import com.bytedance.bdp.api.handler.DetailResultApiHandler

/**
 *
 * 获取已绑定的手机号码。
 */
class GetBindPhoneNumberApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : DetailResultApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        getContext().getService(AccountService::class.java).getPhoneNumberManager().getBindPhoneNumber(
            object : ExtendDataFetchListenerWrapper<IPhoneNumberManager.EncryptedPhoneNumberInfo, PhoneNumberConstant.GetBindPhoneNumberFailType>(this) {

                override fun onSuccess(dataResult: IPhoneNumberManager.EncryptedPhoneNumberInfo) {
                    handleSuccess(dataResult)
                }

                override fun onBusinessError(
                    errorEnum: PhoneNumberConstant.GetBindPhoneNumberFailType,
                    errorResult: ExtendDataFetchResult<IPhoneNumberManager.EncryptedPhoneNumberInfo, PhoneNumberConstant.GetBindPhoneNumberFailType>
                ) {
                    handleFail(errorEnum, errorResult)
                }

                // Builds the detail from the two encrypted fields only: the detail object holds
                // just the keys iv and encryptedData, copied from the fetched info, and is passed
                // to callbackOk.
                fun handleSuccess(dataResult: IPhoneNumberManager.EncryptedPhoneNumberInfo) {
                    logPhoneNumberResult("success")

                    val sandboxJsonObject =
                        SandboxJsonObject()
                    sandboxJsonObject.put("iv", dataResult.iv)
                    sandboxJsonObject.put("encryptedData", dataResult.encryptedData)
                    callbackOk(
                        DetailResultBuilder.create()
                            .setDetail(sandboxJsonObject.toJson())
                            .result
                    )
                }

                fun handleFail(
                    errorEnum: PhoneNumberConstant.GetBindPhoneNumberFailType,
                    errorResult: ExtendDataFetchResult<IPhoneNumberManager.EncryptedPhoneNumberInfo, PhoneNumberConstant.GetBindPhoneNumberFailType>
                ) {
                    logPhoneNumberResult("fail")

                    // Each known fail type maps to its own callback. INTERNAL_ERROR forwards the
                    // result's errMsg, or an empty message when that is null. Any other value is
                    // reported as an unknown error tagged "onGetBindPhoneNumberFail".
                    when (errorEnum) {
                        PhoneNumberConstant.GetBindPhoneNumberFailType.AUTH_DENY -> callbackAuthDeny()
                        PhoneNumberConstant.GetBindPhoneNumberFailType.UN_SUPPORT -> callbackFeatureNotSupport()
                        PhoneNumberConstant.GetBindPhoneNumberFailType.PLATFORM_AUTH_DENY -> callbackPlatformAuthDeny()
                        PhoneNumberConstant.GetBindPhoneNumberFailType.INTERNAL_ERROR -> callbackInternalError(errorResult.errMsg ?: "")
                        PhoneNumberConstant.GetBindPhoneNumberFailType.NOT_LOGIN -> callbackHostNotLoginError()
                        else -> callbackUnknownError("onGetBindPhoneNumberFail")
                    }
                }
            })
    }

    /**
     * Sends the "mp_get_phone_number_result" event with result_type set to the given text. It adds
     * group_id, rit and adid only when the app's scheme info supplies them.
     */
    private fun logPhoneNumberResult(resultType: String) {
        val builder = BdpAppEvent.Builder(
            "mp_get_phone_number_result",
            getContext().appInfo
        ).kv("result_type", resultType)

        var groupId: String? = null
        var rit: String? = null
        var map: Map<String, String>? = null
        // group_id comes from the top level of bdpLog, and rit comes from its nested log_extra
        // object. If schemeInfo, bdpLog or log_extra is absent, the matching variable stays null.
        getContext().appInfo.schemeInfo?.bdpLog?.let {
            groupId = it.optString("group_id")
            it.optJSONObject("log_extra")?.let { extra ->
                rit = extra.optString("rit")
            }
        }
        getContext().appInfo.schemeInfo?.startPageQuery?.let {
            map = it
        }

        // isEmpty drops both null and empty values. For example, with group_id "g1" and no
        // log_extra, the event gets result_type and group_id but no rit.
        if (!TextUtils.isEmpty(groupId)) {
            builder.kv("group_id", groupId)
        }
        if (!TextUtils.isEmpty(rit)) {
            builder.kv("rit", rit)
        }

        // adid is copied from the start page query only when that key is present.
        map?.let {
            if(it.containsKey("adid")) {
                builder.kv("adid", it.get("adid"))
            }
        }
        builder.build().flush()
    }
}
