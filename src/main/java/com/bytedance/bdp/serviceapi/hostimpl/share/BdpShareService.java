/*
 * Declares a host service for sharing: a few boolean queries about share behaviour, a share dialog
 * that reports the chosen channel through BdpShareDialogCallback, and a share call that answers
 * through BdpShareCallback.
 */
package com.bytedance.bdp.serviceapi.hostimpl.share;

import android.app.Activity;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareBaseInfo;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareCallback;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareDialogCallback;

/**
 * Sharing through the host.
 */
public interface BdpShareService extends IBdpService {
    boolean isBlockChannelDefault(String channel, boolean defaultValue);

    boolean solidifyImageWhenImageShare();

    boolean isSupportPictureToken();

    boolean auditShareInfo();

    void openShareDialog(Activity activity, BdpShareBaseInfo shareBaseInfo, BdpShareDialogCallback callback, boolean flag);

    /**
     * A BdpShareCallback can be registered here separately from the one passed to share.
     */
    void registerShareCallback(BdpShareCallback callback);

    boolean share(Activity activity, BdpShareBaseInfo shareBaseInfo, BdpShareCallback callback);
}
