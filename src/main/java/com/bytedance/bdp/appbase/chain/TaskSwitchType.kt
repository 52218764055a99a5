/*
 * Modes deciding whether TaskBuilder posts the next step or runs it in place.
 */
package com.bytedance.bdp.appbase.chain

sealed class TaskSwitchType {
    object RunOn: TaskSwitchType()
    object Post: TaskSwitchType()
    object RunOnAsync: TaskSwitchType()
}
