package com.android.ttcjpaysdk.base.b

/**
 * 观察者，用来处理相关事件
 */
interface EventSubscriber {
    /**
     * 返回此观察者关注的事件类列表
     */
    fun getEventTypes(): Array<Class<out Event2>>?

    /**
     * 事件处理回调
     */
    fun onEvent(event: Event2)
}
