/*
 * Contract that FeedbackRecordDispatcher forwards start and stop requests to, together with the
 * caller's callback.
 */
package com.tt.miniapphost.feedback;

/**
 * 录屏控制器
 */
public interface RecordControl {

    void start(IFeedbackRecordCallback callback);

    void stop(IFeedbackRecordCallback callback);
}
