/*
 * Runs a face-quality check on camera frames through a native FaceLiveness handle, and records a
 * short video once the native side reports the ready prompt. init creates the handle, loads the
 * model, places the tip and countdown views and wires the recorder callbacks; predict is then
 * called for each frame. A ready prompt while idle starts recording, and onRecordStart schedules a
 * digit-by-digit display of expectedCode plus a 6-second timeout that stops and uploads. Any other
 * prompt during recording stops and discards the video and counts an interruption. state, running
 * and the prompt fields are shared between the frame caller, runnables posted to countdownView and
 * the UI thread.
 */
package com.ss.android.bytedcert.liveness.reflection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.o;
import com.bytedance.common.utility.a.c_2;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.callback.ActionCallback;
import com.ss.android.bytedcert.config.UiConfig;
import com.ss.android.bytedcert.constant.ErrorCodes;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.dialog.LiveDialogListener;
import com.ss.android.bytedcert.i.DetectParam;
import com.ss.android.bytedcert.liveness.detect.config.LivenessConfig;
import com.ss.android.bytedcert.liveness.detect.recorder.CameraRecorder;
import com.ss.android.bytedcert.liveness.detect.recorder.VideoRecorder;
import com.ss.android.bytedcert.manager.CertManager;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.ImageCapture;
import com.ss.android.bytedcert.util.Analytics;
import com.ss.android.bytedcert.util.FileUtils;
import com.ss.android.bytedcert.util.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every native call is guarded by nativeHandle being non-zero; init sets the handle and release
 * clears it, and guarded methods return -1 when it is zero.
 */
public class VideoLivenessTask extends LivenessTask {

    private FaceLiveness faceLiveness = null;
    final String resourceDir = "res/action_liveness/";
    /**
     * Volatile because predict and the posted runnables read it while release may clear it.
     */
    private volatile long nativeHandle = 0;

    private TextView faceTextView;
    private TextView countdownView;

    private Context context;
    private LiveDialogListener dialog;
    private CertManager manager;
    private ActionCallback callback;

    private String promptText;
    private volatile boolean running = false;
    private volatile int state = 0; // 0 idle, 1 record requested, 2 recording, 3 stopping
    /**
     * Incremented once per recording aborted by a non-ready prompt; init and reset set it back to
     * 0.
     */
    private volatile int interruptCount = 0;

    private String recordName = null;
    private String videoPath;
    private VideoRecorder recorder;
    private int lastResult = -1;
    /**
     * init and reset set this 500 ms into the future, so with the 500 ms throttle in predict the
     * first frame is processed about 1 s later.
     */
    private long lastFrameTime = 0;
    private long startTime = 0;

    /**
     * Replaced by setParam when a non-empty code is given; its length sets both the number of
     * masked slots and the number of prompt steps.
     */
    private String expectedCode = "0000";
    private int promptIndex = 0;
    /**
     * Null until the first quality report, so the first pass or fail result is always sent.
     */
    private Boolean lastPromptPassed = null;

    private String modelName = "";

    private String[] promptArray;
    private final String[] actionNames = { "blink", "open_mouth", "nod", "shake_head" };
    private List<Integer> promptHistory = new ArrayList<>();
    private String lastError = "0";

    private final String[] resultMessages = { "检测尚未完成", "检测成功", "超时未检测到第一张有效人脸", "单个动作超时", "人脸丢失超过最大允许次数", "人脸REID超时", "做错动作，可能是视频攻击", "静默活体检测失败", "过程中人脸不一致" };

    public static String taskName;

    public VideoLivenessTask() {
        super();
    }

    /**
     * state becomes 1 before the recorder starts, so predict's idle check cannot start a second
     * recording while this one prepares; it only becomes 2 in onRecordStart.
     */
    public void startRecord(int width, int height) {
        state = 1;
        generateRecordName();
        videoPath = FileUtils.getFilePath(context, recordName + "_src.mp4");
        Logger.d("VideoLivenessTask", "start record " + videoPath);
        recorder.prepare(context, width, height, videoPath, 15);
        recorder.start();
    }

    /**
     * The prompt display stops at once, but the recorder stops 500 ms later on countdownView's
     * handler. shouldUpload is assigned inside that runnable, so onRecordStop sees the value from
     * this call.
     */
    public void stopRecord(final boolean upload) {
        Logger.e("VideoLivenessTask","stopRecord upload ="+upload);
        resetPrompt();
        countdownView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldUpload = upload;
                recorder.stop();
            }
        }, 500);
    }

    @Override
    public void reportResult(boolean resultSuccess, int errorCode, String errorMsg) {
        try {
            JSONObject obj = new JSONObject();
            if(!resultSuccess) {
                obj.put("fail_reason", errorMsg); //失败原因
                obj.put("error_code", errorCode);//错误码
            }
            obj.put("result", resultSuccess ? "success":"fail");
            obj.put("interrupt_times", ""+interruptCount);//打断次数
            if (CertManager.getInstance().getRequireInfo() != null) {
                obj.put("require_list", CertManager.getInstance().getRequireInfo().requireList);
            }
           obj.put("prompt_info", getPromptInfo());
            Analytics.reportEvent("face_detection_live_result", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    /**
     * Pads or truncates original to len slots separated by single spaces, with no trailing space.
     * For example, maskText("12", 4) appends "1 ", "2 " and "· ", then "·" for the last slot,
     * giving "1 2 · ·".
     */
    public String maskText(String original, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i < original.length()) {
                sb.append(original.charAt(i));
            } else {
                sb.append("·");
            }
            if (i == len - 1) continue;
            sb.append(" ");
        }
        return sb.toString();
    }

    @Override
    public String getErrorDescription() {
        return taskName;
    }

    @Override
    public int getInterruptCount() {
        return interruptCount;
    }

    /**
     * Millisecond precision keeps names of successive recordings distinct; startRecord appends
     * "_src.mp4" to this name.
     */
    private void generateRecordName() {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            recordName = formater.format(new Date());
    }

    /**
     * Cancels the pending timeout first, so it cannot stop the recorder after the handle is freed.
     */
    @Override
    public int release() {
        if (nativeHandle == 0)
            return -1;
        if (countdownView != null)
            countdownView.removeCallbacks(timeoutTask);
        int ret = faceLiveness.native_FL_ReleaseHandle(nativeHandle , LivenessConfig.handleParam, modelName);
        nativeHandle = 0;
        return ret;
    }

    /**
     * Removing promptTask stops the self-rescheduling digit sequence. The hide is posted because
     * this may be reached from the frame path rather than the UI thread.
     */
    public void resetPrompt() {
        countdownView.removeCallbacks(promptTask);
        promptIndex = 0;
        countdownView.post(new Runnable() {
            @Override
            public void run() {
                countdownView.setVisibility(View.GONE);
            }
        });
    }

    private boolean shouldUpload;

    /**
     * If the file is not on disk yet, the upload is retried once after 1 s without checking again.
     */
    public void onRecordFinished() {
        ImageCapture.getInstance().faceImageData = videoPath;
        if (FileUtils.fileExists(videoPath)) {
            callback.uploadFile(videoPath, 3);
        } else {
            countdownView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.uploadFile(videoPath, 3);
                }
            }, 1000);
        }
    }

    private Runnable timeoutTask, promptTask;

    /**
     * Reschedules itself every second while state is 2, revealing one more digit each time. With
     * expectedCode "1234" it shows "1 · · ·", then "1 2 · ·", and so on. On the tick where
     * promptIndex reaches 4 it sets running to false and stops.
     */
    public void showNextPrompt() {
        if (state != 2) {
            return;
        }
        if (promptIndex > expectedCode.length() - 1) {
            Logger.e("VideoLivenessTask", "show last number, stop detect");
            running = false;
            return;
        }
        countdownView.post(new Runnable() {
            @Override
            public void run() {
                // promptIndex is read when the posted runnable runs, not when it was posted.
                String maskedTxt = expectedCode.substring(0, promptIndex + 1);
                maskedTxt = maskText(maskedTxt, expectedCode.length());
                countdownView.setText(maskedTxt);
                countdownView.setVisibility(View.VISIBLE);
            }
        });
        promptTask = new Runnable() {
            @Override
            public void run() {
                promptIndex++;
                showNextPrompt();
            }
        };
        countdownView.postDelayed(promptTask, 1000);
    }

    /**
     * Returns "" when there is no history; otherwise a JSON array such as "[0,6]", with null
     * entries skipped.
     */
    public String getPromptInfo() {
        if (promptHistory == null || promptHistory.isEmpty()) {
            return "";
        }
        int length = promptHistory.size();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            Integer item = promptHistory.get(i);
            if (item != null) {
                jsonArray.put(item);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Repeats the per-run field setup from init and returns the native reset result; -1 means
     * there is no handle.
     */
    @Override
    public int reset() {
        if (nativeHandle == 0) {
            return -1;
        }
        running = true;
        lastFrameTime = System.currentTimeMillis() + 500;
        startTime = 0;
        promptIndex = 0;
        interruptCount = 0;
        shouldUpload = false;
        return faceLiveness.native_FL_ResetHandle(nativeHandle , LivenessConfig.handleParam, modelName);
    }

    /**
     * Reports only when the result changes: the sequence pass, pass, fail sends two events.
     */
    private void reportQuality(boolean passed) {
        if (lastPromptPassed != null && passed == lastPromptPassed) {
            return;
        }
        lastPromptPassed = passed;
        Map<String, String> extra = new HashMap<>();
        extra.put("video_prompt_result", passed ? "success" : "fail");
        extra.put("video_prompt_info", getPromptInfo());
        Analytics.reportEventMap("face_detection_video_quality", extra);
    }

    @Override
    public int setParam(DetectParam param) {
        if (!TextUtils.isEmpty(param.expectedCode)) {
            expectedCode = param.expectedCode;
        }
        int pid = param.paramId;
        Logger.d("debug1 face liveness", "SetParam");
        int ret;
        if (nativeHandle == 0){
            return -1;
        }
        ret = faceLiveness.native_FL_SetParamFromBytes(nativeHandle, 1, 1, pid, 0, 0, 0);

        if (ret != 0) {
            return ret;
        }
        return 0;
    }

    /**
     * Codes 2 and 3 map directly; other codes are compared with the first value of the ErrorCode2
     * pairs before falling back to the default message.
     */
    @Override
    public String getPrompt(int errorCode) {
        switch (errorCode) {
            case 2:
                return context.getString(R.string.video_prompt_code_2);
            case 3:
                return context.getString(R.string.video_prompt_code_3);
            default:
                if (errorCode == ErrorCodes.ErrorCode2.CUSTOM_PROMPT_ERROR.first) {
                    return context.getString(R.string.video_prompt_custom);
                } else if (errorCode == ErrorCodes.ErrorCode2.ALTERNATE_PROMPT_ERROR.first) {
                    return context.getString(R.string.video_prompt_alternate);
                } else return context.getString(R.string.video_default_message);
        }
    }

    @Override
    public String getFailureTip(int errorCode) {
        switch (errorCode) {
            case 2:
                return context.getString(R.string.video_fail_tip_code_2);
            case 3:
                return context.getString(R.string.video_fail_tip_code_3);
            default:
                return context.getString(R.string.video_default_message);
        }
    }

    /**
     * Applies key/value pairs in order and stops at the first non-zero native result; values is
     * indexed by keys' positions, so it must be at least as long as keys.
     */
    @Override
    public int setConfigs(int[] keys, float[] values) {
        int ret;
        Logger.d("debug1 face liveness", "SetParam");
        if (nativeHandle == 0){
            return -1;
        }
        if (keys == null || keys.length == 0 || values == null || values.length == 0)
            return 0;
        for (int i = 0; i < keys.length; i++) {
            ret = faceLiveness.native_FL_SetConfig(nativeHandle , keys[i], values[i]);
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * context must be an Activity that also implements LiveDialogListener and ActionCallback, or
     * the casts throw ClassCastException. Returns 1 if the handle cannot be created, or the native
     * code if setting the model fails.
     */
    @Override
    public int init(Context context, Bundle bundle) {
        manager = CertManager.getInstance();
        this.context = context;
        dialog = (LiveDialogListener) context;
        this.callback = (ActionCallback) context;
        promptArray = context.getResources().getStringArray(R.array.video_liveness_prompts);
        faceLiveness = new FaceLiveness();
        nativeHandle = faceLiveness.native_FL_CreateHandler();
        if (nativeHandle == 0) {
            Logger.d("VideoLivenessTask", "Create handle err: " + nativeHandle);
            return 1;
        }
        String modelPath = resourceDir + faceLiveness.native_FL_GetModelName();
        FileUtils.prepareFile(context, modelPath);

        File modelFile;
        String modelFilePath = FileUtils.getFilePath(context, modelPath);
        int ret = faceLiveness.native_FL_SetModle(nativeHandle , modelFilePath);
        if (ret != 0) {
            Logger.e("VideoLivenessTask", " err SetModle in FaceLiveness, code: " + ret);
            // On -5 the model file copied into app storage is deleted before returning.
            if (ret == -5) {
                modelFile = new File(modelFilePath);
                if (modelFile.exists())
                    modelFile.delete();
            }
            return ret;
        }
        final Activity activity = (Activity) context;
        faceTextView = (TextView) activity.findViewById(R.id.face_tips_text);
        float tips_text_size = CertManager.getInstance().getUiConfig().getTipsTextSize();
        if (tips_text_size > 0) {
            faceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tips_text_size);
        }
        // The vertical offset of the tips text is the getMinScreenSize value plus 50 or 82 from
        // o.a, depending on whether the o.b to o.a ratio is below 1.6; it is applied upward.
        float navi_bar_h = ScreenUtils.getMinScreenSize(context);
        float symmetricalV = (float) o.b(context) / o.a(context);
        if (symmetricalV < 1.6f) {
            float offset = o.a(context, 50.0F) + navi_bar_h;
            faceTextView.setTranslationY(-(int) offset);
        } else {
            float offset = o.a(context, 82.0F) + navi_bar_h;
            faceTextView.setTranslationY(-(int) offset);
        }
        faceTextView.setVisibility(View.VISIBLE);
        UiConfig uiConfig = CertManager.getInstance().getUiConfig();
        faceTextView.setTextColor(uiConfig.getTextColor());
        countdownView = (TextView) activity.findViewById(R.id.countdown_text);
        float topOffset = navi_bar_h + o.a(context, 50.0F);
        countdownView.setTranslationY((int) topOffset);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setTextColor(uiConfig.getTextColor());
        running = true;
        recorder = new CameraRecorder();
        lastFrameTime = System.currentTimeMillis() + 500;
        startTime = 0;
        promptIndex = 0;
        interruptCount = 0;
        shouldUpload = false;
        // onRecordStop either uploads or deletes the video, then returns state to 0 so the next
        // ready prompt can start a new recording.
        recorder.setRecordListener(new VideoRecorder.RecordListener() {
            @Override
            public void onRecordStop() {
                if (shouldUpload) {
                    onRecordFinished();
                } else {
                    FileUtils.deleteFile(videoPath);
                }
                state = 0;
            }

            @Override
            public void onRecordStart() {
                // Digits start 1 s after recording begins, and the timeout fires 6 s after it;
                // state becomes 2 last, which is what enables frame encoding in predict.
                countdownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextPrompt();
                    }
                }, 1000);
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // state 3 stops predict from encoding frames or treating later prompts as
                        // an interruption, and the recording is uploaded.
                        running = false;
                        state = 3;
                        stopRecord(true);
                    }
                };
                countdownView.postDelayed(timeoutTask, 6 * 1000);
                state = 2;
            }
        });
        return 0;
    }

    @Override
    public int predict(final byte[] frame, int frameType, byte[] colorFrame, int imgW, int imgH) {

        if (state == 2) {
            c_2.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    // The frame timestamp is passed in microseconds from System.nanoTime.
                    recorder.encodeFrame(frame, frame.length, System.nanoTime() / 1000);
                }
            });
        }

        if (!running) {
            return -1;
        }

        long ts = System.currentTimeMillis();
        // For example, frames arriving 200 ms and 400 ms after the last processed one are skipped,
        // and one at 600 ms is processed.
        if (ts - lastFrameTime < 500) {
            return -1;
        }
        lastFrameTime = ts;
        if (startTime == 0) {
            startTime = ts;
        }
        // Four bytes per pixel.
        final int stride = imgW * 4;
        if (nativeHandle == 0){
            return -1;
        }
        final int[] result = new int[2];
        int code = -1;
        // In auto-test mode the injected face bytes and their dimensions replace the camera frame.
        if(AutoTestManager.getInstance().isAutoTest()) {
            AutoTestManager.outputLog("start videoLiveness");
            try {
                AutoTestManager.getInstance().initHook();
            }catch (Exception e){
                AutoTestManager.outputLog("init hook fail");
                e.printStackTrace();
            }
            if(AutoTestManager.getInstance().getAutoTestFace() == null){
                return -1;
            }
            byte[] bytes = AutoTestManager.getInstance().getAutoTestFace();
            if (bytes != null && bytes.length > 0) {
                // A detect switch of 0 returns success before any native call, in both branches.
                if (manager.getDetectSwitch() == 0) {
                    return 0;
                }
                code = faceLiveness.native_FL_doFaceQuality(nativeHandle, bytes, 0, AutoTestManager.getInstance().getImageW(), AutoTestManager.getInstance().getImageH(), AutoTestManager.getInstance().getImageW() * 4, frameType, result);
            }else {
                return -1;
            }
        }else {
            if (manager.getDetectSwitch() == 0) {
                return 0;
            }
            code = faceLiveness.native_FL_doFaceQuality(nativeHandle, frame, 0, imgW, imgH, stride, frameType, result);
        }
        if (code != 0) {
            Logger.e("VideoLivenessTask", "faceLiveness.native_FL_doFaceQuality :" + code);
            return code;
        }
        // result[0] is what predict returns; result[1] is the prompt code.
        int faceResult = result[0];
        int prompt = result[1];
        promptText = "";
        // prompt codes from the native side start at 101
        prompt -= 101;
        Logger.e("VideoLivenessTask", "faceLiveness.native_FL_doFaceQuality prompt:" + result[1]);
        // Codes outside 101 to 100 + promptArray.length return -1 without touching the tip text.
        if (prompt < 0) {
            return -1;
        }
        if (prompt >= promptArray.length) {
            return -1;
        }

        promptText = promptArray[prompt];
        // Consecutive repeats are recorded once, so the history holds prompt changes only.
        if (promptHistory.isEmpty() || promptHistory.get(promptHistory.size() - 1) != prompt) {
            promptHistory.add(prompt);
        }
        // Prompt index 6 is treated as ready; any other index counts as not ready.
        if (prompt != 6) {
            // state moves to 3 before the stop is posted, so later frames neither encode nor
            // interrupt again. running is set back to true so detection continues after the
            // discarded recording.
            if (state == 2) {
                countdownView.removeCallbacks(timeoutTask);
                state = 3;
                countdownView.post(new Runnable() {
                    @Override
                    public void run() {
                        running = true;
                        stopRecord(false);
                    }
                });
                interruptCount += 1;
                Logger.e("VideoLivenessTask", "video record interruptTime " + interruptCount);
                long costTime = System.currentTimeMillis() - startTime;
                Logger.e("VideoLivenessTask", "video total costTime " + costTime);
                // The failure dialog opens on the sixth interruption, or once more than 30 s have
                // passed since the first processed frame.
                if (interruptCount > 5 || costTime > 30000) {
                    countdownView.post(new Runnable() {
                        @Override
                        public void run() {
                            running = false;
                            String failReason = getFailureTip(2);
                            String afcn = getPrompt(2);
                            dialog.showFailDialog((Activity) context, failReason, afcn, 2);
                        }
                    });
                }
            } else if (state == 0) {
                long costTime = System.currentTimeMillis() - startTime;
                Logger.e("VideoLivenessTask", "video total costTime " + costTime);
                if (costTime > 30000) {
                    countdownView.post(new Runnable() {
                        @Override
                        public void run() {
                            running = false;
                            String failReason = getFailureTip(2);
                            String afcn = getPrompt(2);
                            dialog.showFailDialog((Activity) context, failReason, afcn, 2);
                        }
                    });
                }
            }
            reportQuality(false);
        } else {
            reportQuality(true);
            // Recording starts only from state 0; states 1 and 3 ignore the ready prompt until the
            // recorder finishes.
            if (state == 0) {
                startRecord(imgW, imgH);
            }
            promptText = context.getString(R.string.video_face_ready_tip);
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (faceTextView != null) {
                    faceTextView.setText(promptText);
                }
            }
        });
        return faceResult;
    }

}
