package com.bytedance.im.core.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A file sent with a message: where it is on the device, where it was uploaded, its type and ext.
 */
public class Attachment {
    private String msgUuid;
    private int index;
    private String type;
    private String displayType;
    private String mimeType;
    private String localPath;
    private String remoteUrl;
    private String hash;
    private long length;
    private int status;
    private int uploadProgress;
    private String vid;
    private String secretKey;
    private String algorithm;
    private String encryptUrl;
    private transient Uri uploadUri;
    private transient Uri uri;
    private transient Uri coverUri;
    private Map<String, String> ext = new HashMap<>();

    public String getMsgUuid() { return msgUuid; }
    public void setMsgUuid(String msgUuid) { this.msgUuid = msgUuid; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDisplayType() { return displayType; }
    public void setDisplayType(String displayType) { this.displayType = displayType; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getUploadProgress() { return uploadProgress; }
    public void setUploadProgress(int uploadProgress) { this.uploadProgress = uploadProgress; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public String getAlgorithm() { return algorithm; }
    public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }
    public String getEncryptUrl() { return encryptUrl; }
    public void setEncryptUrl(String encryptUrl) { this.encryptUrl = encryptUrl; }
    public Uri getUploadUri() { return uploadUri; }
    public void setUploadUri(Uri uploadUri) { this.uploadUri = uploadUri; }
    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public Uri getCoverUri() { return coverUri; }
    public void setCoverUri(Uri coverUri) { this.coverUri = coverUri; }

    /**
     * Encrypted when it carries a secret key.
     */
    public boolean isEncrypt() { return secretKey != null && !secretKey.isEmpty(); }

    public Map<String, String> getExt() { return ext; }

    /**
     * Merges the entries into ext; a null map changes nothing.
     */
    public void updateExt(Map<String, String> map) {
        if (map != null) {
            ext.putAll(map);
        }
    }

    /**
     * A null map leaves an empty one, so getExt().put always works.
     */
    public void setExt(Map<String, String> ext) { this.ext = ext == null ? new HashMap<>() : new HashMap<>(ext); }
}
