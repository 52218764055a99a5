package com.tt.miniapp.game.interrupt

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapphost.AppBrandLogger

/**
 * Keeps a stack of interrupt items and notifies the top valid one on pause and resume.
 *
 */
class GameInterruptService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * TAG is shared by every log line here so the whole push, remove and notify sequence can be
     * followed under one filter.
     */
    companion object{
        const val TAG = "GameInterruptService"
    }

    private val interruptStack = ArrayList<IInterruptItem>()
    /**
     * Indices marked for removal but still in the stack. Only marked entries at the top are
     * popped, so the indices returned to callers for lower items stay valid.
     */
    private val removedIndices = HashSet<Int>()

    /**
     * Marks invalid interrupt items at or below [from] for removal.
     * @return the highest valid index at or below [from], or -1 if there is none.
     */
    private fun filterInvalid(from: Int): Int{
        var idx = -1

        var i = from
        // Walks the whole range down to 0 without stopping at the first valid item, so every
        // invalid item below is marked too.
        while(i >= 0) {
            val interruptItem = interruptStack[i]
            if (interruptItem.isValid() && !removedIndices.contains(i)){
                if (idx < 0){
                    AppBrandLogger.log(TAG, "filterInvalid: saved $i")
                    idx = i
                }
            }else{
                removedIndices.add(i)
                AppBrandLogger.log(TAG, "filterInvalid: remove $i")
            }
            i --
        }

        return idx
    }

    /**
     * Pops marked entries from the top down and stops at the first unmarked one. Returns the new
     * top index, or -1 if the stack emptied. Lower indices never shift.
     */
    private fun realRemove(from: Int): Int{
        var i = from
        while (i >= 0 && removedIndices.contains(i)){
            interruptStack.removeAt(i)
            removedIndices.remove(i)
            AppBrandLogger.log(TAG, "realRemove: $from")
            i --
        }
        return i
    }

    private fun triggerOnContinue(maxIdx: Int){
        val realMaxIdx = filterInvalid(maxIdx)

        // check required
        if (realMaxIdx >= 0 && realMaxIdx < interruptStack.size){
            AppBrandLogger.log(TAG, "triggerOnContinue:$maxIdx -> $realMaxIdx")
            interruptStack[realMaxIdx].onContinue()
        }
    }

    private fun triggerOnInterrupt(maxIdx: Int){
        val realMaxIdx = filterInvalid(maxIdx)

        // check required
        if (realMaxIdx >= 0 && realMaxIdx < interruptStack.size){
            AppBrandLogger.log(TAG, "triggerOnInterrupt:$maxIdx -> $realMaxIdx")
            interruptStack[realMaxIdx].onInterrupt()
        }
    }

    override fun onDestroy() {
        interruptStack.clear()
        removedIndices.clear()
    }

    fun onPause(){
        // Same monitor as push and remove; remove re-enters it when called from push.
        synchronized(interruptStack) {
            if (interruptStack.isNotEmpty()){
                triggerOnInterrupt(interruptStack.lastIndex)
            }
        }
    }

    fun onResume(){
        synchronized(interruptStack) {
            if (interruptStack.isNotEmpty()){
                triggerOnContinue(interruptStack.lastIndex)
            }
        }
    }

    /**
     * Push an interrupt item to stack.
     * @param index optional index to remove first. If negative, nothing is removed.
     * @return new index if succeeded, or <0 if failed.
     */
    fun push(item: IInterruptItem, index: Int): Int {
        synchronized(interruptStack) {
            AppBrandLogger.log(TAG, "push:", index)

            // never replace, just delete the index if exists.
            // effectively, this means either update the index, or push at last.
            remove(index)

            // The current top is interrupted before the new item becomes the top.
            if (interruptStack.isNotEmpty()){
                triggerOnInterrupt(interruptStack.lastIndex)
            }

            return if (interruptStack.add(item)){
                // Clears any stale mark on the reused index so the new item is not treated as
                // removed.
                removedIndices.remove(interruptStack.lastIndex)
                interruptStack.lastIndex
            }else{
                -1
            }
        }
    }

    /**
     * Remove interrupt item from stack.
     * @return -1 if the item was marked for removal, or -2 if the index is out of range.
     */
    fun remove(index: Int): Int {
        // Negative means "nothing to remove" for push, so it returns before taking the lock.
        if (index < 0){
            return -2
        }

        synchronized(interruptStack){
            if (index > interruptStack.lastIndex)
                return -2
            else {
                AppBrandLogger.log(TAG, "remove:", index)

                removedIndices.add(index)

                // adjust state
                if (index == interruptStack.lastIndex || !interruptStack.last().isValid()){
                    val newTopIdx = realRemove(interruptStack.lastIndex)
                    // -1 means the stack is empty, so there is nothing to continue.
                    if (newTopIdx >= 0){
                        triggerOnContinue(newTopIdx)
                    }
                }

                return -1
            }
        }
    }
}
