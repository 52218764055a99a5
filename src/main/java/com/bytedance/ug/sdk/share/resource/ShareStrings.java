/*
 * Holds the string resource ids for a missing WeChat or QQ app and for the SMS share format.
 */
package com.bytedance.ug.sdk.share.resource;

import com.bytedance.share.R;

public class ShareStrings {
    public static final int wxNotInstalled = R.string.share_wx_not_installed;
    public static final int qqNotInstalled = R.string.share_qq_not_installed;
    public static final int smsShareFormat = R.string.share_sms_format;
}
