/*
 * Runnable that shows an ActionSheetDialog over the given activity on the UI thread, with an
 * ActionSheetItemListener that reports the chosen index back through callback.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;

import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowActionSheetCallback;

class ActionSheetTask implements Runnable {

    final Activity activity;

    final String[] items;

    final BdpShowActionSheetCallback callback;

    ActionSheetTask(BdpHostBaseUIServiceImpl bdpHostBaseUIServiceImpl, Activity activity, String[] strArr, BdpShowActionSheetCallback bdpShowActionSheetCallback) {
        this.activity = activity;
        this.items = strArr;
        this.callback = bdpShowActionSheetCallback;
    }

    @Override
    public void run() {
        Activity activity = this.activity;
        // With a null activity or a null item array nothing is shown, and the callback is never
        // called.
        if (activity != null && this.items != null) {
            ActionSheetDialog.show(activity, this.items, new ActionSheetItemListener(this));
        }
    }
}
