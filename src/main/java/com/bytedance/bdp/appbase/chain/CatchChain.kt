/*
 * Recovers from a stored flow error whose throwable is an instance of cls: the block's result
 * becomes the flow value and the error is cleared. Flows without an error go straight to findNext.
 */
package com.bytedance.bdp.appbase.chain

class CatchChain<R, M : Throwable>(
    val cls: Class<M>,
    block: Flow.(M) -> R
) : LinkChain<Any?, R>({ block(this, it as M) }) {

    override fun checkSkipDoTask(data: Flow): Boolean {
        return data.error == null
    }

    override fun doTask(data: Flow): LinkChain<*, *>? {
        if (checkSkipDoTask(data)) return findNext(data)

        try {
            val t = data.error!!.tr
            // An unmatched throwable is rethrown, so catchFindNext handles it the same way as a
            // failure inside the block.
            if (!isAcceptType(t)) throw t
            data.trace?.let { data.appendTrace(it) }
            data.value = block(data, t)
            data.error = null
            if (data.isCanceled) throw CancelEvent()
        } catch (t: Throwable) {
            return catchFindNext(t, data)
        }
        return findNext(data)
    }

    fun isAcceptType(tr: Throwable): Boolean {
        // Subclasses match too: with cls set to IOException, a FileNotFoundException is accepted.
        if (cls.isAssignableFrom(tr.javaClass)) return true
        return false
    }
}
