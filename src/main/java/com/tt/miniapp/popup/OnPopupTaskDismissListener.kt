package com.tt.miniapp.popup

/** Told by a popup task when it is dismissed, so the popup service can show the next one. */
interface OnPopupTaskDismissListener {
    fun onTaskDismiss(task: IPopupTask)
}
