/*
 * Runs a reflection liveness check through a native handle from ReflectionLiveness. init loads two
 * models into the handle and binds the tip, mask and countdown views of the hosting Activity.
 * predict then passes each frame to the native predictor and reads back a six-int array with the
 * state, error code, prompt index, level and progress. It posts the UI updates for each frame to
 * the UI thread. On a final state it captures the best frames, logs analytics and calls back the
 * Activity. reset, resetHandle, release, setParam and predict return -1 while the handle is 0.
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
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R2;
import com.ss.android.bytedcert.activities.FaceLiveSDKActivity;
import com.ss.android.bytedcert.bean.ReflectionLogs;
import com.ss.android.bytedcert.callback.ActionCallback;
import com.ss.android.bytedcert.config.UiConfig;
import com.ss.android.bytedcert.cvlibrary.ReflectionLiveness;
import com.ss.android.bytedcert.i.DetectParam;
import com.ss.android.bytedcert.dialog.LiveDialogListener;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.CertManager;
import com.ss.android.bytedcert.manager.ImageCapture;
import com.ss.android.bytedcert.util.Analytics;
import com.ss.android.bytedcert.util.FileUtils;
import com.ss.android.bytedcert.util.ScreenUtils;
import com.ss.android.bytedcert.view.CountDownButton;
import com.ss.android.bytedcert.view.LiveProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionLivenessTask extends LivenessTask {
    /**
     * When PatchProxy reports a call as supported through this redirect, the method returns the
     * proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set by predict in state 52 and read by the runnable that predict posts to the UI thread;
     * volatile so that runnable sees the latest write.
     */
    volatile int liveProgress;
    /**
     * Bound in init from the Activity layout and recolored by applyBgColor, so init must run
     * before any frame is predicted.
     */
    public CountDownButton countDownButton;
    /**
     * 定义的检测模型路径
     */
    String modelAsset = "res/action_liveness/tt_liveness_v7.1.model";
    /**
     * Path of the type 2 model, built in init from the model directory for "reflection" and
     * FaceLiveSDKActivity.modelNames[0].
     */
    String reflectionModelPath;
    /**
     * The hosting Activity; init and applyBgColor cast it to Activity, so it must be one.
     */
    private Context context;
    /**
     * 定义检测对象
     */
    private ReflectionLiveness liveness = null;
    /**
     * handle对应于算法对象
     */
    private volatile long handle = 0;
    /**
     * liveView, dialogView and actionCallback are all the same context object, cast in init to
     * three interfaces.
     */
    private LiveProgressListener liveView;
    private LiveDialogListener dialogView;
    private ActionCallback actionCallback;
    private CertManager manager;
    /**
     * Color command passed to applyBgColor on every UI update: the UiConfig level, replaced in
     * state 52 by the native level when that is not -1.
     */
    volatile int faceLevel = -1;
    private TextView tipText;
    public View maskView;
    /**
     * Tip strings looked up by the native prompt index; an index out of range leaves the previous
     * tip in place.
     */
    private String[] prompts;
    private String tipMessage = "";
    /**
     * Shows the mask view when true; predict sets it to false only in state 52.
     */
    private boolean showTip = true;
    /**
     * Gates predict. init and resetHandle set it, and a final result clears it, so later frames
     * return -1.
     */
    private volatile boolean running = false;
    /**
     * Time of the last tip text change; a value of 0 lets the next UI update set the text at once.
     */
    private long lastTipTime = 0;
    /**
     * 当前活体状态标记
     */
    private int actionState = 0;
    /**
     * 颜色质量是否已上报
     */
    private boolean actionCompleted = false;
    /**
     * reset次数记录
     */
    private int interruptTimes = 0;
    /**
     * 错误码
     */
    private int errorCode = 0;
    /**
     * 提示索引记录
     */
    private List<Integer> promptIndexes = new ArrayList<>();
    /**
     * 颜色指令记录
     */
    private List<Integer> colorRecords = new ArrayList<>();

    @Override
    public void reportResult(boolean result, int errorCode, String message) {
        // Builds the face_detection_live_result event. error_code is added only on failure and
        // interrupt_times is sent as a string, together with the comma-joined color history and
        // the JSON array of prompt indexes.
        if (PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), Integer.valueOf(errorCode), message}, this, patchRedirect, false, 46801).isSupported) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("result", result ? "success" : "fail");
            if (!result) {
                object.put("error_code", errorCode);
            }
            object.put("interrupt_times", "" + interruptTimes);
            object.put("require_list", getColorHistory());
            object.put("prompt_info", getPromptIndexJson());
            Analytics.logEvent("face_detection_live_result", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFinished() {
        // The task is finished when the last native state was 52; reset sets the state back to 0.
        return actionState == 52;
    }

    @Override
    public int reset() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46810);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Clears the counters and the tip timer but keeps the color and prompt histories. It then
        // resets the native handle with type 0, the same call predict makes with type 1 after an
        // interruption.
        interruptTimes = 0;
        actionState = 0;
        errorCode = 0;
        actionCompleted = false;
        lastTipTime = 0;
        return resetHandle(0);
    }

    @Override
    public String getErrorDescription() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46815);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Code 204 gives the text for an operation timeout and 206 the text for too many
        // interruptions. Any other code, including 0, comes back as its decimal string, e.g. 203
        // gives "203".
        int i = errorCode;
        if (i == 204) {
            return "操作超时";
        }
        return i != 206 ? "" + errorCode : "中断超次数";
    }

    @Override
    public int release() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46803);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Without a handle this returns -1. Zeroing the handle after the native release makes
        // repeated calls return -1 and stops predict.
        if (handle == 0) {
            return -1;
        }
        int result = liveness.native_RL_ReleaseHandle(handle);
        this.handle = 0;
        return result;
    }

    public String getColorHistory() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46806);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        List<Integer> list = this.colorRecords;
        // An empty history gives "". Otherwise the values are joined with commas, e.g. records 3,
        // 5, 3 give "3,5,3".
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.colorRecords.size(); i++) {
            builder.append(this.colorRecords.get(i));
            if (i != this.colorRecords.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public String getPromptIndexJson() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46808);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        List<Integer> list = this.promptIndexes;
        // Gives a JSON array string such as [1,4,1], skipping null entries, or "" for an empty or
        // null list.
        if (list != null) {
            if (list.isEmpty()) {
                return "";
            }
            int size = this.promptIndexes.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                Integer num = promptIndexes.get(i);
                if (num != null) {
                    array.put(num);
                }
            }
            return array.toString();
        }
        return "";
    }

    /**
     * 获取最佳帧及SDK数据
     */
    private void detectBestFrame() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46812).isSupported) {
            return;
        }
        // Fixed-size output buffers for the native best-frame call. In auto-test mode the back
        // buffer is sized to the auto-test image at 4 bytes per pixel instead.
        byte[] framePixels = new byte[1228800];
        byte[] pixels = new byte[250000];
        byte[] backPixels = AutoTestManager.getInstance().isAutoTest()
                ? new byte[AutoTestManager.getInstance().getImageW() * AutoTestManager.getInstance().getImageH() * 4]
                : framePixels;
        // ImageCapture holds the same arrays that native_RL_GetBestFrame fills, so encodeFront and
        // encodeBack work on the filled data.
        ImageCapture.getInstance().backPixels = backPixels;
        ImageCapture.getInstance().frontPixels = pixels;
        // Each array receives two ints, passed to setSizes as the back and front image dimensions.
        int backWidth[] = new int[2];
        int frontWidth[] = new int[2];
        int ret = -1;
        try {
            // Any Throwable from native code is logged and leaves ret at -1, so sizing and
            // encoding are skipped.
            ret = liveness.native_RL_GetBestFrame(handle, backPixels, backWidth, pixels, frontWidth);
        } catch (Throwable e) {
            e.printStackTrace();
            Analytics.logError(e, -1);
        }
        if (ret == 0) {
            //校准长宽，截取原始背景截图
            ImageCapture.getInstance().setSizes(backWidth[0],
                    backWidth[1], frontWidth[0], frontWidth[1]);
            ImageCapture.getInstance().encodeFront();
            ImageCapture.getInstance().encodeBack();
        }

        ReflectionLogs logs = new ReflectionLogs();
        // ret is set back to -1 so that a failed log call is not taken for the earlier success.
        ret = -1;
        try {
            ret = liveness.native_RL_GetLogs(handle, logs);
        } catch (Throwable e) {
            e.printStackTrace();
            Analytics.logError(e, -1);
        }
        String[] imageData = new String[4];
        // When the logs are read, their four frames are encoded as JPEG at quality 100 using the
        // back image size; otherwise all four entries are empty strings.
        if (ret == 0) {
            for (int i = 0; i < 4; i++) {
                imageData[i] = ImageCapture.getInstance().encodeJpeg(logs.frames[i], backWidth[0], backWidth[1], 100);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                imageData[i] = "";
            }
        }
        // The SDK data is built from the encoded frames and logs.log even when reading the logs
        // failed, and is stored in ImageCapture.frontImageData.
        String sdkData = liveness.native_FL_GetSdkData(handle, imageData, logs.log);
        ImageCapture.getInstance().frontImageData = sdkData;
    }

    private void showColorQuality(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 46814).isSupported) {
            return;
        }
        // Logs face_detection_color_quality with success or fail and the prompt index history.
        // predict guards each call with actionCompleted.
        Map<String, String> params = new HashMap<>();
        params.put("color_prompt_result", success ? "success" : "fail");
        params.put("color_prompt_info", getPromptIndexJson());
        Analytics.logEvent("face_detection_color_quality", params);
    }

    public int resetHandle(int resetType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(resetType)}, this, patchRedirect, false, 46805);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (handle == 0) {
            return -1;
        }
        // Re-arms predict and zeroes the progress, and sets the progress view to 100 before the
        // native reset. resetType is 0 from reset and 1 from an interruption in predict.
        running = true;
        liveProgress = 0;
        liveView.setProgress(100);
        int result = liveness.native_RL_ResetHandle(handle, resetType);
        return result;
    }

    public void applyBgColor(int cmd) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(cmd)}, this, patchRedirect, false, 46817).isSupported) {
            return;
        }
        // ORing with -16777216 (0xFF000000) sets the alpha byte, so cmd acts as an opaque RGB
        // color, e.g. 0x3366CC becomes 0xFF3366CC.
        int color = cmd | -16777216;
        // cmd is recorded only when it differs from the last entry, so repeated frames of the same
        // color add nothing.
        if (colorRecords.isEmpty() || colorRecords.get(colorRecords.size() - 1).intValue() != cmd) {
            colorRecords.add(Integer.valueOf(cmd));
        }
        countDownButton.setBgColor(-16777216 | color);
        // These casts require context to be an Activity, as init also assumes.
        ScreenUtils.setStatusBarColor((Activity) context, color);
        ScreenUtils.setNavigationBarColor((Activity) context, color);
    }

    /**
     * 获取失败提示文案
     *
     * @param cmd 活体返回码数字
     * @return 提示文案
     */
    @Override
    public String getFailureTip(int cmd) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(cmd)}, this, patchRedirect, false, 46804);
        if (proxyResult.isSupported) {
            return ((String) proxyResult.result);
        }
        // cmd is a code minus 200, the form predict passes to onActionResult. For example, 4 maps
        // to 204 and gets the timeout tip, while 0 maps to 200 and gets the general fail tip.
        int code = cmd + 200;
        if (code == 204 || code == 206) {
            return context.getString(R2.StringRes.reflection_timeout_tip);
        }
        return context.getString(R2.StringRes.reflection_fail_tip);
    }

    /**
     * 设置算法参数
     *
     * @param key   数组
     * @param value 值
     * @return 成功与否
     */
    @Override
    public int setParam(int[] key, float[] value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, patchRedirect, false, 46809);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        Logger.d("debug1 face liveness", "SetParam");
        // Returns -1 without a handle and 0 otherwise.
        if (handle == 0) {
            return -1;
        }
        if (key != null && key.length != 0 && value != null && value.length != 0) {
            int numberValue = key.length;
            for (int i = 0; i < numberValue; i++) {
            }
        }
        return 0;
    }

    @Override
    public int init(Context context, Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, bundle}, this, patchRedirect, false, 46816);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // context must be an Activity that implements LiveProgressListener, LiveDialogListener and
        // ActionCallback, or these casts throw ClassCastException.
        manager = CertManager.getInstance();
        this.context = context;
        liveView = (LiveProgressListener) context;
        dialogView = (LiveDialogListener) context;
        actionCallback = (ActionCallback)context;
        prompts = context.getResources().getStringArray(R2.ArrayRes.reflection_prompts);
        liveness = new ReflectionLiveness();
        // A handle of 0 means creation failed. init then returns 1, and the methods that use the
        // handle return -1.
        handle = liveness.native_RL_CreateHandler();
        if (handle == 0) {
            Logger.d("ReflectionLivenessTask", "Create handle err: " + handle);
            return 1;
        }
        int result;

        reflectionModelPath = FileUtils.joinPath(CertManager.getInstance().getModelPath("reflection"), FaceLiveSDKActivity.modelNames[0]);

        // The type 1 model is prepared from the asset path before its file path is read and
        // loaded.
        FileUtils.prepareModel(context, modelAsset);
        String actionModelPath = FileUtils.getModelFilePath(context, modelAsset);
        result = liveness.native_RL_SetModel(handle, 1, actionModelPath);
        if (result != 0) {
            Logger.e("ReflectionLivenessTask", " err Set action Modle in reflectionLiveness, code: " + result);
            // When loading returns -5, the model file at that path is deleted before the code is
            // returned.
            if (result == -5) {
                File file = new File(actionModelPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            return result;
        }
        // The type 2 model loads from reflectionModelPath, and any non-zero code becomes the
        // result of init.
        result = liveness.native_RL_SetModel(handle, 2, reflectionModelPath);
        if (result != 0) {
            Logger.e("ReflectionLivenessTask", " err Set reflection Modle in reflectionLiveness, code: " + result);
            return result;
        }
        Activity activity = (Activity) context;
        tipText = activity.findViewById(R2.IdRes.tip_text);
        float tipTextSize = CertManager.getInstance().getUiConfig().getTextSize();
        // A UiConfig text size of 0 or less keeps the size set in the layout.
        if (tipTextSize > 0) {
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tipTextSize);
        }
        countDownButton = activity.findViewById(R2.IdRes.count_down_button);
        maskView = activity.findViewById(R2.IdRes.mask_view);

        float min = ScreenUtils.getMinScreenSize(context);
        // The tip is moved up by min plus o.a(context, 50) when this ratio is under 1.6, and by
        // min plus o.a(context, 82) otherwise.
        float screenRatio = 1.0f * o.b(context) / o.a(context);
        if (screenRatio < 1.6f) {
            int height = (int) (min + o.a(context, 50.0f));
            tipText.setTranslationY(-height);
        } else {
            int y = (int) (min + o.a(context, 82.0f));
            tipText.setTranslationY(-y);
        }
        tipText.setVisibility(View.VISIBLE);
        UiConfig uiConfig = CertManager.getInstance().getUiConfig();
        tipText.setTextColor(uiConfig.getTextColor());
        // The same start state that resetHandle sets, plus lastTipTime 0 so the first tip appears
        // at once.
        liveView.setProgress(100);
        running = true;
        liveProgress = 0;
        lastTipTime = 0;
        return 0;
    }

    @Override
    public int predict(byte[] data, int format, byte[] cameraPos, int width, int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, Integer.valueOf(format), cameraPos, Integer.valueOf(width), Integer.valueOf(height)}, this, patchRedirect, false, 46818);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Frames are read at 4 bytes per pixel; the auto-test path computes the same stride from
        // its own width.
        int stride = width * 4;
        int predCode;
        if (handle == 0) {
            return -1;
        }
        // After a final result running is false, so frames are ignored until resetHandle runs
        // again.
        if (!running) {
            return -1;
        }
        // Native output: [0] state, [1] error code, [2] prompt index, [3] level or -1, and [4] and
        // [5] the numerator and denominator of the progress.
        int[] domainsArray = new int[6];
        // Auto-test mode replaces the camera frame with the auto-test face bytes and size; a
        // missing or empty face returns -1.
        if (AutoTestManager.getInstance().isAutoTest()) {
            AutoTestManager.outputLog("start ReflectionLiveness");
            try {
                AutoTestManager.getInstance().initHook();
            } catch (Exception e) {
                AutoTestManager.outputLog("init hook fail");
                e.printStackTrace();
            }
            if (AutoTestManager.getInstance().getAutoTestFace() == null) {
                return -1;
            }
            AutoTestManager autoTestManager = AutoTestManager.getInstance();
            byte[] video = autoTestManager.getAutoTestFace();
            if (video == null || video.length <= 0) {
                return -1;
            }
            // A detect state of 0 skips prediction and returns 0.
            int detectState = manager.getDetectState();
            if (detectState == 0) {
                // finish detect
                return 0;
            }
            predCode = liveness.native_RL_DoPredict(handle, video, 0, autoTestManager.getImageW(),
                    autoTestManager.getImageH(), autoTestManager.getImageW() * 4, format, domainsArray);
        } else {
            int detectState = manager.getDetectState();
            if (detectState == 0) {
                // finish detect
                return 0;
            }
            predCode = liveness.native_RL_DoPredict(handle, data, 0, width, height, stride, format, domainsArray);
        }
        // A non-zero native code is returned as it is, with no change to state or UI.
        if (predCode != 0) {
            Logger.e("Execute", "faceLiveness.native_FL_doPredict :" + predCode);
            return predCode;
        }
        int flashState = domainsArray[0];
        errorCode = domainsArray[1];
        int promptIndex = domainsArray[2];
        actionState = flashState;
        // Each frame starts with faceLevel at the UiConfig level and showTip true; state 52 may
        // change both.
        faceLevel = CertManager.getInstance().getUiConfig().getLevel();
        showTip = true;
        // Consecutive duplicate prompt indexes are recorded once, e.g. frames with 1,1,2,2,1 store
        // [1,2,1].
        if (promptIndex >= 0 && promptIndex < prompts.length) {
            tipMessage = prompts[promptIndex];
            if (!promptIndexes.isEmpty()) {
                if (promptIndexes.get(promptIndexes.size() - 1).intValue() != promptIndex) {
                    promptIndexes.add(promptIndex);
                }
            } else {
                promptIndexes.add(promptIndex);
            }
        }
        if (flashState == 50) {

        } else if (flashState == 51) {
            // State 51 clears actionCompleted so that the next state 52 logs color quality again.
            actionCompleted = false;
        } else if (flashState == 52) {
            // In state 52 a level other than -1 replaces faceLevel. An empty tip then falls back
            // to the level tip if there is a level, or else to the default tip.
            int exposure = domainsArray[3];
            if (exposure != -1) {
                faceLevel = exposure;
            }
            if (TextUtils.isEmpty(tipMessage)) { // 以下tipMessage为空
                if (exposure != -1) {
                    tipMessage = context.getString(R2.StringRes.reflection_level_tip);
                } else {
                    tipMessage = context.getString(R2.StringRes.reflection_default_tip);
                }
            }
            // 由domainsArray[4]与domainsArray[5]之比计算进度
            liveProgress = (int) ((domainsArray[4] * 1.0f / domainsArray[5]) * 100);
            // The line above gives the progress as [4] over [5] in percent, e.g. 3 and 4 give 75.
            // The mask is hidden in this state.
            showTip = false;
            // Color quality success is logged only on the first state 52 since the last state 51
            // or interruption.
            if (!actionCompleted) {
                showColorQuality(true);
            }
            actionCompleted = true;
        } else if (flashState == 53) {
            // Error 202 counts as an interruption: interruptTimes goes up and the handle is reset
            // with type 1 so detection goes on.
            if (errorCode == 202) {
                interruptTimes++;
                actionCompleted = false;
                resetHandle(1);
            } else {
                // Any other code in state 53 ends the run; color quality fail is logged only if no
                // state 52 has been reached since the last reset of actionCompleted.
                if (!actionCompleted) {
                    showColorQuality(false);
                }
                // Cleared before the best-frame capture so that later frames return -1.
                running = false;

                detectBestFrame();

                CertManager.setState(0);
                // Only 200 is reported as success; any other code is reported as failure together
                // with the code.
                if (errorCode == 200) {
                    reportResult(true, 0, "");
                    AutoTestManager.outputLog("action detect Success");
                } else {
                    reportResult(false, errorCode, "");
                    AutoTestManager.outputLog("action detect fail");
                }
                // The callback gets the code minus 200, e.g. 200 gives 0 and 204 gives 4, which
                // getFailureTip maps back to 204.
                actionCallback.onActionResult(errorCode - 200);
            }
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 46800).isSupported) {
                    return;
                }
                // The tip text changes at most once every 500 ms, using the values predict last
                // set.
                if (tipText != null) {
                    long curTime = System.currentTimeMillis();
                    long delta = curTime - lastTipTime;
                    if (delta > 500) {
                        tipText.setText(tipMessage);
                        lastTipTime = curTime;
                    }
                }
                // The background color, progress and mask are updated on every posted run, unlike
                // the throttled tip.
                applyBgColor(faceLevel);
                liveView.updateProgress(liveProgress);
                if (showTip) {
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Returns the native error code from [1] for every state, not the status of the prediction
        // call.
        return errorCode;
    }

    @Override
    public int setCallback(DetectParam callback) {
        // Returns 0 and does not keep the callback.
        return 0;
    }

    @Override
    public String getPrompt(int state) {
        // No prompt text is provided, so this returns null for any state.
        return null;
    }
}
