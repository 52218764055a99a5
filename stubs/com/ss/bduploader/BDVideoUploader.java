// Stand-in for the ByteDance uploader SDK (BDUploader): the video (and audio) uploader. It reads
// the file at the path name (see UploadRun) and reports the stored object's id ("v" + md5).
package com.ss.bduploader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BDVideoUploader {
    /**
     * This stub stores the domain, keys, session token, space name and the slice, socket, timeout
     * and retry settings set below, but never reads them. The real uploader uses such settings to
     * send the file to its upload service. Here the file at pathName is only read and hashed on
     * the device.
     */
    private String uploadDomain;
    private String pathName = "";
    private String accessKey;
    private String secretKey;
    private String sessionToken;
    private String spaceName;
    private int sliceSize = 512 * 1024;
    private int socketNum;
    private int tcpOpenTimeout;
    private int rwTimeout;
    private int maxFailTime;
    private int tranTimeOutUnit;
    private int aliveMaxFailTime;
    private int sliceRetryCount;
    private int fileRetryCount;
    private String objectType;
    private String serverParameter;
    private BDVideoUploaderListener listener;
    private RandomAccessFile file;

    private final UploadRun run = new UploadRun() {
        @Override
        Source open() {
            try {
                if (file == null) {
                    file = new RandomAccessFile(new File(pathName), "r");
                }
                final long length = file.length();
                return new Source() {
                    public long length() {
                        return length;
                    }

                    public int read(long offset, byte[] buf, int size) {
                        try {
                            file.seek(offset);
                            return file.read(buf, 0, size);
                        } catch (IOException e) {
                            return -1;
                        }
                    }
                };
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        int sliceSize() {
            return sliceSize;
        }

        @Override
        void onProgress(int percent) {
            BDVideoInfo info = new BDVideoInfo();
            info.mProgress = percent;
            listener.onNotify(1, 0, info);
        }

        @Override
        void onDone(String md5, long length) {
            BDVideoInfo info = new BDVideoInfo();
            info.mProgress = 100;
            info.mVideoId = "v" + md5;
            listener.onNotify(0, 0, info);
        }

        @Override
        void onFail(long code, String message) {
            BDVideoInfo info = new BDVideoInfo();
            info.mErrorCode = code;
            info.mErrorMsg = message;
            listener.onNotify(2, 0, info);
        }
    };

    public void setUploadDomain(String domain) { uploadDomain = domain; }

    public void setPathName(String path) { pathName = path; }

    public void setTopAccessKey(String key) { accessKey = key; }

    public void setTopSecretKey(String key) { secretKey = key; }

    public void setTopSessionToken(String token) { sessionToken = token; }

    public void setSpaceName(String name) { spaceName = name; }

    public void setSliceSize(int size) { sliceSize = size; }

    public void setSocketNum(int num) { socketNum = num; }

    public void setTcpOpenTimeOutMilliSec(int ms) { tcpOpenTimeout = ms; }

    public void setRWTimeout(int seconds) { rwTimeout = seconds; }

    public void setMaxFailTime(int seconds) { maxFailTime = seconds; }

    public void setTranTimeOutUnit(int seconds) { tranTimeOutUnit = seconds; }

    public void setAliveMaxFailTime(int count) { aliveMaxFailTime = count; }

    public void setSliceReTryCount(int count) { sliceRetryCount = count; }

    public void setFileRetryCount(int count) { fileRetryCount = count; }

    public void setNetworkType(int type, int value) { }

    public void setObjectType(String type) { objectType = type; }

    public void setServerParameter(String parameter) { serverParameter = parameter; }

    public void setListener(BDVideoUploaderListener listener) { this.listener = listener; }

    public void start() { run.start(); }

    public void stop() { run.stop(); }

    public void close() {
        run.close();
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
