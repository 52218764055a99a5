/*
 * Sets a view's visibility only when it differs, ignoring a null view, so unchanged views get no
 * setVisibility call.
 */
package com.bytedance.ug.sdk.share.impl.ui.util;

import android.view.View;

/** View helpers of the token dialogs. */
public class RtcEngineHolder {
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
