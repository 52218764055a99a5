/*
 * Runs a passive liveness session: camera frames are recorded to an MP4 while a native
 * FaceLiveness handle scores face quality, and server face comparisons are triggered at two points
 * in the recording. init must succeed first, because it creates the native handle, loads the model
 * and wires the recorder callbacks; startRecord and predict then run for each session. predict
 * sends the first comparison within the first 5 seconds and the second once elapsed time reaches
 * ImageCapture's duration minus 5 seconds, and it records each outcome in shared volatile flags.
 * When stopRecord(true) completes, the recorder's stop callback posts a message, and its handler
 * reads those flags to wait, show a retry dialog or check the video file.
 */
package com.ss.android.bytedcert.liveness.reflection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoCheckCallback;
import com.ss.android.bytedcert.api.UploadApi;
import com.ss.android.bytedcert.constants.ErrorCodes;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.liveness.core.config.LivenessConstants;
import com.ss.android.bytedcert.liveness.core.recorder.CameraRecorder;
import com.ss.android.bytedcert.liveness.core.recorder.VideoRecorder;
import com.ss.android.bytedcert.manager.CertManager;
import com.ss.android.bytedcert.manager.ImageCapture;
import com.ss.android.bytedcert.manager.UploadManager;
import com.ss.android.bytedcert.model.CheckResult;
import com.ss.android.bytedcert.i.DetectParam;
import com.ss.android.bytedcert.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 视频录制类， 强制短视频过结果页
 */
public class VideoRecordTask extends LivenessTask implements WeakHandler.IHandler {
    /**
     * Returned unchanged by getErrorDescription; it is static, so all instances share it.
     */
    public static String taskName;
    private String[] actionTexts;
    private FaceLiveness faceLiveness = null;
    final String actionLivenessDir = "res/action_liveness/";
    /**
     * Native handle; 0 means none was created or it was released, and reset, setCallback and
     * release then return -1 without a native call.
     */
    private volatile long handle = 0;
    private WeakHandler handler;
    /**
     * When true, the recorder's onStopped posts FACECOMPARE_MSG; reset clears it, so a plain stop
     * ends without any follow-up.
     */
    private volatile boolean stopRequested;
    private String videoPath;
    private VideoRecorder recorder;
    /**
     * 1 while starting, 2 once onPrepared fires, 3 after stopRecord; predict only does work in
     * state 2.
     */
    private volatile int recordState;
    private Context context;
    private CertManager certManager;
    private String timestamp;
    /**
     * Wall-clock ms of the first frame seen with face compare enabled; 0 means not yet set, and
     * predict measures elapsed time from it.
     */
    private long startTime;
    private String extraParam = "";
    /**
     * Set when a frame in the first 5 seconds sends the first comparison; serverPassed becomes
     * true once that comparison succeeds.
     */
    private volatile boolean phaseOneDone;
    private volatile boolean serverPassed;
    /**
     * Stays null until the second comparison succeeds and is only ever set to true; handleMsg
     * keeps polling while it is null.
     */
    private volatile Boolean serverResult;
    /**
     * Suppresses resending the same quality tip to the fragment on every frame.
     */
    private volatile String lastTip = "";

    @Override
    public String getErrorDescription() {
        return taskName;
    }

    /**
     * 开始录制视频
     */
    public void startRecord(final int width, final int height) {
        // While the previous recorder is still stopping, this call retries itself every 500 ms;
        // prepare below needs the recorder built in init.
        if (recorder != null && !recorder.isStopped()) {
            //上次正在结束录制
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRecord(width, height);
                }
            }, 500);
            return;
        }
        recordState = 1;
        Logger.e("RecordState", "startRecord recordState = RECORD_STATE.STARTING;");
        updateTimestamp();
        // 开始录制
        videoPath = FileUtils.getFilePath(context, timestamp + "_src.mp4");
        ImageCapture.getInstance().faceImageData = videoPath;
        Logger.d("VideoRecordTask", "start record " + videoPath);

        // recordState only moves to 2 when the listener's onPrepared fires, not here.
        recorder.prepare(context, width, height, videoPath, 30);
        recorder.start();
    }

    public void stopRecord(boolean needProcess) {
        Logger.e("VideoRecordTask", "stopRecord ");
        Logger.e("RecordState", "stopRecord  recordState = RECORD_STATE.STOPING;");
        // false resets the phase flags and native state first; true keeps them so handleMsg can
        // read them after onStopped.
        if (!needProcess) {
            reset();
        }
        recordState = 3;
        stopRequested = needProcess;
        if (recorder != null) {
            recorder.stop();
        }
    }

    private void updateTimestamp() {
        timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date());
    }

    /**
     * 释放
     */
    @Override
    public int release() {
        Logger.e("VideoRecordTask", "release ");
        stopRecord(false);
        // stopRecord(false) above has already reset state; a second release finds handle 0 and
        // returns -1.
        if (handle == 0) return -1;
        int ret = faceLiveness.native_FL_ReleaseHandle(handle, LivenessConstants.licensePath, extraParam);
        // Zeroing the handle makes later native-backed calls return -1 instead of using the
        // released handle.
        handle = 0;
        return ret;
    }

    /**
     * 检查视频文件的次数
     */
    private int retryCount = 0;

    /**
     * 检查视频结果
     */
    private void checkRecordResult() {
        Logger.e("VideoRecordTask", "facecompare change to PlayFragment ");
        // Example: the first check fails and retries 1 s later with retryCount 1, then 2 and 3; a
        // fourth failure at count 3 shows the retry dialog.
        if (FileUtils.isFileValid(videoPath)) {
            retryCount = 0;
            ((VideoCheckCallback) context).hideLoading();
            ((VideoCheckCallback) context).showFragment("fragment_play", 0);
        } else {
            if (retryCount >= 3) {
                retryCount = 0;
                showRetryDialog(false);
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    checkRecordResult();
                }
            }, 1000);
        }

    }

    /**
     * 重置算法
     */
    @Override
    public int reset() {
        startTime = 0;
        retryCount = 0;
        stopRequested = false;
        faceCompareEnabled = false;
        phaseOneDone = false;
        phaseTwoDone = false;
        // Drops any pending FACECOMPARE_MSG so a stale poll cannot act on the new session.
        handler.removeMessages(FACECOMPARE_MSG);
        serverPassed = false;
        serverResult = null;

        if (handle == 0) return -1;
        return faceLiveness.native_FL_ResetHandle(handle, LivenessConstants.licensePath, extraParam);
    }


    /**
     * Until this is set true, predict only feeds frames to the recorder.
     */
    private volatile boolean faceCompareEnabled;
    private volatile boolean phaseTwoDone;

    public void setFaceCompareEnabled(boolean faceCompareEnabled) {
        this.faceCompareEnabled = faceCompareEnabled;
    }

    /**
     * 显示dialog
     */
    private void showRetryDialog(boolean isNetWorkError) {
        // Stopping with false also resets every phase flag and the native handle before the dialog
        // appears.
        stopRecord(false);
        if (context != null) {
            ((VideoCheckCallback) context).hideLoading();
            // A failed server call passes true and gets the network message; timeouts and an
            // invalid file get the comparison-failed message.
            final String message = isNetWorkError ? context.getString(R.string.face_compare_network_error) : context.getString(R.string.face_compare_failed);
            ((VideoCheckCallback) context).showCommonDialog(message, context.getString(R.string.dialog_quit), context.getString(R.string.dialog_retry), new CommonDialog.DialogListener() {
                @Override
                public void onRetry() {
                    ((VideoCheckCallback) context).restartFragment();
                }

                @Override
                public void onExit() {
                    // Exiting reports code -1009 together with the same message shown in the
                    // dialog.
                    Pair<Integer, String> codes = new Pair<Integer, String>(-1009, message);
                    ((VideoCheckCallback) context).showResult(new CheckResult(codes));
                }
            });
        }
    }


    @Override
    public int setParam(int[] paramsTypes, float[] paramsValue) {
        // Ignores both arrays and reports success.
        return 0;
    }

    /**
     * 导入底库接口，传入DetectParam
     */
    @Override
    public int setCallback(DetectParam detectParam) {
        if (handle == 0) return -1;
        int param = 0;
        // Example: a duration of 15000 gives 25000, which goes to the native handle; a nonzero
        // native code is returned as is.
        param += ImageCapture.getInstance().getDuration() + 10000;
        int ret = faceLiveness.native_FL_SetParamFromBytes(handle, 1, 1, param,
                0, 0, 0);
        if (ret != 0) {
            return ret;
        }
        return 0;
    }

    @Override
    public boolean isFinished() {
        // The task never reports completion itself; the flow ends through handleMsg, the play
        // fragment or the dialog.
        return false;
    }


    private final int FACECOMPARE_MSG = 11112;


    @Override
    public void handleMsg(Message msg) {
        if (msg.what == FACECOMPARE_MSG) {
            Logger.e("VideoRecordTask", "facecompare result " + serverPassed + " second " + serverResult);
            // If ImageCapture is already ready, the file check runs directly; otherwise the
            // comparison flags decide.
            if (ImageCapture.getInstance().isReady()) {
                handler.removeMessages(FACECOMPARE_MSG);
                checkRecordResult();
            } else {
                // Recording stopped before the second comparison was sent, so the session cannot
                // pass.
                if (!phaseTwoDone) {
                    showRetryDialog(false);
                    return;
                }
                if (serverResult == null) {
                    // The second request is still pending; check again in 500 ms.
                    handler.sendEmptyMessageDelayed(FACECOMPARE_MSG, 500);
                } else {
                    //结束了
                    if (serverPassed && serverResult) {
                        handler.removeMessages(FACECOMPARE_MSG);
                        checkRecordResult();
                    }

                }
            }
        }
    }

    public VideoRecordTask() {
        // Bound to the main looper, so handleMsg and every delayed Runnable here run on the main
        // thread; context must implement VideoCheckCallback for the casts.
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    @Override
    public String getPrompt(int result) {
        // Codes 2 and 3 map to fixed prompts; other codes are matched against the right-step and
        // left-step errors, then fall back to the default prompt.
        switch (result) {
            case 2:
                return context.getString(R.string.liveness_prompt_model_error);
            case 3:
                String msg = context.getString(R.string.liveness_prompt_face_num);
                return msg;
            default:
                if (result == ErrorCodes.LivenessError.ERROR_RSTEP.first.intValue()) {
                    return context.getString(R.string.liveness_prompt_right_step);
                }
                if (result == ErrorCodes.LivenessError.ERROR_LSTEP.first.intValue()) {
                    return context.getString(R.string.liveness_prompt_left_step);
                }
                return context.getString(R.string.liveness_prompt_default);
        }

    }

    @Override
    public String getFailureTip(int msgId) {
        switch (msgId) {
            case 2:
                return context.getString(R.string.liveness_tip_model_error);
            case 3:
                return context.getString(R.string.liveness_tip_face_num);
            default:
                return context.getString(R.string.liveness_prompt_default);
        }
    }

    @Override
    public int init(Context context, Bundle params) {
        if (context == null)
            return -1;

        certManager = CertManager.getInstance();
        this.context = context;
        // predict indexes this array with the quality code minus 101.
        actionTexts = context.getResources().getStringArray(R.array.face_quality_tips);
        faceLiveness = new FaceLiveness();
        handle = faceLiveness.native_FL_CreateHandler();
        if (handle == 0) {
            Logger.d("VideoRecordTask", "Create handle err: " + handle);
            // Returns 1 here, unlike the -1 for a null context, so callers can tell the two
            // failures apart.
            return 1;
        }

        String modelName = faceLiveness.native_FL_GetModelName();
        String filename = actionLivenessDir + modelName;
        // The model is copied from assets and then loaded from its path in app storage.
        FileUtils.copyAssetFile(context, filename);
        filename = FileUtils.getFilePath(context, filename);
        int ret = faceLiveness.native_FL_SetModle(handle, filename);
        if (ret != 0) {
            Logger.e("VideoRecordTask", " err SetModle in FaceLiveness, code: " + ret);
            // On -5 the copied model file is deleted from disk before the error is returned.
            if (ret == -5) {
                final File modelFile = new File(filename);
                if (modelFile.exists()) {
                    modelFile.delete();
                }
            }
            return ret;
        }
        recorder = new CameraRecorder();
        startTime = 0;
        stopRequested = false;
        recorder.setRecordListener(new VideoRecorder.RecordListener() {
            @Override
            public void onPrepared() {
                Logger.e("RecordState", "onPrepared recordState = RECORD_STATE.RECORDING;");
                recordState = 2;
            }

            @Override
            public void onStopped() {
                if (stopRequested) {
                    Logger.e("RecordState", "onStop listener");
                    // Only a stop requested with needProcess true starts the result check.
                    handler.sendEmptyMessage(FACECOMPARE_MSG);
                }
            }
        });
        return 0;
    }

    /**
     * 视频帧导入录制和算法，按时间段提交人脸比对
     */
    @Override
    public int predict(final byte[] image, int length, byte[] extra, final int height, final int width) {
        // Frames arriving before onPrepared or after stopRecord are rejected.
        if (recordState != 2) {
            return -1;
        }
        com.bytedance.common.utility.a.c_2.submitRunnable(new Runnable() {
            @Override
            public void run() {
                // Every accepted frame is encoded, whatever happens in the comparison gating
                // below; its timestamp is in microseconds.
                recorder.encodeFrame(image, image.length, System.nanoTime() / 1000);
            }
        });
        if (!faceCompareEnabled) {
            return 0;
        }
        long current = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = current;
        }

        long duration = current - startTime;
        // Deadline: after 5 s with ImageCapture not ready and no first comparison sent, the
        // session fails.
        if (duration > 5000 && !ImageCapture.getInstance().isReady() && !phaseOneDone) {
            showRetryDialog(false);
            return 0;
        }
        int[] faceQualInfo = new int[2];
        // Stride is four times height, e.g. 720 gives 2880.
        int stride = height * 4;
        if (certManager.getFaceQualitySwitch() == 0) {
            //disabled
            return 0;
        }
        faceLiveness.native_FL_doFaceQuality(handle, image, 0, height, width, stride, length, faceQualInfo);
        int error = faceQualInfo[1];
        if (error >= 101) {
            // Example: code 103 selects actionTexts[2]; codes below 101 show no tip.
            String tip = actionTexts[error - 101];
            if (!lastTip.equals(tip)) {
                ((VideoCheckCallback) context).setFragmentMessage(tip);
                lastTip = tip;
            }
        }
        if (ImageCapture.getInstance().isReady()) return 0;
        // With duration D = 15000, frames between 5 s and 10 s fall in the gap between the two
        // windows and are skipped.
        if (duration > 5000) {
            long b = ImageCapture.getInstance().getDuration() - 5000;
            if (duration < b) {
                return 0;
            }
        }
        // Prevents a second request inside the first window once phase one is done.
        if (duration <= 5000 && phaseOneDone && duration < ImageCapture.getInstance().getDuration() - 5000) {
            return 0;
        }
        // The second window waits until the first comparison has succeeded.
        if (phaseOneDone && !serverPassed) {
            return 0;
        }
        if (duration >= ImageCapture.getInstance().getDuration() - 5000
                && phaseTwoDone) {
            //最后一次比对已经完成
            return 0;
        }
        // Only code 107 sends a comparison; which phase it counts as depends on elapsed time.
        if (error == 107) {
            if (duration <= 5000)
                phaseOneDone = true;
            if (serverPassed && duration >= ImageCapture.getInstance().getDuration() - 5000)
                phaseTwoDone = true;

            //service Verify calls
            ImageCapture.getInstance().frontImageData = faceLiveness.native_FL_GetFaceVerifySdkData(handle, image, height, width, ImageCapture.getInstance().backPixels,
                    ImageCapture.getInstance().backWidth, ImageCapture.getInstance().backHeight);

            HashMap<String, String> tags = new HashMap<>();
            tags.put("liveness_type", "server_face_comp");
            tags.put("ref_source", "passive");

            // repeat_times marks the request as the first or second comparison.
            if (duration <= 5000) {
                tags.put("repeat_times", "1");
            } else if (duration >= ImageCapture.getInstance().getDuration() - 5000) {
                tags.put("repeat_times", "2");
            }

            // Elapsed time is captured so the async result can be matched to the phase that sent
            // it.
            final long dCopy = duration;
            UploadManager.getInstance().requestFaceCompare(new UploadApi.UploadCallback2() {
                @Override
                public void onResult(CheckResult result) {
                    if (result.success) {
                        if (dCopy <= 5000)
                            serverPassed = true;
                        // The second success only counts after the first passed; serverResult
                        // becoming non-null ends handleMsg's polling.
                        if (serverPassed && dCopy >= ImageCapture.getInstance().getDuration() - 5000) {
                            serverResult = true;
                        }
                    } else {
                        // Any failed comparison stops recording and offers the network-error retry
                        // dialog.
                        showRetryDialog(true);
                    }
                }
            }, tags, false);

        }

        return 0;
    }

}
