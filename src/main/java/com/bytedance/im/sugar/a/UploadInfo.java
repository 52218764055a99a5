package com.bytedance.im.sugar.a;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * An attachment's upload: which message (h) and attachment (i), where it goes (d), its progress
 * (g), and when done its remote URL (k), encrypted URL (a), key (b), algorithm (c) and ext (l).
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

    public String h() { return uuid; }
    public int i() { return index; }
    public Uri d() { return uri; }
    public String e() { return vid; }
    public Uri f() { return coverUri; }
    public int g() { return progress; }
    public String k() { return remoteUrl; }
    public String a() { return encryptUrl; }
    public String b() { return secretKey; }
    public String c() { return algorithm; }
    public Map<String, String> l() { return ext; }
}
