/*
 * Paints the sliding page itself: it scales a weakly held host view, or the layout's slideDrawable
 * when there is no host, draws black bands along the edges, and lays a black overlay whose alpha
 * falls as slideOffset grows. It reads slideOffset, slideProgress, minScale, dragging,
 * ignoreOffset and slideDrawable directly from its SlideBackLayout2. On API 21 to 23 it hides
 * TextureViews that have no surface before drawing the host, keeping their former visibility in a
 * weak map until restoreHiddenViews puts it back.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class SlideShadowView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SlideBackLayout2 layout;
    /**
     * Starts as an empty reference rather than null, so get() can always be called on it.
     */
    private WeakReference<View> hostView = new WeakReference<>(null);

    private Paint shadowPaint = new Paint();
    private Paint strokePaint = new Paint();

    // 是否画阴影
    boolean shadowEnabled = true;

    /**
     * Keys are weak, so hidden views that are discarded drop out without an explicit removal.
     */
    private WeakHashMap<View, Integer> savedVisibilities = new WeakHashMap<>();
    // Android 5.0~6.0 上需要暂时隐藏没有 SurfaceTexture 的 TextureView
    public boolean needsTextureWorkaround() {
        // The SDK check is an exact match, so on 7.0 and later both hiding and restoring do
        // nothing.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    // 阴影控制变量
    private boolean lightMode = false;

    public View getHostView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3483);
        if (result.isSupported) {
            return (View) result.result;
        }
        return hostView.get();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3490).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Clearing on detach means later draws find no host until setHostView is called again.
        if (hostView.get() != null) {
            hostView.clear();
        }
    }


    public void restoreHiddenViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3486).isSupported) {
            return;
        }
        // Only views that are still GONE are restored, so a view made visible elsewhere keeps its
        // state. Entries are cleared once restored.
        if (!needsTextureWorkaround()) {
            return;
        }
        for (Map.Entry<View, Integer> entry : savedVisibilities.entrySet()) {
            View view = entry.getKey();
            if (view != null && view.getVisibility() == View.GONE) {
                UIUtils.setViewVisibility(view, entry.getValue());
            }
        }
        savedVisibilities.clear();
    }

    /**
     * When disabled, computeShadowColor returns alpha 0, so the overlay is still drawn but fully
     * transparent.
     */
    public void setShadowColorAlpha(boolean enable) {

        shadowEnabled = enable;
    }

    private int computeShadowColor(float shadowAlpha) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(shadowAlpha)}, this, changeQuickRedirect, false, 3484);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // 黑色的最大 alpha：lightMode 下为 26，普通模式下为 136
        int alpha = shadowEnabled? (int) (shadowAlpha * (lightMode ? 26f : 136f)) : 0;

        // Example: at slideOffset 0.25 the draw call passes 0.75, giving alpha 102 in normal mode
        // and 19 in light mode, since the int cast truncates 19.5.
        return Color.argb(alpha, 0, 0, 0);
    }

    public void setHostView(View view) {

        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3488).isSupported) {
            return;
        }

        // Passing the same view again keeps the existing reference unchanged.
        if (hostView.get() == view) {
            return;
        }
        hostView.clear();
        hostView = new WeakReference<>(view);
    }

    /**
     * Walks the target's tree depth-first, recording each visible TextureView that has no
     * SurfaceTexture and then setting it GONE; views of other types that are not groups are left
     * alone.
     */
    public void hideTextureViews(View target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3482).isSupported) {
            return;
        }
        if (!needsTextureWorkaround() || target == null) {
            return;
        }
        if (target instanceof TextureView) {
            // Skipping views that are already GONE keeps a visibility saved earlier from being
            // overwritten with GONE.
            if (((TextureView) target).getVisibility() == GONE) {
                return;
            }
            if (((TextureView) target).getSurfaceTexture() == null) {
                savedVisibilities.put(target, target.getVisibility());
                UIUtils.setViewVisibility(target, GONE);
            }
        } else if (target instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target;
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                hideTextureViews(parent.getChildAt(i));
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 3485).isSupported) {
            return;
        }
        // Draws only while dragging with an offset above 0, when ignoreOffset is set, or when the
        // slide target is visible; otherwise it drops the host and draws nothing, not even
        // super.draw.
        if (!((!(layout.slideOffset <= 0) && layout.dragging) || layout.ignoreOffset || layout.isSlideTargetVisible())) {
            // 抽离当前的hostView
            if (hostView.get() != null) {
                hostView.clear();
            }
            return;
        }

        // Any Throwable raised while drawing is caught and dropped, so the frame ends wherever it
        // failed.
        try {
            View host = hostView.get();
            if (host != null) {
                super.draw(canvas);
                hideTextureViews(host);
                if (!layout.ignoreOffset) {
                    // Example: minScale 0.9 and slideOffset 0.5 give 0.95; with width 1000 the
                    // translate below is 1000 × 0.05 / 2 = 25, applied after scaling.
                    float scale = layout.minScale + (layout.slideOffset) * (1f - layout.minScale);

                    int width = getWidth(), height = getHeight();
                    // draw active page
                    drawEdgeShadow(canvas, Color.BLACK, scale);
                    canvas.save();
                    // Unlike the drawable branch, the host's own size can enlarge the scale here.
                    float hostScale = computeScale(host, scale);
                    canvas.scale(hostScale, hostScale);
                    float offsetX = (width * (1f - scale)) / 2;
                    float offsetY = (height * (1f - scale)) / 2;
                    canvas.translate(offsetX, offsetY);
                    host.draw(canvas);
                    canvas.restore();

                    // Drawn after restore, so the overlay covers the whole unscaled view.
                    int shadowColor = computeShadowColor(1f - layout.slideOffset);
                    shadowPaint.setColor(shadowColor);
                    Rect overlayRect = new Rect(0, 0, width, height);
                    canvas.drawRect(overlayRect, shadowPaint);
                } else {
                    // This branch scales by slideProgress instead of slideOffset and draws no edge
                    // bands or overlay; the canvas is not saved and restored here.
                    canvas.drawColor(Color.BLACK);
                    float scale = layout.minScale + (layout.slideProgress) * (1f - layout.minScale);

                    int width = getWidth(), height = getHeight();
                    // draw active page
                    canvas.scale(scale, scale);
                    float offsetX = (width * (1f - scale)) / 2;
                    float offsetY = (height * (1f - scale)) / 2;
                    canvas.translate(offsetX, offsetY);
                    host.draw(canvas);
                }
            } else if (layout.slideDrawable != null && !layout.ignoreOffset) {
                float scale = layout.minScale + (layout.slideOffset) * (1f - layout.minScale);

                int width = getWidth(), height = getHeight();
                // draw active page
                drawEdgeShadow(canvas, Color.BLACK, scale);
                canvas.save();
                canvas.scale(scale, scale);
                float offsetX = (width * (1f - scale)) / 2;
                float offsetY = (height * (1f - scale)) / 2;
                canvas.translate(offsetX, offsetY);
                layout.slideDrawable.setBounds(0, 0, width, height);
                layout.slideDrawable.draw(canvas);
                canvas.restore();

                int shadowColor = computeShadowColor(1f - layout.slideOffset);
                shadowPaint.setColor(shadowColor);
                Rect overlayRect = new Rect(0, 0, width, height);
                canvas.drawRect(overlayRect, shadowPaint);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Keeps defaultScale when the host matches this view's size; when only the size differs but
     * the aspect ratios are within 2%, it multiplies by width / hostWidth so the host spans the
     * width.
     */
    private float computeScale(View host, float defaultScale) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host, new Float(defaultScale)}, this, changeQuickRedirect, false, 3489);
        if (result.isSupported) {
            return (Float) result.result;
        }

        int width = getWidth(), height = getHeight(), hostWidth = host.getWidth(), hostHeight = host.getHeight();

        boolean processScale;
        if (hostWidth == width && hostHeight == height) {
            processScale = false;
        } else { //(hostWidth != width || hostHeight != height)
            // Example: view 1080×1920 and host 540×960 have equal ratios, so the scale doubles; a
            // zero-width host turns the ratio into NaN or infinity, which fails the test.
            processScale = Math.abs(((float) hostHeight / hostWidth - (((float) height) / width)) / (((float) height) / width)) < 0.02;
        }

        if (processScale) {
            return defaultScale * ((float) width / (float) hostWidth);
        }
        return defaultScale;
    }

    /**
     * lightMode selects the lower overlay alpha ceiling used by computeShadowColor.
     */
    SlideShadowView(Context context, SlideBackLayout2 layout, boolean lightMode) {
        super(context);
        this.layout = layout;
        this.lightMode = lightMode;
    }

    /**
     * 使用大一点的 stroke 长宽来达到 scale 时显示边缘的目的
     */
    private void drawEdgeShadow(Canvas canvas, int edgeColor, float scale) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(edgeColor), new Float(scale)}, this, changeQuickRedirect, false, 3487).isSupported) {
            return;
        }
        // Stroke widths are minScale times the view's height or width; for example, minScale 0.9
        // and height 2000 give strokes 1800 thick.
        float x, y;
        y = layout.minScale * getHeight();
        x = layout.minScale * getWidth();

        strokePaint.setColor(edgeColor);

        // Strokes are centred on their lines, so part of each band falls outside the view; bands
        // are drawn near the top, bottom and left edges, but not the right.
        strokePaint.setStrokeWidth(y);
        canvas.drawLine(0, 0, getWidth(), y, strokePaint);
        canvas.drawLine(0, getHeight() - y, getWidth(), getHeight(), strokePaint);

        strokePaint.setStrokeWidth(x);
        canvas.drawLine(0, 0, x, getHeight(), strokePaint);
    }
}
