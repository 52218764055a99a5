/*
 * Reads bytes from a file through a read-only memory map of the whole file, keeping the buffer in
 * step with the idx cursor inherited from RandomAccessDiskSource. Each read moves the buffer to
 * idx, copies, then advances idx. If the mapping failed or a copy throws, the read falls back to
 * the superclass's RandomAccessFile path with idx still unchanged.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.source;

import android.content.Context;

import com.tt.miniapphost.HostLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedByteBufferDiskSource extends RandomAccessDiskSource {
    private MappedByteBuffer mappedBuffer;

    public MappedByteBufferDiskSource(Context context, File file) {
        super(context, file);

        RandomAccessFile randomAccessFile = this.randomAccessFile;
        if (randomAccessFile != null) {
            try {
                // Maps from offset 0 to the file's length at construction time; on IOException the
                // buffer stays null, so every later read throws here and takes the fallback path.
                mappedBuffer = randomAccessFile.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            } catch (IOException e) {
                HostLogger.logError("MappedByteBufferDiskSource", e);
            }
        }
    }

    /**
    *@param bytes 要读入的字节
    *@param off 字节应读入的偏移量
    *@param len 最大读入字节
     */
    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        try {
            // idx is the cursor that counts, and the superclass fallback can advance it, so the
            // buffer position is synced to idx before each copy.
            if (mappedBuffer.position() != idx) {
                ((Buffer) mappedBuffer).position(idx);
            }
            mappedBuffer.get(bytes, off, len);
            // get throws when fewer than len bytes remain, so idx only advances after a complete
            // copy, which is why the method can return len unchanged.
            idx += len;
            return len;
        } catch (Exception e) {
            HostLogger.logWarn("MappedByteBufferDiskSource", "read", e);
        }
        return super.read(bytes, off, len);
    }

    @Override
    public void readFully(byte[] bytes) throws IOException {
        try {
            if (mappedBuffer.position() != idx) {
                ((Buffer) mappedBuffer).position(idx);
            }
            mappedBuffer.get(bytes);
            idx += bytes.length;
            return;
        } catch (Exception e) {
            HostLogger.logWarn("MappedByteBufferDiskSource", "readFully", e);
        }
        super.readFully(bytes);
    }

    @Override
    public int type() {
        return 3;
    }
}
