/*
 * Serves a local file to the uploader library through BDMediaDataReader. open resolves the path
 * and keeps a read-only RandomAccessFile, getValue reports the file length or its CRC32, and read
 * copies byte ranges. Only source type 0 is resolved as a file path, and other types make open
 * fail with -1. The fd arguments are only logged, so one reader serves one file.
 */
package com.quatetix.media;

import android.util.Log;

import com.ss.bduploader.BDMediaDataReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public class FileMediaDataReader implements BDMediaDataReader {

    int sourceType;
    String filePath;

    File file;

    long fileLength;

    RandomAccessFile randomAccessFile;

    public FileMediaDataReader(int type, String pathOrUrl){
        sourceType = type;
        filePath = pathOrUrl;
    }

    @Override
    public long getValue(int fd, int key) {
        // A fileLength of 0 counts as not opened, so open is called again for an empty file.
        if (fileLength <= 0) {
            open(fd);
        }

        // key 0 asks for the file length, key 1 for the CRC32 of the whole file
        if (key == 0) {
            Log.e("ttmn", String.format("getValue: %d", fileLength));
            return fileLength ;
        }else if (key == 1) {
            return computeCrc32(0, fileLength);
        }
        return 0;
    }

    private long computeCrc32(long offset, long length) {
        CRC32 crc32 = new CRC32();

        RandomAccessFile file = null;
        try {
            // The checksum opens its own RandomAccessFile, so it does not move the shared handle's
            // position.
            file = new RandomAccessFile(this.file, "r");
            file.seek(offset);

            byte[] buf = new byte[2048];

            for (long currLen = 0; currLen < length; currLen += 2048) {
                file.read(buf);

                // The file is read in 2048-byte blocks, and readLen trims the last block. For a
                // length of 5000, the third pass at currLen 4096 hashes 2048 - (4096 + 2048 -
                // 5000) = 904 bytes.
                int readLen = (int) (2048 - Math.max(0, (currLen + 2048 - length)));
                crc32.update(buf, 0, readLen);
            }
            Log.e("ttmn", String.format("crc32====%s", crc32.toString()));
            long v = crc32.getValue();
            Log.e("ttmn", String.format("crc32:%d", v));
            return v;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ttmn", String.format("e.getMessage()====%s", e.getMessage()));
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A CRC32 value lies between 0 and 2^32-1, so -1 cannot be mistaken for a real checksum.
        return -1;
    }

    @Override
    public int open(int fd) {

        Log.e("ttmn", String.format("open:%d", fd));
        // Once the file is open, later opens are no-ops.
        if (randomAccessFile != null) {
            return 1;
        }

        if (sourceType == 0) {
            file = new File(filePath);
        }

        // A missing path, a directory or a source type other than 0 reports -1.
        if (file == null || !file.exists() || !file.isFile()) {
            return -1;
        }

        try {
            randomAccessFile = new RandomAccessFile(file, "r");
        } catch (Throwable e) {
            randomAccessFile = null;
            return -1;
        }
        // fileLength is set only after a successful open, which is the condition getValue checks.
        fileLength = file.length();
        return 1;
    }

    @Override
    public int read(int fd, long offset, byte[] buf, int size) {

        if (randomAccessFile == null) {
            return -1;
        }
        int read = -1;
        // Offsets at or past the end return 0 bytes instead of seeking.
        if (offset >= fileLength) {
            return 0;
        }
        try {
            randomAccessFile.seek(offset);
            // This may return fewer than size bytes, and an exception leaves read at -1.
            read = randomAccessFile.read(buf, 0, size);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.e("ttmn", String.format("offset:%d,maxSize:%d,result:%d", offset, size, read));

        return read;
    }

    @Override
    public int close(int fd) {
       return 0;
    }
}
