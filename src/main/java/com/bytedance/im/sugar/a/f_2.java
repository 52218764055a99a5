package com.bytedance.im.sugar.a;

/**
 * Hears how the uploads of attachments go: a(info, ok) the upload got its place, a(info) progress,
 * b(info, ok) done with the remote URL, a(failInfo, ok) failed, b(cancelInfo, ok) cancelled.
 */
public interface f_2 {
    void a(k_2 uploadInfo, boolean isSuccess);

    void a(k_2 uploadInfo);

    void b(k_2 uploadInfo, boolean isSuccess);

    void a(c_2 uploadFailInfo, boolean isSuccess);

    void b(c_2 cancelInfo, boolean isSuccess);
}
