// Stand-in for the common utility library (outside SDK): a Handler that holds its receiver weakly,
// so a pending message does not keep it alive.
package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> receiver;

    public WeakHandler(IHandler receiver) {
        this.receiver = new WeakReference<>(receiver);
    }

    public WeakHandler(Looper looper, IHandler receiver) {
        super(looper);
        this.receiver = new WeakReference<>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler r = receiver.get();
        if (r != null && msg != null) r.handleMsg(msg);
    }
}
