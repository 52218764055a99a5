/*
 * Runs one video pre-edit job at a time for a mini-app context: it clips the requested time ranges
 * and applies a speed and transition taken from the "effect" config through VideoMetaUtil, then
 * hands the output path to whoever asks. preEdit starts the job and records the running task, its
 * output path and the caller's callback; the inner callback updates progress, answers any waiting
 * result listener and clears that state when the job ends. getPreEditResult either returns a
 * finished output file, returns an empty string, or, while a job for that video runs, shows a
 * loading dialog, parks the listener and arms a timeout that cancels the job. The config is loaded
 * lazily into one cached field that several getters share.
 */
package com.tt.miniapp.gameRecord;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
import com.tt.resources.Strings;
import com.tt.miniapp.videoedit.callback.PreEditCallback;
import com.tt.miniapp.videoedit.util.VideoMetaUtil;
import com.tt.miniapp.thread.MainLooperHelper;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.game.PreEditService;
import com.tt.miniapphost.settings.AppConfigHolder;
import com.tt.miniapphost.util.FileUtil;
import com.tt.miniapphost.util.WebRenderParams;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreEditManager extends ContextService<BdpAppContext> implements PreEditService {
    public static final String TAG = "PreEditManager";
    /**
     * Source path and the command id returned by startPreEdit; non-null only after VideoMetaUtil
     * accepted a job, and its second value is what cancelPreEdit takes.
     */
    private Pair<String, Integer> currentEditTask;
    /**
     * Also compared in isVideoEditing, so asking about the output path of a running job counts as
     * editing that video.
     */
    private String outVideoPath; //仅限视频预处理生成的视频路径
    /**
     * Last ratio from onProgress; failure and cancel set it to 0, success to 100.
     */
    private float progress = 0.f;
    //回调接口
    private PreEditCallback callback;
    /**
     * Set only by getPreEditResult while a job runs; success, failure or timeout answers it and
     * nulls it, so it gets one result.
     */
    private PreEditService.ResultListener resultListener;
    /**
     * Cached after the first non-null load; while it stays null every getter calls loadConfig
     * again.
     */
    private JSONObject config;
    /**
     * "0" until preEdit parses ranges, then "1" for zero or one range and "2" for more.
     */
    private String filterType = "0";
    private boolean filterApplied;
    private Dialog loadingDialog;

    public PreEditManager(BdpAppContext appContext) {
        super(appContext);
    }

    /**
     * Leaves progress and filterType alone; callers set progress themselves before calling this.
     */
    private synchronized void resetState() {
        currentEditTask = null;
        callback = null;
        resultListener = null;
        outVideoPath = null;
    }

    /**
     * Example: "/a/b/clip.mp4" gives "/a/b/preEditedShareVideo.mp4", so every source in one
     * directory shares the same output file.
     */
    private String buildPreEditPath(String videoSrc){
        if (TextUtils.isEmpty(videoSrc)){
            return FileUtil.getTempVideoPath();
        }
        File file = new File(videoSrc);
        // For a bare name the parent is null, and File(null, child) then resolves the name like
        // the one-argument constructor.
        file = file.getParentFile();
        file = new File(file, "preEditedShareVideo.mp4");
        return file.getAbsolutePath();
    }

    private JSONObject loadConfig() {
        JSONObject config = AppConfigHolder.getConfig();
        return config;
    }

    private JSONObject getEffectConfig() {
        if (config == null) {
            config = loadConfig();
        }

        if (config == null) {
            return null;
        }
        JSONObject effect = config.optJSONObject("effect");
        return effect;
    }

    /**
     * Returns null when there is no current activity or it is finishing; the dialog closes on back
     * but not on an outside touch.
     */
    private Dialog createLoadingDialog(String content) {
        Activity context = getAppContext().getCurrentActivity();
        if (context == null || context.isFinishing()) return null;
        Dialog loadingDialog = BdpManager.getInst().getService(BdpHostBaseUIService.class).getLoadingDialog(context, content);
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    private int getLoadingLimit() {
        if (config == null) {
            config = loadConfig();
        }

        if (config == null) {
            return 10000;
        }
        // A missing key falls back to the same default as a missing config. The value is in
        // seconds and is multiplied by 1000 at postDelayed.
        int loadingLimit = config.optInt("loadingLimit", 10000);
        return loadingLimit;
    }

    /**
     * Seconds; without any config this is 60, but a loaded config that lacks "timeLimit" gives
     * optInt's default of 0.
     */
    private int getTimeLimit() {
        if (config == null) {
            config = loadConfig();
        }

        if (config == null) {
            return 60;
        }
        int limit = config.optInt("timeLimit");
        return limit;
    }

    /**
     * isShowing is checked on the calling thread and the dismiss itself runs on the main looper.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            MainLooperHelper.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void showLoadingDialog() {
        // Captured in a local so the posted dismiss still targets the old dialog after the field
        // is reassigned below.
        final Dialog previous = loadingDialog;
        if (previous != null) {
            MainLooperHelper.post(new Runnable() {
                @Override
                public void run() {
                    previous.dismiss();
                }
            });
        }
        loadingDialog = createLoadingDialog(WebRenderParams.getString(Strings.loading));
        if (loadingDialog != null) {
            MainLooperHelper.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the runnable runs, so it shows whatever dialog the
                    // field holds at that moment.
                    loadingDialog.show();
                }
            });
        }
    }

    public String getCurOutVideo(){
        return outVideoPath;
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * @param videoSrc 应用在此视频
     */
    @Override
    public void getPreEditResult(String videoSrc, PreEditService.ResultListener listener) {
        // Cleared first so a true left by an earlier call does not survive a call that returns
        // nothing.
        filterApplied = false;
        if (!isTargetUser()) {
            AppBrandLogger.i(TAG, "getPreEditResult: not target user");
            listener.onResult("");
            return;
        }
        if (isVideoEditing(videoSrc)) {
            showLoadingDialog();
            resultListener = listener;
            int loadingLimit = getLoadingLimit();
            // The delay is loadingLimit seconds, e.g. 10 gives 10000 ms; if the job ended first,
            // resetState has cleared currentEditTask and the re-check below makes the runnable do
            // nothing.
            MainLooperHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVideoEditing(videoSrc)) {
                        // The preEdit caller's callback is told -1005 here, but the job is
                        // cancelled only when a result listener is still waiting.
                        if(callback != null){
                            callback.onFail(-1005, "preEdit timeout");
                            VideoMetaUtil.reportPreEditResult(getAppContext(), -1005, 0);
                        }
                        if(resultListener != null){
                            resultListener.onResult("");
                            resultListener = null;
                            dismissLoadingDialog();
                            //取消本次预处理任务
                            stopPreEditTask();
                        }
                        AppBrandLogger.i(TAG, "getPreEditResult，timeout,cancel preprocess");
                    }
                }
            }, loadingLimit * 1000);
            return;
        }

        // No running job: reuse the output of an earlier run, but only if that file exists and is
        // non-empty.
        String outputPath = buildPreEditPath(videoSrc);
        File file = new File(outputPath);
        if (!file.exists() || file.length() <= 0) {
            listener.onResult("");
        } else {
            filterApplied = true;
            AppBrandLogger.i(TAG,"getPreEditResult: preProcess complete = " + outputPath);
            listener.onResult(outputPath);
        }
    }

    /**
     * Points at the context temp directory rather than the source's directory used by
     * buildPreEditPath; empty string when there is no temp dir or the canonical path fails.
     */
    public String getPreEditVideoPath() {
        try {
            File tmpDir = getAppContext().getService(PathService.class).getCurrentContextTempDir();
            return tmpDir == null ? "" : tmpDir.getCanonicalPath() + File.separator + "preEditedShareVideo.mp4";
        } catch (IOException e) {
            AppBrandLogger.logStack(Log.ERROR, TAG, e.getStackTrace());
            return "";
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * True only strictly between 0 and 1, so both the idle 0 and the 100 set on success read as
     * not editing.
     */
    public boolean isEditing() {
        return progress > 0 && progress < 1.0f;
    }

    public boolean isFilterApply() {
        return filterApplied;
    }

    /**
     * True only for a non-empty "effect" object; an object that prints as "{}" counts as absent.
     */
    public boolean isTargetUser() {
        if (config == null) {
            config = loadConfig();
        }
        if (config == null) {
            return false;
        }
        JSONObject effect = config.optJSONObject("effect");
        if (effect == null) {
            return false;
        }
        return !TextUtils.isEmpty(effect.toString()) && !"{}".equals(effect.toString());
    }

    /**
     * Synchronized with resetState and stopPreEditTask so the task and output path are read as one
     * consistent pair.
     */
    public synchronized boolean isVideoEditing(String videoSrc) {
        return currentEditTask != null && (TextUtils.equals(currentEditTask.first, videoSrc) || TextUtils.equals(outVideoPath,videoSrc));
    }

    public boolean isVideoTooLong(String videoSrc) {
        int timeLength = VideoMetaUtil.getVideoDuration(videoSrc);
        int limit = getTimeLimit();
        // Duration is in ms and the limit in seconds: with a limit of 60, anything over 60000 ms
        // is too long.
        return timeLength > limit * 1000;
    }

    /**
     * @param videoSrc       视频路径
     * @param timeRanges     原视频的时间段
     */
    public void preEdit(String videoSrc, JSONArray timeRanges, final PreEditCallback cb) {
        JSONObject effect = getEffectConfig();
        if (effect == null) {
            if (cb != null) {
                cb.onFail(-1006, "effect not config,may be not the target user");
            }
            return;
        }

        // Only one job runs at a time; starting another cancels the previous one, which also
        // deletes its output file.
        if (isEditing() || currentEditTask != null){
            stopPreEditTask();
        }

        int len = timeRanges.length();
        if (len > 1) {
            filterType = "2"; //表示多片段
        } else {
            filterType = "1"; //表示单片段
        }
        // Flattened as start, end pairs in ms: range i lands at 2i and 2i+1.
        int[] videoRange = new int[len * 2];
        int totalDuration = VideoMetaUtil.getVideoDuration(videoSrc);
        if (totalDuration <= 0) {
            if (cb != null) {
                cb.onFail(-1001, "invalid video file");
            }
            return;
        }
        int rangeTotalDuration = 0;
        // Example with a 30000 ms video: [-500, -1] becomes [0, 30000], and [20000, 10000] becomes
        // [20000, 20000], a zero-length range.
        for (int i = 0, index = 0; i < len; i++, index += 2) {

            JSONArray range = timeRanges.optJSONArray(i);
            int start = range.optInt(0);
            int end = range.optInt(1);
            if (start < 0) {
                start = 0;
            }

            if (end == -1 || end > totalDuration) {
                end = totalDuration;
            }

            if (start > end) {
                end = start;
            }
            videoRange[index] = start;
            videoRange[index + 1] = end;
            AppBrandLogger.i(TAG, "videoRange: " + videoRange[index] + " : " + videoRange[index + 1]);
            // Sum of the clipped lengths in ms; it alone picks the speed below.
            rangeTotalDuration += videoRange[index + 1] - videoRange[index];
        }

        // "speed" holds JSON array text of [startSec, endSec, speed] rows and the first row whose
        // window holds the total wins, -1 meaning open-ended; e.g. [[0,15,1.5],[15,-1,2]] with
        // 20000 ms skips the first row (over 15000) and picks 2. Text that fails to parse keeps
        // speed 1.
        String transition = effect.optString("transition");
        String speedRangeJson = effect.optString("speed");
        float speed = 1.f;
        //获得视频的速度效果
        try {
            JSONArray speedRangeArray = new JSONArray(speedRangeJson);
            for (int i=0;i<speedRangeArray.length();i++){
                JSONArray speedItem = speedRangeArray.optJSONArray(i);
                int start = speedItem.optInt(0);
                int end = speedItem.optInt(1);
                if (rangeTotalDuration>=start*1000 && (rangeTotalDuration<=end*1000 || end == -1)){
                    speed = (float)speedItem.optDouble(2);
                    break;
                }
            }
        }catch (JSONException e){
            AppBrandLogger.e(TAG,"",e);
        }

        AppBrandLogger.i(TAG, "preEdit: source Range Total Duration: " + rangeTotalDuration + "ms, speed = " + speed + ", transition: " + transition);
        //输出文件与源视频位于同一目录
        String outputPath = buildPreEditPath(videoSrc);
        // The inner callback reads resultListener when it fires, so a listener parked later by
        // getPreEditResult is still answered.
        int cmdId = VideoMetaUtil.startPreEdit(videoSrc, outputPath, videoRange, speed, transition,
                new PreEditCallback() {
                    @Override
                    public void onFail(int errno, String errMsg) {
                        AppBrandLogger.i(TAG, "onFail: " + errMsg);
                        VideoMetaUtil.reportPreEditResult(getAppContext(), errno, 0);
                        if (cb != null) {

                            cb.onFail(errno, errMsg);
                        }

                        if (resultListener != null) {
                            resultListener.onResult("");
                            resultListener = null;
                            dismissLoadingDialog();
                        }

                        // Zeroed so isEditing reports idle once the failed job's state is cleared.
                        progress = 0.f;
                        resetState();
                    }

                    @Override
                    public void onProgress(float ratio) {
                        if (cb != null) {
                            cb.onProgress(ratio);
                        }
                        progress = ratio;
                    }

                    @Override
                    public void onSuccess(String outPath, long duration) {
                        AppBrandLogger.i(TAG, "onSuccess: time = " + duration / 1000 + "s, outputPath = " + outPath);
                        VideoMetaUtil.reportPreEditResult(getAppContext(), 0, duration);
                        filterApplied = true;

                        if (cb != null) {
                            cb.onSuccess(outPath, duration);
                        }
                        if (resultListener != null) {
                            resultListener.onResult(outPath);
                            resultListener = null;
                            dismissLoadingDialog();
                            AppBrandLogger.i(TAG,"listener process complete，output is：" + outPath);
                        }

                        progress = 100.f;
                        resetState();
                    }
                });

        // Only a non-negative id records the task; otherwise the manager stays idle and cb is kept
        // only by the inner callback, never in the callback field the timeout uses.
        if (cmdId >= 0) {
            currentEditTask = new Pair<>(videoSrc, cmdId);
            outVideoPath = outputPath;
            callback = cb;
        }
    }

    /**
     * 删除本次预处理文件
     */
    public void resetPreEditFile(String videoSrc) {
        // A running job is cancelled, which deletes its output; otherwise any leftover output
        // beside the source is deleted.
        if (isVideoEditing(videoSrc)) {
            stopPreEditTask();
        } else {
            String outputPath = buildPreEditPath(videoSrc);
            File file = new File(outputPath);
            if(file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Returns false when no task is recorded or VideoMetaUtil refuses the cancel, and then all
     * state is left as it was.
     */
    public synchronized boolean stopPreEditTask() {
        if (currentEditTask != null && VideoMetaUtil.cancelPreEdit(currentEditTask.second)) {
            AppBrandLogger.i(TAG, "cancel task success，oldTask = " + currentEditTask.first);
            progress = 0.f;
            if (!TextUtils.isEmpty(outVideoPath)){
                File file = new File(outVideoPath);
                if(file.exists()) {
                    file.delete();
                }
            }
            resetState();
            return true;
        }
        return false;
    }

    /**
     * Nothing is released here: a running job, its callbacks and any shown dialog are left as they
     * are.
     */
    @Override
    public void onDestroy() {

    }
}
