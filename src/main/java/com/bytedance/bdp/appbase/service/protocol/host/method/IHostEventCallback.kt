package com.bytedance.bdp.appbase.service.protocol.host.method

import org.json.JSONObject

/**
 *
 *
 * 维护callback，可以通知小程序当前宿主出现了某个事件
 */
abstract class IHostEventCallback(val eventName: String) {
    /**
     * 事件被触发时候的参数准备
     */
    abstract fun onEventCallback(data: JSONObject)
}
