/*
 * Handles a shortcut install request. Once the shortcut service reports it is supported, the
 * handler builds a request from the context's shortcut entity and passes it to the service's
 * install call. The reply is sent from the service's callback, so handleApi returns before the
 * outcome is known. Success sends a plain ok, and each failure is mapped by its error to a
 * distinct report.
 */
package com.bytedance.bdp.api.shortcut

import com.bytedance.bdp.api.handler.ShortcutAuthHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.shortcut.ShortcutService
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback

class InstallShortcutHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        ShortcutAuthHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val shortcutService = context.getService(ShortcutService::class.java)
        // Returning here keeps installShortcut from being called when the feature is reported
        // unsupported.
        if (!shortcutService.isSupported()) {
            callbackFeatureNotSupport()
            return
        }

        val installShortcutRequest =
                ShortcutRequest(
                        1,
                        shortcutService.getShortcutEntityFromContext()
                )
        shortcutService.installShortcut(installShortcutRequest, object : ShortcutResultCallback {
            // The shortcut info passed on success is not read, so the caller only learns that the
            // install succeeded.
            override fun onSuccess(shortcutInfo: ShortcutResultCallback.ShortcutInfo?) {
                callbackOk()
            }

            override fun onFail(error: ShortcutResultCallback.ShortcutError?) {
                // Each named error has its own report. A null error or any other value ends in
                // reportShortcutFailed.
                when (error) {
                    ShortcutResultCallback.ShortcutError.PERMISSION_DENY -> reportPermissionDenied()
                    ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED -> callbackFeatureNotSupport()
                    ShortcutResultCallback.ShortcutError.TIMEOUT -> reportResultsTimeout()
                    ShortcutResultCallback.ShortcutError.UPDATE_DENY -> reportUpdateDenied()
                    else -> reportShortcutFailed()
                }
            }
        })
    }

}
