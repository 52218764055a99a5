package com.bytedance.im.sugar.a;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * An attachment's upload: which message (getUuid) and attachment (getIndex), where it goes
 * (getUri), its progress (getProgress), and when done its remote URL (getRemoteUrl), encrypted URL
 * (getEncryptUrl), key (getSecretKey), algorithm (getAlgorithm) and ext (getExt).
 */
public class UploadInfo {
    String uuid;
    int index;
    Uri uri;
    String vid = "";
    Uri coverUri;
    int progress;
    String remoteUrl;
    String encryptUrl;
    String secretKey;
    String algorithm;
    final Map<String, String> ext = new HashMap<>();

    public String getUuid() { return uuid; }
    public int getIndex() { return index; }
    public Uri getUri() { return uri; }
    public String getVid() { return vid; }
    public Uri getCoverUri() { return coverUri; }
    public int getProgress() { return progress; }
    public String getRemoteUrl() { return remoteUrl; }
    public String getEncryptUrl() { return encryptUrl; }
    public String getSecretKey() { return secretKey; }
    public String getAlgorithm() { return algorithm; }
    public Map<String, String> getExt() { return ext; }
}
