/*
 * Forwards a click on the modal dialog's positive button to the task's callback as onConfirmClick.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.dialog.ModalDialog;

class ModalConfirmListener implements ModalDialog.OnPositiveBtnClickListener {

    final ShowModalTask task;

    ModalConfirmListener(ShowModalTask showModalTask) {
        this.task = showModalTask;
    }

    @Override
    public void onClick() {
        this.task.callback.onConfirmClick();
    }
}
