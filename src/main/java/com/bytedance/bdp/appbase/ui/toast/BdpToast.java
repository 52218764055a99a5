/*
 * Shows a short-lived toast by adding an IToastView's view to an activity's top-level view group
 * and removing it after a set duration. show and cancel clear pending handler work and post a show
 * or hide message to a main-looper handler, so view changes happen on the main thread. Showing
 * attaches the view; startAnimation then posts a fade-out 200 ms before the end and a hide at the
 * end. The hide message detaches the view and reports onHide. The activity is held weakly, and
 * makeText builds a toast with a host-provided or default view, text, duration and icon.
 */
package com.bytedance.bdp.appbase.ui.toast;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.bytedance.bdp.appbase.core.R;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IToastView;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public class BdpToast {
    private static final int ACTION_HIDE = 0;
    private static final int ACTION_SHOW = 1;
    private static final int ANIMATION_DURATION = 200;
    /**
     * These are duration codes, which setDuration turns into 2000 and 3500 ms.
     */
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;
    public static String TOAST_ICON_TYPE_FAIL = "fail";
    public static String TOAST_ICON_TYPE_LOADING = "loading";
    public static String TOAST_ICON_TYPE_SUCCESS = "success";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held weakly. Once the activity is collected, the show message and the resource-id setters do
     * nothing.
     */
    private WeakReference<Activity> mActivityRef;
    private LifecycleCallback mCallback;
    /**
     * Set on the first successful show unless a caller sets it first. It is reused afterwards and
     * also drives hashCode.
     */
    private ViewGroup mContainerView;
    private long mDuration;
    private AlphaAnimation mFadeOutAnimation;
    /**
     * 0 means bottom-centre with an 80 dp bottom margin. Any other value is used directly as the
     * layout gravity.
     */
    private int mGravity = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void handleMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 14120).isSupported) {
                return;
            }
            // what 0 is the hide action. It detaches the view, reports onHide unless cancel has
            // already done so, and clears isShow.
            if (message.what == 0) {
                UIUtils.removeParentView(BdpToast.this.mToastView.getView());
                if (!BdpToast.this.isCanceled && BdpToast.this.mCallback != null) {
                    BdpToast.this.mCallback.onHide(BdpToast.this);
                }
                BdpToast.this.isShow = false;
            } else if (message.what == 1) {
                if (BdpToast.this.isCanceled) {
                    return;
                }
                Activity activity = BdpToast.this.mActivityRef.get();
                if (activity == null) {
                    return;
                }
                View view = BdpToast.this.mToastView.getView();
                if (view == null) {
                    return;
                }
                // Detached from any earlier parent first, because a view can have only one parent.
                UIUtils.removeParentView(view);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (BdpToast.this.mGravity == 0) {
                    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, displayMetrics);
                } else {
                    layoutParams.gravity = BdpToast.this.mGravity;
                }
                ViewGroup container = BdpToast.this.mContainerView;
                if (container == null) {
                    // Walk up to the top-most ViewGroup of the activity window
                    ViewGroup root = BdpToast.getContainerView(activity);
                    // The climb continues while the parent is a ViewGroup, so a decor view with a
                    // ViewGroup parent is passed over.
                    while (root != null && (root.getParent() instanceof ViewGroup)) {
                        root = (ViewGroup) root.getParent();
                    }
                    BdpToast.this.mContainerView = root;
                    container = root;
                }
                // If no container resolves, nothing is attached and no hide timers are posted.
                if (container != null) {
                    container.addView(view, layoutParams);
                    // show() has already dropped the pending hide timers, so they are posted anew.
                    BdpToast.this.isShow = false;
                    BdpToast.this.startAnimation();
                }
            }
        }
    };
    private boolean hasMask = false;
    /**
     * Starts the fade only while the toast is showing. The fade does not remove the view;
     * mHideRunnable does that.
     */
    private final Runnable mHideAnimationRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14122).isSupported && BdpToast.this.isShow) {
                BdpToast.this.mToastView.getView().startAnimation(BdpToast.this.mFadeOutAnimation);
            }
        }
    };
    /**
     * Hides by sending the same hide message that cancel uses, so both paths share one removal
     * routine.
     */
    private final Runnable mHideRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14121).isSupported) {
                BdpToast.this.mHandler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Never reset to false. After cancel, any later show posts a message that the handler ignores.
     */
    private boolean isCanceled = false;
    /**
     * True from startAnimation until the hide message. It blocks duplicate timers and a fade on a
     * view that is already hidden.
     */
    private boolean isShow = false;
    private IToastView mToastView;

    public interface LifecycleCallback {
        void onHide(BdpToast bdpToast);

        void onShow(BdpToast bdpToast);
    }

    public ViewGroup getContainerView() {
        return this.mContainerView;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public int getGravity() {
        return this.mGravity;
    }

    public boolean getHasMask() {
        return this.hasMask;
    }

    public IToastView getToastView() {
        return this.mToastView;
    }

    public void showLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14123).isSupported) {
            this.mToastView.showLoading();
        }
    }

    /**
     * Drops every pending message and timer, then hides. onHide is called directly here, and the
     * hide message skips it because isCanceled is set, so listeners hear it once. This happens
     * even if the toast was never shown.
     */
    public void cancel() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14135).isSupported) {
            this.isCanceled = true;
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler.sendEmptyMessage(0);
            LifecycleCallback lifecycleCallback = this.mCallback;
            if (lifecycleCallback != null) {
                lifecycleCallback.onHide(this);
            }
        }
    }

    /**
     * The hash follows the container once one is known, so toasts sharing a container hash alike.
     * Before that it falls back to identity, so the hash can change after the first show, which
     * matters for a toast kept in a hashed collection.
     */
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14124);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (getContainerView() != null) {
            return getContainerView().hashCode();
        }
        return super.hashCode();
    }

    /**
     * Clearing pending work first means a repeated show restarts the full duration. onShow fires
     * right away, before the handler has attached the view.
     */
    public void show() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14129).isSupported) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler.sendEmptyMessage(1);
            LifecycleCallback lifecycleCallback = this.mCallback;
            if (lifecycleCallback != null) {
                lifecycleCallback.onShow(this);
            }
        }
    }

    private void startAnimation() {
        // The isShow guard keeps one showing from posting a second pair of hide timers.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14126).isSupported && !this.isShow && !this.isCanceled) {
            this.isShow = true;
            this.mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            this.mFadeOutAnimation.setDuration(200);
            this.mToastView.getView().setVisibility(View.VISIBLE);
            // The fade starts 200 ms before removal, matching the animation's 200 ms length. With
            // the short code's 2000 ms, the fade starts at 1800 and removal comes at 2000. Handler
            // clamps the negative delay that a duration under 200 gives to zero.
            this.mHandler.postDelayed(this.mHideAnimationRunnable, getDuration() - 200);
            this.mHandler.postDelayed(this.mHideRunnable, getDuration());
        }
    }

    public void setContainerView(ViewGroup viewGroup) {
        this.mContainerView = viewGroup;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public void setHasMask(boolean hasMask) {
        this.hasMask = hasMask;
    }

    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        this.mCallback = lifecycleCallback;
    }

    /**
     * 0 and 1 are read as the LENGTH_SHORT and LENGTH_LONG codes, giving 2000 and 3500 ms. Any
     * other value counts as milliseconds, so a literal 1 ms cannot be requested.
     */
    public void setDuration(long duration) {
        if (duration == 0) {
            this.mDuration = 2000;
        } else if (duration == 1) {
            this.mDuration = 3500;
        } else {
            this.mDuration = duration;
        }
    }

    public void setIcon(Drawable drawable) {
        if (!PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 14132).isSupported) {
            this.mToastView.setIcon(drawable);
        }
    }

    public void setText(CharSequence charSequence) {
        if (!PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 14130).isSupported) {
            this.mToastView.setText(charSequence);
        }
    }

    /**
     * Prefers the window's decor view. It falls back to the content view when there is no window
     * or the decor is not a ViewGroup, and that lookup may return null.
     */
    public static ViewGroup getContainerView(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 14131);
        if (proxy.isSupported) {
            return (ViewGroup) proxy.result;
        }
        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView instanceof ViewGroup) {
                return (ViewGroup) decorView;
            }
        }
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The resource-id overloads resolve through the weakly held activity and do nothing once it is
     * gone.
     */
    public void setIcon(int resId) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 14127).isSupported) {
            Activity activity = this.mActivityRef.get();
            if (activity != null) {
                setIcon(activity.getResources().getDrawable(resId));
            }
        }
    }

    public void setText(int resId) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, changeQuickRedirect, false, 14134).isSupported) {
            Activity activity = this.mActivityRef.get();
            if (activity != null) {
                setText(activity.getText(resId));
            }
        }
    }

    /**
     * TextUtils.equals lets a null type reach the last branch, which clears the icon. "loading"
     * shows the spinner instead of an icon.
     */
    public void setIcon(String iconType) {
        if (!PatchProxy.proxy(new Object[]{iconType}, this, changeQuickRedirect, false, 14125).isSupported) {
            if (TextUtils.equals(iconType, TOAST_ICON_TYPE_SUCCESS)) {
                setIcon(R.drawable.bdp_toast_success);
            } else if (TextUtils.equals(iconType, TOAST_ICON_TYPE_LOADING)) {
                showLoading();
            } else if (TextUtils.equals(iconType, TOAST_ICON_TYPE_FAIL)) {
                setIcon(R.drawable.bdp_toast_fail);
            } else {
                setIcon((Drawable) null);
            }
        }
    }

    public BdpToast(Activity activity, IToastView iToastView) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mToastView = iToastView;
    }

    public static BdpToast makeText(Activity activity, CharSequence charSequence, long duration, String iconType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, charSequence, Long.valueOf(duration), iconType}, null, changeQuickRedirect, true, 14133);
        if (proxy.isSupported) {
            return (BdpToast) proxy.result;
        }
        // If the host service returns null, the built-in ToastView is used.
        IToastView createToastView = BdpManager.getInst().getService(BdpHostBaseUIService.class).createToastView(activity);
        if (createToastView == null) {
            createToastView = new ToastView(activity);
        }
        BdpToast bdpToast = new BdpToast(activity, createToastView);
        bdpToast.setText(charSequence);
        bdpToast.setDuration(duration);
        bdpToast.setIcon(iconType);
        return bdpToast;
    }
}
