// Stand-in for the FeelGood survey SDK: what the host hears about a survey dialog.
package com.bytedance.feelgood;

import android.webkit.WebView;
import com.bytedance.feelgood.config.SurveyData;

public interface FeelGoodCallback {
    boolean shouldOverrideUrl(String loadUrl);

    void onSurveyClose(boolean leave, SurveyData data, int closeReason, String taskId);

    void onDialogClose(boolean result, String taskId);

    void onDialogOpen(String taskId);

    void onDialogError(int errorCode, String description, String failingUrl);

    boolean shouldInterceptWebView(WebView view, String reason);
}
