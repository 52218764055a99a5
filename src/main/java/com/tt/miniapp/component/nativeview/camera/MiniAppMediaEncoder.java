/*
 * Records audio and video into an MPEG-4 file: raw frames wait in two queues, an AAC encoder and
 * an H.264 (AVC) encoder consume them, and a MediaMuxer writes both encoded streams. start builds
 * the codecs and muxer from the stored parameters, starts both codecs and hands two polling loops
 * to the IO pool. Each loop calls its queue method over and over; that method feeds in at most one
 * frame and then drains whatever output is ready. The muxer starts only after both codecs have
 * reported their output format, and until then their output is left in the codec. stop sends
 * end-of-stream to both codecs, drains them and releases the codecs and the muxer. The queue
 * methods and stop share this object's monitor, so audio feeding, video feeding and stop never run
 * at the same time.
 */
package com.tt.miniapp.component.nativeview.camera;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiniAppMediaEncoder {
    public static final String TAG = "MiniAppMediaRecorder";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * With a timeout of 0, dequeueInputBuffer returns at once and gives a negative index when no
     * input buffer is free. The frame for that call then stays in its queue for the next try.
     */
    private static final int WAIT_TIME = 0;
    /**
     * At the end of the stream each dequeue waits up to 100 ms, so the end-of-stream input finds a
     * buffer and the codec's last output is written before the codecs stop.
     */
    private static final int EOS_WAIT_TIME = 100000;
    /**
     * Output path of the MPEG-4 file; set by the constructor and read again by init on every
     * start.
     */
    private String filePath;

    private MediaFormat mAudioMediaFormat;
    private MediaFormat mVideoMediaFormat;
    private AudioParameter mAudioParameter;
    private VideoParameter mVideoParameter;
    private MediaCodec mAudioMediaCodec;
    private MediaCodec mVideoCodec;

    /**
     * Recreated by init on every start with the same path, and released by stop.
     */
    private MediaMuxer mediaMuxer;
    /**
     * 音频轨
     */
    private volatile int mAudioTrackIndex = -1;
    /**
     * 视频轨
     */
    private volatile int mVideoTrackIndex = -1;
    /**
     * Gate for the polling loops and both queue methods. It is true from start until stop has sent
     * end-of-stream, and volatile so the pool threads see stop's write.
     */
    private volatile boolean isRecording;

    /**
     * Set once by whichever drain sees both track indices first. Both drains read it to decide
     * whether to write or hold output, and stop resets it.
     */
    private final AtomicBoolean isMuxerStarted = new AtomicBoolean(false);

    /**
     * video音频帧队列
     */
    ConcurrentLinkedQueue<EncodeData> audioEncodeDataQueue = new ConcurrentLinkedQueue<>();
    /**
     * video图片帧队列
     */
    ConcurrentLinkedQueue<EncodeData> videoEncodeDataQueue = new ConcurrentLinkedQueue<>();

    /**
     * 初始化视频编码器
     */
    private void initVideoCodec(VideoParameter videoParameter) {
        // Like the other PatchProxy checks in this file, when it reports isSupported the rest of
        // the body is skipped, and for methods with a result that result is returned instead.
        if (PatchProxy.proxy(new Object[]{videoParameter}, this, changeQuickRedirect, false, 71194).isSupported) {
            return;
        }
        mVideoParameter = videoParameter;
        try {
            // The encoder works at videoWidth × videoHeight; queueVideoData copies each frame into
            // this size from the source region.
            mVideoMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mVideoParameter.videoWidth
                    , mVideoParameter.videoHeight);
            // 颜色格式使用 COLOR_FormatYUV420Flexible
            mVideoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // 帧率
            mVideoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            // 码率按每帧每像素 4 bit 计算
            mVideoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mVideoParameter.videoWidth * mVideoParameter.videoHeight * 4);
            // The bit rate set above, in bits per second, is width × height × 4, e.g. 1280×720
            // gives 3,686,400. The key-frame interval is in seconds, so at 30 fps about every 30th
            // frame is a key frame.
            mVideoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);// 关键帧间隔

            // An IOException while creating the encoder is only printed, which leaves mVideoCodec
            // as it was before this call.
            mVideoCodec = MediaCodec.createEncoderByType(mVideoMediaFormat.getString(MediaFormat.KEY_MIME));
            //配置
            mVideoCodec.configure(mVideoMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化音频编码器
     */
    private void initAudioCodec(AudioParameter audioParameter) {
        if (PatchProxy.proxy(new Object[]{audioParameter}, this, changeQuickRedirect, false, 71199).isSupported) {
            return;
        }
        this.mAudioParameter = audioParameter;
        // Sample rate and channel count come straight from AudioParameter; the channel count is
        // set again below with the same value.
        mAudioMediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mAudioParameter.sampleRate
                , mAudioParameter.channel);
        //每秒的比特率
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioParameter.bitrate);
        // AAC 使用 BITRATE_MODE_CBR 模式
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, mAudioParameter.profile);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Integer.MAX_VALUE);
        // This call replaces the Integer.MAX_VALUE set just above, so the requested maximum audio
        // input size is 10240 bytes.
        mAudioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10240 /* MAX_SAMPLE_SIZE */);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mAudioParameter.channel);
        try {
            // As with video, an IOException here is only printed and mAudioMediaCodec keeps its
            // previous value.
            mAudioMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mAudioMediaCodec.configure(mAudioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化MediaMuxer，用于合成音视频
     */
    private void initMediaEncoder(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 71193).isSupported) {
            return;
        }
        this.filePath = filePath;

        try {
            // Unlike codec setup, a failure to open the output file is rethrown as
            // IllegalStateException, so start leaves before either codec is started.
            mediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // MediaMuxer accepts only 0, 90, 180 or 270 degrees here.
            mediaMuxer.setOrientationHint(mVideoParameter.degree);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    private final Runnable encodeVideoRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71189).isSupported) {
                return;
            }
            // The loop does not sleep. With an empty queue, queueVideoData returns at once, so the
            // thread spins until stop clears isRecording, holding the monitor for one frame per
            // pass.
            while (isRecording && null != mVideoCodec && null != mediaMuxer) {
                try {
                    queueVideoData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    private final Runnable encodeAudioRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71190).isSupported) {
                return;
            }
            // Same loop for audio. Because it shares the monitor with the video loop, the two
            // threads never feed their codecs at the same time.
            while (isRecording && null != mAudioMediaCodec && null != mediaMuxer) {
                try {
                    queueAudioData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71197).isSupported) {
            return;
        }
        // Creation order matters: initMediaEncoder reads mVideoParameter.degree, which
        // initVideoCodec has just stored.
        initAudioCodec(mAudioParameter);
        initVideoCodec(mVideoParameter);
        initMediaEncoder(filePath);
    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71200).isSupported) {
            return;
        }
        isRecording = true;
        // Frames left over from an earlier session are dropped before the new codecs exist.
        videoEncodeDataQueue.clear();
        audioEncodeDataQueue.clear();
        init();
        // Track indices go back to -1 so the drains wait for format-change events from the newly
        // created codecs before starting the muxer.
        mAudioTrackIndex = -1;
        mVideoTrackIndex = -1;
        // Both codecs are started before the loops are launched, because the loops feed them right
        // away.
        mVideoCodec.start();
        mAudioMediaCodec.start();
        isRecording = true;
        // 启用线程
        BdpPool.execute(BdpTask.TaskType.IO, encodeVideoRunnable);
        BdpPool.execute(BdpTask.TaskType.IO, encodeAudioRunnable);
    }

    /**
     * The end-of-stream buffers are sent while isRecording is still true, because both queue
     * methods return early once it is false; each codec's output is drained up to its end-of-stream
     * buffer. The codecs are released before the muxer is stopped.
     * The flag is reset so the next start can start the muxer again.
     */
    public synchronized void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71201).isSupported) {
            return;
        }
        //清除队列里面的，无需执行
        audioEncodeDataQueue.clear();
        videoEncodeDataQueue.clear();
        //线程可以取消
        BdpPool.cancelRunnable(encodeVideoRunnable);
        BdpPool.cancelRunnable(encodeAudioRunnable);
        //放最后一帧音频
        queueAudioData(true);
        //放最后一帧图像帧
        queueVideoData(true);

        // Clearing the flag ends both polling loops at their next check. Any queue call already
        // waiting on the monitor then returns at its isRecording test.
        isRecording = false;
        mVideoCodec.stop();
        mVideoCodec.release();
        mAudioMediaCodec.stop();
        mAudioMediaCodec.release();
        // If either encoder never reported its format, the muxer was never started, and
        // MediaMuxer.stop would throw, so only release runs.
        if (isMuxerStarted.get()) {
            mediaMuxer.stop();
        }
        mediaMuxer.release();
        isMuxerStarted.set(false);
    }


    /**
     * 将编码后的音频帧写入音视频合成封装器
     */
    private void encodeAudioAAC(boolean endOfStream) {
        if (PatchProxy.proxy(new Object[]{new Byte(endOfStream ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 71198).isSupported) {
            return;
        }
        //轨道已添加但合成器未启动时不继续
        if (mAudioTrackIndex != -1 && !isMuxerStarted.get()) {
            return;
        }
        MediaCodec.BufferInfo buffer = new MediaCodec.BufferInfo();
        // A timeout of 0 never blocks; at the end of the stream the drain waits for each output.
        // INFO_TRY_AGAIN_LATER is negative, so the loop below is skipped.
        long timeout = endOfStream ? EOS_WAIT_TIME : 0;
        int index = mAudioMediaCodec.dequeueOutputBuffer(buffer, timeout);
        //第一帧会有特殊情况（MediaFormat改变），需要首先配置
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            //添加音频轨到合成器
            mAudioTrackIndex = mediaMuxer.addTrack(mAudioMediaCodec.getOutputFormat());
            // getAndSet makes the start happen once. If audio reports its format first, it only
            // adds its track; the video drain then adds its own and starts the muxer.
            if (mVideoTrackIndex != -1 && !isMuxerStarted.getAndSet(true)) {
                mediaMuxer.start();
            }
        }

        // INFO_OUTPUT_FORMAT_CHANGED is negative, so a format-change call returns here, and the
        // first encoded buffers are dequeued on a later call.
        while (index >= 0) {
            ByteBuffer byteBuffer = mAudioMediaCodec.getOutputBuffer(index);
            // Output that arrives before the muxer is running is released without being written
            // and is logged as dropped.
            if (byteBuffer == null || mAudioTrackIndex == -1 || !isMuxerStarted.get()) {
                BdpLogger.d(TAG, "abandonAudio");
            } else {
                mediaMuxer.writeSampleData(mAudioTrackIndex, byteBuffer, buffer);
            }
            //释放该buffer给系统
            mAudioMediaCodec.releaseOutputBuffer(index, false);
            //读下一帧
            index = mAudioMediaCodec.dequeueOutputBuffer(buffer, timeout);
            // The end-of-stream check runs on the buffer just dequeued, before it is written or
            // released, and ends the drain.
            if ((buffer.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }


    /**
     * 将编码后的视频帧写入音视频合成封装器
     */
    private void encodeVideoH264(boolean endOfStream) {
        if (PatchProxy.proxy(new Object[]{new Byte(endOfStream ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 71195).isSupported) {
            return;
        }
        //轨道已添加但合成器未启动时不继续
        if (mVideoTrackIndex != -1 && !isMuxerStarted.get()) {
            return;
        }
        MediaCodec.BufferInfo buffer = new MediaCodec.BufferInfo();
        long timeout = endOfStream ? EOS_WAIT_TIME : 0;
        int index = mVideoCodec.dequeueOutputBuffer(buffer, timeout);
        //第一帧会有特殊情况（MediaFormat改变），需要首先配置
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            //添加视频轨到合成器
            mVideoTrackIndex = mediaMuxer.addTrack(mVideoCodec.getOutputFormat());
            // Same once-only muxer start as the audio drain, here triggered when the audio track
            // already exists.
            if (mAudioTrackIndex != -1 && !isMuxerStarted.getAndSet(true)) {
                mediaMuxer.start();
            }
        }
        while (index >= 0) {
            ByteBuffer byteBuffer = mVideoCodec.getOutputBuffer(index);
            if (byteBuffer == null || mVideoTrackIndex == -1 || !isMuxerStarted.get()) {
                BdpLogger.d(TAG, "abandonVideo");
            } else {
                mediaMuxer.writeSampleData(mVideoTrackIndex, byteBuffer, buffer);
            }
            mVideoCodec.releaseOutputBuffer(index, false);
            index = mVideoCodec.dequeueOutputBuffer(buffer, timeout);
            if ((buffer.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }


    /**
     * 将音频数据用编码器进行编码然后写进封装器
     */
    public synchronized void queueAudioData(boolean endOfStream) {
        if (PatchProxy.proxy(new Object[]{new Byte(endOfStream ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 71196).isSupported) {
            return;
        }
        // After stop, or if the codec was never created, calls are ignored.
        if (mAudioMediaCodec == null || !isRecording) {
            return;
        }
        //没有需要处理的，直接返回
        if (audioEncodeDataQueue.isEmpty() && !endOfStream) {
            return;
        }
        //获取要处理的数据
        EncodeData encodeData = audioEncodeDataQueue.peek();
        try {
            //获取编码器的输入buffer
            int index = mAudioMediaCodec.dequeueInputBuffer(endOfStream ? EOS_WAIT_TIME : WAIT_TIME);
            if (index >= 0) {
                audioEncodeDataQueue.poll();
                //根据得到的索引编号，在相应位置填充编码数据
                ByteBuffer byteBuffer = mAudioMediaCodec.getInputBuffer(index);
                byteBuffer.clear();
                if (!endOfStream) {
                    // The whole array is put into the buffer. Its time is divided by 1000 because
                    // queueInputBuffer takes microseconds, e.g. 2,000,000,000 becomes 2,000,000
                    // µs.
                    byteBuffer.put(encodeData.data);
                    BdpLogger.d(TAG, "audio", encodeData.presentationTime);
                    //填充数据完成之后，将数据连同时间戳放进编码队列
                    mAudioMediaCodec.queueInputBuffer(index, 0, encodeData.data.length, encodeData.presentationTime / 1000, 0);
                } else {
                    //发送一个结束信号
                    mAudioMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
            // Draining runs on every call, even when no input buffer was free, so encoded output
            // keeps moving.
            encodeAudioAAC(endOfStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将图像数据用编码器进行编码然后写进封装器
     */
    public synchronized void queueVideoData(boolean endOfStream) {
        if (PatchProxy.proxy(new Object[]{new Byte(endOfStream ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 71192).isSupported) {
            return;
        }
        if (mVideoCodec == null || !isRecording) {
            return;
        }
        //没有需要处理的，直接返回
        if (videoEncodeDataQueue.isEmpty() && !endOfStream) {
            return;
        }
        //获取要处理的数据
        EncodeData encodeData = videoEncodeDataQueue.peek();

        try {
            //获取编码器的输入buffer
            int index = mVideoCodec.dequeueInputBuffer(endOfStream ? EOS_WAIT_TIME : WAIT_TIME);
            if (index >= 0) {
                videoEncodeDataQueue.poll();
                // Input is written through the Image view of the buffer, which the flexible YUV
                // color format set in initVideoCodec allows.
                Image image = mVideoCodec.getInputImage(index);
                if (!endOfStream) {
                    // The raw frame is described as srcWidth × srcHeight with region srcRect, and
                    // the whole encoder image is the destination. VideoParameter requires srcRect
                    // to match the encoder size.
                    CameraUtil.copyOneTileYUV(ByteBuffer.wrap(encodeData.data), image,
                            mVideoParameter.srcWidth,
                            mVideoParameter.srcHeight,
                            mVideoParameter.srcRect, new Rect(0, 0, image.getWidth(), image.getHeight()));
                    // The queued size is the input buffer's whole capacity, not the frame's byte
                    // length.
                    BdpLogger.d(TAG, "video", encodeData.presentationTime);
                    //填充数据完成之后，将数据连同时间戳放进编码队列
                    mVideoCodec.queueInputBuffer(index, 0, mVideoCodec.getInputBuffer(index).capacity(), encodeData.presentationTime / 1000, 0);
                } else {
                    //发送一个结束信号
                    mVideoCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
            encodeVideoH264(endOfStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One raw frame waiting in a queue: the bytes fed to a codec, and a timestamp that is divided
     * by 1000 before it reaches queueInputBuffer.
     */
    static class EncodeData {
        EncodeData(byte[] d, long p) {
            data = d;
            presentationTime = p;
        }

        byte[] data;
        long presentationTime;
    }

    /**
     * Audio encoder settings. The profile stays AAC LC unless the four-argument constructor sets
     * it.
     */
    public static class AudioParameter {

        /**
         * Unset fields stay 0, except profile. Its -1 sentinel makes build use the constructor
         * that keeps the AAC LC default.
         */
        public static class Builder {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * 声道数
             */
            int channel;
            /**
             * 采样率
             */
            int sampleRate;
            /**
             * 比特率
             */
            int bitrate;
            /**
             * aac profile，-1 表示使用默认值
             */
            int profile = -1;


            public Builder() {

            }

            public Builder setChannel(int channel) {
                this.channel = channel;
                return this;
            }

            public Builder setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder setBitrate(int bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            public Builder setProfile(int profile) {
                this.profile = profile;
                return this;
            }

            public AudioParameter build() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71191);
                if (result.isSupported) {
                    return (AudioParameter) result.result;
                }
                if (profile == -1) {
                    return new AudioParameter(channel, sampleRate, bitrate);
                }
                return new AudioParameter(channel, sampleRate, bitrate, profile);
            }
        }

        int channel;
        int sampleRate;
        int bitrate;

        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

        public AudioParameter(int channel, int sampleRate, int bitrate) {
            this.channel = channel;
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }

        public AudioParameter(int channel, int sampleRate, int bitrate, int profile) {
            this.channel = channel;
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
            this.profile = profile;
        }
    }

    /**
     * Encoder frame size and rotation, plus the size of incoming frames and the region of them
     * that is encoded.
     */
    public static class VideoParameter {
        int videoWidth;
        int videoHeight;
        int degree;
        int srcWidth;
        int srcHeight;
        Rect srcRect;

        /**
         * Source frames equal the video size and the whole frame is used, so the check in the
         * other constructor always passes.
         */
        public VideoParameter(int videoWidth, int videoHeight, @DegreeList int degree) {
            this(videoWidth, videoHeight, degree, videoWidth, videoHeight, new Rect(0, 0, videoWidth, videoHeight));
        }

        public VideoParameter(int videoWidth, int videoHeight, @DegreeList int degree,
                              int srcWidth, int srcHeight, Rect srcRect) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.degree = degree;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.srcRect = srcRect;
            // The region must have exactly the output size. E.g. 1920×1080 frames with srcRect
            // (320, 0, 1600, 1080) give a 1280×1080 region, which is valid only for a 1280×1080
            // video.
            if (srcRect.width() != videoWidth || srcRect.height() != videoHeight) {
                throw new IllegalArgumentException("srcRect size not equal to videoSize");
            }
        }

        public @interface DegreeList {
        }
    }

    /**
     * Only stores settings; start creates the codecs and the muxer.
     */
    public MiniAppMediaEncoder(String filePath, AudioParameter audioParameter,
                               VideoParameter videoParameter) {
        this.filePath = filePath;
        this.mAudioParameter = audioParameter;
        this.mVideoParameter = videoParameter;
    }
}
