/*
 * Keeps a back stack of fragment records for one activity container and turns stack moves into
 * fragment transactions on the activity's fragment manager. Pushing a new fragment adds it to the
 * container and puts its record on top. Popping hides the top fragment and reattaches the one
 * below. Pushing a fragment already in the stack pops every record above it. Every operation
 * begins a fresh transaction in the shared transaction field and commits it before returning.
 * Animations come from the fragment's own push or pop type when that is not -1, and otherwise from
 * the record's enter or exit value.
 */
package com.android.ttcjpaysdk.base.framework.stack

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.android.ttcjpaysdk.base.util2.TransitionUtils
import java.util.Stack

class FragmentStack(activity: FragmentActivity, containerId: Int) {
    private val containerId: Int
    private val stack: Stack<FragmentRecord>
    private val activity: FragmentActivity
    private var transaction: FragmentTransaction? = null

    /**
     * Pairs a fragment with its fallback animation types; detaching or removing a record sets its
     * fragment to null after the commit.
     */
    class FragmentRecord(fragment: Fragment?, enterAnim: Int, exitAnim: Int) {
        var fragment: Fragment?
        val enterAnim: Int
        var exitAnim: Int

        init {
            this.fragment = fragment
            this.enterAnim = enterAnim
            this.exitAnim = exitAnim
        }
    }

    /**
     * Empties the whole stack from the top down; only the record on top can animate, and only when
     * animationAtTop is true, while the records below are hidden without animation.
     */
    fun popAll(animationAtTop: Boolean) {
        val recordAtTop = peekTopRecord() ?: return
        while (!stack.isEmpty()) {
            val record = popTopRecord()
            if (recordAtTop == record) {
                detachRecord(record, animationAtTop)
            } else {
                detachRecord(record, false)
            }
        }
    }

    /**
     * Works like popAll but first sets each record's exitAnim to animType; a fragment whose
     * popAnimType is not -1 still uses its own value in detachRecord.
     */
    fun popAllWithAnimation(animationAtTop: Boolean, animType: Int) {
        val recordAtTop = peekTopRecord() ?: return
        while (!stack.isEmpty()) {
            val record = popTopRecord()
            record?.exitAnim = animType
            if (recordAtTop == record) {
                detachRecord(record, animationAtTop)
            } else {
                detachRecord(record, false)
            }
        }
    }

    fun getSize(): Int {
        return stack.size
    }

    private fun peekTopRecord(): FragmentRecord? {
        return if (stack.empty()) null else stack.peek()
    }

    private fun popTopRecord(): FragmentRecord? {
        return if (stack.empty()) null else stack.pop()
    }

    /**
     * Hides the top fragment with its exit animation, then attaches whichever record is now on
     * top; an empty stack is left alone.
     */
    fun popTopFragment() {
        if (stack.isEmpty()) {
            return
        }
        detachRecord(popTopRecord(), true)
        val top = peekTopRecord()
        if (top != null) {
            attachRecord(top)
        }
    }

    private fun pushRecord(record: FragmentRecord) {
        stack.push(record)
    }

    /**
     * Returns a position counted from the top, with 1 for the top record and -1 when absent; Stack
     * iterates from the bottom, so with [A, B, C] and C on top, A is at index 0 and gets 3 - 0 =
     * 3.
     */
    private fun findPosition(fragment: Fragment): Int {
        val length = stack.size
        var pos = 0
        for (item in stack) {
            if (fragment == item.fragment) {
                return length - pos
            }
            pos++
        }
        return -1
    }

    /**
     * Adds the record's fragment to the container with its push animation; exceptions are printed
     * and the transaction is not committed.
     */
    private fun addRecord(record: FragmentRecord?) {
        if (record == null) {
            return
        }
        try {
            transaction = activity.supportFragmentManager.beginTransaction()
            if (record.fragment != null) {
                // The cast requires every stacked fragment to be a BaseFragment; a pushAnimType of
                // -1 means the record's enterAnim is used.
                val baseFragment = record.fragment as BaseFragment
                val pushAnimType: Int = if (baseFragment.pushAnimType != -1) {
                    baseFragment.pushAnimType
                } else {
                    record.enterAnim
                }
                applyAnimation(pushAnimType, transaction)
            }
            record.fragment?.let { transaction?.add(containerId, it) }
            transaction?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only shows the given fragment and leaves the stack unchanged.
     */
    fun replaceFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        try {
            transaction = activity.supportFragmentManager.beginTransaction()
            transaction?.show(fragment)
            transaction?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses attach rather than add, because the record's fragment is assumed to be in the fragment
     * manager already.
     */
    private fun attachRecord(record: FragmentRecord?) {
        if (record == null) {
            return
        }
        try {
            transaction = activity.supportFragmentManager.beginTransaction()
            if (record.fragment != null) {
                val baseFragment = record.fragment as BaseFragment
                val pushAnimType: Int = if (baseFragment.pushAnimType != -1) {
                    baseFragment.pushAnimType
                } else {
                    record.enterAnim
                }
                applyAnimation(pushAnimType, transaction)
            }
            record.fragment?.let { transaction?.attach(it) }
            transaction?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any animType other than the four constants applies no animation, the same as TYPE_NONE.
     */
    private fun applyAnimation(animType: Int, transaction: FragmentTransaction?) {
        when (animType) {
            TYPE_NONE -> {
                // do nothing
            }
            TYPE_SLIDE_IN -> {
                TransitionUtils.applyFragmentPushAnimation(transaction)
            }
            TYPE_SLIDE_OUT -> {
                TransitionUtils.applyFragmentSlideAnimation(transaction)
            }
            TYPE_FADE -> {
                TransitionUtils.applyFragmentFadeAnimation(transaction)
            }
        }
    }

    /**
     * Hides the fragment with an asynchronous commit, so the hide runs later on the main thread,
     * after this method returns.
     */
    private fun detachRecord(record: FragmentRecord?, animation: Boolean) {
        if (record == null) {
            return
        }
        try {
            transaction = activity.supportFragmentManager.beginTransaction()
            if (animation && record.fragment != null) {
                val baseFragment = record.fragment as BaseFragment
                val popAnimType: Int = if (baseFragment.popAnimType != -1) {
                    baseFragment.popAnimType
                } else {
                    record.exitAnim
                }
                applyAnimation(popAnimType, transaction)
            }
            record.fragment?.let { transaction?.hide(it) }
            transaction?.commit()
            record.fragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as detachRecord except for commitNow, which runs the hide before the caller attaches
     * the next record.
     */
    private fun removeRecord(record: FragmentRecord?, animation: Boolean) {
        if (record == null) {
            return
        }
        try {
            transaction = activity.supportFragmentManager.beginTransaction()
            if (animation && record.fragment != null) {
                val baseFragment = record.fragment as BaseFragment
                val popAnimType: Int = if (baseFragment.popAnimType != -1) {
                    baseFragment.popAnimType
                } else {
                    record.exitAnim
                }
                applyAnimation(popAnimType, transaction)
            }
            record.fragment?.let { transaction?.hide(it) }
            transaction?.commitNow()
            record.fragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when the fragment is on top (position 1); a fragment lower in the stack, or not in
     * it at all, is ignored.
     */
    fun popFragment(fragment: Fragment, animationAtTop: Boolean) {
        val pos: Int = findPosition(fragment)
        if (pos == 1) {
            val topRecord: FragmentRecord? = popTopRecord()
            removeRecord(topRecord, animationAtTop)
            val top = peekTopRecord()
            if (top != null) {
                attachRecord(top)
            }
        }
    }

    /**
     * A null fragment does nothing; a fragment not yet stacked is added and pushed, and one
     * already on top needs no change.
     */
    fun pushFragment(newFragment: Fragment?, enterAnim: Int, exitAnim: Int) {
        if (newFragment == null) {
            return
        }
        val pos: Int = findPosition(newFragment)
        if (pos == -1) {
            val record = FragmentRecord(newFragment, enterAnim, exitAnim)
            addRecord(record)
            pushRecord(record) // put to the last
        } else if (pos == 1) {
            // already at the top
        } else if (pos > 1) {
            // With [A, B, C] and A at position 3, steps 1 and 2 pop C (animated) and B (not
            // animated), and step 3 attaches A, which is the top again.
            for (i in 1..pos) {
                if (i in 1 until pos) {
                    val record: FragmentRecord? = popTopRecord()
                    if (i == 1) {
                        detachRecord(record, true)
                    } else {
                        detachRecord(record, false)
                    }
                } else if (i == pos) {
                    attachRecord(peekTopRecord()) // becomes the last
                }
            }
        }
    }

    /**
     * Animation types that applyAnimation understands; the fragment's own -1 push or pop type
     * falls back to the record's value.
     */
    companion object {
        val TYPE_NONE = 0
        val TYPE_SLIDE_IN = 1
        val TYPE_SLIDE_OUT = 2
        val TYPE_FADE = 3
    }

    init {
        stack = Stack()
        this.activity = activity
        this.containerId = containerId
    }
}
