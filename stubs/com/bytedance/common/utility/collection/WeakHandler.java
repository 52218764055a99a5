// Stand-in for the common utility library's WeakHandler: a Handler passing messages to a target
// it holds weakly, dropping them once the target is gone.
package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public interface IHandler {
        void handleMsg(Message message);
    }

    private final WeakReference<IHandler> target;

    public WeakHandler(IHandler handler) {
        target = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        target = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message message) {
        IHandler handler = target.get();
        if (handler != null && message != null) {
            handler.handleMsg(message);
        }
    }
}
