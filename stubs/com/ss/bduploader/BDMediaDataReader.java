// Stand-in for the ByteDance uploader SDK (BDUploader): the app's reader of the bytes to upload.
// getValue key 0 is the length, key 1 the CRC32.
package com.ss.bduploader;

public interface BDMediaDataReader {
    long getValue(int fd, int key);

    int open(int fd);

    int read(int fd, long offset, byte[] buf, int size);

    int close(int fd);
}
