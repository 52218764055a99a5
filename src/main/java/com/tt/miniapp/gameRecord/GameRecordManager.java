/*
 * Drives screen recording for one app context through a single RecordSession, created on the first
 * startRecord and reused afterwards. Start and stop are synchronized, and a duplicate or premature
 * request gets a callback type instead of an action. Background and foreground events pause and
 * resume the session, and toggleRecordState does the same on request. setDoraPlatform has to run
 * before the first startRecord, because the platform is read only when the session is created.
 */
package com.tt.miniapp.gameRecord;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.record.RecordEventCallback;
import com.bytedance.bdp.appbase.service.record.StartCallback;
import com.bytedance.bdp.appbase.service.record.StopCallback;
import com.bytedance.bdp.bdpbase.util.IOUtils;
import com.he.HeliumApp;
import com.tt.miniapp.GameRecordVideoService;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.game.GameRecordApi;

import java.io.File;

public class GameRecordManager extends ContextService<BdpAppContext> implements GameRecordApi {

    private RecordSession recorder;
    private HeliumApp doraPlatform;
    /**
     * True only while a pause came from onEnterBackground, so returning to the foreground does not
     * resume a recording that was paused another way.
     */
    private boolean pausedByBackground = false;

    public GameRecordManager(BdpAppContext context) {
        super(context);
    }

    public void onEnterForeground() {
        AppBrandLogger.info("GameRecordManager", "[onEnterForeground]:");
        if (recorder != null && pausedByBackground) {
            pausedByBackground = false;
            recorder.resume();
        }
    }

    public void onEnterBackground() {
        AppBrandLogger.info("GameRecordManager", "[onEnterBackground]:");
        if (recorder != null && recorder.isRecording()) {
            pausedByBackground = true;
            recorder.pause();
        }
    }

    public synchronized void startRecord(RecordSession.RecordListener listener, long duration,
                                         int fps, RecordCallback callback, RecordEventCallback eventCallback) {
        if (recorder == null) {
            // The event callback is taken only from this first call; later calls keep the session
            // and its original callback.
            recorder = new RecordSession(getAppContext(), doraPlatform, eventCallback);
        }
        if (!recorder.canStart()) {
            // duplicated action
            if (listener != null) {
                listener.onStart(StartCallback.CallbackType.HAS_START_RECORD, null);
            }
            return;
        }
        GameRecordVideoService videoService = getAppContext().getService(GameRecordVideoService.class);
        recorder.setVideoPath(videoService.getVideoFilePath());
        recorder.start(listener, duration, fps, callback);
    }

    /**
     * 暂停/继续录屏
     */
    public void toggleRecordState(boolean isPaused) {
        AppBrandLogger.info("GameRecordManager", "[toggleRecordState]:", isPaused);
        if (recorder != null) {
            if (isPaused) {
                recorder.pause();
            } else {
                recorder.resume();
            }
        }
    }

    public synchronized void stopRecord(RecordSession.RecordListener listener) {
        // With no session, or one that never started, the listener gets NOT_START_RECORD and
        // nothing is stopped.
        if (recorder == null || !recorder.isStarted()) {
            if (listener != null) {
                listener.onStop(StopCallback.CallbackType.NOT_START_RECORD, null);
            }
            return;
        }
        recorder.stop(listener);
    }

    public long getRecordDuration() {
        if (recorder != null) {
            return recorder.getDuration();
        }
        return 0;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void deleteVideo(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            IOUtils.delete(file);
        }
    }

    public void setDoraPlatform(HeliumApp doraPlatform) {
        this.doraPlatform = doraPlatform;
    }
}
