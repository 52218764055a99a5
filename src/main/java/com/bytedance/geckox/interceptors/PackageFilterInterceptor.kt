/*
 * Removes from a list of update packages each package whose channel has a cached ChannelState
 * marked not ready. It then passes what remains down the interceptor chain, or returns null
 * without proceeding when nothing is left.
 */
package com.bytedance.geckox.interceptors

import com.bytedance.geckox.model.UpdatePackage
import com.bytedance.geckox.state.ChannelCache
import com.bytedance.geckox.state.ChannelState
import com.bytedance.interceptor.Interceptor
import com.bytedance.interceptor.InterceptorChain
import java.util.concurrent.ConcurrentHashMap

class PackageFilterInterceptor : Interceptor<MutableList<UpdatePackage>>() {
    override fun intercept(chain: InterceptorChain<MutableList<UpdatePackage>>, packages: MutableList<UpdatePackage>): Any? {
        // A list iterator lets packages be removed from the same list in place while it is walked.
        val listIterator = packages.listIterator()
        while (listIterator.hasNext()) {
            val updatePackage = listIterator.next()
            val accessKey = updatePackage.accessKey
            var concurrentHashMap = ChannelCache.getAccessKeyMap()[accessKey] as ConcurrentHashMap<String, ChannelState>?
            if (concurrentHashMap == null) {
                concurrentHashMap = ChannelCache.obtainChannelMap(accessKey)
            }
            if (concurrentHashMap != null) {
                // Drop packages whose channel is known but not ready
                val channelState = concurrentHashMap[updatePackage.channel]
                // Packages whose channel has no cached state are kept.
                if (channelState != null && !channelState.ready) {
                    listIterator.remove()
                }
            }
        }
        // Example: two packages whose channels are both marked not ready leave an empty list, so
        // null is returned.
        return if (packages.isEmpty()) null else chain.proceed(packages)
    }
}
