/*
 * Process-wide singleton that starts and finishes a KeepActivity used for keep-alive.
 * startKeepLiveActivity launches it in a new task. finishKeepLiveActivity can only finish an
 * activity previously passed to setKeepLiveActivity, which is held weakly so it can still be
 * garbage collected.
 */
package com.tt.miniapp.activity;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class KeepLiveManager {
    private WeakReference<KeepActivity> reference;

    private KeepLiveManager() {
    }

    private static class Holder {
        /**
         * The holder class defers creating the instance until the first getInst call, and class
         * initialization makes that creation thread-safe.
         */
        private static KeepLiveManager instance = new KeepLiveManager();
    }

    public static KeepLiveManager getInst() {
        return Holder.instance;
    }

    /**
     * 开启保活
     */
    public void startKeepLiveActivity(Context context) {
        Intent intent = new Intent(context, KeepActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 结束保活
     */
    public void finishKeepLiveActivity() {
        // Does nothing if no activity was registered or it has already been collected.
        if (reference != null && reference.get() != null) {
            reference.get().finish();
        }
    }

    public void setKeepLiveActivity(KeepActivity activity) {
        reference = new WeakReference<>(activity);
    }

}
