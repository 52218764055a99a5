package com.bytedance.ug.sdk.share.api.callback;

/**
 * 分享结果回调。
 */
public interface ShareCallback {

    /**
     * 分享成功回调。
     * @param packageName 分享的app包名
     */
    void onSuccess(String packageName);

    /**
     * 分享失败回调。
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onError(int errorCode, String errorMsg);
}
