package com.ss.android.bytedcert.network;

import com.ss.android.bytedcert.model.CheckResult;

/** Upload of the recorded face video. */
public class UploadApi {
    public interface UploadCallback2 {
        void onResult(CheckResult result);
    }
}
