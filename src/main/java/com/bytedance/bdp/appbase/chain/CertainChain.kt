/*
 * Runs on every flow, passing the block either the current value or the stored throwable. Its
 * result becomes the flow value, and any error is cleared.
 */
package com.bytedance.bdp.appbase.chain

class CertainChain<T, R>(val certainBlock: Flow.(T?, Throwable?) -> R) : LinkChain<Any?, R>({ null!! }) {

    override fun doTask(data: Flow): LinkChain<*, *>? {
        if (checkSkipDoTask(data)) return findNext(data)

        try {
            data.trace?.let { data.appendTrace(it) }
            val error = data.error
            if (error != null) {
                data.value = certainBlock(data, null, error.tr)
                data.error = null
            } else {
                data.value = certainBlock(data, data.value as T, null)
            }

            if (data.isCanceled) throw CancelEvent()
        } catch (t: Throwable) {
            return catchFindNext(t, data)
        }
        return findNext(data)
    }

    // Returning false means the skip check at the start of doTask never bypasses this step, even
    // when an error is present.
    override fun checkSkipDoTask(data: Flow): Boolean {
        return false
    }
}
