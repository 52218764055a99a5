/*
 * Declares a host service with two calls: one returns a BdpCollectShowInfo for a context, flagged
 * for mini games, and one takes a collect outcome and answers with a boolean.
 */
package com.bytedance.bdp.serviceapi.hostimpl.collect;

import android.app.Activity;
import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectShowInfo;

/**
 * Texts for collecting a mini app and its outcome.
 */
public interface BdpCollectService extends IBdpService {
    BdpCollectShowInfo getBdpCollectShowInfo(Context context, boolean isMiniGame);

    boolean handleCollectResult(boolean isFavorite, boolean isSuccess, String appId, boolean isSwan, Activity activity, String message, String type, String translatorProduct);
}
