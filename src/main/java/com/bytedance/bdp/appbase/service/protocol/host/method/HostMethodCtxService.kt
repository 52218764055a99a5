package com.bytedance.bdp.appbase.service.protocol.host.method

import android.app.Activity

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult

import org.json.JSONObject

/**
 *
 * 小程序跟宿主对话的能力
 */
abstract class HostMethodCtxService(context: BdpAppContext) : ContextService<BdpAppContext>(context){

    /**
     * 是否可以调用异步能力宿主接口
     */
    abstract fun canInvokeHostMethod(method: String): Boolean
    /**
     * 是否可以监听宿主事件
     */
    abstract fun canMonitorHostEvent(event: String): Boolean
    /**
     * 监听宿主事件的回调wrapper，维护需要给宿主通知监听回调
     */
    abstract fun getHostEventCallback(eventName:String): IHostEventCallback?
    /**
     * 寻找到当前的activity
     */
    abstract fun getCurrentActivity(): Activity?
    /**
     * 调用异步宿主API
     */
    abstract fun callHostMethodAsync(activity: Activity, method: String, param: JSONObject, listener: HostMethodResponseListener)
    /**
     * 调用同步宿主API
     */
    abstract fun callHostMethodSync(activity: Activity, methodName: String, param: JSONObject) : BdpHostMethodResult?
    /**
     * 监听宿主事件
     */
    abstract fun addHostEventListener(hostEventCallback: IHostEventCallback)

    /**
     * 取消监听
     */
    abstract fun removeHostEventListener(eventName:String?)
}
