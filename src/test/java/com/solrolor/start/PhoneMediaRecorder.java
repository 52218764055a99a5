package com.solrolor.start;

import android.media.MediaRecorder;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's media recorder (Robolectric's writes nothing): prepare opens its output, as a phone's does (an output that
 * can't be opened, such as a file in a folder that doesn't exist, fails it with Android's IOException); stop writes the recording's length
 * of what the microphone hears, a quiet room's silence, as silent AAC-LC frames at the rate and channels asked, in
 * the container asked (MPEG-4, else 3GPP): ftyp, mdat, then moov with the track's sample tables, so the phone's
 * media player reads its duration.
 */
@Implements(MediaRecorder.class)
public class PhoneMediaRecorder extends ShadowMediaRecorder {
    /** The sampling frequencies of AAC's index (ISO/IEC 14496-3). */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * A silent frame's raw data block: one channel's element (single channel, or a channel pair of two) whose
     * stream has a global gain of 160, a long window and no scale factor bands, then the end element.
     */
    private static final byte[] MONO_SILENCE = {0x01, 0x40, 0x20, 0x07};
    private static final byte[] STEREO_SILENCE = {0x20, (byte) 0xa0, 0x10, 0x02, (byte) 0x80, 0x40, 0x0e};
    private static final int[] MATRIX = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
    private long startedAt;
    private FileOutputStream output;

    @Implementation
    @Override
    protected void prepare() {
        try {
            if (getOutputPath() == null && getOutputFileDescriptor() == null) {
                throw new IOException("No valid output file");
            }
            // A descriptor's stream is not closed: the descriptor stays its owner's.
            output = getOutputPath() != null ? new FileOutputStream(getOutputPath()) : new FileOutputStream(getOutputFileDescriptor());
        } catch (IOException e) {
            throw PhoneMediaRecorder.<RuntimeException>declared(e);
        }
        super.prepare();
    }

    /** Throws the exception MediaRecorder.prepare declares, which the shadow's prepare, overridden, can't. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T declared(Throwable e) throws T {
        throw (T) e;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        boolean recording = getState() == STATE_RECORDING;
        super.stop();
        if (!recording) {
            return;
        }
        try {
            output.write(mp4(SystemClock.uptimeMillis() - startedAt));
            if (getOutputPath() != null) {
                output.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stop failed", e);
        }
    }

    private byte[] mp4(long millis) {
        int index = 0;
        while (index < RATES.length && RATES[index] != getAudioSamplingRate()) {
            index++;
        }
        // A rate AAC has no index for (unset included): 44.1 kHz.
        index = index < RATES.length ? index : 4;
        int rate = RATES[index];
        int channels = getAudioChannels() == 2 ? 2 : 1;
        byte[] frame = channels == 2 ? STEREO_SILENCE : MONO_SILENCE;
        int frames = (int) (millis * rate / 1024 / 1000);
        int duration = (int) (frames * 1024L * 1000 / rate);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            data.write(frame, 0, frame.length);
        }
        String brand = getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 ? "mp42" : "3gp4";
        byte[] ftyp = box("ftyp", brand, 0, brand, "isom");
        byte[] config = descriptor(5, (short) (2 << 11 | index << 7 | channels << 3));
        byte[] decoder = descriptor(4, (byte) 0x40, (byte) 0x15, new byte[3], getAudioEncodingBitRate(), getAudioEncodingBitRate(), config);
        byte[] esds = box("esds", 0, descriptor(3, (short) 0, (byte) 0, decoder, descriptor(6, (byte) 2)));
        byte[] mp4a = box("mp4a", new byte[6], (short) 1, new byte[8], (short) channels, (short) 16, 0, rate << 16, esds);
        byte[] stbl = box("stbl", box("stsd", 0, 1, mp4a), box("stts", 0, 1, frames, 1024), box("stsc", 0, 1, 1, frames, 1),
                box("stsz", 0, frame.length, frames), box("stco", 0, 1, ftyp.length + 8));
        byte[] minf = box("minf", box("smhd", 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, rate, frames * 1024, (short) 0x55c4, (short) 0),
                box("hdlr", 0, 0, "soun", new byte[12], "SoundHandler\0"), minf);
        byte[] tkhd = box("tkhd", 7, 0, 0, 1, 0, duration, new byte[8], 0, (short) 0x100, (short) 0, MATRIX, 0, 0);
        byte[] mvhd = box("mvhd", 0, 0, 0, 1000, duration, 0x10000, (short) 0x100, new byte[10], MATRIX, new byte[24], 2);
        return bytes(ftyp, box("mdat", data.toByteArray()), box("moov", mvhd, box("trak", tkhd, mdia)));
    }

    private static byte[] box(String type, Object... parts) {
        byte[] body = bytes(parts);
        return bytes(body.length + 8, type, body);
    }

    /** An MPEG-4 descriptor: its tag, its length (all under 128 here), its body. */
    private static byte[] descriptor(int tag, Object... parts) {
        byte[] body = bytes(parts);
        return bytes((byte) tag, (byte) body.length, body);
    }

    /** Big-endian: an Integer 4 bytes, a Short 2, a Byte 1, a String its ASCII, an int[] its ints, a byte[] itself. */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Object part : parts) {
                if (part instanceof Integer) {
                    out.writeInt((Integer) part);
                } else if (part instanceof Short) {
                    out.writeShort((Short) part);
                } else if (part instanceof Byte) {
                    out.writeByte((Byte) part);
                } else if (part instanceof String) {
                    out.writeBytes((String) part);
                } else if (part instanceof int[]) {
                    for (int value : (int[]) part) {
                        out.writeInt(value);
                    }
                } else {
                    out.write((byte[]) part);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
