package com.bytedance.bdp.appbase.service.protocol.device.manager

import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener

/** Opens the phone's dialer with a number. */
interface ICallManager {
    fun jumpPhoneCallPage(phoneNumber: String, simpleOperateListener: SimpleOperateListener)
}
