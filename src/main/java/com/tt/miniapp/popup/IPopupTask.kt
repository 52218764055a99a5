package com.tt.miniapp.popup

interface IPopupTask : Comparable<IPopupTask> {

    fun bindServiceListener(listener: OnPopupTaskDismissListener?)

    // Higher priority comes first; equal priorities are ordered by timestamp.
    override fun compareTo(other: IPopupTask): Int {
        if (priority != other.priority) {
            // Reversed subtraction sorts descending, so TOP (5) comes before MENU (0).
            return other.priority - priority
        }
        return (timestamp - other.timestamp).toInt()
    }

    val priority: Int
    var firstShow: Boolean
    var timestamp: Long
    fun isShowing(): Boolean
    fun onHide()
    fun onShow()

    // Priorities are assigned in ascending order of declaration.
    companion object Const {
        private var PRIORITY_LOW = 0
        // Post-increment yields the old value, so MENU is 0 and TOP is 5; reordering these lines
        // changes every priority.
        val PRIORITY_MENU = PRIORITY_LOW++
        val PRIORITY_LIVE = PRIORITY_LOW++
        val PRIORITY_ANTI = PRIORITY_LOW++
        val PRIORITY_REENTER = PRIORITY_LOW++
        val PRIORITY_LIVE_EXIT = PRIORITY_LOW++
        val PRIORITY_TOP = PRIORITY_LOW++
    }
}
