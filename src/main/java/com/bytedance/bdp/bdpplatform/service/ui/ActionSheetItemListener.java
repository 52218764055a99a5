/*
 * Forwards action sheet results to the task's callback through one method, onItemClick: a selected
 * item passes its index, and cancelling passes -1.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

class ActionSheetItemListener implements ActionSheetDialog.ActionSheetListener {

    final ActionSheetTask task;

    ActionSheetItemListener(ActionSheetTask actionSheetTask) {
        this.task = actionSheetTask;
    }

    @Override
    public void onCancel() {
        this.task.callback.onItemClick(-1);
    }

    @Override
    public void onSelect(int i) {
        this.task.callback.onItemClick(i);
    }
}
