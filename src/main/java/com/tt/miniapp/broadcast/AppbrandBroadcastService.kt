/*
 * Declares the contract for a context service that lets receivers subscribe to platform
 * broadcasts. Each LightBroadcastReceiver is registered and removed under a BroadcastType int.
 * Implementations then call onReceive with that same type. onAppCreate is the hook the abstract
 * class leaves for app start-up.
 */
package com.tt.miniapp.broadcast

import android.content.Context
import android.content.Intent
import androidx.annotation.IntDef
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 广播接受器Context服务
 *
 * 用来注册Intent，并分发到对应的Receiver
 */
abstract class AppbrandBroadcastService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext){

    /**
     * 注册广播
     * @param type 注册类型，用于指定发送的广播类型
     */
    abstract fun registerReceiver(@BroadcastType type: Int, receiver: LightBroadcastReceiver)

    /**
     * 移除广播
     * @param type 移除类型，用于指定移除的广播类型
     */
    abstract fun unregisterReceiver(@BroadcastType type: Int, receiver: LightBroadcastReceiver)

    /**
     * 在App创建的时候的调用
     */
    abstract fun onAppCreate()

    /**
     * Lint-only constraint: the type arguments must be one of the two companion constants. SOURCE
     * retention means nothing is checked at runtime.
     */
    @IntDef(BROAD_CAST_TIME_CHANGED, BROAD_CAST_TIMEZONE_CHANGED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class BroadcastType

    companion object {
        /**
         * 目前只需要支持时间变化和时区变化这两种广播
         */
        const val BROAD_CAST_TIME_CHANGED = 0
        const val BROAD_CAST_TIMEZONE_CHANGED = 1
    }

    interface LightBroadcastReceiver {
        /**
         * The type argument lets a single receiver registered under both types tell which
         * broadcast arrived.
         */
        fun onReceive(@BroadcastType type: Int, context: Context, intent: Intent)
    }
}
