/*
 * Builds its small form in code, as a multi-line text field above a submit button. genIntent packs
 * the feedback param and log time into extras, and onCreate reads them back. On submit, any text
 * that is not blank is sent along with the log time and the param's JSON; a toast then confirms
 * the send and the screen closes.
 */
package com.tt.miniapp.feedback.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.tt.miniapp.R;
import com.tt.miniapp.event.Event;
import com.tt.miniapp.feedback.entrance.vo.FeedbackParam;

import org.json.JSONException;

/**
 * The "feedback and help" screen: the user writes what went wrong and sends it; the report goes
 * out as an mp_feedback_submit event with the page, app and device it was written about.
 */
public class FAQActivity extends Activity {
    private static final String TAG = "FAQActivity";
    private static final String EXTRA_PARAM = "extra_feedback_param";
    private static final String EXTRA_UNIQUE_ID = "extra_app_unique_id";
    private static final String EXTRA_LOG_TIME = "extra_log_time";

    /**
     * FeedbackParam travels as a Serializable extra, so everything it holds must stay
     * serializable.
     */
    public static Intent genIntent(Context context, FeedbackParam param, String uniqueId, long logTime) {
        return new Intent(context, FAQActivity.class)
                .putExtra(EXTRA_PARAM, param)
                .putExtra(EXTRA_UNIQUE_ID, uniqueId)
                .putExtra(EXTRA_LOG_TIME, logTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.microapp_m_feedback_and_helper);
        // Null when the extra is missing, in which case the event carries a null feedback_param;
        // the log time defaults to 0.
        final FeedbackParam param = (FeedbackParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        final long logTime = getIntent().getLongExtra(EXTRA_LOG_TIME, 0L);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText content = new EditText(this);
        content.setMinLines(4);
        content.setHint(R.string.microapp_m_feedback_hint);
        Button submit = new Button(this);
        submit.setText(R.string.microapp_m_feedback_submit);
        submit.setOnClickListener(v -> {
            // Text that is blank after trimming sends nothing and leaves the screen open.
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Event.Builder event = Event.builder("mp_feedback_submit").kv("content", text).kv("log_time", logTime);
            // If toJson fails, only the param is dropped: the error is logged and the event is
            // still sent with the content and log time.
            try {
                event.kv("feedback_param", param == null ? null : param.toJson());
            } catch (JSONException e) {
                BdpLogger.e(TAG, "feedback param", e);
            }
            event.flush();
            Toast.makeText(this, R.string.microapp_m_feedback_sent, Toast.LENGTH_SHORT).show();
            finish();
        });
        layout.addView(content);
        layout.addView(submit);
        setContentView(layout);
    }
}
