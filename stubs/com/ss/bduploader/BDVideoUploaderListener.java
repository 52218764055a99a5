// Stand-in for the ByteDance uploader SDK (BDUploader): video upload notifications (0 done,
// 1 progress, 2 failed).
package com.ss.bduploader;

public interface BDVideoUploaderListener {
    void onNotify(int msgType, long msgTime, BDVideoInfo info);

    String getStringFromExtern(int code);

    void onUploadVideoStage(int state, long value);

    int videoUploadCheckNetState(int state, int lastState);

    void onLog(int level, int log, String errInfo);
}
