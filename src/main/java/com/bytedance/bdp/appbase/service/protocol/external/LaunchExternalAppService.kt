/*
 * Declares an abstract context service for checking whether another app can be opened and then
 * opening it. Subclasses supply the yes/no checks, an optional launch config, install lookup,
 * scheme building and the launch itself.
 */
package com.bytedance.bdp.appbase.service.protocol.external

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener
import com.bytedance.bdp.appbase.service.protocol.external.entity.ExternalAppInfo
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchAppConfig
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchAppError
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam

abstract class LaunchExternalAppService(context: BdpAppContext) :
    ContextService<BdpAppContext>(context) {

    abstract fun canLaunchApp(): Boolean

    abstract fun canDownloadWhenAppNotInstall(): Boolean

    abstract fun isSceneValid(): Boolean

    abstract fun hasPermission(): Boolean

    /**
     * Nullable, so callers must cope with no config being available.
     */
    abstract fun getLaunchAppConfig(): LaunchAppConfig?

    abstract fun getExternalAppInfo(context: Context, packageName: String): ExternalAppInfo

    abstract fun generateLaunchScheme(packageName: String): String

    /**
     * The outcome is reported through the optional listener, with failures typed as
     * LaunchAppError. Passing null means no callback is made.
     */
    abstract fun launchExternalApp(
        param: LaunchExternalAppParam,
        listener: ExtendOperateListener<LaunchAppError>?
    )
}
