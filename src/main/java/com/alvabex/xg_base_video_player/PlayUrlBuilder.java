/*
 * Builds a video play URL in one of two signed forms and, for one of them, appends request
 * parameters. getPlayUrl picks the form from the "sp" entry of the caller's map. A non-empty value
 * other than "0" gives the query-string form from buildLetvUrl, and anything else gives the
 * slash-separated form from buildSignedPathUrl. Each builder stamps the current time in seconds
 * and signs its parameters, sorted by key and followed by a fixed secret string, through d_2.a.
 * Every method returns PatchProxy's result instead when it reports isSupported.
 */
package com.alvabex.xg_base_video_player;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.d_2;
import com.bytedance.common.utility.n_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PlayUrlBuilder {
    public static ChangeQuickRedirect quickRedirect;

    private static String buildLetvUrl(String vid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{vid}, null, quickRedirect, true, 45149);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        HashMap map = new HashMap();
        map.put("user", "YOUR_LETV_USER_ID");
        map.put("video", vid);
        map.put("vtype", "mp4");
        map.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        // Sorting makes the signed text independent of HashMap order: ts, user, video, vtype gives
        // "ts<ts>user<user>video<vid>vtypemp4" before the secret.
        SortedSet treeSet = new TreeSet();
        treeSet.addAll(map.keySet());
        // Signature input: sorted key/value pairs followed by the secret
        StringBuilder sb = new StringBuilder();
        Iterator it = treeSet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            sb.append(key);
            sb.append((String) map.get(key));
        }
        sb.append("YOUR_LETV_SECRET_KEY");
        map.put("sign", d_2.a(sb.toString()));
        // The query follows HashMap iteration order, not the signing order. Values, vid included,
        // go in without URL encoding, and "sign" is now among them.
        Set<Map.Entry> entrySet = map.entrySet();
        sb.delete(0, sb.length());
        sb.append("http://api.letvcloud.com/getplayurl.php");
        sb.append("?");
        for (Map.Entry entry : entrySet) {
            sb.append((String) entry.getKey());
            sb.append("=");
            sb.append((String) entry.getValue());
            sb.append("&");
        }
        // This cuts the trailing "&" left by the loop. The map always holds entries, so there is
        // always one to cut.
        return sb.substring(0, sb.length() - 1);
    }

    private static String buildSignedPathUrl(String vid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{vid}, null, quickRedirect, true, 45146);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Map hashMap = new HashMap();
        hashMap.put("version", "1");
        hashMap.put("user", "YOUR_APP_USER");
        hashMap.put("video", vid);
        hashMap.put("vtype", "mp4");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        hashMap.put("ts", ts);
        // The sorted keys are ts, user, version, video, vtype, so the signed text reads
        // "ts<ts>user<user>version1video<vid>vtypemp4" before the secret.
        SortedSet treeSet = new TreeSet();
        treeSet.addAll(hashMap.keySet());
        // Signature input: sorted key/value pairs followed by the secret
        StringBuilder sb = new StringBuilder();
        Iterator it = treeSet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            sb.append(key);
            sb.append((String) hashMap.get(key));
        }
        sb.append("YOUR_PLAY_URL_SECRET_KEY");
        String sign = d_2.a(sb.toString());
        // The path uses its own order, version, user, ts, sign, vtype, vid, giving
        // ApiUrls.PLAY_URL + "1/<user>/<ts>/<sign>/mp4/<vid>" once the last "/" is trimmed.
        List arrayList = new ArrayList();
        arrayList.add("1");
        arrayList.add("YOUR_APP_USER");
        arrayList.add(ts);
        arrayList.add(sign);
        arrayList.add("mp4");
        arrayList.add(vid);
        sb.delete(0, sb.length());
        sb.append(ApiUrls.PLAY_URL);
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            sb.append((String) it2.next());
            sb.append("/");
        }
        return sb.substring(0, sb.length() - 1);
    }

    static String getPlayUrl(String vid, Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{vid, map}, null, quickRedirect, true, 45150);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (map == null) {
            return "";
        }
        String sp = map.get("sp");
        // If sp is "0", empty or absent, control falls through to the path form. The query form
        // returns as built, without the parameters added below.
        if (!TextUtils.isEmpty(sp) && !sp.equals("0")) {
            return buildLetvUrl(vid);
        }
        String playUrl = buildSignedPathUrl(vid);
        if (n_2.a(playUrl)) {
            return playUrl;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(playUrl);
        // 63 is '?', so the separator is added only when the URL has none, and play_type=1 then
        // opens the parameter list.
        if (playUrl.indexOf(63) < 0) {
            stringBuilder.append("?");
        }
        stringBuilder.append("play_type");
        stringBuilder.append("=1");
        if (map != null) {
            for (Map.Entry entry : map.entrySet()) {
                // Entries with an empty key, and the "sp" selector itself, are skipped. Keys go in
                // raw and values are URL-encoded as UTF-8, so ("title", "a b") becomes
                // "&title=a+b".
                if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !((String) entry.getKey()).equals("sp")) {
                    try {
                        stringBuilder.append(String.format("&%s=%s", new Object[]{entry.getKey(), URLEncoder.encode((String) entry.getValue(), "UTF-8")}));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            stringBuilder.append(String.format("&device_type=%s", new Object[]{URLEncoder.encode(Build.MODEL, "UTF-8")}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
