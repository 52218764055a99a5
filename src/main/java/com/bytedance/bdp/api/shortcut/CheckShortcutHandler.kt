/*
 * Answers a shortcut check request asynchronously. It first gets the shortcut service from the
 * context and replies feature-not-supported if the service reports it is unsupported. Otherwise it
 * asks the service to check a request built from the context's shortcut entity, and the service's
 * callback sends the reply: a status with exist and needUpdate flags on success, or one of two
 * failure replies.
 */
package com.bytedance.bdp.api.shortcut

import com.bytedance.bdp.api.handler.ShortcutCheckApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.shortcut.ShortcutService
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback

import org.json.JSONObject

class CheckShortcutHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ShortcutCheckApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val shortcutService = context.getService(ShortcutService::class.java)
        // This check runs before the request is built, so getShortcutEntityFromContext is not
        // called when the feature is unsupported.
        if (!shortcutService.isSupported()) {
            callbackFeatureNotSupport()
            return
        }

        val checkShortcutRequest =
                ShortcutRequest(
                        1,
                        shortcutService.getShortcutEntityFromContext()
                )
        shortcutService.checkShortcut(checkShortcutRequest, object : ShortcutResultCallback {
            override fun onFail(error: ShortcutResultCallback.ShortcutError?) {
                // Only FEATURE_UNSUPPORTED gets its own reply. A null error and every other value
                // fall through to the generic check failure.
                when (error) {
                    ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED -> callbackFeatureNotSupport()
                    else -> callbackCheckShortcutFail()
                }
            }

            override fun onSuccess(info: ShortcutResultCallback.ShortcutInfo?) {
                val status = JSONObject()
                // A null info sets both flags to false, giving {exist:false, needUpdate:false}
                // instead of a failure.
                status.put("exist", info?.isInstalled ?: false)
                status.put("needUpdate", info?.isNeedUpdate ?: false)
                callbackOk(StatusBuilder.create().setStatus(status).params)
            }
        })
    }
}
