/*
 * Declares an abstract service on the app context whose implementations receive both screen flags
 * together in one call.
 */
package com.bytedance.bdp.appbase.screen

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * 用于小程序屏幕时间开关设置
 */
abstract class UserScreenService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun operateUserScreenAbility(enable: Boolean, keepScreenOn: Boolean)
}
