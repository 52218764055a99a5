/*
 * Sends raw audio chunks either into a MediaCodec encoder's input queue, each stamped with a time
 * from a running frame count, or to a callback. The constructor used decides the path, since the
 * callback constructor leaves the encoder null.
 */
package com.he.aurum;

import android.media.MediaCodec;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AudioSampler {

    private final static String TAG = "AudioSampler";
    private MediaCodec encoder = null;
    private ByteBuffer[] inputBuffers;
    private long samples = 0;
    public long presentationTimeUs;

    public AudioSampler(MediaCodec encoder) {
        this.encoder = encoder;
        inputBuffers = this.encoder.getInputBuffers();
    }

    private void reflectedOnSample(ByteBuffer buffer, int size) {
        if (encoder == null) {
            if(mAudioSampleCallback!=null) {
                mAudioSampleCallback.onAudioSampleCallback(buffer, size);
            }
            return;
        }

        // A timeout of 0 polls without waiting; a negative index means no free buffer, and the
        // chunk is dropped.
        int inIndex = encoder.dequeueInputBuffer(0);
        if (inIndex >= 0) {
            ByteBuffer dstBuf = inputBuffers[inIndex];
            ((Buffer) dstBuf).clear();
            ((Buffer) buffer).position(0).limit(size);
            dstBuf.put(buffer);

            // 44.1 kHz, 4 bytes per sample frame
            presentationTimeUs = samples * 10000 / 441;
            // The stamp uses frames counted before this chunk, and size >> 2 turns bytes into
            // frames. For example, after 44100 frames the next stamp is 1,000,000 us.
            samples += (size >> 2);

            encoder.queueInputBuffer(inIndex, 0, size, presentationTimeUs, 0);
        } else {
            Log.e(TAG, "no input buffer, audio data dropped");
        }
    }

    public interface AudioSampleCallback {
        void onAudioSampleCallback(ByteBuffer buffer, int size);
    }


    private AudioSampleCallback mAudioSampleCallback = null;

    public AudioSampler(AudioSampleCallback callback) {
        this.mAudioSampleCallback = callback;
    }

    private long mAudioHandler = 0;
}
