/*
 * Bridges a Dart-side video player to native TTVideoEngine-based players, keyed by Flutter texture
 * id. Calls arrive on the "alvabex.com/videoPlayer" method channel. "create" builds a player or
 * adopts one that "prepare" started on the single-thread executor and parked in pendingPlayers;
 * every other player call is routed through the textureId argument to the matching entry in
 * players. Preload, DNS, download and picture-in-picture handling are set up alongside. Players
 * are paused on permanent audio-focus loss and released in bulk on "init", on a
 * configuration-change detach and on engine detach.
 */
package com.alvabex.xg_base_video_player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alvabex.xg_base_video_player.audio.AudioFocusManager;
import com.alvabex.xg_base_video_player.download.VideoDownloadManager;
import com.alvabex.xg_base_video_player.picture_in_picture.PictureInPictureHandler;
import com.alvabex.xg_base_video_player.picture_in_picture.PipCallbacks;
import com.alvabex.xg_base_video_player.source.BundleFilePlaySource;
import com.alvabex.xg_base_video_player.source.IPlaySource;
import com.alvabex.xg_base_video_player.source.LocalUrlPlaySource;
import com.alvabex.xg_base_video_player.source.NetworkUrlPlaySource;
import com.alvabex.xg_base_video_player.source.VideoIDPlaySource;
import com.alvabex.xg_base_video_player.source.VideoModelPlaySource;
import com.alvabex.xg_base_video_player.util.VideoModelUtils;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 播放器plugin类，负责管理播放器实例，初始化依赖
 */
public class XgBaseVideoPlayerPlugin implements FlutterPlugin, ActivityAware, MethodCallHandler {
    /**
     * Public static hooks shared by every plugin instance; a host app can swap these
     * implementations before the plugin handles calls.
     */
    public static VideoEngineFactory playerFactory = new DefaultVideoEngineFactory();
    public static DataSourceFactory dataSourceFactory = new DefaultDataSourceFactory();
    public static VideoPreloader preloader = new DefaultVideoPreloader();
    /**
     * Null by default, in which case the "toutiao" source type always builds a VideoIDPlaySource
     * and never picks from a URL list.
     */
    public static UrlSelector urlResolver;
    public static LoaderInitializer initializer = new DataLoaderInitializer();
    public static PlayerEventHelper helper;

    private MethodChannel methodChannel;
    private FlutterPluginBinding flutterPluginBinding;
    private ActivityPluginBinding activityBinding;
    /**
     * One worker thread, so players requested by "prepare" are built one at a time, in request
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Stays null until the first "prepare", then holds the thread that handled it. createPlayer
     * and "create" compare against it to decide who replies errors and registers disposal.
     */
    private Thread callerThread = null;
    /**
     * Live players by texture id. It is also read by the audio-focus listener, lifecycle observers
     * and PiP callbacks, hence a concurrent map.
     */
    private final Map<Long, FlutterVideoPlayer> players = new ConcurrentHashMap<>();
    /**
     * Players still being built on the executor, keyed by the texture id already returned to Dart.
     * "create" moves them into players; releaseAllPlayers waits for them.
     */
    private final Map<Long, Future<FlutterVideoPlayer>> pendingPlayers = new ConcurrentHashMap<>();
    private VideoDownloadManager downloaderHandler;
    private PictureInPictureHandler pipHandler;
    /**
     * Kept in a field so onDetachedFromEngine can remove the same instance from the shared
     * AudioFocusManager.
     */
    private final AudioManager.OnAudioFocusChangeListener listener;

    public XgBaseVideoPlayerPlugin() {
        AudioFocusManager manager = AudioFocusManager.getInstance();
        // Only AUDIOFOCUS_LOSS is acted on; transient losses and ducking leave playback untouched.
        // Players are paused, not released.
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                //将所有播放的视频暂停
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    for (FlutterVideoPlayer player : players.values()) {
                        player.pause();
                    }
                }
            }
        };
        manager.addListener(listener);
    }

    /**
     * 销毁所有视频播放器实例
     */
    private void releaseAllPlayers() {
        // Live players go first, so they stop before the loop below blocks on builds that are
        // still running.
        for (FlutterVideoPlayer player : players.values()) {
            player.release();
        }
        players.clear();

        // Players whose creation already finished are released. Those still being built are
        // waited for and then released, so no created player is left behind.
        for (Future<FlutterVideoPlayer> future : pendingPlayers.values()) {
            try {
                future.get().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pendingPlayers.clear();
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        this.activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change destroys every player here, so Dart must create them again after
        // reattaching.
        this.activityBinding = null;
        releaseAllPlayers();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        this.activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        // Unlike the config-change detach, this leaves players alive; only the activity reference
        // is dropped. New players then fall back to the application context.
        this.activityBinding = null;
    }

    /**
     * 初始化插件，负责初始化插件依赖以及注册插件方法通道。
     * @param binding 实例的上下文
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        this.flutterPluginBinding = binding;
        // Dart must use this exact channel name. Player event channels and the downloader and PiP
        // channels are derived from the same prefix.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "alvabex.com/videoPlayer");
        methodChannel.setMethodCallHandler(this);

        Context context = binding.getApplicationContext();
        // The data loader is initialised before the downloader and PiP handlers are created, so
        // they start on a ready environment.
        initEnvironment(context);
        setupDownloader(context, binding.getBinaryMessenger());
        setupPip(binding.getBinaryMessenger());
    }

    private void initEnvironment(Context context) {
        // A host may set initializer to null to skip data loader setup entirely.
        if (initializer != null) {
            initializer.initDataLoader(context);
        }
    }

    /**
     * 销毁插件，负责释放所有播放器实例及插件占用的资源。
     * @param binding 实例的上下文
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handlers lets setupDownloader and setupPip build fresh ones on a later
        // attach, because both return early while a handler exists. Players are released before
        // the executor shuts down, so any pending build can still finish and be released.
        methodChannel.setMethodCallHandler(null);
        this.flutterPluginBinding = null;
        this.downloaderHandler = null;
        this.pipHandler = null;
        releaseAllPlayers();
        executor.shutdown();
        AudioFocusManager.getInstance().removeListener(listener);
    }

    /**
     * Ties one player to the activity's lifecycle. It shares the plugin's players map and looks
     * the player up lazily, so a player removed by "dispose" is simply not found.
     */
    private static class PlayerDisposeObserver implements LifecycleObserver {
        Lifecycle lifecycle;
        long playerId;
        Map<Long, FlutterVideoPlayer> players;

        PlayerDisposeObserver(Lifecycle lifecycle, long playerId, Map<Long, FlutterVideoPlayer> players) {
            this.lifecycle = lifecycle;
            this.playerId = playerId;
            this.players = players;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            // Removes itself first, so each observer fires at most once and is not retained by the
            // lifecycle.
            lifecycle.removeObserver(this);
            FlutterVideoPlayer player = players.get(playerId);
            if (player != null) {
                // Only notifies; the player stays in the map until Dart answers with "dispose",
                // "init" or a detach.
                player.notifyDispose();
            }
        }
    }

    private void registerLifecycleDispose(long id) {
        // Without an attached activity nothing is registered. Automatic disposal happens only when
        // that activity is a LifecycleOwner. Otherwise the player lives until "dispose", "init" or a detach.
        if (activityBinding != null && activityBinding.getActivity() instanceof LifecycleOwner) {
            LifecycleOwner activity = (LifecycleOwner) activityBinding.getActivity();
            activity.getLifecycle().addObserver(new PlayerDisposeObserver(activity.getLifecycle(), id, players));
        }
    }

    private long preparePlayerAsync(MethodCall call, Result result) {
        // The texture is created on the calling thread so its id can be returned at once, before
        // the player behind it exists.
        final TextureRegistry.SurfaceTextureEntry entry = createTextureEntry();
        // Remembered so createPlayer, running on the executor, knows it is not on this thread and
        // must not reply: this call already replies with the texture id.
        callerThread = Thread.currentThread();

        if (entry != null) {
            Future<FlutterVideoPlayer> future = executor.submit(new Callable<FlutterVideoPlayer>() {
                @Override
                public FlutterVideoPlayer call() throws Exception {
                    return createPlayer(entry, call, result);
                }
            });
            // Keyed by the same id returned below, so a later "create" with that textureId finds
            // this future.
            pendingPlayers.put(entry.id(), future);

            // For example texture 7: Dart receives {textureId: 7} now and later sends "create"
            // with textureId 7 to obtain the finished player.
            return entry.id();
        }
        // -1 is the failure marker that "prepare" turns into an error reply.
        return -1;
    }

    /**
     * 处理 Flutter 端的方法调用，其余方法按 textureId 交给对应的播放器处理
     * @param call
     * @param result
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {

        // The position of default inside the switch does not affect matching; the preload and
        // httpDns cases below it are still reached by name.
        switch (call.method) {
            case "create": {
                FlutterVideoPlayer player = null;
                long playerId = -1;
                // Three paths: adopt a prepared player, reuse a live one, or build a new one
                // synchronously when neither applies or adoption fails.
                Integer textureId = call.argument("textureId");
                if (textureId != null && textureId != -1) {
                    Long textureKey = textureId.longValue();

                    if (pendingPlayers.containsKey(textureKey)) {
                        Future<FlutterVideoPlayer> future = pendingPlayers.get(textureKey);
                        try {
                            // get() blocks this thread until the executor finishes building. An
                            // exception thrown by the build is printed and the path falls back to
                            // a fresh build below.
                            player = future != null ? future.get() : null;
                            if (player != null) {
                                players.put(textureKey, player);
                                playerId = (long) (int) textureId;
                                registerLifecycleDispose(playerId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The pending entry is removed whether or not the build succeeded, so
                            // a failed prepare is never retried from its future.
                            pendingPlayers.remove(textureKey);
                        }
                    } else if (players.containsKey(textureKey)) {
                        // A repeated "create" for a live id returns the existing player without
                        // building another.
                        playerId = textureKey;
                        player = players.get(textureKey);
                    }
                }

                if (player == null) {
                    // The fallback always uses a new texture, so a failed prepared id is never
                    // reused; Dart gets the new id in the reply.
                    TextureRegistry.SurfaceTextureEntry entry = createTextureEntry();
                    player = createPlayer(entry, call, result);
                    // On the thread of an earlier "prepare", createPlayer itself registers disposal
                    // and replies its errors; createPlaySource replies a videoModel's.
                    boolean onCallerThread = Thread.currentThread() == callerThread;
                    if (player != null) {
                        playerId = entry.id();
                        players.put(entry.id(), player);
                        if (!onCallerThread) {
                            registerLifecycleDispose(playerId);
                        }
                    } else {
                        // The unused texture is released so a failed build does not hold a
                        // surface.
                        entry.release();
                        // Returns without replying only when another path has already answered;
                        // otherwise the generic error below is sent.
                        if (onCallerThread || "videoModel".equals(call.argument("type"))) {
                            return;
                        }
                    }
                }

                // Success replies carry the texture id to render and whether the player is a
                // system player.
                if (playerId != -1 && player != null) {
                    Map<String, Object> reply = new HashMap<>();
                    reply.put("textureId", playerId);
                    reply.put("isSystemPlayer", player.isSystemPlayer());
                    result.success(reply);
                } else {
                    result.error("no_type", "create player failed.", null);
                }
                break;
            }
            case "init": {
                // Drops every player and pending build, for example after a Dart hot restart
                // leaves stale ids behind.
                releaseAllPlayers();
                result.success(null);
                break;
            }
            case "prepare": {
                // Replies immediately with the texture id; the player itself is finished by the
                // executor and claimed by "create".
                long tid = preparePlayerAsync(call, result);

                if (tid != -1) {
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("textureId", tid);
                    result.success(reply);
                } else {
                    result.error("no_type", "cannot prepare player in separate thread.", null);
                }

                break;
            }
            default: {
                // Any unlisted method is treated as a player call and needs a numeric textureId
                // argument.
                long textureId = ((Number) call.argument("textureId")).longValue();
                FlutterVideoPlayer player = players.get(textureId);
                if (player == null) {
                    // An unknown or already disposed id is answered with success and null rather
                    // than an error, so late calls from Dart are harmless.
                    result.success(null);
                    return;
                }
                handlePlayerCall(call, result, textureId, player);
                break;
            }
            // 预加载部分
            case "preloadByVideoIdAndUrls": {
                // Missing optional arguments fall back to resolution 2, preload size 0 and no
                // H.265; a missing URL list is passed as null.
                if (preloader != null) {
                    String videoId = call.argument("videoId");
                    Integer resolution = call.argument("resolution");
                    Integer preloadSize = call.argument("preloadSize");
                    Boolean isH265 = call.argument("isH265");
                    ArrayList<String> urls = call.argument("urls");
                    preloader.preloadVideo(videoId,
                            urls == null ? null : urls.toArray(new String[0]),
                            resolution == null ? 2 : resolution,
                            preloadSize == null ? 0 : preloadSize,
                            isH265 == null ? false : isH265);
                } else {
                    // A null preloader is reported as error code 10004 and the call returns
                    // without a success reply.
                    result.error("10004",
                        "preloader 为空，请检查 " +
                                XgBaseVideoPlayerPlugin.class.getSimpleName() +
                                ".sVideoPreloader " + "是否有值", null);
                    return;
                }
                result.success(null);
                break;
            }
            case "cancelPreloadByVideoIdAndUrls": {
                // Cancelling takes the same videoId, URLs and resolution default of 2 as the
                // matching preload, so the same request can be identified.
                if (preloader != null) {
                    String videoId = call.argument("videoId");
                    ArrayList<String> urls = call.argument("urls");
                    Integer resolution = call.argument("resolution");
                    preloader.cancelPreloadVid(videoId,
                            urls == null ? null : urls.toArray(new String[0]),
                            resolution == null ? 2 : resolution);
                } else {
                    result.error("10004", "preloader 为空，请检查 " +
                            XgBaseVideoPlayerPlugin.class.getSimpleName() +
                            ".sVideoPreloader " + "是否有值", null);
                    return;
                }
                result.success(null);
                break;
            }
            // VideoModel 预加载
            case "preloadByVideoModel": {
                if (preloader != null) {
                    Map<String, Object> videoModelMap = call.argument("videoModel");
                    VideoModel videoModel;
                    try {
                        // Conversion from the Dart map and the preload itself share one try, so a
                        // failure in either becomes error 10003.
                        videoModel = VideoModelUtils.fromMap(videoModelMap);
                        Map<Integer, String> params = call.argument("params");
                        Integer resolution = call.argument("resolution");
                        Integer preloadSize = call.argument("preloadSize");
                        preloader.preloadModel(
                                videoModel,
                                resolution == null ? 2 : resolution,
                                preloadSize == null ? 0 : preloadSize,
                                params);
                    } catch (Throwable e) {
                        result.error("10003", "预加载初始化 VideoModel 失败", e);
                        return;
                    }
                } else {
                    result.error("10004", "preloader 为空，请检查 " +
                            XgBaseVideoPlayerPlugin.class.getSimpleName() +
                            ".sVideoPreloader " + "是否有值", null);
                    return;
                }
                result.success(null);
                break;
            }
            case "cancelPreloadByVideoModel": {
                if (preloader != null) {
                    Map<String, Object> videoModelMap = call.argument("videoModel");
                    VideoModel videoModel;
                    try {
                        // Any failure converting or cancelling becomes error 10005; the resolution
                        // default of 2 matches the preload.
                        videoModel = VideoModelUtils.fromMap(videoModelMap);
                        Integer resolution = call.argument("resolution");

                        preloader.cancelPreloadModel(videoModel, resolution == null ? 2 : resolution);
                    } catch (Throwable e) {
                        result.error("10005", "取消预加载初始化 VideoModel 失败", e);
                        return;
                    }
                } else {
                    result.error("10004", "preloader 为空，请检查 " +
                            XgBaseVideoPlayerPlugin.class.getSimpleName() +
                            ".sVideoPreloader " + "是否有值", null);
                    return;
                }
                result.success(null);
                break;
            }
            case "httpDns":
                // The whole argument object is read as the host string. An empty value leaves DNS
                // settings unchanged but still replies success.
                String hostIp = call.arguments.toString();
                if (!TextUtils.isEmpty(hostIp)) {
                    TTVideoEngine.setTTDNSServerHost(hostIp);
                    // Once a host is set, HTTP DNS is preferred for the engine as a whole, not
                    // only for one player.
                    TTVideoEngine.setHTTPDNSFirst(true);
                }
                result.success(null);
                break;
        }
    }

    private void handlePlayerCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result, long textureId,
                                  FlutterVideoPlayer player) {
        // Every branch replies exactly once. seekTo replies later from its completion callback;
        // unknown methods get notImplemented.
        switch (call.method) {
            case "setMute": {
                Boolean mute = (Boolean) call.argument("mute");
                // A missing mute flag leaves the current state unchanged but still reports
                // success.
                if (mute != null) {
                    player.setMute(mute);
                }
                result.success(null);
                break;
            }
            case "setLooping": {
                player.setLooping((Boolean) call.argument("looping"));
                result.success(null);
                break;
            }
            case "setVolume": {
                player.setVolume((Double) call.argument("volume"));
                result.success(null);
                break;
            }
            case "setSpeed": {
                Double speed = (Double) call.argument("speed");
                // A missing or non-positive speed, for example 0 or -1.0, is rejected before
                // reaching the player.
                if (speed == null || speed <= 0) {
                    result.error("params error", "Speed must be larger than 0", null);
                    return;
                }
                player.setSpeed(speed.floatValue());
                result.success(null);
                break;
            }
            case "play": {
                player.play();
                // Replies with the wall-clock time in milliseconds, as a double, right after play
                // is issued.
                result.success((double) System.currentTimeMillis());
                break;
            }
            case "pause": {
                player.pause();
                result.success(null);
                break;
            }
            case "dispose": {
                // Released before removal, so a lifecycle observer running in between still finds
                // the player.
                player.release();
                players.remove(textureId);
                result.success(null);
                break;
            }
            case "seekTo": {
                // The reply is deferred until the engine reports the seek result, and Dart
                // receives that success flag. The location is truncated to int.
                player.seekTo(((Number) call.argument("location")).intValue(), new SeekCompletionListener() {
                    @Override
                    public void onCompletion(boolean isSeekSuccess) {
                        result.success(isSeekSuccess);
                    }
                });
                break;
            }
            case "playWithStartTime": {
                // Starts playback from the given location in a single call, replying without
                // waiting for playback to begin.
                player.playAt(((Number) call.argument("location")).intValue());
                result.success(null);
                break;
            }
            case "position": {
                result.success(player.getCurrentPosition());
                break;
            }
            case "setCacheEnabled": {
                Boolean isEnable = call.argument("enabled");
                // A missing flag disables caching.
                player.setCacheEnabled(isEnable == null ? false : isEnable);
                result.success(null);
                break;
            }
            case "configResolution": {
                Integer resolution = call.argument("resolution");
                // A missing resolution is treated as 2, the same default as the preload calls.
                resolution = resolution == null ? 2 : resolution;
                player.setResolution(resolution);
                result.success(null);
                break;
            }
            case "setBufferingTimeout": {
                Integer isEnable = call.argument("timeout");
                // A missing timeout is passed as 0 to setPlaybackOption.
                player.setPlaybackOption(isEnable == null ? 0 : isEnable);
                result.success(null);
                break;
            }
            case "setSoundEffectEnabled": {
                Boolean isEnable = call.argument("enabled");
                Double aePReGain = call.argument("aePReGain");
                Double aeThreshold = call.argument("aeThreshold");
                Double aeRatio = call.argument("aeRatio");
                Double aePReDelay = call.argument("aePReDelay");

                // Each missing sound-effect argument falls back to the constant beside it, and a
                // missing enabled flag turns the effect off. Doubles from Dart are narrowed to
                // float.
                player.setEngineOptions(isEnable == null ? false : isEnable,
                        aePReGain == null ? 0.25f : aePReGain.floatValue(),
                        aeThreshold == null ? -18f : aeThreshold.floatValue(),
                        aeRatio == null ? 8.0f : aeRatio.floatValue(),
                        aePReDelay == null ? 0.007f : aePReDelay.floatValue());
                result.success(null);
                break;
            }
            case "getWatchedDuration": {
                result.success(player.getWatchedDuration());
                break;
            }
            case "setRadioModeEnabled": {
                Boolean isEnable = call.argument("enabled");
                // A missing flag passes false to setEnableFlag.
                player.setEnableFlag(isEnable == null ? false : isEnable);
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    private TextureRegistry.SurfaceTextureEntry createTextureEntry() {
        // Requires an attached engine, since the texture registry comes from flutterPluginBinding.
        return flutterPluginBinding.getTextureRegistry().createSurfaceTexture();
    }

    private FlutterVideoPlayer createPlayer(TextureRegistry.SurfaceTextureEntry entry, MethodCall call, Result result) {
        // Each player gets its own event channel named after its texture id, for example id 5
        // gives "alvabex.com/videoPlayer/videoEvents5". The Dart side must listen on the same name.
        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "alvabex.com/videoPlayer/videoEvents" + entry.id());
        // The event channel above exists before this check, so it is created even when no type is
        // given and no player results.
        String type = call.argument("type");
        if (type == null) {
            if (Thread.currentThread() == callerThread) {
                result.error("no_type", "video_player plugin requires a type", null);
            }
            return null;
        }
        // Runs inline on the prepare thread, registering disposal here; "create" skips its own
        // registration in that case.
        if (Thread.currentThread() == callerThread) {
            registerLifecycleDispose(entry.id());
        }

        // Each type maps to one source class; an unknown type yields null and so no player.
        IPlaySource source = createPlaySource(type, call, result);
        if (source == null) {
            // videoModel failures are already answered by createPlaySource.
            if (Thread.currentThread() == callerThread && !"videoModel".equals(type)) {
                result.error("no_type", "cannot create playSource", null);
            }
            return null;
        }

        String tag = call.argument("tag");
        // Without an attached activity the player runs on the application's context.
        Context context = activityBinding != null ? activityBinding.getActivity() : flutterPluginBinding.getApplicationContext();
        // The player takes ownership of the texture entry and the event channel passed in.
        return new FlutterVideoPlayer(context, eventChannel, entry, source, tag);
    }

    /**
     * 根据前端传递的type，创建播放器使用的数据源类。
     */
    private IPlaySource createPlaySource(String type, MethodCall call, Result result) {
        // Only the "videoModel" branch replies to Dart itself; every other failure returns null
        // silently for the caller to report.
        switch (type) {
            case "asset": {
                String assetLookupKey;
                // With a package argument the asset is looked up inside that package's assets,
                // otherwise in the app's own.
                if (call.argument("package") != null) {
                    assetLookupKey =
                            flutterPluginBinding
                                    .getFlutterAssets()
                                    .getAssetFilePathByName(
                                            call.argument("asset"), call.argument("package"));
                } else {
                    assetLookupKey =
                            flutterPluginBinding
                                    .getFlutterAssets()
                                    .getAssetFilePathByName(call.argument("asset"));
                }
                return new BundleFilePlaySource(assetLookupKey);
            }
            case "network": {
                // A single URI is wrapped as a one-element array, the form NetworkUrlPlaySource
                // expects.
                return new NetworkUrlPlaySource(new String[]{call.<String>argument("uri")});
            }
            case "file": {
                return new LocalUrlPlaySource(call.<String>argument("uri"));
            }
            case "toutiao": {
                IPlaySource source;
                String videoId = call.argument("videoId");
                // The URL path is taken only when videoId is empty and a resolver exists.
                // Otherwise the video-id path is used even with an empty id, and no auth token is
                // passed.
                if (TextUtils.isEmpty(videoId) && urlResolver != null) {
                    List<String> urls = call.argument("urls");
                    String uri = call.argument("uri");
                    uri = urlResolver.pickUrl(urls, uri);
                    source = new NetworkUrlPlaySource(new String[]{uri});
                } else {
                    final boolean isBoeEnable = isBoeEnabled(call);
                    source = new VideoIDPlaySource(videoId, null, isBoeEnable);
                }
                return source;
            }
            case "videoId": {
                IPlaySource source;
                String videoId = call.argument("videoId");
                String authToken = call.argument("authToken");
                final boolean isBoeEnable = isBoeEnabled(call);
                // Same as the toutiao id path but forwards the authToken argument.
                source = new VideoIDPlaySource(videoId, authToken, isBoeEnable);
                return source;
            }
            case "videoModel": {
                try {
                    // A map under dictValue takes precedence; stringValue is used only when no map
                    // is given.
                    Map<String, Object> videoModelMap = call.argument("dictValue");
                    if (videoModelMap != null) {
                        return new VideoModelPlaySource(videoModelMap);
                    }

                    String modelString = call.argument("stringValue");
                    if (!TextUtils.isEmpty(modelString)) {
                        return new VideoModelPlaySource(modelString);
                    }
                } catch (Throwable e) {
                    // A parse failure is reported as 10002, and the absence of both inputs as
                    // 10001 below, so Dart can tell them apart.
                    result.error("10002", "初始化 VideoModelPlaySource 失败", e);
                    return null;
                }
                result.error("10001", "缺少 VideoModel 数据", null);
                return null;
            }
            default:
                return null;
        }
    }

    private boolean isBoeEnabled(MethodCall call) {
        // Missing enableBOE means false; a present value is unboxed as given.
        final boolean isBoeEnable;
        if (call.hasArgument("enableBOE")) {
            isBoeEnable = call.argument("enableBOE");
        } else {
            isBoeEnable = false;
        }
        return isBoeEnable;
    }

    private void setupDownloader(Context context, BinaryMessenger messenger) {
        // Guarded so a second attach on the same instance keeps the existing downloader and
        // channels.
        if (downloaderHandler != null) {
            return;
        }
        // These channels use the JSON codec, unlike the player channels, so the Dart side must use
        // JSONMethodCodec as well.
        EventChannel downloaderEventChannel = new EventChannel(messenger, "alvabex.com/videoPlayer/downloader/event", JSONMethodCodec.INSTANCE);
        MethodChannel downloaderMethodChannel = new MethodChannel(messenger, "alvabex.com/videoPlayer/downloader/method", JSONMethodCodec.INSTANCE);

        downloaderHandler = new VideoDownloadManager(context, downloaderEventChannel, downloaderMethodChannel);
    }

    private void setupPip(BinaryMessenger messenger) {
        if (pipHandler != null) {
            return;
        }
        EventChannel eventChannel = new EventChannel(messenger, "alvabex.com/videoPlayer/pip/event", JSONMethodCodec.INSTANCE);
        MethodChannel methodChannel = new MethodChannel(messenger, "alvabex.com/videoPlayer/pip/method", JSONMethodCodec.INSTANCE);
        // The callbacks read activityBinding and flutterPluginBinding at call time, so they see
        // whichever activity is attached when PiP asks.
        pipHandler = new PictureInPictureHandler(new PipCallbacks() {
            @Nullable
            @Override
            public Activity getActivity() {
                return activityBinding.getActivity();
            }

            @NonNull
            @Override
            public Context getApplicationContext() {
                return flutterPluginBinding.getApplicationContext();
            }

            @Nullable
            @Override
            public IPlaySource getPlaySource(long playerId) {
                // Only live players are visible here; a player still pending from "prepare" yields
                // null.
                FlutterVideoPlayer player = players.get(playerId);
                if (player == null) {
                    return null;
                }
                return player.playSource;
            }
        }, eventChannel, methodChannel);

    }

}
