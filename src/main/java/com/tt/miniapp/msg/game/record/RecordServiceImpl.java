/*
 * Implements the game screen-recording service. Recording control is delegated to
 * GameRecordManager, and trimming goes either to PreEditManager or to VideoClipper. start checks
 * its parameters and passes them on with a RecordStateCallback that turns manager states into
 * StartCallback results. stop converts the finished file to a scheme path with its duration and,
 * for pre-edit target users, starts a pre-edit of the recorded file. trim first tries the pre-edit
 * output for target users and otherwise cuts the requested ranges with VideoClipper on a long-IO
 * thread. Paths reach callers as scheme paths and come in as scheme paths turned into real paths
 * through PathService.
 */
package com.tt.miniapp.msg.game.record;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.appbase.service.record.ElapseTimeCallback;
import com.bytedance.bdp.appbase.service.record.PauseCallback;
import com.bytedance.bdp.appbase.service.record.RecordService;
import com.bytedance.bdp.appbase.service.record.RecordServiceLifeCycle;
import com.bytedance.bdp.appbase.service.record.ResumeCallback;
import com.bytedance.bdp.appbase.service.record.StartCallback;
import com.bytedance.bdp.appbase.service.record.StopCallback;
import com.bytedance.bdp.appbase.service.record.TrimCallback;
import com.tt.miniapp.GameRecordVideoService;
import com.tt.miniapp.VideoClipper;
import com.tt.miniapp.gameRecord.GameRecordManager;
import com.tt.miniapp.gameRecord.PreEditManager;
import com.tt.miniapp.gameRecord.RecordMarkInfo;
import com.tt.miniapp.gameRecord.callback.RecordStateCallback;
import com.tt.miniapp.task.async.AsyncTaskBuilder;
import com.tt.miniapp.task.async.ResultCallable;
import com.tt.miniapp.videoedit.callback.PreEditCallback;
import com.tt.miniapp.videoedit.util.VideoMetaUtil;
import com.tt.miniapphost.AppBrandLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordServiceImpl extends RecordService {
    public RecordServiceImpl(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    /**
     * resume passes false and pause passes true to toggleRecordState; each reports success as soon
     * as that call returns.
     */
    @Override
    public void resume(ResumeCallback callback) {
        getAppContext().getService(GameRecordManager.class).toggleRecordState(false);
        callback.onSucceed();
    }

    @Override
    public void getElapseTime(ElapseTimeCallback callback) {
        // The duration comes straight from the manager; an exception while reading it goes to
        // onError instead of onResult.
        try {
            callback.onResult(getAppContext().getService(GameRecordManager.class).getRecordDuration());
        } catch (Exception e) {
            AppBrandLogger.error("RecordServiceImpl", e);
            callback.onError(e);
        }
    }

    @Override
    public void stop(final StopCallback callback) {
        getAppContext().getService(GameRecordManager.class).stopRecord(new RecordStateCallback() {
            @Override
            public void onStart(StartCallback.CallbackType start, String reason) {

            }

            @Override
            public void onStop(StopCallback.CallbackType stop, String reason) {
                // On SUCCESS, the reason string carries the recorded file's real path. It is
                // turned into a scheme path, and its duration is read from the file metadata
                // before onRecordFinished. Other states go to onFailed with no message.
                if (stop == StopCallback.CallbackType.SUCCESS) {
                    try {
                        String schemeVideoPath = getAppContext().getService(PathService.class).toSchemePath(reason);
                        int elapseTime = VideoMetaUtil.getDuration(reason);
                        callback.onRecordFinished(schemeVideoPath, elapseTime);
                    } catch (Exception e) {
                        AppBrandLogger.error("RecordServiceImpl", e);
                        callback.onError(e);
                    }
                } else {
                    callback.onFailed(stop, null);
                }
                // The pre-edit steps below run only after a successful stop, with reason as the
                // recorded file path.
                if (stop != StopCallback.CallbackType.SUCCESS || !getAppContext().getService(PreEditManager.class).isTargetUser()) {
                    return;
                }
                // The manager's pre-edit file is reset for this recording even when the video is
                // too long and no pre-edit follows.
                getAppContext().getService(PreEditManager.class).resetPreEditFile(reason);
                if (!getAppContext().getService(PreEditManager.class).isVideoTooLong(reason)) {
                    try {
                        // A single range [0,-1] is passed. The callback methods are empty, so the
                        // stop caller never hears the pre-edit outcome; trim can later read it
                        // through isVideoEditing and getCurOutVideo.
                        String originParams = "[[0,-1]]";
                        JSONArray originRanges = new JSONArray(originParams);
                        getAppContext().getService(PreEditManager.class).preEdit(reason, originRanges, new PreEditCallback() {
                            @Override
                            public void onSuccess(final String videoPath, final long elapseTime) {
                            }

                            @Override
                            public void onProgress(final float progress) {
                            }

                            @Override
                            public void onError(final int code, final String reason) {
                            }
                        });
                    } catch (JSONException e) {
                        // Parsing the fixed range text is the only JSON step here; a failure is
                        // only logged, and the stop callback has already been answered.
                        AppBrandLogger.error("RecordServiceImpl", e);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void start(JSONObject params, final StartCallback callback, RecordServiceLifeCycle serviceLifeCycle) {
        // Fails at once with INTERNAL_ERROR when there is no current activity, before any
        // parameter is read.
        Activity activity = getAppContext().getCurrentActivity();
        if (activity == null) {
            callback.onFailed(StartCallback.CallbackType.INTERNAL_ERROR, "activity is null");
            return;
        }
        try {
            // recordable must be positive. optLong yields 0 when the key is missing or not
            // numeric, so that case also fails with ILLEGAL_RECORDABLE_PARAM.
            long recordable = params.optLong("recordable");
            if (recordable <= 0) {
                callback.onFailed(StartCallback.CallbackType.ILLEGAL_RECORDABLE_PARAM, null);
                return;
            }
            // The mark defaults to on: a missing isMarkOpen reads as 1, while any other number,
            // e.g. 0 or 2, turns it off. When absent, the marker position defaults to -1,-1 and
            // the frame rate to 29.
            boolean isMarkOpen = 1 == params.optInt("isMarkOpen", 1);
            int locLeft = params.optInt("locLeft", -1);
            int locTop = params.optInt("locTop", -1);
            RecordMarkInfo markerData =
                    new RecordMarkInfo(isMarkOpen, locLeft, locTop);
            int frameRate = params.optInt("frameRate", 29);
            RecordStateCallback recordCallback = new RecordStateCallback() {
                @Override
                public void onStart(StartCallback.CallbackType start, String reason) {
                    // The manager's start state maps directly: SUCCESS goes to onSucceed, and any
                    // other type is passed through to onFailed.
                    if (start == StartCallback.CallbackType.SUCCESS) {
                        callback.onSucceed();
                    } else {
                        callback.onFailed(start, null);
                    }
                    // 仅目标用户需要停止预编辑任务
                    if (getAppContext().getService(PreEditManager.class).isTargetUser()) {
                        getAppContext().getService(PreEditManager.class).stopPreEditTask();
                    }
                }

                @Override
                public void onStop(StopCallback.CallbackType stop, String reason) {

                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            };
            // The lifecycle object goes to the manager as is; exceptions from setup or from
            // startRecord reach onError.
            getAppContext().getService(GameRecordManager.class).startRecord(recordCallback, recordable, frameRate, markerData, serviceLifeCycle);
        } catch (Exception e) {
            AppBrandLogger.error("RecordServiceImpl", e);
            callback.onError(e);
        }
    }

    /**
     * Turns each [startMs, endMs] pair in range into a ClipSegment in seconds, e.g. [1500, 4000]
     * becomes 1.5 to 4.0, then cuts the source into the merge output path on ThreadPools.longIO().
     * The trim callback runs on that worker thread, with either the scheme path and measured
     * duration of the cut file or the exception. The task returns null and sets no result
     * callback.
     */
    private void clipVideo(final String srcPath, final JSONArray range, final TrimCallback callback) {
        final List<VideoClipper.ClipSegment> segments = new ArrayList<>(range.length());
        for (int i = 0; i < range.length(); i++) {
            JSONArray cellRange = range.optJSONArray(i);
            int startTime = cellRange.optInt(0);
            int endTime = cellRange.optInt(1);

            VideoClipper.ClipSegment clipSegment = new VideoClipper.ClipSegment();
            clipSegment.startTime = startTime / 1000f;
            clipSegment.endTime = endTime / 1000f;
            segments.add(clipSegment);
        }

        AsyncTaskBuilder<String> builder = AsyncTaskBuilder.create(new ResultCallable<String>() {

            @Override
            public String call() {
                try {
                    String outFilePath = getAppContext().getService(GameRecordVideoService.class).getMergeVideoFilePath();
                    String outPath = VideoClipper.cutVideo(srcPath, outFilePath, segments);
                    callback.onTrimFinished(getAppContext().getService(PathService.class).toSchemePath(outPath), VideoMetaUtil.getDuration(outPath));
                } catch (Exception e) {
                    AppBrandLogger.error("RecordServiceImpl", "clip video error:", e);
                    callback.onError(e);
                }
                return null;
            }
        });
        builder.setExecutor(ThreadPools.longIO());
        builder.execute();
    }

    @Override
    public void trim(JSONObject params, final TrimCallback callback) {
        // Checks run in order: the trimParam array, then videoPath, then range. Each failure
        // reports its own callback type and stops there.
        JSONArray trimParams = params.optJSONArray("trimParam");
        if (trimParams == null || trimParams.length() < 1) {
            callback.onFailed(TrimCallback.CallbackType.ILLEGAL_TRIM_PARAM, null);
            return;
        }
        // 暂只取数组第一个元素
        JSONObject content = trimParams.optJSONObject(0);
        final String videoPath = content.optString("videoPath");
        if (TextUtils.isEmpty(videoPath)) {
            callback.onFailed(TrimCallback.CallbackType.ILLEGAL_VIDEO_PATH_PARAM, null);
            return;
        }
        // videoPath arrives as a scheme path and is resolved to a real file path, used by both
        // pre-edit and clipping.
        final String srcPath = getAppContext().getService(PathService.class).toRealPath(videoPath);
        final JSONArray range = content.optJSONArray("range");
        if (range == null || range.length() < 1) {
            callback.onFailed(TrimCallback.CallbackType.ILLEGAL_RANGE_PARAM, null);
            return;
        }
        // The pre-edit route is taken only for target users whose source is not too long; all
        // other calls go straight to clipVideo.
        if (getAppContext().getService(PreEditManager.class).isTargetUser() && !getAppContext().getService(PreEditManager.class).isVideoTooLong(srcPath)) {
            AppBrandLogger.debug("RecordServiceImpl", "meet condition,execute vesdk clip. srcPath = " + srcPath);
            // clipStarted is shared by the preEdit error callback and the fallback below.
            // compareAndSet lets whichever runs first start clipVideo, so two clips never both
            // answer the trim callback.
            final AtomicBoolean clipStarted = new AtomicBoolean(false);
            getAppContext().getService(PreEditManager.class).preEdit(srcPath, range, new PreEditCallback() {
                @Override
                public void onSuccess(final String videoPath, final long elapseTime) {
                }

                @Override
                public void onProgress(final float progress) {
                }

                @Override
                public void onError(final int code, final String reason) {
                    // 预编辑失败时直接走 clipVideo
                    if (clipStarted.compareAndSet(false, true)) {
                        clipVideo(srcPath, range, callback);
                    }
                }
            });
            // If pre-edit is in progress for this source, the current output video is returned at
            // once as a scheme path with a null duration. Otherwise clipping starts, unless the
            // error callback has already started it.
            if (getAppContext().getService(PreEditManager.class).isVideoEditing(srcPath)) {
                final String schemeVideoPath = getAppContext().getService(PreEditManager.class).getCurOutVideo();
                callback.onTrimFinished(getAppContext().getService(PathService.class).toSchemePath(schemeVideoPath), null);
            } else if (clipStarted.compareAndSet(false, true)) {
                clipVideo(srcPath, range, callback);
            }
        } else {
            clipVideo(srcPath, range, callback);
        }
    }

    @Override
    public void pause(PauseCallback callback) {
        getAppContext().getService(GameRecordManager.class).toggleRecordState(true);
        callback.onSucceed();
    }
}
