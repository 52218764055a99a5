/*
 * Forwards messages to a receiver that it holds only weakly, so queued messages do not keep it
 * alive; once it is collected, messages are dropped.
 */
package com.bytedance.im.core.internal.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    WeakReference<IHandler> mRef;

    public interface IHandler {
        void handleMsg(Message message);
    }

    /**
     * Binds to the looper of the constructing thread, which must have one.
     */
    public WeakHandler(IHandler iHandler) {
        this.mRef = new WeakReference<>(iHandler);
    }

    public WeakHandler(Looper looper, IHandler iHandler) {
        super(looper);
        this.mRef = new WeakReference<>(iHandler);
    }

    @Override
    public void handleMessage(Message message) {
        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28090).isSupported) {
            // Read once into a local so the reference cannot clear between the check and the call.
            IHandler iHandler = this.mRef.get();
            if (iHandler != null && message != null) {
                iHandler.handleMsg(message);
            }
        }
    }
}
