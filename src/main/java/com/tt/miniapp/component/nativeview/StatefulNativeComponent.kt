/*
 * Forwards a page's pause and resume events to the component's own lifecycle. It does this by
 * observing the page Lifecycle from view creation until destroy.
 */
package com.tt.miniapp.component.nativeview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext

abstract class StatefulNativeComponent(miniAppContext: MiniAppContext) :
    BaseNativeComponent(miniAppContext), LifecycleObserver {

    private var pageLifecycle: Lifecycle? = null

    override fun onViewCreated() {
        // The page lifecycle is kept so that onDestroy removes this observer from the same object.
        // If there is no page, no events are forwarded.
        pageLifecycle = this.getPage()?.lifecycle
        pageLifecycle?.let {
            it.addObserver(this)
        }
    }

    override fun onDestroy(handlerCallback: HandlerCallback?) {
        pageLifecycle?.removeObserver(this)
    }

    // 生命周期 hook 看这里, 如果直接使用 LifecycleObserver 可添加对应的 hook
    // page lifecycle event 映射到 lifecycle 事件
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public open fun onPagePause(owner: LifecycleOwner) {
        // Re-emits the event on the component lifecycle so its own observers see the page pause.
        getComponentLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public open fun onPageResume(owner: LifecycleOwner) {
        getComponentLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }
}
