/*
 * Abstract service bound to a BdpAppContext that subclasses implement to check for and launch
 * other apps on the device.
 */
package com.bytedance.bdp.appbase.service.protocol.extra

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.extra.entity.LaunchAppCallback

/**
 * Extra host abilities: checking whether other apps are installed and launching them.
 * */
abstract class ExtraAbilityService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun canLaunchApp(): Boolean

    /**
     * Reports its outcome through callback instead of returning a value, and launchParam may be
     * null.
     */
    abstract fun launchApp(context: Context, packageName: String, launchParam: String?, callback: LaunchAppCallback)

    abstract fun checkAppInstall(context: Context, packageName: String): Boolean

}
