/*
 * Contract for serving a WebView file-chooser request, given the WebView's result callback, its
 * chooser parameters and the app context.
 */
package com.bytedance.bdp.appbase.media;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.bytedance.bdp.appbase.context.BdpAppContext;

public interface BdpFileChooseHandler {
    int FILE_SELECTED = 11;

    /**
     * The Uri array passed to filePathCallback carries the chosen files back to the WebView.
     */
    void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, BdpAppContext appContext);
}
