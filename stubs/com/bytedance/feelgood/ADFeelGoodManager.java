// Stand-in for the FeelGood survey SDK. showSurvey asks for the event's survey through the host's
// NetInterceptor (the SDK's server can't be had); an answer with code 0 opens a plain dialog showing the survey's title,
// any other answer reports an error. Its close button dismisses it, which reports it closed, unanswered.
package com.bytedance.feelgood;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import com.bytedance.feelgood.config.DialogConfig;
import com.bytedance.feelgood.config.SurveyConfig;
import com.bytedance.feelgood.net.NetInterceptor;
import java.util.HashMap;
import java.util.Map;

public class ADFeelGoodManager {
    static final String SURVEY_URL = "https://api.survey.example/athena/survey/platform/action/report/";
    private static final ADFeelGoodManager INSTANCE = new ADFeelGoodManager();

    private SurveyConfig config;
    private NetInterceptor netInterceptor;
    private Dialog dialog;

    public static ADFeelGoodManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(SurveyConfig config) {
        this.config = config;
    }

    public void init(android.content.Context context, SurveyConfig config) {
        this.config = config;
    }

    public void setNetInterceptor(NetInterceptor interceptor) {
        this.netInterceptor = interceptor;
    }

    public void showSurvey(final String eventId, final DialogConfig dialogConfig, final FeelGoodCallback callback) {
        if (config == null || netInterceptor == null) {
            callback.onDialogError(-1, "not initialized", null);
            return;
        }
        Map<String, String> params = new HashMap<>(config.getTags());
        params.put("event_id", eventId);
        params.put("app_key", config.appKey);
        params.put("user_id", config.userId);
        params.put("device_id", config.deviceId);
        try {
            netInterceptor.request(SURVEY_URL, params, String.valueOf(System.currentTimeMillis()), response -> {
                if (response.code != 0) {
                    callback.onDialogError(response.code, response.msg, response.url);
                    return;
                }
                release();
                dialog = new Dialog(dialogConfig.context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(dialogConfig.getBackgroundColor()));
                if (dialogConfig.getWindowCallback() != null) {
                    dialogConfig.getWindowCallback().onWindow(dialog.getWindow());
                }
                dialog.setCancelable(dialogConfig.cancelable);
                android.widget.LinearLayout survey = new android.widget.LinearLayout(dialogConfig.context);
                survey.setOrientation(android.widget.LinearLayout.VERTICAL);
                android.widget.TextView text = new android.widget.TextView(dialogConfig.context);
                text.setText(title(response.body));
                survey.addView(text);
                android.widget.Button close = new android.widget.Button(dialogConfig.context);
                close.setText("关闭");
                Dialog shown = dialog;
                close.setOnClickListener(v -> shown.dismiss());
                survey.addView(close);
                dialog.setContentView(survey);
                dialog.setOnDismissListener(d -> {
                    callback.onSurveyClose(true, null, 0, eventId);
                    callback.onDialogClose(false, eventId);
                });
                dialog.show();
                callback.onDialogOpen(eventId);
            });
        } catch (Exception e) {
            callback.onDialogError(-2, e.toString(), SURVEY_URL);
        }
    }

    /** The survey's page can't be had: the dialog shows the first survey's title of the answer ({"data":{"surveys":[..]}}). */
    private static String title(String body) {
        try {
            return new org.json.JSONObject(body).getJSONObject("data").getJSONArray("surveys").getJSONObject(0).optString("title");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    public void release() {
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.dismiss();
        }
    }
}
