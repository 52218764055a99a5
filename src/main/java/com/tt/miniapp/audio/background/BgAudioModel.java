/*
 * Holds what the background player plays and shows. It is parsed from the app's
 * setBackgroundAudioState JSON and sent to the host as JSON again. parse adds a src check and
 * local path resolution on top of parseFromJSONStr, and it reports the reason through errorInfo
 * whenever it returns null.
 */
package com.tt.miniapp.audio.background;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.tt.miniapphost.entity.ApiErrorInfoEntity;

import org.json.JSONObject;

/**
 * What the background audio plays: the source (a url, or a local file the app's path resolves to), where to
 * start (ms), and the metadata shown for it (title, album, singer, cover, page).
 */
public class BgAudioModel {
    public String src;
    public int startTime;
    public String title;
    public String epname;
    public String singer;
    public String coverImgUrl;
    public String webUrl;
    /**
     * Ranges 0-100 and is scaled to 0-1 by the host player; 100 when absent.
     */
    public int volume = 100;
    public boolean obeyMuteSwitch = true;

    /** From the setBackgroundAudioState params; null (with the reason in errorInfo) when there is no playable src. */
    public static BgAudioModel parse(BdpAppContext appContext, String jsonParams, ApiErrorInfoEntity errorInfo) {
        BgAudioModel model = parseFromJSONStr(jsonParams);
        // Missing params, unparsable params and an empty src all end here with "src is empty".
        if (model == null || TextUtils.isEmpty(model.src)) {
            errorInfo.append("src is empty");
            return null;
        }
        if (!model.src.contains("://") || model.src.startsWith("ttfile://")) {
            String realPath = appContext.getService(PathService.class).toRealPath(model.src);
            // Unlike the inner audio params, an empty resolved path stops the call here.
            if (TextUtils.isEmpty(realPath)) {
                errorInfo.append("src path is invalid");
                return null;
            }
            model.src = realPath;
        }
        return model;
    }

    public static BgAudioModel parseFromJSONStr(String json) {
        // Null, empty or malformed JSON gives null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            BgAudioModel model = new BgAudioModel();
            model.src = obj.optString("src");
            // Missing numbers read as 0 and missing strings as empty; volume and obeyMuteSwitch
            // keep their defaults of 100 and true.
            model.startTime = obj.optInt("startTime");
            model.title = obj.optString("title");
            model.epname = obj.optString("epname");
            model.singer = obj.optString("singer");
            model.coverImgUrl = obj.optString("coverImgUrl");
            model.webUrl = obj.optString("webUrl");
            model.volume = obj.optInt("volume", 100);
            model.obeyMuteSwitch = obj.optBoolean("obeyMuteSwitch", true);
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the same keys parseFromJSONStr reads, so a model keeps its fields between processes;
     * JSONObject.put leaves out null strings.
     */
    public String toJSONStr() {
        try {
            return new JSONObject().put("src", src).put("startTime", startTime).put("title", title).put("epname", epname)
                    .put("singer", singer).put("coverImgUrl", coverImgUrl).put("webUrl", webUrl).put("volume", volume)
                    .put("obeyMuteSwitch", obeyMuteSwitch).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
