/*
 * Collects image-loading settings through setters and, in loadInto, turns them into a Fresco
 * drawee hierarchy, image request and controller shown inside a plain ImageView. The view gets a
 * DraweeHolder, either reused from a tag on the view or created and tagged there. An inner
 * AttachListener forwards the view's attach, detach and touch events to that holder. A source must
 * be set through setUri, or a setter that calls it, before loadInto, which returns null while no
 * Uri is set. Settings are read only at load time, so later setter calls take effect on the next
 * loadInto.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.util.List;

public class FrescoImageBuilder {
    /**
     * Passed to every PatchProxy.proxy call in this class, and no code in this class assigns it.
     * Most methods start with such a call and return the proxy's result instead of running their
     * body when it reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the AttachListener created on the first load through this builder. loadInto casts it
     * to AttachListener, which works because nothing else is ever stored here.
     */
    private ViewBinder attachListener;
    /* 作为宽或高的比例, 仅在固定宽或者高的条件下有效. */
    private float aspectRatio;
    /* 宽度是否为固定值 */
    private boolean widthDriven;
    /**
     * Fade-in time in milliseconds handed to each hierarchy; 300 unless changed.
     */
    private int fadeDuration;
    private Drawable placeholder;
    private ScalingUtils.ScaleType placeholderScaleType;
    private Drawable failureImage;
    private ScalingUtils.ScaleType failureScaleType;
    private Drawable retryImage;
    private ScalingUtils.ScaleType retryScaleType;
    private Drawable progressImage;
    private ScalingUtils.ScaleType progressScaleType;
    private ScalingUtils.ScaleType actualScaleType;
    private PointF focusPoint;
    private ColorFilter colorFilter;
    private Drawable backgroundDrawable;
    private List<Drawable> overlays;
    private Drawable pressedStateOverlay;
    private RoundingParams roundingParams;
    private boolean tapToRetryEnabled;
    private boolean retainImageOnFailure;
    private boolean autoPlayAnimations;
    private boolean progressiveRenderingEnabled;
    private boolean localThumbnailPreviews = false;
    private boolean autoRotateEnabled;
    private boolean attachHelperEnabled;
    private RequestListener requestListener;
    /**
     * Assigned only by setUri. loadInto returns null at once while it is null.
     */
    private Uri uri;
    /**
     * When set, loadInto adds a low-resolution request beside the main one on both load paths.
     */
    private Uri lowResUri;
    /**
     * Passed to the controller builder only on the update path, where the later setOldController
     * call with the holder's controller replaces it.
     */
    private DraweeController oldController;
    /**
     * Shared with AttachListener, whose callbacks read it. It stays null until the first loadInto
     * finds it on the view or creates it. Once it is set, every later loadInto on this builder
     * takes the update path.
     */
    private DraweeHolder<DraweeHierarchy> draweeHolder;
    /**
     * Created by setUri for the current uri and configured by the update path of loadInto. The
     * first-load path builds its own local request builder and leaves this one as it is.
     */
    private ImageRequestBuilder requestBuilder;
    private Postprocessor postprocessor;
    private Context context;
    /**
     * Applied as the lowest permitted request level, only on the first-load path and only when
     * non-null.
     */
    private ImageRequest.RequestLevel requestCallbacks;
    private ControllerListener<ImageInfo> dataSourceSupplier;
    /**
     * Passed to setResizeOptions on both load paths. No method in this class assigns it.
     */
    private ResizeOptions resizeOptions;

    public FrescoImageBuilder(Context context) {
        // Only the application context is kept, so the builder holds no reference to the caller's
        // context. It is used only to resolve resource ids into drawables. A null context throws
        // here.
        this.context = context.getApplicationContext();
        // 0 switches off the layout resizing at the end of loadInto.
        aspectRatio = 0.0F;
        // By default the width is the fixed side, and the height is derived from it.
        widthDriven = true;
        fadeDuration = 300;
        placeholder = null;
        // Every scale type starts at ScalingUtils.ScaleType.FIT_CENTER. toFrescoScaleType gives the same value for
        // FIT_CENTER, and the scale-type setters use it as their fallback.
        placeholderScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        failureImage = null;
        failureScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        retryImage = null;
        retryScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        progressImage = null;
        progressScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        actualScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        focusPoint = null;
        colorFilter = null;
        backgroundDrawable = null;
        overlays = null;
        pressedStateOverlay = null;
        roundingParams = null;
        tapToRetryEnabled = false;
        retainImageOnFailure = false;
        autoPlayAnimations = false;
        progressiveRenderingEnabled = false;
        autoRotateEnabled = false;
        requestListener = null;
        oldController = null;
        draweeHolder = null;
        requestCallbacks = null;
        dataSourceSupplier = null;

        attachListener = null;
    }

    /**
     * Helper utility to convert an imageview scaletype into a valid fresco scaletype
     *
     * @param scaling         an imageview scaletype to convert
     * @param defaultScaleTyp A default scaletype to apply if we could not convert the provided one
     * @return A fresco scaletype, if we could find a valid one, else use the default provided one.
     */
    private static ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaling, ScalingUtils.ScaleType defaultScaleTyp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaling, defaultScaleTyp}, null, changeQuickRedirect, true, 17613);
        if (result.isSupported) {
            return (ScalingUtils.ScaleType) result.result;
        }
    	// Maps each ImageView scale type to the Fresco type of the same name, except MATRIX, which
    	// becomes FOCUS_CROP. A value with no case here gets defaultScaleTyp. A null scaling
    	// throws NullPointerException at the switch, as a Java switch on an enum does.
    	switch (scaling) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case MATRIX:
                return ScalingUtils.ScaleType.FOCUS_CROP;
        }

        return defaultScaleTyp;
    }

    /**
     * Handed to the image request on both load paths, so it sees only requests built after this
     * call.
     */
    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setDataSourceSupplier(ControllerListener<ImageInfo> dataSourceSupplier) {
        this.dataSourceSupplier = dataSourceSupplier;
    }

    /** Applied to each request this builder makes. */
    public void setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
    }

    public void setRequestCallbacks(ImageRequest.RequestLevel requestCallbacks) {
        this.requestCallbacks = requestCallbacks;
    }

    /**
     * Returns null when view or uri is null. With no known holder, it builds the hierarchy,
     * request and controller, wires attach and touch handling, and tags the view. With a holder,
     * it detaches it, swaps hierarchy and controller, and re-attaches if the view is on a window.
     * Last it may resize the layout params from aspectRatio, then sets and returns a new
     * FrescoInsetDrawable.
     */
    public FrescoInsetDrawable loadInto(ImageView view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17609);
        if (result.isSupported) {
            return (FrescoInsetDrawable) result.result;
        }
        if (view == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        if (draweeHolder == null) {
            // Reuses a holder that an earlier loadInto stored on this view. A new builder for an
            // already-loaded view then takes the update path and adds no second set of listeners.
            Object tagHolder = DraweeHolderTags.getDraweeHolder(view);
            if (tagHolder instanceof DraweeHolder) {
                draweeHolder = (DraweeHolder) tagHolder;
            }
        }
        if (draweeHolder == null) {
            // Created with no hierarchy and no controller. The hierarchy is set just below, before
            // the controller.
            draweeHolder = DraweeHolder.create(null, view.getContext());
            if (attachListener == null) {
                // Created once per builder. The AttachListener casts below rely on this being the
                // only kind of object stored in the field.
                attachListener = new AttachListener();
            }
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setPlaceholderImage(placeholder)
                    .setPlaceholderImageScaleType(placeholderScaleType)
                    .setRetryImage(retryImage)
                    .setRetryImageScaleType(retryScaleType)
                    .setProgressBarImage(progressImage)
                    .setProgressBarImageScaleType(progressScaleType)
                    .setFailureImage(failureImage)
                    .setFailureImageScaleType(failureScaleType)
                    .setFadeDuration(fadeDuration)
                    .setActualImageFocusPoint(focusPoint)
                    .setActualImageColorFilter(colorFilter)
                    .setActualImageScaleType(actualScaleType)
                    .setBackground(backgroundDrawable)
                    .setOverlays(overlays)
                    .setPressedStateOverlay(pressedStateOverlay)
                    .setRoundingParams(roundingParams).build();
            draweeHolder.setHierarchy(hierarchy);
            // Decode options that ask for the preview frame are set only on this first-load path.
            ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder();
            decodeOptionsBuilder.setDecodePreviewFrame(true);
            ImageDecodeOptions imageDecodeOptions = new ImageDecodeOptions(decodeOptionsBuilder);
            // This local variable hides the requestBuilder field, which stays as setUri left it.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(imageDecodeOptions)
                    .setLocalThumbnailPreviewsEnabled(localThumbnailPreviews).setAutoRotateEnabled(autoRotateEnabled).setRequestListener(requestListener).setProgressiveRenderingEnabled(progressiveRenderingEnabled).setResizeOptions(resizeOptions).setPostprocessor(postprocessor);
            if (requestCallbacks != null) {
                requestBuilder.setLowestPermittedRequestLevel(requestCallbacks);
            }
            ImageRequest imageRequest = requestBuilder.build();

            // A freshly created holder has no controller yet, so setOldController receives null
            // here and no controller is reused.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setRetainImageOnFailure(retainImageOnFailure).setControllerListener(dataSourceSupplier)
                    .setImageRequest(imageRequest).setOldController(draweeHolder.getController()).setAutoPlayAnimations(autoPlayAnimations).setTapToRetryEnabled(tapToRetryEnabled);
            if (lowResUri != null) {
                controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(lowResUri));
            }

            AbstractDraweeController controller = controllerBuilder.build();
            draweeHolder.setController(controller);
            // With the helper enabled, attach tracking goes to ViewAttachHelper. Otherwise the
            // listener is wired up directly below.
            if (attachHelperEnabled) {
                ViewAttachHelper.observeAttachState(view, (AttachListener) attachListener);
            } else {
                // A view implementing ViewBinder is handed the listener, whose own bind does
                // nothing.
                if (view instanceof ViewBinder) {
                    ((ViewBinder) view).bind(attachListener);
                }
                // The attach-state listener added next reports only later changes. A view that is
                // already on a window is therefore attached to the holder here.
                if (isAttached(view)) {
                    ((AttachListener) attachListener).onViewAttachedToWindow(view);
                }
                view.addOnAttachStateChangeListener((AttachListener) attachListener);
            }
            // Touches reach the holder on both attach paths, so tap-to-retry can work. This
            // replaces any touch listener the view already had.
            view.setOnTouchListener((AttachListener) attachListener);
            // Stores the holder on the view, so the lookup at the top of later loadInto calls
            // finds it.
            DraweeHolderTags.setDraweeHolder(view, draweeHolder);
        } else {
            // The holder stays detached while its hierarchy and controller change. It is attached
            // again below only if the view is on a window.
            draweeHolder.onDetach();
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setPlaceholderImage(placeholder)
                    .setPlaceholderImageScaleType(placeholderScaleType)
                    .setRetryImage(retryImage)
                    .setRetryImageScaleType(retryScaleType)
                    .setProgressBarImage(progressImage)
                    .setProgressBarImageScaleType(progressScaleType)
                    .setFailureImage(failureImage)
                    .setFailureImageScaleType(failureScaleType)
                    .setFadeDuration(fadeDuration)
                    .setActualImageFocusPoint(focusPoint)
                    .setActualImageColorFilter(colorFilter)
                    .setActualImageScaleType(actualScaleType)
                    .setBackground(backgroundDrawable)
                    .setOverlays(overlays)
                    .setPressedStateOverlay(pressedStateOverlay)
                    .setRoundingParams(roundingParams).build();
            draweeHolder.setHierarchy(hierarchy);

            // Reconfigures the builder that setUri made for the current uri. Unlike the first-load
            // path, this path sets no decode options and no lowest request level. Each setUri call
            // replaces this builder.
            requestBuilder.setLocalThumbnailPreviewsEnabled(localThumbnailPreviews).setAutoRotateEnabled(autoRotateEnabled).setRequestListener(requestListener).setProgressiveRenderingEnabled(progressiveRenderingEnabled).setResizeOptions(resizeOptions).setPostprocessor(postprocessor);
            ImageRequest imageRequest = requestBuilder.build();

            // The second setOldController call replaces the oldController argument, so the
            // holder's current controller is passed as the old one.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setRetainImageOnFailure(retainImageOnFailure).setOldController(oldController).setControllerListener(dataSourceSupplier)
                    .setImageRequest(imageRequest).setOldController(draweeHolder.getController()).setAutoPlayAnimations(autoPlayAnimations).setTapToRetryEnabled(tapToRetryEnabled);
            if (lowResUri != null) {
                controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(lowResUri));
            }

            AbstractDraweeController controller = controllerBuilder.build();
            draweeHolder.setController(controller);
            // A detached view is attached later by the listener the first load registered, which
            // calls onAttach on the same holder.
            if (isAttached(view)) {
                draweeHolder.onAttach();
            }
        }
        // A nonzero ratio resizes the view once. Width-driven: width 300, height 0 and ratio 1.5
        // give (int)(300 / 1.5 + 0.5) = 200. Height-driven: height 200, width 0 and ratio 1.5 give
        // (int)(200 × 1.5 + 0.5) = 300. After that neither side is 0, so later loads skip this
        // step.
        if (aspectRatio != 0) {
                /* 固定宽高*/
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                int width = layoutParams.width;
                int height = layoutParams.height;
                if (widthDriven) {
                        /* 宽度大于0，高度为0的情况 */
                    if (width > 0 && height == 0) {
                        height = (int) (width * 1.0 / aspectRatio + 0.5);
                    } else {
                        // Marks a size combination the ratio does not apply to. Such values are
                        // never written back.
                        width = -1;
                        height = -1;
                    }
                } else {
                        /* 高度大于0，宽度为0的情况 */
                    if (height > 0 && width == 0) {
                        width = (int) (height * aspectRatio + 0.5);
                    } else {
                        width = -1;
                        height = -1;
                    }
                }

                // Only a computed size is written, followed by a relayout. A rounded result of 0
                // is still written, e.g. width 1 with ratio 3 gives (int)(0.33 + 0.5) = 0.
                if (width != -1 && height != -1) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    view.requestLayout();
                }

            }
        }
        // Every call sets a new drawable on the view, wrapping what draweeHolder.getTopLevelDrawable() returns.
        FrescoInsetDrawable symbianDrawable = new FrescoInsetDrawable(draweeHolder.getTopLevelDrawable(),0);
        view.setImageDrawable(symbianDrawable);
        return symbianDrawable;
    }

    public void release() {
        // Attaches the holder and marks it visible. Without an earlier loadInto there is no
        // holder, and it does nothing.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17619).isSupported) {
            return;
        }
        if (draweeHolder != null) {
            draweeHolder.onAttach();
            draweeHolder.onVisibilityChange(true);
        }
    }

    /**
     * Sets the image source and starts a new request builder for it.
     *
     * @param uri The Uri to load
     * @return this builder
     */
    public FrescoImageBuilder setUri(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 17601);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Replaces requestBuilder, so settings the update path wrote into the previous builder are
        // not carried over.
        this.uri = uri;
        this.requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        return this;
    }

    public FrescoImageBuilder setUriString(String uriString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uriString}, this, changeQuickRedirect, false, 17632);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Uri.parse does not validate its input, so a malformed string still yields a Uri.
        return setUri(Uri.parse(uriString));
    }

    /**
     * Sets the image source to a local file.
     *
     * @param file The file to load
     * @return this builder
     */
    public FrescoImageBuilder setFile(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 17608);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        return setUri(Uri.fromFile(file));
    }

    /**
     * Sets the image source to a drawable resource through the "res" scheme.
     *
     * @param resourceId The resource id to load
     * @return this builder
     */
    public FrescoImageBuilder setResourceId(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect, false, 17630);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // The id is written, in decimal, as the path of a Uri whose scheme is "res".
        return setUri(
                new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build());
    }

    /**
     * Helper utility to change the drawee hierarchy retry image
     *
     * @param failureImage instance of drawable to use for retry state
     * @return This builder
     */
    public FrescoImageBuilder setRetryImage(Drawable failureImage) {
        this.retryImage = failureImage;
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy placeholder
     *
     * @param placeholder instance of drawable to use for placeholder image
     * @return this builder
     */
    public FrescoImageBuilder setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy placeholder scale type
     *
     * @param scaleType ScaleType to apply
     * @return This builder
     */
    public FrescoImageBuilder setPlaceholderScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17634);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Any scale type with no mapping falls back to FIT_CENTER, the default set by the
        // constructor.
        this.placeholderScaleType = toFrescoScaleType(scaleType, ScalingUtils.ScaleType.FIT_CENTER);
        return this;
    }

    public FrescoImageBuilder setAutoRotateEnabled(boolean autoRotate) {
        autoRotateEnabled = autoRotate;
        return this;
    }

    /**
     * Helper utility to set a drawable resource id as the placeholder
     *
     * @param placeholderResId The placeholder drawable resource id to set
     * @return this builder
     */
    public FrescoImageBuilder setPlaceholderResId(int placeholderResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(placeholderResId)}, this, changeQuickRedirect, false, 17628);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Resolved once, through the application context's resources. An unknown id throws
        // Resources.NotFoundException here, not at load time.
        final Drawable placeholderDrawable = context.getResources().getDrawable(placeholderResId);
        return setPlaceholder(placeholderDrawable);
    }

    public FrescoImageBuilder setRetryResId(int placeholderResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(placeholderResId)}, this, changeQuickRedirect, false, 17618);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Resolves the id the same way as setPlaceholderResId but stores the drawable as the retry
        // image.
        final Drawable placeholderDrawable = context.getResources().getDrawable(placeholderResId);
        return setRetryImage(placeholderDrawable);
    }


    /**
     * Helper utility to change the drawee hierarchy retry image scale type
     *
     * @param scaleType ScaleType to apply
     * @return This builder
     */
    public FrescoImageBuilder setRetryScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17604);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Falls back to FIT_CENTER in the same way.
        this.retryScaleType = toFrescoScaleType(scaleType, ScalingUtils.ScaleType.FIT_CENTER);
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy failure image scale type
     *
     * @param scaleType ScaleType to apply
     * @return This builder
     */
    public FrescoImageBuilder setFailureScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17638);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Falls back to FIT_CENTER for any value with no mapping.
        this.failureScaleType = toFrescoScaleType(scaleType, ScalingUtils.ScaleType.FIT_CENTER);
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy actual-image scale type
     *
     * @param scaleType ScaleType to apply. This can be matrix transform on fresco
     * @return This builder
     */
    public FrescoImageBuilder setActualScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17640);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // MATRIX maps to FOCUS_CROP, which uses focusPoint. Any value with no mapping gives
        // FIT_CENTER.
        this.actualScaleType =  toFrescoScaleType(scaleType, ScalingUtils.ScaleType.FIT_CENTER);
        return this;
    }

    /**
     * Helper utility to set the drawee hierarchy rounding parameters
     *
     * @param radius The radius in pixels of the rounded corner
     * @return This builder
     */
    public FrescoImageBuilder setRoundingCornerRadius(int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(radius)}, this, changeQuickRedirect, false, 17639);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Created on first use and kept. Each call only changes the corner radius of that one
        // object, which every later hierarchy receives.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadius((float) radius);
        return this;
    }

    private static boolean isAttached(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 17626);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean attached;
        // API 19 and later ask isAttachedToWindow. Older versions treat a non-null window token as
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            attached = view.isAttachedToWindow();
        } else {
            attached = view.getWindowToken() != null;
        }

        return attached;
    }

    /**
     * The first-load path hands the AttachListener to a view that implements this, but only when
     * attachHelperEnabled is false.
     */
    public interface ViewBinder {
        void bind(ViewBinder callback);
    }

    /**
     * An inner class, so each callback reads the builder's current draweeHolder field. While that
     * field is null, the attach and detach callbacks do nothing.
     */
    private class AttachListener implements View.OnAttachStateChangeListener, View.OnTouchListener, ViewBinder {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void bind(ViewBinder callback) {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17595).isSupported) {
                return;
            }
            if(draweeHolder != null){
                draweeHolder.onAttach();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17596).isSupported) {
                return;
            }
            if(draweeHolder != null){
                draweeHolder.onDetach();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 17599);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // With no holder it returns false and lets the view handle the touch. Otherwise the
            // holder decides whether the event is consumed.
            return draweeHolder != null && draweeHolder.onTouchEvent(event);
        }
    }
}
