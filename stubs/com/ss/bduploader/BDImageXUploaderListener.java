// Stand-in for the ByteDance uploader SDK (BDUploader): image upload notifications (0 done,
// 1 progress with the percent as msgTime, 2 failed, 6 the stored image's meta).
package com.ss.bduploader;

public interface BDImageXUploaderListener {
    int imageXUploadCheckNetState(int state, int lastState);

    void onNotify(int msgType, long msgTime, BDImageXInfo info);

    void onLog(int error, int log, String errInfo);
}
