/*
 * Lifecycle states of a transfer task, each paired with a lowercase string value.
 */
package com.tt.miniapp.base.file.transfer.task

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class TaskStatus(
    val value: String
) {
    IDLE("idle"), EXECUTING("executing"), DONE("done"), FAIL("fail"), ABORT("abort");

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
