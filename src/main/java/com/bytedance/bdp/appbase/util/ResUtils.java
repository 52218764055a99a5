/*
 * Static helpers that read colors, strings, dimensions, integers and drawables from the resources
 * of the application returned by BdpBaseApp.getApplication(). Each id-based method first passes
 * its arguments and a fixed numeric id to PatchProxy.proxy. When the returned result reports
 * isSupported, that result is cast and returned in place of the normal lookup. The Context
 * overloads simply forward to the id-only versions.
 */
package com.bytedance.bdp.appbase.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ResUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The context argument is not used; the color always comes from the application's resources
     * via getColor(int).
     */
    public static int getColor(Context context, int id) {
        return getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return getDrawable(id);
    }

    public static Resources getResources() {
        // A supported proxy result replaces the Resources object. getDimension and getInteger also
        // fetch resources through this method, so they see that replacement too.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14169);
        if (result.isSupported) {
            return (Resources) result.result;
        }
        return BdpBaseApp.getApplication().getResources();
    }

    public static String getString(int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 14166);
        if (result.isSupported) {
            return (String) result.result;
        }
        return BdpBaseApp.getApplication().getString(id);
    }

    /**
     * args fill the format placeholders of the string resource as Context.getString(int,
     * Object...) does, e.g. a resource "%1$d items" with args 3 gives "3 items".
     */
    public static String getString(int id, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id), args}, null, changeQuickRedirect, true,
                14168);
        if (result.isSupported) {
            return (String) result.result;
        }
        return BdpBaseApp.getApplication().getString(id, args);
    }

    public static int getColor(int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 14165);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ContextCompat.getColor(BdpBaseApp.getApplication(), id);
    }

    public static float getDimension(int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 14164);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 14170);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        return ContextCompat.getDrawable(BdpBaseApp.getApplication(), id);
    }

    public static int getInteger(int id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 14167);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getResources().getInteger(id);
    }
}
