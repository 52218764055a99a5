package com.quatetix.business_base.device

import com.ss.android.deviceregister.e_2

private var listener: e_2.a_2? = null
private val pendingCallbacks = mutableListOf<(String) -> Unit>()

/**
 * 通知设备 ID 已就绪
 * 会触发所有排队等待的回调
 */
fun notifyDeviceIdKnown() {
    drainCallbacks()
}

/**
 * Queued callbacks run only once e_2.l() returns a non-blank ID; on null or blank the queue is
 * kept for the next notification.
 */
private fun drainCallbacks() {
    val deviceId = e_2.l()
    if (!deviceId.isNullOrBlank()) {
        pendingCallbacks.forEach { callback ->
            callback(deviceId)
        }
        pendingCallbacks.clear()
        // Resetting the listener lets a later whenDeviceIdKnown call register a new one if it has
        // to queue again.
        listener = null
    }
}

/**
 * 等待设备 ID 就绪
 * 如果已就绪，立即执行同步回调
 * 如果未就绪，将回调加入队列等待设备注册回调通知
 *
 * @param callback 设备 ID 就绪后的回调函数
 */
fun queue(callback: () -> Unit) {
    // The ID passed by whenDeviceIdKnown is dropped here.
    whenDeviceIdKnown { callback() }
}

/**
 * 等待设备 ID 就绪
 * 如果已就绪，立即执行同步回调
 * 如果未就绪，将回调加入队列等待设备注册回调通知
 *
 * @param callback 设备 ID 就绪后的回调函数
 */
fun whenDeviceIdKnown(callback: (String) -> Unit) {
    val deviceId = e_2.l()
    if (deviceId.isNullOrBlank().not()) {
        callback(deviceId)
    } else {
        pendingCallbacks.add(callback)
        // One listener per pending batch; later callers only join the queue.
        if (listener == null) {
            listener = object : e_2.a_2 {
                override fun a(did: String, iid: String) {
                    notifyDeviceIdKnown()
                }

                override fun a(value: Boolean) {
                    notifyDeviceIdKnown()
                }

                override fun a(first: Boolean, second: Boolean) {
                    notifyDeviceIdKnown()
                }
            }
            e_2.a(listener)
        }
    }
}
