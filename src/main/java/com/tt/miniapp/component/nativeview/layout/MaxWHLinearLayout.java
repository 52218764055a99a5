/*
 * Caps the size this LinearLayout is measured at. Each constructor loads a maximum width and
 * height from a dialog style built from the view's context, and the two setters can replace them.
 * onMeasure lowers the parent's spec sizes to those limits and hands the specs, with their modes
 * unchanged, to LinearLayout's own measuring. A limit of zero or less leaves that axis as the
 * parent gave it.
 */
package com.tt.miniapp.component.nativeview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.bdp.appbase.auth.util.AuthDialogUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MaxWHLinearLayout extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    private float mMaxWidth;

    private float mMaxHeight;

    private void initStyle() {
        // When the proxy reports the call as handled, the method returns before setting the
        // limits, so both stay 0 and onMeasure clamps nothing.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71560).isSupported) {
            return;
        }
        AuthDialogUtil.DialogStyle style = AuthDialogUtil.getAdjustMultiPermissionDialogStyle(getContext());
        mMaxWidth = style.getMaxWidth();
        mMaxHeight = style.getMaxHeight();
    }


    /**
     * Only the field changes and no layout is requested here, so the new limit applies at the next
     * measure pass.
     */
    public void setMaxHeight(float maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
    }

    public MaxWHLinearLayout(Context context) {
        super(context);
        initStyle();
    }

    public MaxWHLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public MaxWHLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 71561).isSupported) {
            return;
        }
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Example: with a spec size of 1200 and mMaxWidth 900.5, the size becomes 900 because the
        // cast truncates, and an EXACTLY 1200 spec is passed on as EXACTLY 900.
        if (mMaxWidth > 0) {
            //控制最大宽度
            if (widthSpecSize > mMaxWidth) {
                widthSpecSize = (int) mMaxWidth;
            }
        }

        if (mMaxHeight > 0) {
            //控制最大高度
            if (heightSpecSize > mMaxHeight) {
                heightSpecSize = (int) mMaxHeight;
            }
        }

        // Rebuilding the specs with the original modes keeps AT_MOST, EXACTLY and UNSPECIFIED
        // behaviour while only lowering the size.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode),
                View.MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode)
        );
    }
}
