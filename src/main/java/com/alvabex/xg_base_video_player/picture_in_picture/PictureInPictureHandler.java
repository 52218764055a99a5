/*
 * Bridges Flutter method and event channels to one shared PiPController for picture-in-picture
 * playback. Dart calls arrive in onMethodCall, which checks support and builds a PiPState from the
 * startPiP arguments, defaulting to 0 ms and a 16:9 ratio. It hands that state, with the play
 * source looked up by texture id, to the controller. stopPiP pulls position and paused state back
 * from the controller, finishes its activity and returns the state as a map. Controller callbacks
 * come back through the PiPListener methods: start, stop and restore go out as method-channel
 * calls, while play, pause, progress and permission changes go out as events posted to the main
 * thread.
 */
package com.alvabex.xg_base_video_player.picture_in_picture;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;

import com.alvabex.xg_base_video_player.source.IPlaySource;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PictureInPictureHandler implements MethodChannel.MethodCallHandler, PiPController.PiPListener {

    /**
     * Last state passed to startPip, shared by every handler instance and null until the first
     * start, which is why stopPiP checks it before calling getPipParams.
     */
    private static PiPState pipParams;

    final PipCallbacks host;
    final MethodChannel methodChannel;
    final EventChannel eventChannel;
    private final Handler mainHandler;
    /**
     * Set by onListen and cleared by onCancel; while it is null, sendEvent drops events.
     */
    private EventChannel.EventSink eventSink;

    /**
     * Static as well, so the controller has one listener at a time: the last handler to start PiP.
     */
    private static boolean listenerRegistered = false;
    private static PictureInPictureHandler registeredListener;
    /**
     * The check skips re-registering when this handler is already the listener; any other instance
     * that calls this takes the listener over.
     */
    void registerPipListener() {
        if (listenerRegistered && registeredListener == this) {
            return;
        }
        pipManager.setListener(this);
        registeredListener = this;
        listenerRegistered = true;
    }

    @Override
    public void onEnterPip() {
        methodChannel.invokeMethod("PiPDidStart", null);
    }

    /**
     * Copies the controller's position and pause state into the shared PiPState, then asks the
     * controller to finish its activity; needs pipParams to be non-null, which stopPiP checks
     * first.
     */
    PiPState getPipParams() {
        refreshPipParams();
        pipManager.finishActivity();
        return pipParams;
    }

    @Override
    public void onPlay() {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "updateControlStatus");
        // status 0 是播放, 1 是暂停
        event.put("status", 0);
        sendEvent(event);
    }

    @Override
    public void onPause() {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("event", "updateControlStatus");
        event.put("status", 1);
        sendEvent(event);
    }

    /**
     * Runs on API 26 and up, once, from the constructor. On each change of this package's PiP
     * app-op it rechecks the mode for this process uid and emits userTogglePiP, with allowed true
     * only for MODE_ALLOWED.
     */
    void watchPipPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final AppOpsManager appOpsManager = (AppOpsManager) host.getContext().getSystemService(Context.APP_OPS_SERVICE);

        if (appOpsManager == null) {
            return;
        }

        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, host.getContext().getPackageName(), new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String packageNames) {
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), host.getContext().getPackageName());
                Map<String, Object> event = new HashMap<String, Object>();
                event.put("event", "userTogglePiP");
                event.put("allowed", mode == AppOpsManager.MODE_ALLOWED);
                sendEvent(event);
            }
        });
    }

    /**
     * Opens the system PiP settings page for this package on API 28 and up; on older versions, or
     * when there is no activity, it does nothing, yet requestPiPPermission still reports true.
     */
    void openPipSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        final Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Fails with 10009 while PiP is already showing, 10008 without the system feature and 10010
     * without an activity. This handler is registered as listener before the state is stored and
     * the controller started, so callbacks from the new session reach it; the result succeeds once
     * start returns.
     */
    void startPip(PiPState params, long textureId, MethodChannel.Result result) {
        if (pipManager.isInPictureInPicture()) {
            result.error("10009", "PiP 窗口正在显示，无法开启新的 PiP 窗口", null);
            return;
        }

        if (!host.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            result.error("10008", "当前设备不支持画中画功能", null);
            return;
        }

        final Activity activity = host.getActivity();
        if (activity == null) {
            result.error("10010", "没有找到 Flutter Activity 无法启动画中画", null);
            return;
        }

        registerPipListener();

        pipParams = params;
        final IPlaySource source = host.getPlaySource(textureId);
        pipManager.start(activity, pipParams, source);
        result.success(null);
    }

    /**
     * Brings the shared state up to date so a restore or stop hands Dart the position and pause
     * flag PiP left off at.
     */
    void refreshPipParams() {
        pipParams.positionMs = pipManager.getPosition();
        pipParams.paused = pipManager.isPaused();
    }

    // 事件需要回到 UI 线程再发送
    void sendEvent(final Map<String, Object> event) {
        if (eventSink == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                // Reads the sink again inside the runnable, because onCancel may clear it between
                // posting and running.
                final EventChannel.EventSink sink = eventSink;
                if (sink != null) {
                    sink.success(event);
                }
            }
        });
    }

    @Override
    public void onProgress(long position) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("event", "updatePosition");
        event.put("positionInMS", position);
        sendEvent(event);
    }

    @Override
    public void onFinish(boolean restore) {
        // With restore, Dart first gets restoreUserInterface with refreshed state; PiPDidStop is
        // sent in both cases.
        if (restore) {
            refreshPipParams();
            methodChannel.invokeMethod("restoreUserInterface", pipParams.toMap());
        }

        methodChannel.invokeMethod("PiPDidStop", null);
    }

    public PictureInPictureHandler(PipCallbacks host, EventChannel eventChannel, MethodChannel methodChannel) {
        this.host = host;

        this.methodChannel = methodChannel;
        methodChannel.setMethodCallHandler(this);

        assert eventChannel != null;
        this.eventChannel = eventChannel;
        this.eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                PictureInPictureHandler.this.eventSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                PictureInPictureHandler.this.eventSink = null;
            }
        });

        final Context context = host.getContext();
        // Main-looper handler that sendEvent uses to deliver events on the UI thread.
        mainHandler = new Handler(context.getMainLooper());

        watchPipPermission();
    }

    /**
     * One controller for all handlers; being static, the PiP session and its listener are not tied
     * to any single handler instance.
     */
    public static PiPController pipManager = new PiPController();
    // Implementation of MethodChannel.MethodCallHandler interface

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "isPiPSupported":
                // Below API 26 this reports false; without an AppOpsManager it falls back to the
                // feature flag; otherwise it is true only when the PiP op is MODE_ALLOWED for this
                // uid.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    result.success(false);
                    return;
                }

                final AppOpsManager appOpsManager = (AppOpsManager) host.getContext().getSystemService(Context.APP_OPS_SERVICE);

                if (appOpsManager == null) {
                    result.success(host.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE));
                    return;
                }

                // 当 App 取消 PiP 后该值将变化
                if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), host.getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                    result.success(true);
                } else {
                    result.success(false);
                }

                break;

            case "isPiPPossible":
                // Reports true without any check.
                result.success(true);
                break;

            case "startPiP":
                // textureId is required (10011). Missing positionInMS, width and height fall back
                // to 0, 16 and 9, so a call with only textureId 3 builds PiPState(3, 0, 16, 9,
                // false).
                final Integer sessionId = call.argument("textureId");

                if (sessionId == null) {
                    result.error("10011", "开启画中画功能必须提供当前播放器的 texture id", null);
                    return;
                }

                final Integer startPositionInMS = call.argument("positionInMS");
                final Integer ratioW = call.argument("width");
                final Integer ratioH = call.argument("height");

                final boolean started = false;
                final PiPState params = new PiPState(
                        sessionId,
                        startPositionInMS != null ? startPositionInMS : 0,
                        ratioW != null ? ratioW : 16,
                        ratioH != null ? ratioH : 9,
                        started
                );

                startPip(params, sessionId, result);
                break;

            case "stopPiP":
                // Fails when no PiP has been started in this process, since pipParams is still
                // null.
                if (pipParams == null) {
                    result.error("stopPiP", "尚未开启画中画，无法关闭", null);
                    return;
                }
                result.success(getPipParams().toMap());
                break;

            case "requestPiPPermission":
                openPipSettings();
                result.success(true);
                break;

            default:
                result.notImplemented();
        }
    }
}
