package com.bytedance.bdp.appbase.lifecycle.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener

/**
 * 应用生命周期相关的Service，包含退出应用
 */
public abstract class LifecycleService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * 退出应用
     *
     * @param killProcess 是否需要终止进程
     * @param animate 是否需要动画
     * @param listener 结果监听
     */
    public abstract fun exitApp(killProcess: Boolean, animate: Boolean, listener: SimpleOperateListener)

}
