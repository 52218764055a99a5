/*
 * Receives a media pick's result: a media list, a cancellation, or a failure message.
 */
package com.bytedance.bdp.appbase.media;

import java.util.List;

public interface BdpChooseMediaCallback {
    void onSuccess(List<BdpMediaEntity> medias);

    void onCancel();

    void onFail(String message);
}
