/*
 * Forwards a click on the modal dialog's negative button to the task's callback as onCancelClick.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.dialog.ModalDialog;

class ModalCancelListener implements ModalDialog.OnNegativeBtnClickListener {

    final ShowModalTask task;

    ModalCancelListener(ShowModalTask showModalTask) {
        this.task = showModalTask;
    }

    @Override
    public void onClick() {
        this.task.callback.onCancelClick();
    }
}
