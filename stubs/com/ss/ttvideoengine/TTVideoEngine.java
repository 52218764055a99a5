// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry). No
// decoding or rendering: the engine keeps a playback clock for its source and reports what a
// player would from the calls it gets (prepare on the first play, playing, paused, position,
// completion at the end of the duration), with the duration and video size read from the source's
// own header (WAV, MP4; an http source is fetched, the percent fetched reported as buffering; a
// source that can't be read, such as a missing file or a failed fetch, is reported as an error). The data
// loader preloads bytes of remote videos into its cache folder for real.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.utils.Error;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.json.JSONObject;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int LOAD_STATE_PLAYABLE = 1;
    public static final int LOAD_STATE_STALLED = 2;
    /** Data loader string key of the cache folder. */
    public static final int DATALOADER_KEY_STRING_CACHEDIR = 0;

    // ---- data loader (process wide) ----
    private static volatile boolean dataLoaderRunning;
    private static final Map<Integer, String> stringValues = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> intValues = new ConcurrentHashMap<>();
    private static DataLoaderListener dataLoaderListener;
    private static String dnsServerHost;
    private static boolean httpDnsFirst;
    private static final ExecutorService preloadExecutor = Executors.newSingleThreadExecutor();
    private static final Map<String, Future<?>> preloads = new ConcurrentHashMap<>();
    private static final Map<String, IPreLoaderItemCallBackListener> preloadListeners = new ConcurrentHashMap<>();

    /** Hex MD5 of the text: the key a url's preload is cached under. */
    public static String computeMD5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStringValue(int key, String value) {
        stringValues.put(key, value);
    }

    public static void setIntValue(int key, int value) {
        intValues.put(key, value);
    }

    public static void setDataLoaderListener(DataLoaderListener listener) {
        dataLoaderListener = listener;
    }

    /**
     * The DNS server host is stored and never used: downloads here go through HttpURLConnection's
     * own name resolution.
     */
    public static void setTTDNSServerHost(String host) {
        dnsServerHost = host;
    }

    /**
     * The HTTP-DNS preference is stored but has no effect on how this stub's fetches resolve
     * hosts.
     */
    public static void setHTTPDNSFirst(boolean first) {
        httpDnsFirst = first;
    }

    /** Needs the cache folder (string value 0) set before. */
    public static void startDataLoader(Context context) throws Exception {
        String dir = stringValues.get(DATALOADER_KEY_STRING_CACHEDIR);
        if (dir == null || !(new File(dir).isDirectory() || new File(dir).mkdirs())) {
            throw new Exception("data loader cache folder is not set");
        }
        dataLoaderRunning = true;
    }

    public static boolean dataLoaderIsRunning() {
        return dataLoaderRunning;
    }

    public static void addTask(final PreloaderURLItem item) {
        startPreload(item.key, item.callBackListener, new PreloadSource() {
            @Override
            public String url() {
                return item.urls == null || item.urls.length == 0 ? null : item.urls[0];
            }
        }, item.preloadSize);
    }

    public static void addTask(final PreloaderVidItem item) {
        startPreload(item.videoId, item.callBackListener, new PreloadSource() {
            @Override
            public String url() throws Exception {
                // The play info comes from the URL the listener builds; its stream of the item's
                // resolution is preloaded.
                VideoModel model = fetchVideoModel(item.mListener.apiString(new HashMap<String, String>(), item.videoId, item.mApiVersion));
                VideoInfo info = model.getVideoInfo(item.resolution, false);
                item.mListener.onUsingUrlInfos(info == null ? Collections.<VideoInfo>emptyList() : Collections.singletonList(info));
                return info == null ? null : info.mMainUrl;
            }
        }, item.preloadSize);
    }

    public static void addTask(final PreloaderVideoModelItem item) {
        VideoInfo info = item.videoModel.getVideoInfo(item.resolution, false);
        final String url = info == null ? null : info.mMainUrl;
        startPreload(info == null ? null : info.mFileHash, item.callBackListener, new PreloadSource() {
            @Override
            public String url() {
                return url;
            }
        }, item.preloadSize);
    }

    public static void cancelPreloadTask(String key) {
        cancelPreload(key);
    }

    public static void cancelPreloadTaskByVideoId(String videoId) {
        cancelPreload(videoId);
    }

    private interface PreloadSource {
        String url() throws Exception;
    }

    static VideoModel fetchVideoModel(String apiUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
            JSONObject data = json.has("data") ? json.getJSONObject("data") : json;
            VideoRef ref = new VideoRef();
            ref.extractFields(data);
            VideoModel model = new VideoModel();
            model.setVideoRef(ref);
            return model;
        } finally {
            connection.disconnect();
        }
    }

    private static void startPreload(final String key, final IPreLoaderItemCallBackListener listener,
            final PreloadSource source, final long size) {
        if (key == null || !dataLoaderRunning) {
            reportPreload(listener, key, -1, new Error("kTTVideoErrorDomainDataLoader", -1, key == null ? "no key" : "data loader not running"));
            return;
        }
        if (listener != null) {
            preloadListeners.put(key, listener);
        }
        preloads.put(key, preloadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = source.url();
                    if (url == null) {
                        throw new Exception("no url to preload");
                    }
                    long cached = download(url, new File(stringValues.get(DATALOADER_KEY_STRING_CACHEDIR), key), size);
                    finishPreload(key, cached, null);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    if (!Thread.currentThread().isInterrupted()) {
                        finishPreload(key, -1, new Error("kTTVideoErrorDomainDataLoader", -2, String.valueOf(e)));
                    }
                }
            }
        }));
    }

    private static void finishPreload(String key, long cached, Error error) {
        preloads.remove(key);
        reportPreload(preloadListeners.remove(key), key, cached, error);
    }

    private static void reportPreload(IPreLoaderItemCallBackListener listener, String key, long cached, Error error) {
        if (listener == null) {
            return;
        }
        PreLoaderItemCallBackInfo info = new PreLoaderItemCallBackInfo(error == null
                ? PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_SUCCEED : PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_FAIL);
        if (error == null) {
            info.preloadDataInfo = new PreLoaderItemCallBackInfo.DataLoaderTaskProgressInfo();
            info.preloadDataInfo.mKey = key;
            info.preloadDataInfo.mCacheSizeFromZero = cached;
        }
        info.preloadError = error;
        listener.preloadItemInfo(info);
    }

    private static void cancelPreload(String key) {
        if (key == null) {
            return;
        }
        Future<?> future = preloads.remove(key);
        IPreLoaderItemCallBackListener listener = preloadListeners.remove(key);
        if (future != null && future.cancel(true) && listener != null) {
            listener.preloadItemInfo(new PreLoaderItemCallBackInfo(PreLoaderItemCallBackInfo.KEY_IS_PRELOAD_END_CANCEL));
        }
    }

    /** Writes the first limit bytes (all when limit is 0 or less) of url into file. */
    static long download(String url, File file, long limit) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (dataLoaderListener != null) {
            Map<String, String> headers = dataLoaderListener.getCustomHttpHeaders(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
        }
        long total = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((limit <= 0 || total < limit) && (read = in.read(buffer, 0, (int) (limit <= 0 ? buffer.length : Math.min(buffer.length, limit - total)))) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, read);
                total += read;
            }
        } finally {
            connection.disconnect();
        }
        return total;
    }

    // ---- one player ----
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoEngineListener listener;
    private VideoEngineSimpleCallback simpleCallback;
    private VideoEngineInfoListener infoListener;
    private TestNetSpeedListener speedListener;
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private final Map<Integer, Float> floatOptions = new HashMap<>();
    private final Map<String, String> customHeaders = new HashMap<>();
    private Surface surface;
    private DataSource dataSource;
    private String videoId;
    private String localUrl;
    private String[] directUrls;
    private String directUrlKey;
    private FileDescriptor fileDescriptor;
    private long fdOffset;
    private long fdLength;
    private IVideoModel videoModel;
    private Resolution resolution = Resolution.Standard;
    private PlaybackParams playbackParams = new PlaybackParams();
    private boolean looping;
    private boolean mute;
    private float volume;
    private int apiVersion;
    private int startTime;
    private boolean prepared;
    private boolean released;
    private boolean renderStarted;
    private int playbackState = PLAYBACK_STATE_STOPPED;
    private int duration;
    private int width;
    private int height;
    /** Position when the clock last started or stopped, and the uptime it started at. */
    private long basePosition;
    private long playStartedAt;
    private long watched;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };

    public TTVideoEngine(Context context, int type) {
        this.context = context;
        this.volume = getMaxVolume();
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setVideoEngineSimpleCallback(VideoEngineSimpleCallback callback) {
        this.simpleCallback = callback;
    }

    public void setVideoEngineInfoListener(VideoEngineInfoListener listener) {
        this.infoListener = listener;
    }

    public void setTestSpeedEnable(int enable, TestNetSpeedListener listener) {
        // The speed listener is kept but never called in this stub, unlike the SDK, which reports
        // network speed samples to it while that testing is enabled.
        this.speedListener = enable == 1 ? listener : null;
    }

    /**
     * The surface is kept only to decide whether play fires onRenderStart. Nothing is drawn to it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        this.fileDescriptor = fd;
        this.fdOffset = offset;
        this.fdLength = length;
    }

    public void setVideoID(String videoId) {
        this.videoId = videoId;
    }

    public void setLocalURL(String url) {
        this.localUrl = url;
    }

    public void setDirectUrlUseDataLoader(String[] urls, String key) {
        this.directUrls = urls;
        this.directUrlKey = key;
    }

    public void setVideoModel(IVideoModel model) {
        this.videoModel = model;
    }

    public VideoModel getVideoModel() {
        return videoModel instanceof VideoModel ? (VideoModel) videoModel : null;
    }

    public void setPlayAPIVersion(int version, String auth) {
        // The auth argument is ignored here, and the API version only reaches vid preloads through
        // the listener's apiString, not this player.
        this.apiVersion = version;
    }

    /**
     * Custom headers are applied only when reading a direct url's header in readMetadata, not to
     * preload downloads, which take theirs from the data loader listener.
     */
    public void setCustomHeader(String key, String value) {
        customHeaders.put(key, value);
    }

    public void configResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setIntOption(int key, int value) {
        // The option is only stored and never read here, so it changes nothing about playback,
        // unlike the SDK, whose engine applies the int options it is given.
        intOptions.put(key, value);
    }

    public void setFloatOption(int key, float value) {
        // Float options are likewise only stored and never read here, while the SDK's engine acts
        // on them.
        floatOptions.put(key, value);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setIsMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Only the louder channel is kept, and neither the volume nor the mute flag affects any
     * output, since this stub plays no audio.
     */
    public void setVolume(float left, float right) {
        this.volume = Math.max(left, right);
    }

    public float getMaxVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? 1f : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setPlaybackParams(PlaybackParams params) {
        synchronized (this) {
            basePosition = position();
            playStartedAt = SystemClock.uptimeMillis();
            this.playbackParams = params;
        }
        scheduleCompletion();
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public boolean isSystemPlayer() {
        // Always false in this stub, which never falls back to the system media player.
        return false;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public synchronized int getCurrentPlaybackTime() {
        return (int) position();
    }

    public synchronized int getWatchedDuration() {
        return (int) (watched + (playbackState == PLAYBACK_STATE_PLAYING ? SystemClock.uptimeMillis() - playStartedAt : 0));
    }

    private long position() {
        long position = basePosition;
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            position += (long) ((SystemClock.uptimeMillis() - playStartedAt) * playbackParams.getSpeed());
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public void play() {
        if (released || playbackState == PLAYBACK_STATE_PLAYING) {
            return;
        }
        if (!prepared && !prepare()) {
            return;
        }
        synchronized (this) {
            if (playbackState == PLAYBACK_STATE_STOPPED) {
                // A start time applies to the next start from stopped, once.
                basePosition = startTime;
                startTime = 0;
            }
            playStartedAt = SystemClock.uptimeMillis();
            playbackState = PLAYBACK_STATE_PLAYING;
        }
        if (listener != null) {
            listener.onPlaybackStateChanged(this, PLAYBACK_STATE_PLAYING);
            if (!renderStarted && surface != null) {
                listener.onRenderStart(this);
            }
        }
        renderStarted |= surface != null;
        scheduleCompletion();
    }

    public void pause() {
        if (playbackState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        stopClock(PLAYBACK_STATE_PAUSED);
        if (listener != null) {
            listener.onPlaybackStateChanged(this, PLAYBACK_STATE_PAUSED);
        }
    }

    public void stop() {
        if (playbackState == PLAYBACK_STATE_STOPPED) {
            return;
        }
        stopClock(PLAYBACK_STATE_STOPPED);
        basePosition = 0;
        if (listener != null) {
            listener.onPlaybackStateChanged(this, PLAYBACK_STATE_STOPPED);
        }
    }

    public void seekTo(int position, SeekCompletionListener seekListener) {
        synchronized (this) {
            basePosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
            playStartedAt = SystemClock.uptimeMillis();
        }
        boolean success = !released;
        if (success) {
            scheduleCompletion();
        }
        if (seekListener != null) {
            seekListener.onCompletion(success);
        }
    }

    /**
     * Releasing here only stops the clock and the completion timer. Later calls such as play
     * return early on the released flag, and seekTo reports failure.
     */
    public void release() {
        handler.removeCallbacks(completion);
        released = true;
        playbackState = PLAYBACK_STATE_STOPPED;
    }

    public void releaseAsync() {
        // This runs release on the calling thread and returns after it, with no background work,
        // so callers see the engine released at once.
        release();
    }

    private synchronized void stopClock(int state) {
        handler.removeCallbacks(completion);
        basePosition = position();
        watched += SystemClock.uptimeMillis() - playStartedAt;
        playbackState = state;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playbackState == PLAYBACK_STATE_PLAYING && duration > 0) {
            handler.postDelayed(completion, (long) ((duration - position()) / playbackParams.getSpeed()));
        }
    }

    private void complete() {
        if (playbackState != PLAYBACK_STATE_PLAYING || position() < duration) {
            return;
        }
        if (looping) {
            synchronized (this) {
                watched += SystemClock.uptimeMillis() - playStartedAt;
                basePosition = 0;
                playStartedAt = SystemClock.uptimeMillis();
            }
            scheduleCompletion();
            return;
        }
        stopClock(PLAYBACK_STATE_STOPPED);
        basePosition = 0;
        if (listener != null) {
            listener.onCompletion(this);
            listener.onPlaybackStateChanged(this, PLAYBACK_STATE_STOPPED);
        }
        if (simpleCallback != null) {
            simpleCallback.onCompletion(this);
        }
    }

    /** Reads the source's duration and size; a player with no source, or an http source that fails, reports an error. */
    private boolean prepare() {
        if (listener != null) {
            listener.onPrepare(this);
        }
        boolean hasSource = localUrl != null || fileDescriptor != null || videoModel != null
                || (directUrls != null && directUrls.length > 0) || (videoId != null && dataSource != null);
        Error error = hasSource ? readMetadata() : new Error("kTTVideoErrorDomainLocalPlayer", -499999, "no data source");
        if (error != null) {
            if (listener != null) {
                listener.onError(error);
            }
            if (simpleCallback != null) {
                simpleCallback.onError(error);
            }
            return false;
        }
        prepared = true;
        if (listener != null) {
            listener.onPrepared(this);
            if (width > 0 && height > 0) {
                listener.onVideoSizeChanged(this, width, height);
            }
            listener.onLoadStateChanged(this, LOAD_STATE_PLAYABLE);
        }
        if (simpleCallback != null) {
            simpleCallback.onPrepared(this);
        }
        if (infoListener != null && directUrlKey != null) {
            File cached = stringValues.containsKey(DATALOADER_KEY_STRING_CACHEDIR)
                    ? new File(stringValues.get(DATALOADER_KEY_STRING_CACHEDIR), directUrlKey) : null;
            if (cached != null && cached.exists()) {
                infoListener.onVideoEngineInfos(new VideoEngineInfos("mdlhitcachesize", directUrlKey, cached.length()));
            }
        }
        return true;
    }

    /** Duration and size from the video model, or from the source's own header; a source that can't be read is an error. */
    private Error readMetadata() {
        if (videoModel instanceof VideoModel) {
            duration = (int) ((VideoModel) videoModel).getDurationMs();
            return null;
        }
        HttpURLConnection connection = null;
        try {
            InputStream in;
            if (fileDescriptor != null) {
                // Not closed: the descriptor stays its owner's.
                FileInputStream file = new FileInputStream(fileDescriptor);
                file.getChannel().position(fdOffset);
                in = file;
            } else if (localUrl != null) {
                in = new FileInputStream(localUrl.startsWith("file://") ? localUrl.substring(7) : localUrl);
            } else if (directUrls != null) {
                connection = (HttpURLConnection) new URL(directUrls[0]).openConnection();
                for (Map.Entry<String, String> header : customHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (connection.getResponseCode() >= 400) {
                    return new Error("kTTVideoErrorDomainHTTP", connection.getResponseCode(), "HTTP " + connection.getResponseCode() + " " + directUrls[0]);
                }
                in = new Fetch(connection.getInputStream(), connection.getContentLengthLong());
            } else {
                return null;
            }
            Header header = Header.read(in);
            duration = header.duration;
            width = header.width;
            height = header.height;
            // The rest of an http source is fetched too, as a player buffers it.
            byte[] rest = new byte[8192];
            while (connection != null && in.read(rest) != -1) {
            }
            if (fileDescriptor == null) {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            // A source that can't be read (a missing file, a failed fetch) is an error, as a player reports it.
            return new Error(connection != null ? "kTTVideoErrorDomainHTTP" : "kTTVideoErrorDomainLocalPlayer", -1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * An http source's body as the player fetches it: the percent fetched goes to onBufferingUpdate as it rises, at
     * most once a second of the clock until it is all in, as a player reports it.
     */
    private final class Fetch extends FilterInputStream {
        private final long length;
        private long fetched;
        private int percent;
        private long reportedAt;

        Fetch(InputStream in, long length) {
            super(in);
            this.length = length;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            return (int) fetched(super.read(buffer, offset, count));
        }

        @Override
        public long skip(long count) throws IOException {
            return fetched(super.skip(count));
        }

        private long fetched(long read) {
            fetched += Math.max(read, 0);
            int now = read < 0 ? 100 : length > 0 ? (int) (fetched * 100 / length) : 0;
            boolean due = percent == 0 || now == 100 || SystemClock.uptimeMillis() - reportedAt >= 1000;
            if (now > percent && due && listener != null) {
                percent = now;
                reportedAt = SystemClock.uptimeMillis();
                listener.onBufferingUpdate(TTVideoEngine.this, now);
            }
            return read;
        }
    }

    /**
     * A source's duration (ms) and video size, read from its own header: a WAV's from its fmt byte rate and data
     * size, an MP4's from its mvhd and the video track's tkhd. The start's phone reads its media player's sources
     * with it too.
     */
    public static final class Header {
        public int duration;
        public int width;
        public int height;

        public static Header read(InputStream source) throws IOException {
            Header header = new Header();
            header.readHeader(new DataInputStream(new BufferedInputStream(source)));
            return header;
        }

        private void readHeader(DataInputStream in) throws IOException {
            byte[] head = new byte[8];
            in.readFully(head);
            if (tag(head, 0).equals("RIFF")) {
                in.readFully(head, 0, 4);
                long byteRate = 0;
                while (true) {
                    in.readFully(head);
                    long size = Integer.reverseBytes(ByteBuffer.wrap(head).getInt(4)) & 0xffffffffL;
                    if (tag(head, 0).equals("data")) {
                        duration = byteRate > 0 ? (int) (size * 1000 / byteRate) : 0;
                        return;
                    }
                    byte[] chunk = new byte[(int) (size + (size & 1))];
                    in.readFully(chunk);
                    if (tag(head, 0).equals("fmt ")) {
                        byteRate = Integer.reverseBytes(ByteBuffer.wrap(chunk).getInt(8)) & 0xffffffffL;
                    }
                }
            }
            while (true) {
                long size = ByteBuffer.wrap(head).getInt(0) & 0xffffffffL;
                long headSize = 8;
                if (size == 1) {
                    size = in.readLong();
                    headSize = 16;
                }
                if (tag(head, 4).equals("moov")) {
                    byte[] moov = new byte[(int) (size - headSize)];
                    in.readFully(moov);
                    readBoxes(ByteBuffer.wrap(moov), 0, moov.length);
                    return;
                }
                if (size == 0) {
                    return;
                }
                for (long left = size - headSize; left > 0; ) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) {
                        in.readByte();
                        skipped = 1;
                    }
                    left -= skipped;
                }
                in.readFully(head);
            }
        }

        private void readBoxes(ByteBuffer boxes, int from, int to) {
            for (int at = from, size; at + 8 <= to; at += size) {
                size = boxes.getInt(at);
                String type = tag(boxes.array(), at + 4);
                int body = at + 8;
                if (type.equals("trak")) {
                    readBoxes(boxes, body, at + size);
                } else if (type.equals("mvhd")) {
                    boolean wide = boxes.get(body) == 1;
                    long timescale = boxes.getInt(body + (wide ? 20 : 12)) & 0xffffffffL;
                    long length = wide ? boxes.getLong(body + 24) : boxes.getInt(body + 16) & 0xffffffffL;
                    duration = timescale > 0 ? (int) (length * 1000 / timescale) : 0;
                } else if (type.equals("tkhd")) {
                    int sizeAt = body + (boxes.get(body) == 1 ? 88 : 76);
                    if (boxes.getInt(sizeAt) != 0) {
                        width = boxes.getInt(sizeAt) >>> 16;
                        height = boxes.getInt(sizeAt + 4) >>> 16;
                    }
                }
                if (size < 8) {
                    return;
                }
            }
        }
    }

    private static String tag(byte[] bytes, int at) {
        return new String(bytes, at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
