/*
 * Declares what a video check screen must offer: loading and message dialogs, fragment switching,
 * tips and capture restarts, retry counting, and delivery of the final CheckResult.
 */
package com.ss.android.bytedcert.activities;

import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.model.CheckResult;

public interface VideoCheckCallback {
    void showLoading();
    
    void showResult(CheckResult result);
    
    void setFragmentMessage(String message);
    
    void showFragment(String fragmentTag, int startType);
    
    void showCommonDialog(String title, String message, String button, CommonDialog.DialogListener listener);
    
    void hideLoading();
    
    void restartFragment();

    void incrementVideoRetry();
    void incrementUploadRetry();


}
