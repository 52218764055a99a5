package com.bytedance.flutter.vessel.dynamic.download;

import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;

/**
 * Logs each message and passes it on to the host's notifier, if there is one.
 */
public class ErrorInfoNotifierProxy implements IErrorInfoNotifier {
    private final IErrorInfoNotifier mNotifier;

    public ErrorInfoNotifierProxy(IErrorInfoNotifier notifier) {
        mNotifier = notifier;
    }

    @Override
    public void onErrorInfo(String msg) {
        DynamicLogger.e("vessel-ErrorInfo", msg);
        if (mNotifier != null) {
            mNotifier.onErrorInfo(msg);
        }
    }
}
