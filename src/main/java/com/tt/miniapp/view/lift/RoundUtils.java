/*
 * Rounds a view's corners by giving it an outline provider and turning on outline clipping, and
 * also turns that clipping off again. The last applied radius and offset are stored as Float tags
 * on the view. round uses them to skip a request with unchanged values, and roundReset uses them
 * to tell whether any rounding was applied. A missing tag reads as 0.
 */
package com.tt.miniapp.view.lift;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

import java.math.BigDecimal;

public class RoundUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private RoundUtils() {
    }

    public static void roundReset(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 78189).isSupported) {
            return;
        }
        if (view == null) {
            return;
        }
        // Both tags zero or absent means no rounding was recorded, so there is nothing to reset.
        if (getTagValue(view, R.id.microapp_m_x_screen_round_radius_tag) == 0.0f && getTagValue(view, R.id.microapp_m_x_screen_round_offset_tag) == 0.0f) {
            return;
        }
        // Only the clipping flag and the tags are cleared; the outline provider set by round stays
        // on the view.
        if (view.getClipToOutline()) {
            view.setClipToOutline(false);
            view.setTag(R.id.microapp_m_x_screen_round_radius_tag, Float.valueOf(0.0f));
            view.setTag(R.id.microapp_m_x_screen_round_offset_tag, Float.valueOf(0.0f));
        }
    }

    private static boolean floatEquals(float first, float second) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(first), new Float(second)}, null, changeQuickRedirect, true, 78188);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Compares exactly through BigDecimal of the double values; a NaN argument makes
        // BigDecimal.valueOf throw NumberFormatException.
        return BigDecimal.valueOf((double) first).compareTo(BigDecimal.valueOf((double) second)) == 0;
    }

    /**
     * 获得存储在View Tag上的浮点数。
     */
    private static float getTagValue(View view, int tagKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, new Integer(tagKey)}, null, changeQuickRedirect, true, 78186);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        Object tag = view.getTag(tagKey);
        if (tag == null) {
            return 0.0f;
        }
        // A tag under this key that is not a Float throws ClassCastException here.
        return ((Float) tag).floatValue();
    }

    /**
     * 对View进行圆角化处理。
     */
    public static void round(final View view, final float radius, final float offset) {
        if (PatchProxy.proxy(new Object[]{view, new Float(radius), new Float(offset)}, null, changeQuickRedirect, true, 78187).isSupported) {
            return;
        }
        if (view == null) {
            return;
        }
        // A zero radius with a zero offset counts as no request and does not undo earlier
        // rounding; roundReset does that.
        if (radius == 0.0f && offset == 0.0f) {
            return;
        }
        float tagValue = getTagValue(view, R.id.microapp_m_x_screen_round_radius_tag);
        float tagValue2 = getTagValue(view, R.id.microapp_m_x_screen_round_offset_tag);
        boolean floatEquals = floatEquals(tagValue, radius);
        boolean floatEquals2 = floatEquals(tagValue2, offset);
        // Skips the work when the view already carries this radius and offset.
        if (floatEquals && floatEquals2) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.ViewOutlineProvider
            public void getOutline(View view, Outline outline) {
                if (PatchProxy.proxy(new Object[]{view, outline}, this, changeQuickRedirect, false, 78185).isSupported) {
                    return;
                }
                // The rect starts (int) offset pixels down and ends radius + 1 pixels below the
                // view's height, so the lower rounded corners fall outside the view and only the
                // top corners look rounded. Width and height are read each time the outline is
                // requested.
                outline.setRoundRect(new Rect(0, (int) offset, view.getWidth(), (int) (((float) view.getHeight()) + (radius + 1.0f))), radius);
            }
        });
        view.setClipToOutline(true);
        view.setTag(R.id.microapp_m_x_screen_round_radius_tag, Float.valueOf(radius));
        view.setTag(R.id.microapp_m_x_screen_round_offset_tag, Float.valueOf(offset));
    }
}
