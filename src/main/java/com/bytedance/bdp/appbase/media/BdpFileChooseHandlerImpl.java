/*
 * Turns a web view's file chooser request into an activity-for-result call through
 * BdpActivityResultRequest. It answers the web view's callback with the parsed result, or with
 * null when no picker can be started.
 */
package com.bytedance.bdp.appbase.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;

/**
 * A web view's file chooser: opens the system picker the page's params describe and hands the
 * chosen files (null when cancelled) back to the web view.
 */
public class BdpFileChooseHandlerImpl implements BdpFileChooseHandler {
    private final Activity activity;

    public BdpFileChooseHandlerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openFileChooser(final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, BdpAppContext appContext) {
        // Without params, the intent falls back to any openable file of any type.
        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent()
                : new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        try {
            new BdpActivityResultRequest(activity).startForResult(intent, FILE_SELECTED, new BdpActivityResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // parseResult gives null for a cancelled pick and the chosen URIs otherwise,
                    // so the page learns of both outcomes.
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                }
            });
        } catch (ActivityNotFoundException e) {
            // The web view still waits for an answer when no app can handle the intent; passing
            // null ends that request.
            filePathCallback.onReceiveValue(null);
        }
    }
}
