/*
 * Shows a failure screen whose title and message come from the launching intent's extra_title and
 * extra_message; each text view keeps its layout text when its extra is missing or empty.
 */
package com.ss.android.bytedcert.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R2;
import com.ss.android.bytedcert.util.ScreenUtils;

public class WebFailedActivity extends AppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 46382).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R2.LayoutRes.activityWebFailed);
        // Opaque white in ARGB, fixed here rather than read from UiConfig like the video screen's
        // bar colors.
        ScreenUtils.setStatusBarColor(this, 0xffffffff);
        Intent intent = getIntent();
        // Without an intent both text views keep their layout text.
        if (intent == null) return;
        String title = intent.getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R2.IdRes.titleText)).setText(title);
        }
        String message = intent.getStringExtra("extra_message");
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R2.IdRes.messageText)).setText(message);
        }
    }
}
