/*
 * Stores named values on an Android View by keeping one private HashMap subclass as the view's
 * tag, so several values can share the single tag slot. The getters read from that map and the
 * setters create or update it. Every public method first offers the call to PatchProxy.proxy and
 * returns the proxied result when it reports isSupported. The DraweeHolder pair are shorthands for
 * the "DraweeHolder" key, getTagValue defaults to null, and the three-argument setTagValue always
 * passes true, so it replaces a tag that is not one of these maps.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public class DraweeHolderTags {
    /**
     * Passed into each PatchProxy.proxy call; when the returned result reports isSupported, the
     * method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // Named values stored together as a view's tag.
    private static class TagMap extends HashMap<String, Object> {
        /**
         * The constructor is private, so only this class creates these maps, and an instanceof
         * check can tell its own tags from tags set by other code.
         */
        private TagMap(String str, Object obj) {
            put(str, obj);
        }
    }

    public static Object getDraweeHolder(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 17674);
        if (result.isSupported) {
            return result.result;
        }
        return getTagValue(view, "DraweeHolder");
    }

    public static void setDraweeHolder(View view, Object obj) {
        if (PatchProxy.proxy(new Object[]{view, obj}, null, changeQuickRedirect, true, 17671).isSupported) {
            return;
        }
        setTagValue(view, "DraweeHolder", obj);
    }

    public static Object getTagValue(View view, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, str}, null, changeQuickRedirect, true, 17673);
        if (result.isSupported) {
            return result.result;
        }
        return getTagOrDefault(view, str, null);
    }

    public static Object getTagOrDefault(View view, String str, Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, str, obj}, null, changeQuickRedirect, true, 17675);
        if (result.isSupported) {
            return result.result;
        }
        // Returns the stored value only when the view is non-null, its tag is a TagMap and the key
        // maps to a non-null value; a missing key, a key mapped to null, or a foreign tag such as
        // a String all return the default obj.
        if (!(view == null || !(view.getTag() instanceof TagMap) || ((TagMap) view.getTag()).get(str) == null)) {
            return ((TagMap) view.getTag()).get(str);
        }
        return obj;
    }

    public static boolean setTagValue(View view, String str, Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, str, obj}, null, changeQuickRedirect, true, 17670);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return setTagValue(view, str, obj, true);
    }

    /**
     * z decides whether a tag that is neither null nor a TagMap may be overwritten; the result is
     * false when the view is null, or when such a foreign tag is present and z is false, and
     * nothing is stored then.
     */
    public static boolean setTagValue(View view, String str, Object obj, boolean z) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, str, obj, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 17672);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (view != null) {
            if (view.getTag() instanceof TagMap) {
                ((TagMap) view.getTag()).put(str, obj);
                return true;
            } else if (view.getTag() == null || z) {
                // An unrelated tag is only replaced when z is set
                view.setTag(new TagMap(str, obj));
                return true;
            }
        }
        return false;
    }
}
