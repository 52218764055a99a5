package com.bytedance.im.sugar.a;

/**
 * Hears how the uploads of attachments go: onUriReady(info, ok) the upload got its place,
 * onProgress(info) progress, onUploaded(info, ok) done with the remote URL, onFailure(failInfo, ok)
 * failed, onCancel(cancelInfo, ok) cancelled.
 */
public interface UploadListener {
    void onUriReady(UploadInfo uploadInfo, boolean isSuccess);

    void onProgress(UploadInfo uploadInfo);

    void onUploaded(UploadInfo uploadInfo, boolean isSuccess);

    void onFailure(UploadFailInfo uploadFailInfo, boolean isSuccess);

    void onCancel(UploadFailInfo cancelInfo, boolean isSuccess);
}
