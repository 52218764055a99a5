/*
 * Moves the start and stop of feedback screen recording off the caller's thread. doLog and stopLog
 * each wrap the work in a Runnable, schedule it on the long-IO thread pool and subscribe without
 * waiting for a result. The private helpers forward to FeedbackLogHandlerFlavor, so binding and
 * unbinding the record service run on that pool.
 */
package com.tt.miniapp.feedback;

import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.thread.sync.Observable;

public class FeedbackLogUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static void startRecord(final FeedbackLogHandler feedbackLogHandler) {
        if (PatchProxy.proxy(new Object[]{feedbackLogHandler}, null, changeQuickRedirect, true, 73095).isSupported)
            return;
        FeedbackLogHandlerFlavor.startRecord(feedbackLogHandler);
    }

    private static void stopRecord() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 73096).isSupported)
            return;
        FeedbackLogHandlerFlavor.stopRecord();
    }

    public static void doLog(final FeedbackLogHandler feedbackLogHandler) {
        if (PatchProxy.proxy(new Object[]{feedbackLogHandler}, null, changeQuickRedirect, true, 73091).isSupported)
            return;
        // subscribeSimple starts the scheduled Runnable, and doLog returns at once, so the record
        // service may not be bound yet when the caller continues.
        Observable.create(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                // The test is inverted compared with the outer methods: the body runs only when
                // the redirect does not handle the call.
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73089).isSupported) {
                    FeedbackLogUtils.startRecord(feedbackLogHandler);
                }
            }
        }).schudleOn(ThreadPools.longIO()).subscribeSimple();
    }

    public static void stopLog(FeedbackLogHandler feedbackLogHandler) {
        if (PatchProxy.proxy(new Object[]{feedbackLogHandler}, null, changeQuickRedirect, true, 73094).isSupported)
            return;
        // Stopping uses the same long-IO pool as starting, and the caller gets no signal when
        // unbinding finishes.
        Observable.create(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73090).isSupported) {
                    FeedbackLogUtils.stopRecord();
                }
            }
        }).schudleOn(ThreadPools.longIO()).subscribeSimple();
    }
}
