/*
 * Wraps a Chain whose value is a list and runs a caller block once for each element, giving a
 * Chain whose value is the list of results. The ICnCall, IJoinCall and FlowStep overloads only
 * adapt their argument into the lambda forms. The plain each hands the block, wrapped in
 * FlatChain, to originCn.linkMap. eachJoin instead joins originCn, puts the list into a fresh
 * chain and injects each element's result chain into the current flow. Most methods first ask
 * PatchProxy, with changeQuickRedirect, whether a result is supported, and return that result
 * instead of running their own body.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 列表适配器
 */
class ListOptional<R>(private val originCn: Chain<List<R>>) {
    companion object {
        /**
         * One static field shared by every PatchProxy.proxy call in this class; each call site
         * passes its own integer next to it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 列表遍历调用，来自[originCn]的每一个元素都会调用一次[block]
     */
    fun <N> each(block: ICnCall<R, N>): Chain<List<N>> {
        var patchProxy = PatchProxy.proxy(arrayOf(block), this, changeQuickRedirect, false, 11823)
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<List<N>>
        }
        // Adapts the interface to the lambda overload, passing the element first and the Flow
        // receiver as the second argument.
        return each { r ->
            var patchProxy = PatchProxy.proxy(arrayOf(this, r), this, changeQuickRedirect, false, 11818)
            if (patchProxy.isSupported) {
                return@each patchProxy.result as N
            }
            block.call(r, this)
        }
    }

    /**
     * 列表遍历拼接调用，来自[originCn]的每一个元素都会调用一次[block]
     */
    fun <N> eachJoin(block: IJoinCall<R, N>): Chain<List<N>> {
        var patchProxy = PatchProxy.proxy(arrayOf(block), this, changeQuickRedirect, false, 11825)
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<List<N>>
        }
        // Same adaptation as in each, except that each element yields a Chain<N> to be joined
        // rather than a plain value.
        return eachJoin { r ->
            var patchProxy = PatchProxy.proxy(arrayOf(this, r), this, changeQuickRedirect, false, 11822)
            if (patchProxy.isSupported) {
                return@eachJoin patchProxy.result as Chain<N>
            }
            block.call(r, this)
        }
    }

    /**
     * 列表遍历调用，来自[originCn]的每一个元素都会执行一次[block]
     */
    fun <N> each(step: FlowStep<R, N>): Chain<List<N>> = each<N> { step.invoke(this, it) }

    fun <N> each(block: Flow.(R) -> N): Chain<List<N>> {
        var patchProxy = PatchProxy.proxy(arrayOf(block), this, changeQuickRedirect, false, 11826)
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<List<N>>
        }
        return originCn.linkMap(FlatChain(block))
    }

    /**
     * 列表遍历调用，来自[originCn]的每一个元素都会执行一次[block]
     * @see [Chain.join]
     */
    fun <N> eachJoin(step: FlowStep<R, Chain<N>>): Chain<List<N>> = eachJoin<N> { step.invoke(this, it) }

    fun <N> eachJoin(block: Flow.(R) -> Chain<N>): Chain<List<N>> {
        var patchProxy = PatchProxy.proxy(arrayOf(block), this, changeQuickRedirect, false, 11824)
        if (patchProxy.isSupported) {
            return (patchProxy.result as Chain<List<N>>)
        }
        return originCn.join { list ->
            var patchProxy = PatchProxy.proxy(arrayOf(this, list), this, changeQuickRedirect, false, 11821)
            if (patchProxy.isSupported) {
                return@join patchProxy.result as Chain<List<N>>
            } else {
                // A new chain whose asList step returns the joined list, so that its each runs
                // once for each element of that list.
                Chain.create<Any>().asList {
                    var patchProxy = PatchProxy.proxy(arrayOf(this, it), this, changeQuickRedirect, false, 11819)
                    if (patchProxy.isSupported) {
                        return@asList patchProxy.result as List<R>
                    }
                    list
                }.each { item ->
                    var patchProxy = PatchProxy.proxy(arrayOf(this, item), this, changeQuickRedirect, false, 11820)
                    if (patchProxy.isSupported) {
                        return@each patchProxy.result
                    }
                    // 每个元素的结果链通过注入合并到当前流程
                    addInject(block.invoke(this, item))
                    // Returns null because the element's value reaches the flow through addInject,
                    // not through this return value.
                    null
                } as Chain<List<N>>
            }
        }
    }
}
