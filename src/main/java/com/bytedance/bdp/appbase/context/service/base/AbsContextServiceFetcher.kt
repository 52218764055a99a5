/*
 * Builds context service instances by reflection from a subclass-supplied map of service class to
 * implementation class. A lookup finds the implementation class, picks a one-argument constructor
 * that accepts the context, creates the instance and calls init so it joins the context lifecycle.
 * EMPTY is a fetcher whose map is empty and which never creates anything.
 */
package com.bytedance.bdp.appbase.context.service.base

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class AbsContextServiceFetcher {
    /**
     * The subclass property is read once, on first use, and that map is cached, so anything the
     * property returns on later reads is ignored.
     */
    private val mContextServiceImplClassMap by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { contextServiceImplClassMap }

    abstract val contextServiceImplClassMap: HashMap<Class<*>, Class<ContextService<*>>>

    // 获取所有ContextService类
    fun getAllContextServiceClass(): Map<Class<*>, Class<ContextService<*>>> {
        return mContextServiceImplClassMap
    }

    // 创建ServiceImpl
    fun <T : ContextService<*>> createContextServiceImpl(appContext: BdpAppContext, contextServiceClass: Class<T>): T? {
        if (this == EMPTY) {
            return null
        }
        // An unmapped service class gives null, and so does a failed creation.
        val serviceImplClass = mContextServiceImplClassMap[contextServiceClass] ?: return null
        val instance = generateContextServiceImpl(appContext, serviceImplClass) ?: return null
        return instance as T
    }

    // 生成实例
    private fun generateContextServiceImpl(context: BdpAppContext, contextServiceImplClass: Class<ContextService<*>>): ContextService<*>? {

        val constructors = contextServiceImplClass.declaredConstructors

        if (constructors.isEmpty()) {
            throw IllegalArgumentException("Can't get even one available constructor for $contextServiceImplClass")
        }

        @Suppress("UNCHECKED_CAST")
        for (constructor in constructors) {
            val params = constructor.parameterTypes
            // 专门建议ContextService构造函数必须提供上下文信息
            if(params.size != 1 || !params[0].isInstance(context)) {
                continue
            }

            constructor.isAccessible = true
            val result = constructor.newInstance(context)
            // If the new object is not a ContextService, logOrThrow is called, and when it does
            // not throw, null is returned without calling init.
            val service: ContextService<*>? = result as? ContextService<*> ?: run {
                BdpLogger.logOrThrow(TAG,IllegalArgumentException("not ContextService $contextServiceImplClass"))
                null
            }
            service?.init()
            return service
        }
        BdpLogger.logOrThrow(TAG, RuntimeException("cannot find correct constructor $contextServiceImplClass"))
        return null
    }

    companion object {
        const val TAG = "AbsContextServiceFetcher"

        // 一个空的实现
        val EMPTY: AbsContextServiceFetcher
            get() = empty


        private val empty = object : AbsContextServiceFetcher() {
            override val contextServiceImplClassMap: HashMap<Class<*>, Class<ContextService<*>>>
                get() = HashMap()
        }
    }
}
