package com.bytedance.im.sugar.a;

/**
 * Hears how the uploads of attachments go: a(info, ok) the upload got its place, a(info) progress,
 * b(info, ok) done with the remote URL, a(failInfo, ok) failed, b(cancelInfo, ok) cancelled.
 */
public interface UploadListener {
    void a(UploadInfo uploadInfo, boolean isSuccess);

    void a(UploadInfo uploadInfo);

    void b(UploadInfo uploadInfo, boolean isSuccess);

    void a(UploadFailInfo uploadFailInfo, boolean isSuccess);

    void b(UploadFailInfo cancelInfo, boolean isSuccess);
}
