/*
 * Runnable that turns a BdpModalConfig into a ModalDialog on the UI thread. It copies over the
 * title, content, cancel button visibility, cancelable flag and both button texts. The two buttons
 * report to callback through onCancelClick and onConfirmClick.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;

import com.bytedance.bdp.bdpplatform.service.ui.dialog.ModalDialog;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig;

class ShowModalTask implements Runnable {

    final Activity activity;

    final BdpModalConfig modalConfig;

    final BdpShowModalCallback callback;

    ShowModalTask(BdpHostBaseUIServiceImpl bdpHostBaseUIServiceImpl, Activity activity, BdpModalConfig bdpModalConfig, BdpShowModalCallback bdpShowModalCallback) {
        this.activity = activity;
        this.modalConfig = bdpModalConfig;
        this.callback = bdpShowModalCallback;
    }

    @Override
    public void run() {
        // The dialog is built and shown in one chain, and no reference to it is kept, so this task
        // cannot dismiss it afterwards.
        ModalDialog.Builder.builder(this.activity).title(this.modalConfig.title).content(this.modalConfig.content).showCancel(this.modalConfig.showCancel).cancelable(this.modalConfig.cancelable).negativeBtnText(this.modalConfig.cancelText).positiveBtnText(this.modalConfig.confirmText).onNegativeBtnClickListener(new ModalCancelListener(this)).onPositiveBtnClickListener(new ModalConfirmListener(this)).build().show();
    }
}
