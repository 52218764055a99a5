/*
 * Launches the external app named in this mini app's launch config, after three checks in this
 * order: the config must have a package and a name, the service must grant permission, and the
 * current scene must be valid. Each failed check reports a click event with an error message and
 * then answers with its own error. Passing all checks reports the same event with no message. The
 * launch itself is asynchronous, and its listener maps success, user cancel, a needed update and
 * any other error onto the API callback.
 */
package com.bytedance.bdp.api.launch

import android.text.TextUtils
import com.bytedance.bdp.api.handler.LaunchPermissionHandler
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService
import com.bytedance.bdp.appbase.service.protocol.external.LaunchExternalAppService
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchAppError
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam
import org.json.JSONObject

/**
 * 唤起外部应用
 */
class LaunchAppApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    LaunchPermissionHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun launch(paramParser: LaunchPermissionHandler.LaunchParams, apiInvokeInfo: ApiInvokeInfo) {
        val service: LaunchExternalAppService = context.getService(LaunchExternalAppService::class.java)

        val config = service.getLaunchAppConfig()

        // 配置缺失，报错
        if (config == null || TextUtils.isEmpty(config.appPackage) || TextUtils.isEmpty(config.appName)) {
            // The event is reported before the error callback, so a failed attempt is still
            // counted as a click.
            reportLaunchFailure("app json config error")
            reportInvalidAppConfig()
            return
        }

        // 无权限，报错无权限
        if (!service.hasPermission()) {
            reportLaunchFailure("have no permission")
            reportNoPermission()
            return
        }

        // 场景无效
        if (!service.isSceneValid()) {
            reportLaunchFailure("invalid scene")
            reportInvalidScene()
            return
        }
        // A null message sends the click event with empty extParams, which marks an attempt that
        // passed every check.
        reportLaunchFailure(null)
        // Download is allowed only when the caller set openApp and the service permits downloading
        // an app that is not installed. A missing appParam still yields a scheme, generated from
        // an empty string.
        val params = LaunchExternalAppParam(
            config.appPackage,
            config.appName ?: "",
            service.generateLaunchScheme(paramParser.appParam ?: ""),
            paramParser.openApp && service.canDownloadWhenAppNotInstall(),
            config.appDownloadUrl ?: "",
            true
        )

        service.launchExternalApp(params, object : ExtendOperateListenerWrapper<LaunchAppError>(this) {
            override fun onSuccess() {
                callbackOk()
            }

            override fun onBusinessError(
                failType: LaunchAppError,
                operateResult: ExtendOperateResult<LaunchAppError>
            ) {
                when (failType) {
                    LaunchAppError.USER_CANCEL ->                         //用户取消跳转，不属于fail
                        callbackOk()
                    // NEED_UPDATE gets its own error, and every other LaunchAppError falls through
                    // to the generic launch error.
                    LaunchAppError.NEED_UPDATE -> reportNeedUpdate()
                    else -> reportLaunchError()
                }
            }
        })
    }

    /**
     * Always reports micro_app_call_app_button_click. With a message, for an API named launchApp
     * and msg "invalid scene", error_msg becomes "launchApp:fail invalid scene".
     */
    private fun reportLaunchFailure(msg: String?) {
        val service = context.getService(EventReportService::class.java)
        val extParams = JSONObject()
        if (msg != null) {
            extParams.put("error_msg", "$apiName:fail $msg")
        }
        service.reportEvent("micro_app_call_app_button_click", extParams)
    }
}
