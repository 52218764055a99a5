package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

/**
 * 分享信息拉取回调。
 */
public interface ShareInfoCallback {

    /**
     * 分享信息请求结束。
     */
    void onComplete();

    /**
     * 分享信息返回。
     * @param shareInfoList 分享信息列表
     */
    void onShareInfoLoaded(List<ShareInfo> shareInfoList);
}
