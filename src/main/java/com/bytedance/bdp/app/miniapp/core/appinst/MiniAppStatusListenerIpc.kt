/*
 * Declares the cross-process callbacks through which a mini app reports launch progress, config
 * and meta readiness, fallback, exit and custom events. Each call carries the appId so the
 * receiving side can pick the right listener.
 */
package com.bytedance.bdp.app.miniapp.core.appinst

import android.os.Bundle

import com.bytedance.bdp.bdpbase.ipc.IpcInterface
import com.bytedance.bdp.bdpbase.ipc.annotation.In
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface

/**
 * Names MiniAppStatusListenerIpcImpl as the target implementation and gives the interface its
 * remote name for the IPC layer.
 */
@RemoteInterface(target = MiniAppStatusListenerIpcImpl::class, value = "MiniAppStatusListenerIpc")
interface MiniAppStatusListenerIpc : IpcInterface {

    //应用启动进展
    fun onLaunchProgress(appId: String, progress: Int)

    //应用启动成功
    fun onLaunchFinish(appId: String, code: Int, msg: String, param: Bundle?)

    //应用配置获取成功
    fun onAppConfigReady(appId: String, configJSON: String)

    //应用启动meta信息回调
    fun onMetaReady(appId: String, metaJSON: String)

    //出现异常，应用启动失败
    fun onAppFallback(appId: String, info: String?): Boolean

    //应用退出
    fun onAppExit(appId: String, code: Int)

    //应用触发自定义消息
    fun onCustomEvent(appId: String, event: String, @In params: Bundle?)
}
