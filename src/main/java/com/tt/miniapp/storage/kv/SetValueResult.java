/*
 * Outcome of writing one key-value pair: success, a single item too large, total capacity
 * exceeded, or any other failure.
 */
package com.tt.miniapp.storage.kv;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 设置key-value的时候的结果
 */
public enum SetValueResult {
    OK,
    ITEM_LIMIT,  //单个item大小超过限制
    TOTAL_LIMIT, //总容量超过限制
    FAIL;        //失败

    public static ChangeQuickRedirect changeQuickRedirect;
}
