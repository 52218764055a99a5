/*
 * Routes start and stop screen-recording requests to one RecordControl, which is a
 * ScreenRecordControl unless the patch proxy supplies another. Each public method first offers the
 * call to the patch proxy and returns early if it reports the call handled. Otherwise it resolves
 * the control and hands it the caller's callback. The control is built only when ControlHolder is
 * first initialized, which happens on the first resolveControl call that is not intercepted.
 */
package com.tt.miniapphost.feedback;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.feedback.screenrecord.ScreenRecordControl;

/**
 * 录屏controller
 */
public class FeedbackRecordDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static RecordControl resolveControl() {
        ChangeQuickRedirect changeQuickRedirect = FeedbackRecordDispatcher.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 79128);
        if (proxy.isSupported) {
            return (RecordControl) proxy.result;
        }
        // Reading the nested holder's static field triggers its class initialization, so the
        // default control is created once, lazily, under the JVM's class-initialization lock.
        return ControlHolder.instance;
    }


    /**
     * 开始录屏
     */
    public static void startRecord(IFeedbackRecordCallback callback) {
        ChangeQuickRedirect changeQuickRedirect = FeedbackRecordDispatcher.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 79129).isSupported) {
            return;
        }
        // The null check covers a patched resolveControl or createDefaultControl that yields null.
        // resolveControl is called a second time to make the actual call.
        if (resolveControl() != null) {
            resolveControl().start(callback);
        }
    }

    /**
     * 停止录屏
     */
    public static void stopRecord(IFeedbackRecordCallback callback) {
        ChangeQuickRedirect changeQuickRedirect = FeedbackRecordDispatcher.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 79130).isSupported) {
            return;
        }
        if (resolveControl() != null) {
            resolveControl().stop(callback);
        }
    }

    private static class ControlHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set during ControlHolder's static initialization and never reassigned here, so every
         * dispatch goes to the same instance.
         */
        private static RecordControl instance = createDefaultControl();

        private static RecordControl createDefaultControl() {
            ChangeQuickRedirect changeQuickRedirect = ControlHolder.changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 79127);
            if (proxy.isSupported) {
                return (RecordControl) proxy.result;
            }
            return new ScreenRecordControl();

        }
    }

}
