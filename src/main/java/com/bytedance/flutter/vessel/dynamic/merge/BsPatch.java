/*
 * Rebuilds a new file from an old one and a bsdiff patch, all in memory. The patch is read whole,
 * and its header gives the lengths of three bzip2 blocks. A loop of control triples then writes
 * diff bytes added to old bytes, followed by extra bytes copied as they are. Malformed input ends
 * in PatchFormatException.
 */
package com.bytedance.flutter.vessel.dynamic.merge;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Applies a bsdiff patch (BSDIFF40: a 32-byte header, then bzip2-compressed control, diff and
 * extra blocks) to an old file, writing the new file to out.
 */
public class BsPatch {
    private static final String MAGIC = "BSDIFF40";

    public static void applyPatch(RandomAccessFile oldFile, OutputStream out, InputStream patch)
            throws IOException, PatchFormatException {
        byte[] data = readAll(patch);
        // The 32-byte header is 8 magic bytes followed by three 8-byte lengths.
        if (data.length < 32 || !MAGIC.equals(new String(data, 0, 8, "US-ASCII"))) {
            throw new PatchFormatException("not a BSDIFF40 patch");
        }
        long ctrlLen = offtin(data, 8);
        long diffLen = offtin(data, 16);
        long newSize = offtin(data, 24);
        // The extra block takes whatever follows the control and diff blocks, so only their sum is
        // checked against the patch size.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > data.length) {
            throw new PatchFormatException("bad patch header");
        }
        InputStream ctrl = block(data, 32, ctrlLen);
        InputStream diff = block(data, 32 + ctrlLen, diffLen);
        InputStream extra = block(data, 32 + ctrlLen + diffLen, data.length - 32 - ctrlLen - diffLen);
        // The old file is read whole and then closed here, so the caller must not use it
        // afterwards.
        byte[] old = new byte[(int) oldFile.length()];
        oldFile.seek(0);
        oldFile.readFully(old);
        oldFile.close();

        byte[] buf = new byte[8];
        long newPos = 0;
        long oldPos = 0;
        while (newPos < newSize) {
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                readFully(ctrl, buf, 8);
                c[i] = offtin(buf, 0);
            }
            // Each triple (x, y, z) writes x diff bytes added to old bytes, then y extra bytes,
            // then moves the old position by x + z. For example, from 0, (3, 2, -1) writes 5 bytes
            // and leaves newPos 5 and oldPos 2.
            if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize) {
                throw new PatchFormatException("corrupt patch");
            }
            byte[] chunk = new byte[(int) c[0]];
            readFully(diff, chunk, chunk.length);
            for (int i = 0; i < chunk.length; i++) {
                long o = oldPos + i;
                // Old positions outside the file add nothing, so the diff byte is written as it
                // is; the byte addition wraps modulo 256.
                if (o >= 0 && o < old.length) {
                    chunk[i] += old[(int) o];
                }
            }
            out.write(chunk);
            chunk = new byte[(int) c[1]];
            readFully(extra, chunk, chunk.length);
            out.write(chunk);
            newPos += c[0] + c[1];
            oldPos += c[0] + c[2];
        }
        out.flush();
    }

    private static InputStream block(byte[] data, long offset, long length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(data, (int) offset, (int) length));
    }

    /** The sign-and-magnitude little-endian 64-bit numbers of the format. */
    private static long offtin(byte[] b, int off) {
        // Bit 63 is the sign and the rest is the magnitude, low byte first: bytes 05 00 00 00 00
        // 00 00 80 give -5.
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }

    private static void readFully(InputStream in, byte[] b, int len) throws IOException, PatchFormatException {
        try {
            new DataInputStream(in).readFully(b, 0, len);
        } catch (java.io.EOFException e) {
            throw new PatchFormatException("truncated patch");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
