package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

/**
 * Opens the page a page asks for (ttcjpay.openPage): goto_type "0" in a new cashier H5 screen,
 * any other type in the phone's browser.
 */
public final class H5PageOpener {
    private H5PageOpener() {
    }

    public static void openPage(Activity activity, String gotoType, String url, CJPayAppContext hostInfo) {
        if (activity == null) {
            return;
        }
        if ("0".equals(gotoType)) {
            activity.startActivity(CJPayH5Activity.buildIntent(new H5ParamBuilder()
                    .setContext(activity)
                    .setUrl(url)
                    .setHostInfo(CJPayAppContext.toJson(hostInfo))));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
