/*
 * Hashes only the first of the given strings with MD5 through Md5Utils; a null or empty array
 * gives null, and a missing MD5 algorithm gives an empty string rather than an exception.
 */
package com.alvabex.xg_base_video_player;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.util.Md5Utils;

import java.security.NoSuchAlgorithmException;

public class HashHelper {
    public static String computeHash(String[] values) {
        // When the patch proxy reports support, its result is returned instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{values}, null, changeQuickRedirect, true, 45145);
        if (proxy.isSupported)
            return (String) proxy.result;
        if(values == null) return null;
        if (values.length <= 0) return null;
        try {
            return Md5Utils.md5(values[0]);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
