/*
 * Keeps a map from event class name to subscribers, filled by register from each subscriber's
 * getEventTypes and emptied by unregister. postEvent queues one main-thread task per matching
 * subscriber, while dispatchEvent calls them at once on the caller's thread. Matching uses the
 * event's exact runtime class name, so a subscriber registered only for a parent type gets no
 * subclass events.
 */
package com.android.ttcjpaysdk.base.b

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

/**
 * 事件分发服务总线，用来监听某些事件的发生
 */
object EventBus {
    //Handler，用来将task投递到ui线程执行
    private val mainHandler = Handler(Looper.getMainLooper())
    //事件的观察者们，数据结构此处为 事件类名--》观察者集合
    private val subscribers = HashMap<String, LinkedList<EventSubscriber>>()

    /**
     * 异步/投递事件
     */
    @Synchronized
    fun postEvent(event: Event2) {
        // Each task holds its own subscriber and event, and onEvent runs later on the main thread,
        // outside this lock.
        val exactList = subscribers[event.javaClass.name]
        exactList?.forEach { subscriber ->
            mainHandler.post(EventDispatchTask(subscriber, event))
        }
    }

    /**
     * 同步/立即分发事件
     */
    @Synchronized
    fun dispatchEvent(event: Event2) {
        // A copy, so a subscriber may register or unregister from onEvent
        val exactList = subscribers[event.javaClass.name]?.toList()
        // onEvent runs while this lock is held; the lock is reentrant, so register or unregister
        // from onEvent on the same thread does not block.
        exactList?.forEach { subscriber ->
            subscriber.onEvent(event)
        }
    }

    /**
     * 注册观察者
     */
    @Synchronized
    fun register(subscriber: EventSubscriber?) {
        if (subscriber == null) {
            return
        }
        subscriber.getEventTypes()?.forEach { eventType ->
            val eventTypeName = eventType.name
            var list = subscribers[eventTypeName]
            if (list == null) {
                list = LinkedList()
                subscribers[eventTypeName] = list
            }
            // Keeps a subscriber at most once per type, so one unregister undoes any number of
            // registers.
            if (!list.contains(subscriber)) {
                list.add(subscriber)//添加观察者进入 事件-->观察者 的数据结构
            }
        }
    }

    /**
     * 取消观察者注册
     */
    @Synchronized
    fun unregister(subscriber: EventSubscriber?) {
        if (subscriber == null) {
            return
        }
        subscriber.getEventTypes()?.forEach { eventType ->
            subscribers[eventType.name]?.removeLastOccurrence(subscriber)//从 事件-->观察者 的数据结构中 取消subscriber的注册
        }
    }

    /**
     *观察者任务封装，此处有点像message
     */
    private class EventDispatchTask(private val subscriber: EventSubscriber, private val event: Event2) : Runnable {
        override fun run() {
            subscriber.onEvent(event)
        }
    }
}
