/*
 * Bridges a Flutter method channel named "bd_flutter_audio" to one Android MediaRecorder and one
 * MediaPlayer. It records microphone audio to an MP4/AAC file, or plays a path, a URL or a cached
 * entry. onMethodCall dispatches each action, and each start ends any running session first.
 * Progress goes back to Dart as JSON strings through invokeMethod "play" and "record", pushed by a
 * Timer whose ticks move to the UI thread through run(). The playing and recording flags, filePath
 * and startTime are shared by the start, stop and notify methods and the listener callbacks, and
 * stopWithStatus is the common teardown that reports a final status and resets the engines.
 */
package com.bytedance.flutter.audio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.instruction.PermissionCallback;
import com.bytedance.instruction.PermissionHelper2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.jakewharton.disklrucache.DiskLruCache;
import com.ss.android.socialbase.permission.PermissionUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlugin implements MethodChannel.MethodCallHandler, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorder.OnErrorListener, MediaPlayer.OnCompletionListener, PluginRegistry.RequestPermissionsResultListener, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final MethodChannel channel;
    private final PluginRegistry.Registrar registrar;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private Timer timer;
    private boolean playing;
    private boolean recording;
    /**
     * Peak input level read from the recorder on each timer tick and sent as the power field of
     * record events; reset to 0 when a recording starts.
     */
    private int maxAmplitude;
    /**
     * Tick interval in milliseconds for playback progress events; set to -1 when the call gave no
     * updatePeriod, which turns polling off.
     */
    private long playUpdatePeriod;
    private long recordUpdatePeriod;
    /**
     * Output file of the current recording or source of the current playback; both notifiers send
     * it as path, except with status 1, where path is null.
     */
    private String filePath;
    private AudioCache cache;
    /**
     * Status codes 0 to 4, sent to Dart in the status field of play and record events.
     */
    private final int stateIdle = 0;
    private final int stateCancelled = 1;
    private final int stateStopped = 2;
    private final int stateCompleted = 3;
    private final int stateError = 4;
    /**
     * Uptime in milliseconds when the current session started; -1 while idle, and the notifiers
     * then send -1 unchanged as currentTime.
     */
    private long startTime = -1;

    /**
     * Unless PatchProxy reports the call as supported, builds a plugin whose constructor registers
     * it on the channel and for permission results; the new instance is not stored here.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (PatchProxy.proxy(new Object[]{registrar}, null, changeQuickRedirect, true, 22038).isSupported) {
            return;
        }
        new AudioPlugin(registrar);
    }

    public AudioPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.channel = new MethodChannel(registrar.messenger(), "bd_flutter_audio");
        channel.setMethodCallHandler(this);
        registrar.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 22033).isSupported) {
            return;
        }
        // Playback reached its end: reports status 3 and resets the player so it can take a new
        // data source.
        stopWithStatus(stateCompleted);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 22037).isSupported) {
            return;
        }
        // Skipped when a stop arrived between prepareAsync and this callback, because
        // stopWithStatus has already cleared playing.
        if (playing) {
            player.start();
            startTime = SystemClock.uptimeMillis();
            notifyPlayStatus(stateIdle);
            startAmplitudePolling(playUpdatePeriod);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, 22032);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Reports status 4 and resets first. A dead media server means the player cannot be
        // reused, so it is released and nulled and startPlaying builds a new one. Returning true
        // marks the error as handled, so onCompletion is not called.
        stopWithStatus(stateError);
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            player.release();
            player = null;
        } else {
            player.reset();
        }
        return true;
    }

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        if (PatchProxy.proxy(new Object[]{recorder, Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, 22046).isSupported) {
            return;
        }
        // Same handling as the player error: report status 4, then release and null the recorder
        // when the media server died, so the next startRecording creates a new one.
        stopWithStatus(stateError);
        if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            this.recorder.release();
            this.recorder = null;
        } else {
            this.recorder.reset();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 22042).isSupported) {
            return;
        }
        // Query calls answer with their value and return. Action calls and unknown method names
        // fall through to success(null), so the reply never says whether a start worked; outcomes
        // arrive later as play or record events.
        switch (call.method) {
            case "startRecording":
                startRecording(call);
                break;
            case "cancel":
                stopAll();
                break;
            case "isPlaying":
                result.success(this.playing);
                return;
            case "canPlay":
                result.success(hasStoragePermission());
                return;
            case "startPlaying":
                startPlaying(call);
                break;
            case "isRecording":
                result.success(this.recording);
                return;
            case "stop":
                stopWithStatus(stateCompleted);
                break;
            case "canRecord":
                result.success(hasRecordPermissions());
                return;
            case "dispose":
                dispose();
                break;
        }
        result.success(null);
    }

    private void startRecording(MethodCall call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 22041).isSupported) {
            return;
        }
        // Ends any playback or recording, reported as status 2, before the shared fields are
        // reused.
        stopAll();
        // Returns silently; hasRecordPermissions has already fired a permission request, so Dart
        // must call again once the user has answered.
        if (!hasRecordPermissions()) {
            return;
        }
        Integer period = call.argument("updatePeriod");
        if (period != null) {
            recordUpdatePeriod = period.longValue();
        } else {
            recordUpdatePeriod = -1;
        }
        String path = call.argument("dir");
        // Without a dir, files go to the app files directory under audio, which is created here
        // when it is absent.
        if (TextUtils.isEmpty(path)) {
            File dir = new File(registrar.activeContext().getFilesDir().getAbsolutePath() + "/" + "audio");
            if (!dir.exists()) {
                dir.mkdir();
            }
            path = dir.getAbsolutePath();
        }
        String fileName = call.argument("fileName");
        // Without a fileName, the current wall-clock milliseconds are used; for example, 123456
        // gives dir/123456.mp4.
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".mp4";
        }
        this.filePath = path + "/" + fileName;
        // Created once and reused across sessions, because stopWithStatus resets the recorder
        // rather than releasing it.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setOnErrorListener(this);
        }
        // MediaRecorder needs the source, then the format, then the encoder settings and output
        // file, all before prepare; reordering these setters makes them throw
        // IllegalStateException. The settings give stereo AAC at 128 kbit/s and 44.1 kHz.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(2);
        recorder.setAudioEncodingBitRate(128000);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFile(this.filePath);
        // The flag is set before prepare. If prepare or start throws, the session is stopped with
        // an error status and the recorder is reset.
        recording = true;
        try {
            recorder.prepare();
            recorder.start();
            // The amplitude is zeroed and the clock started only after start succeeds, so the
            // first event (status 0) reports a fresh session.
            maxAmplitude = 0;
            startTime = SystemClock.uptimeMillis();
            notifyRecordStatus(stateIdle);
            startAmplitudePolling(recordUpdatePeriod);
        } catch (Exception ex) {
            ex.printStackTrace();
            stopWithStatus(stateError);
        }
    }

    private void startAmplitudePolling(long period) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(period)}, this, changeQuickRedirect, false, 22036).isSupported) {
            return;
        }
        // A negative period, such as the -1 default, means no timer and no progress events.
        if (period < 0) {
            return;
        }
        // The task runs on the Timer's own thread, first immediately and then at fixed delays of
        // period milliseconds.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22029).isSupported) {
                    return;
                }
                // Copied to a local so that the null check and the read use the same object even
                // if dispose nulls the field in between.
                MediaRecorder current = recorder;
                if (recording && current != null) {
                    try {
                        maxAmplitude = current.getMaxAmplitude();
                    } catch (RuntimeException ex) {
                        // The session was stopped while this tick ran.
                    }
                }
                // The event itself is sent from the UI thread through run(); with no attached
                // activity, a tick sends nothing.
                Activity activity = registrar.activity();
                if (activity != null) {
                    activity.runOnUiThread(AudioPlugin.this);
                }
            }
        }, 0, period);
    }

    /**
     * Runs on the UI thread for each tick and sends a progress event with status 1, recording
     * taking precedence over playing; status 1 makes the notifiers send path as null.
     */
    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22030).isSupported) {
            return;
        }
        if (recording) {
            notifyRecordStatus(stateCancelled);
        } else if (playing) {
            notifyPlayStatus(stateCancelled);
        }
    }

    private void startPlaying(MethodCall call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 22039).isSupported) {
            return;
        }
        stopAll();
        if (!hasStoragePermission()) {
            return;
        }
        // filePath is overwritten before the empty check, so a rejected call still replaces the
        // previous path.
        filePath = call.argument("path");
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Integer period = call.argument("updatePeriod");
        if (period != null) {
            playUpdatePeriod = period.longValue();
        } else {
            playUpdatePeriod = -1;
        }
        Boolean useCache = call.argument("useCache");
        String cacheKey = call.argument("cacheKey");
        // The cache is created lazily, on the first call that asks for it, and is kept for later
        // calls.
        if (cache == null && useCache != null && useCache) {
            cache = new AudioCache(registrar.context());
        }
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        // Set before prepareAsync so that onPrepared starts playback. Any throw from setDataSource
        // or prepareAsync lands in the catch and is reported as status 4.
        playing = true;
        try {
            // On a hit, the snapshot stream is cast to FileInputStream and its descriptor is
            // handed to the player. The stream is closed once setDataSource returns or throws.
            if (useCache != null && useCache && !TextUtils.isEmpty(cacheKey)) {
                DiskLruCache.Snapshot snapshot = cache.get(cacheKey);
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(0);
                    try {
                        player.setDataSource(((FileInputStream) is).getFD());
                    } finally {
                        is.close();
                    }
                } else {
                    // On a cache miss, the player reads filePath directly; only paths starting
                    // with http are handed to cache.put under the given key. An empty cacheKey
                    // skips the cache entirely.
                    player.setDataSource(filePath);
                    if (filePath.startsWith("http")) {
                        cache.put(cacheKey, filePath);
                    }
                }
            } else {
                player.setDataSource(filePath);
            }
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            stopWithStatus(stateError);
        }
    }

    /**
     * Needs both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. If either is missing, it starts a
     * request and returns false at once; the callbacks are empty, so nothing resumes after the
     * user answers. No attached activity gives false without any request.
     */
    private boolean hasRecordPermissions() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22035);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        Activity activity = registrar.activity();
        if (activity == null) {
            return false;
        }
        if (!PermissionUtils.hasPermissions(activity, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper2.request(activity).requestPermissions(new PermissionCallback() {
                @Override
                public void onGranted(String... permission) {
                }

                @Override
                public void onDenied(String... permission) {
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Same flow as hasRecordPermissions, checking and requesting only WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasStoragePermission() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22043);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        Activity activity = registrar.activity();
        if (activity == null) {
            return false;
        }
        if (!PermissionUtils.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper2.request(activity).requestPermissions(new PermissionCallback() {
                @Override
                public void onGranted(String... permission) {
                }

                @Override
                public void onDenied(String... permission) {
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    private void stopAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22045).isSupported) {
            return;
        }
        // Status 2 marks a session ended by cancel or by a new start.
        stopWithStatus(stateStopped);
    }

    /**
     * Cancels the timer first so no tick sends an event after the final one. Each active session
     * is reported with the given status while startTime and the engine are still set, then reset
     * in finally, so the flags clear even when stop throws.
     */
    private void stopWithStatus(int status) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status)}, this, changeQuickRedirect, false, 22040).isSupported) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (playing) {
            notifyPlayStatus(status);
            try {
                player.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                player.reset();
                playing = false;
                startTime = -1;
            }
        }
        if (recording) {
            notifyRecordStatus(status);
            try {
                recorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                recorder.reset();
                recording = false;
                startTime = -1;
            }
        }
    }

    private void notifyPlayStatus(int status) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status)}, this, changeQuickRedirect, false, 22034).isSupported) {
            return;
        }
        // Elapsed uptime: for example, startTime 1000 and now 3500 give 2500; while startTime is
        // -1, the -1 is sent as is.
        long delta = startTime;
        if (startTime > 0) {
            delta = SystemClock.uptimeMillis() - startTime;
        }
        try {
            // Sends a JSON string with status, duration from the player, path and currentTime on
            // method play.
            channel.invokeMethod("play", new JSONObject().put("status", status)
                    .put("duration", player.getDuration())
                    .put("path", status == stateCancelled ? null : filePath)
                    .put("currentTime", delta)
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyRecordStatus(int status) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status)}, this, changeQuickRedirect, false, 22031).isSupported) {
            return;
        }
        long delta = startTime;
        if (startTime > 0) {
            delta = SystemClock.uptimeMillis() - startTime;
        }
        try {
            // The record event carries power (the last maxAmplitude) in place of a duration.
            channel.invokeMethod("record", new JSONObject().put("power", maxAmplitude)
                    .put("status", status)
                    .put("path", status == stateCancelled ? null : filePath)
                    .put("currentTime", delta)
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22044).isSupported) {
            return;
        }
        // Sessions are stopped, and reported as status 2, before release, since the notifiers and
        // stop calls still use player and recorder.
        stopAll();
        // Released and cleared, the next start builds fresh instances.
        if (player != null) {
            player.release();
        }
        if (recorder != null) {
            recorder.release();
        }
        player = null;
        recorder = null;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Treats the result as handled only for request code 0 with the first permission granted;
        // the permission checks read the current state on each call rather than this value.
        return (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
