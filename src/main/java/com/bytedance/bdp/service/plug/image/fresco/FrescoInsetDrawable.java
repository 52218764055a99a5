/*
 * Reports the size of the image Fresco has loaded as its intrinsic size, so the view around it can
 * measure to that image and not to the wrapped drawable. FrescoBitmapListener calls setImage for
 * intermediate and final images. Until the first call, both intrinsic dimensions come from the
 * InsetDrawable base. Each overridden method first offers the call to PatchProxy.proxy and returns
 * the proxied result when it is supported.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoInsetDrawable extends InsetDrawable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setImage is first called; while it is null the intrinsic size falls back to the
     * base drawable's size.
     */
    private ImageInfo image;
    private boolean visible = true;

    @Override
    public int getIntrinsicHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17662);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        ImageInfo imageInfo = this.image;
        if (imageInfo != null) {
            return imageInfo.getHeight();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17663);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        ImageInfo imageInfo = this.image;
        if (imageInfo != null) {
            return imageInfo.getWidth();
        }
        return super.getIntrinsicWidth();
    }

    /**
     * Stores the info and invalidates the drawable so it is redrawn with the new size. Passing
     * null returns the size to the base drawable's.
     */
    public void setImage(ImageInfo imageInfo) {
        if (!PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 17661).isSupported) {
            this.image = imageInfo;
            invalidateSelf();
        }
    }

    /**
     * i is the inset applied on all four sides of the wrapped drawable.
     */
    public FrescoInsetDrawable(Drawable drawable, int i) {
        super(drawable, i);
    }

    @Override
    public boolean setVisible(boolean z, boolean z2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17664);
        // Without a proxied result, this defers entirely to InsetDrawable.
        return result.isSupported ? ((Boolean) result.result).booleanValue() : super.setVisible(z, z2);
    }
}
