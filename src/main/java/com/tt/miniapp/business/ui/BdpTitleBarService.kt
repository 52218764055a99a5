/*
 * Holds one title-bar state per app context and pushes every change to lifecycle-bound listeners.
 * Callers register with observeState, which wraps the listener in a StateObserver that joins the
 * owner's lifecycle, gets the current state at once and is kept in observerList. Assigning state
 * replaces the value and calls dispatchDataChange, which forwards it to each listener whose owner
 * is at least CREATED. Inactive listeners are sent the latest state again at ON_CREATE and are
 * dropped at ON_DESTROY. createDefaultHandler builds a listener that applies a state to a given
 * BdpTitleBar, and getTopTitleBar finds the title bar of the topmost normal window's page.
 */
package com.tt.miniapp.business.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.page.MiniAppViewService

/**
 * <p>
 * [BdpAppContext] 中全局共享的 TitleBar 服务
 *
 */
class BdpTitleBarService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    var gameTitleBar: BdpTitleBar? = null

    /** TitleBar 的状态 */
    var state: BdpTitleBarState = BdpTitleBarState() // 初始化数据
        set(value) {
            // When PatchProxy.proxy reports the call as supported, the setter returns before
            // storing, so neither the field nor any observer changes; the same early return guards
            // every method in this file.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 70741).isSupported) return
            field = value
            // There is no equality check, so assigning an equal value such as state.copy() still
            // notifies every registered observer.
            dispatchDataChange() // 数据变化会通知所有观察者
        }

    /** 获取最上层普通 ViewWindow 当前页面的 TitleBar */
    fun getTopTitleBar(): BdpTitleBar? {
        // Yields null when there is no top normal view window or it has no current page;
        // MiniAppViewService is looked up again on each call.
        val quickRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70740)
        if (quickRedirect.isSupported) return quickRedirect.result as BdpTitleBar?

        return (appContext.getService(MiniAppViewService::class.java))
            .viewWindowRoot.topNormalViewWindow
            ?.currentPage
            ?.titleBar
    }

    /** 观察者列表 */
    private val observerList: MutableList<StateObserver> = mutableListOf()

    /** 观察 TitleBar 的状态 */
    fun observeState(lifecycleOwner: LifecycleOwner, onDataChange: (BdpTitleBarState) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(lifecycleOwner, onDataChange), this, changeQuickRedirect, false, 70738).isSupported) return
        // Construction has side effects: the init block subscribes to the owner's lifecycle and
        // delivers the current state before this observer is added to observerList.
        val state = StateObserver(lifecycleOwner, onDataChange)
        // Entries are removed from this list at ON_DESTROY of their owner.
        observerList.add(state)
    }

    /** 通知观察者数据改变
     * @param observer 可指定仅通知一个，默认通知所有
     * @see StateObserver 注册观察者的时候，要先通知一次当前的数据
     * */
    private fun dispatchDataChange(observer: StateObserver? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(observer), this, changeQuickRedirect, false, 70739).isSupported) return
        // A null observer means a broadcast to observerList in registration order; a single
        // observer is passed at registration and at ON_CREATE to bring just that listener up to
        // date.
        if (observer == null) {
            observerList.forEach { it.onChange(state) }
        } else {
            observer.onChange(state)
        }
    }

    /**
     * 状态观察者。
     * 注册的时候要先通知一次当前状态
     * 注销要靠生命周期
     */
    private inner class StateObserver(
        val owner: LifecycleOwner,
        onDataChange: (BdpTitleBarState) -> Unit
    ) : LifecycleObserver {

        /**
         * Every delivery passes through this gate, so dispatchDataChange never has to check the
         * owner's lifecycle itself.
         */
        val onChange: (BdpTitleBarState) -> Unit = object : (BdpTitleBarState) -> Unit {
            override fun invoke(state: BdpTitleBarState) {
                if (PatchProxy.proxy(arrayOf<Any?>(state), this, changeQuickRedirect, false, 70732).isSupported) return
                if (isActive) {
                    onDataChange(state)
                } else {
                    // 不需要手动移除，在生命周期 ON_DESTROY 的时候移除
                    // 错过的部分，在 ON_CREATE 的时候主动 Dispatch 事件即可
                }
            }
        }

        init {
            // With a LifecycleRegistry, addObserver replays events up to the owner's current
            // state, so for an owner that is already created, onCreate runs here and sends the
            // state as well.
            owner.lifecycle.addObserver(this)
            // This delivery reaches onDataChange only if isActive; otherwise the later ON_CREATE
            // delivery covers it.
            dispatchDataChange(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70734).isSupported) return
            // Catches up on any state that was assigned while the owner was still INITIALIZED,
            // because onChange dropped it then.
            dispatchDataChange(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70735).isSupported) return
            // Detaches from the lifecycle and drops the entry from observerList.
            owner.lifecycle.removeObserver(this)
            observerList.remove(this)
        }

        /**
         * True for CREATED, STARTED and RESUMED, and false for INITIALIZED and DESTROYED, so
         * updates before ON_CREATE or after destruction are ignored.
         */
        val isActive: Boolean
            get() {
                val quickRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70733)
                if (quickRedirect.isSupported) return quickRedirect.result as Boolean
                return owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
            }

    }

    /**
     * This changeQuickRedirect is the one every PatchProxy.proxy call in the file passes,
     * including the calls in StateObserver and in the anonymous function objects.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /** 默认的 titleBar 的副作用，把状态同步到 [BdpTitleBar] */
        fun createDefaultHandler(titleBar: BdpTitleBar): (BdpTitleBarState) -> Unit {
            val quickRedirect = PatchProxy.proxy(arrayOf<Any?>(titleBar), this, changeQuickRedirect, false, 70731)
            @Suppress("UNCHECKED_CAST")
            if (quickRedirect.isSupported) return quickRedirect.result as (BdpTitleBarState) -> Unit
            return object : (BdpTitleBarState) -> Unit {
                override fun invoke(state: BdpTitleBarState) {
                    if (PatchProxy.proxy(arrayOf<Any?>(state), this, changeQuickRedirect, false, 70730).isSupported) return
                    // All four state fields are applied on every call, not only the changed ones;
                    // with the default state the status bar and right view are shown, the
                    // white-resource flag is cleared and the normal style is used.
                    titleBar.updateStatusBarVisible(state.isShowStatusBar)
                    titleBar.setRightViewVisibility(state.isShowRightView)
                    titleBar.forceWhiteResStatusBar = state.isForceWhiteResourceStatusBar
                    // 更新 TitleBar 的样式
                    if (state.isRadius) {
                        titleBar.showTitleBarRadius()
                    } else {
                        titleBar.showTitleBarNormal()
                    }
                }
            }
        }
    }

}
