/*
 * Three outcomes of one login: success brings a BdpUserInfo, while cancel and fail both carry a
 * string code and message.
 */
package com.bytedance.bdp.serviceapi.hostimpl.account.listener;

import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo;

/**
 * Told how a host login ended.
 */
public interface BdpLoginCallback {
    void onSuccess(BdpUserInfo userInfo);

    void onCancel(String errCode, String errMsg);

    void onFail(String errCode, String errMsg);
}
