/*
 * Collects, once at construction, the custom element tag names whose native versions are switched
 * on, and exposes them to the page's JavaScript as a JSON array string. Each constructor flag adds
 * one name in a fixed order (input, canvas, textarea, video, camera). Nothing changes the array
 * afterwards, so every call to the getter returns the same text.
 */
package com.tt.miniapp.webbridge;

import android.webkit.JavascriptInterface;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

/**
 * <p>
 * webview 内的 customElement 都通过 tt-name 方式定义，这里列出已重构的组件：input /textarea /video /canvas /camera
 */
public class CoLayerConfig {
    private static final String TT_INPUT = "tt-input";
    private static final String TT_CANVAS = "tt-canvas";
    private static final String TT_TEXTAREA = "tt-textarea";
    private static final String TT_VIDEO = "tt-video";
    private static final String TT_CAMERA = "tt-camera";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays empty when every flag is false, and the getter then yields "[]".
     */
    private final JSONArray mRefactoredComponents = new JSONArray();

    public CoLayerConfig(boolean isSpecialX, boolean hasTextArea, boolean hasVideo, boolean hasCanvas, boolean coverViewRound) {
        if (isSpecialX) {
            mRefactoredComponents.put(TT_INPUT);
        }

        if (hasCanvas) {
            mRefactoredComponents.put(TT_CANVAS);
        }

        if (hasTextArea) {
            mRefactoredComponents.put(TT_TEXTAREA);
        }

        if (hasVideo) {
            mRefactoredComponents.put(TT_VIDEO);
        }

        // The camera tag is gated by coverViewRound, not by a flag named for the camera.
        if (coverViewRound) {
            mRefactoredComponents.put(TT_CAMERA);
        }
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public String refactoredComponents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78669);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mRefactoredComponents.toString();
    }

}
