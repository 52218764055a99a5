/*
 * Holds no-argument callbacks until e_2.m() returns a non-blank value, then runs them in the order
 * they were added. whenUnitReady runs a callback at once, or it queues the callback and registers
 * one shared e_2.a_2 listener. All three overrides of that listener call notifyUnitReady, which
 * drains the queue. The queue and the listener are state shared at file level.
 */
package com.quatetix.business_base.device

import com.ss.android.deviceregister.e_2

private var listener: e_2.a_2? = null

private val pendingCallbacks = mutableListOf<() -> Unit>()

/**
 * 通知设备 ID 已就绪
 * 会触发所有排队等待的回调
 */
fun notifyUnitReady() {
    drainUnitCallbacks()
}

private fun drainUnitCallbacks() {
    val deviceId = e_2.m()
    // A null or blank value leaves both the queue and the listener as they are, so queued
    // callbacks wait for the next notification.
    if (!deviceId.isNullOrBlank()) {
        pendingCallbacks.forEach { callback ->
            callback()
        }
        pendingCallbacks.clear()
        // Clearing the reference lets a later whenUnitReady call register a new listener if the
        // value goes blank again.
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
fun whenUnitReady(callback: () -> Unit) {
    val deviceId = e_2.m()
    if (deviceId.isNullOrBlank().not()) {
        callback()
    } else {
        pendingCallbacks.add(callback)
        if (listener == null) {
            listener = object : e_2.a_2 {
                override fun a(did: String, iid: String) {
                    notifyUnitReady()
                }

                override fun a(value: Boolean) {
                    notifyUnitReady()
                }

                override fun a(first: Boolean, second: Boolean) {
                    notifyUnitReady()
                }
            }
            e_2.a(listener)
        }
    }
}
