// Stand-in for the ByteDance uploader SDK (BDUploader): the image uploader. It reads the first
// file through the app's BDMediaDataReader (see UploadRun) and reports the stored image's meta
// ({"ImageUri": "<serviceId>/<md5>"}, or the encryption meta when encryption is on).
package com.ss.bduploader;

import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BDImageXUploader {
    /**
     * This stub stores the keys, session token, domain and the slice, retry, socket and timeout
     * settings set below, but never reads them. The real uploader uses such settings to send the
     * file's bytes to its upload service. Here nothing leaves the device: the first file is only
     * read through the reader and hashed.
     */
    private String accessKey;
    private String secretKey;
    private String sessionToken;
    private int enableHttps;
    private String uploadDomain;
    private String serviceId = "";
    private String[] filePaths = new String[0];
    private int sliceThreshold = 512 * 1024;
    private boolean mergeUpload;
    private String serverParameter;
    private int encryptionMode;
    private int processActionType;
    private Map<String, String> config;
    private int sliceRetryCount;
    private int fileRetryCount;
    private String objectType;
    private int socketNum;
    private int maxConcurrentFileNum;
    private BDMediaDataReader reader;
    private int rwTimeout;
    private boolean openBoe;
    private BDImageXUploaderListener listener;

    private final UploadRun run = new UploadRun() {
        @Override
        Source open() {
            if (reader == null || reader.open(0) < 0) {
                return null;
            }
            final long length = reader.getValue(0, 0);
            return new Source() {
                public long length() {
                    return length;
                }

                public int read(long offset, byte[] buf, int size) {
                    return reader.read(0, offset, buf, size);
                }
            };
        }

        @Override
        int sliceSize() {
            return Math.min(sliceThreshold, 64 * 1024);
        }

        @Override
        void onProgress(int percent) {
            listener.onNotify(1, percent, null);
        }

        @Override
        void onDone(String md5, long length) {
            BDImageXInfo info = new BDImageXInfo();
            try {
                String uri = serviceId + "/" + md5;
                if (encryptionMode != 0) {
                    info.mEncryptionMeta = new JSONObject().put("Uri", uri).put("Copies", config == null ? null : config.get("copies")).toString();
                } else {
                    info.mMetaInfo = new JSONObject().put("ImageUri", uri).put("FileSize", length).toString();
                }
            } catch (JSONException ignored) {
            }
            listener.onNotify(6, 0, info);
            listener.onNotify(0, 0, info);
            if (reader != null) {
                reader.close(0);
            }
        }

        @Override
        void onFail(long code, String message) {
            BDImageXInfo info = new BDImageXInfo();
            info.mErrorCode = code;
            info.mErrorMsg = message;
            listener.onNotify(2, 0, info);
        }
    };

    public void setTopAccessKey(String key) { accessKey = key; }

    public void setTopSecretKey(String key) { secretKey = key; }

    public void setTopSessionToken(String token) { sessionToken = token; }

    public void setEnableHttps(int enable) { enableHttps = enable; }

    public void setUploadDomain(String domain) { uploadDomain = domain; }

    public void setServiceID(String id) { serviceId = id; }

    public void setFilePath(int count, String[] paths) { filePaths = paths; }

    public void setSliceThreshold(int threshold) { sliceThreshold = threshold; }

    public void allowMergeUpload() { mergeUpload = true; }

    public void setServerParameter(String parameter) { serverParameter = parameter; }

    public void setPreUploadEncryptionMode(int mode) { encryptionMode = mode; }

    public void setProcessActionType(int type) { processActionType = type; }

    public void setConfig(Map<String, String> config) { this.config = config; }

    public void setSliceRetryCount(int count) { sliceRetryCount = count; }

    public void setFileRetryCount(int count) { fileRetryCount = count; }

    public void setObjectType(String type) { objectType = type; }

    public void setSocketNum(int num) { socketNum = num; }

    public void setMaxConcurrentFileNum(int num) { maxConcurrentFileNum = num; }

    public void setMediaDataReader(BDMediaDataReader reader, int count) { this.reader = reader; }

    public void setRWTimeout(int seconds) { rwTimeout = seconds; }

    public void setNetworkType(int type, int value) { }

    public void setOpenBoe(boolean open) { openBoe = open; }

    public void setListener(BDImageXUploaderListener listener) { this.listener = listener; }

    public void start() { run.start(); }

    public void stop() { run.stop(); }

    public void close() { run.close(); }
}
