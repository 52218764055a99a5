// Stand-in for the share SDK: the host dialog factory.
package com.bytedance.ug.sdk.share.api.b;

import android.app.Activity;
import android.content.Context;
import com.bytedance.ug.sdk.share.api.entity.n_2;
import com.bytedance.ug.sdk.share.api.panel.g_2;
import com.bytedance.ug.sdk.share.api.panel.h_2;
import com.bytedance.ug.sdk.share.api.panel.i_2;
import com.bytedance.ug.sdk.share.impl.ui.panel.c_2;

public interface o {
    c_2 getSharePanel(Activity activity);

    com.bytedance.ug.sdk.share.api.d.b_2 getDownloadProgressDialog(Activity activity);

    com.bytedance.ug.sdk.share.api.d.d_2 getRecognizeTokenDialog(Activity activity, n_2 tokenInfo);

    int getShareIconResource(com.bytedance.ug.sdk.share.api.c.d_2 channel);

    String getShareIconText(com.bytedance.ug.sdk.share.api.c.d_2 channel);

    com.bytedance.ug.sdk.share.api.d.e_2 getShareProgressView(Activity activity);

    com.bytedance.ug.sdk.share.api.d.f_2 getShareTokenDialog(Activity activity);

    g_2 getSystemOptShareTokenDialog(Activity activity);

    h_2 getVideoGuideDialog(Activity activity);

    i_2 getVideoShareDialog(Activity activity);

    boolean showToast(Context context, int textResId, int duration);

    boolean showToastWithIcon(Context context, int iconResId, int textResId, int duration);
}
