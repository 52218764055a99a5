package com.bytedance.bdp.serviceapi.hostimpl.share;

/**
 * The channel picked in the host's share dialog.
 */
public interface BdpShareDialogCallback {
    void onItemClick(String channel, boolean isDefault);
}
