/*
 * Produces a share id string for a ShareContent; the nested default ignores the content.
 */
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

import java.util.UUID;

/**
 * 分享id生成器。
 */
public interface ShareIdGenerator {

    /**
     * 生成分享id。
     * @param shareContent 分享内容
     * @return 分享id
     */
    String generateId(ShareContent shareContent);

    class DefaultShareIdGenerator implements ShareIdGenerator {

        @Override
        public String generateId(ShareContent shareContent) {
            // A random UUID, so repeated calls for the same content give different ids.
            return UUID.randomUUID().toString();
        }
    }
}
