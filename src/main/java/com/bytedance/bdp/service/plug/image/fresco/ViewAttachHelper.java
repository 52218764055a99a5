/*
 * Tells a listener when a view gains or loses attachment, checked on each window attach or detach
 * event and on every pre-draw pass while the view is in a window. observeAttachState creates one
 * AttachObserver per call. That observer registers for attach-state callbacks once and for good,
 * and adds or removes itself as a pre-draw listener as the view enters or leaves a window. Each of
 * these events re-runs the attachment check, and only a change from the last reported state
 * reaches the caller's listener. Every method first offers its call to PatchProxy and skips its
 * own body when the proxy reports the call as supported.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * desc   : just a view attach state helper
 */
public class ViewAttachHelper {

  public static ChangeQuickRedirect redirect;

  public static void observeAttachState(View view, View.OnAttachStateChangeListener listener) {
    if (PatchProxy.proxy(new Object[]{view, listener}, null, redirect, true, 17685).isSupported) {
      return;
    }
    AttachObserver.startObserving(view, listener);
  }


  private static class AttachObserver implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    public static ChangeQuickRedirect redirect;

    private View target;
    private View.OnAttachStateChangeListener listener;
    /**
     * Last state reported to the listener; it starts false, so a detach is never reported before
     * an attach, and the same state is never reported twice in a row.
     */
    private boolean attachedState;
    /**
     * True while this observer is registered as a pre-draw listener; it keeps the pre-draw
     * listener from being added or removed twice.
     */
    private boolean listening;

    static void startObserving(View view, View.OnAttachStateChangeListener listener) {
      if (PatchProxy.proxy(new Object[]{view, listener}, null, redirect, true, 17677).isSupported) {
        return;
      }
      attach(view, listener);
    }

    private static void attach(View view, View.OnAttachStateChangeListener listener) {
      if (PatchProxy.proxy(new Object[]{view, listener}, null, redirect, true, 17683).isSupported) {
        return;
      }
      new AttachObserver(view, listener);
    }

    AttachObserver(View target, View.OnAttachStateChangeListener listener) {
      this.target = target;
      this.listener = listener;
      // Listening follows the view's current attachment, so the pre-draw listener is added here
      // only for a view already in a window; otherwise onViewAttachedToWindow adds it later.
      listening = isAttachedCompat(target);
      attachedState = false;
      if (listening) {
        this.target.getViewTreeObserver().addOnPreDrawListener(this);
      }
      this.target.addOnAttachStateChangeListener(this);
      // Because attachedState starts false, a view that is already in a window gets its attach
      // callback here, during construction.
      updateAttachState();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
      if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 17679).isSupported) {
        return;
      }
      if (listening) {
        return;
      }
      listening = true;
      target.getViewTreeObserver().addOnPreDrawListener(this);
      updateAttachState();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
      if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 17681).isSupported) {
        return;
      }
      if (!listening) {
        return;
      }
      listening = false;
      target.getViewTreeObserver().removeOnPreDrawListener(this);
      updateAttachState();
    }

    // Walks up to the topmost parent and checks that it is the target's root view.
    private boolean isAttachedToRoot() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17680);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      // A view that is not in a window counts as detached, and its parents are not walked.
      if (listening) {
        View current = target;
        while (true) {
          ViewParent parent = current.getParent();
          // The walk stops at the first parent that is not a View, such as the window's root or
          // null, and then compares the top view reached with the target's root view.
          if (!(parent instanceof View)) {
            return current == target.getRootView();
          }
          current = (View) parent;
        }
      }
      return false;
    }

    private void updateAttachState() {
      if (PatchProxy.proxy(new Object[0], this, redirect, false, 17682).isSupported) {
        return;
      }
      final boolean tmpState = isAttachedToRoot();
      if (attachedState != tmpState) {
        attachedState = tmpState;
        if (tmpState) {
          listener.onViewAttachedToWindow(target);
        } else {
          listener.onViewDetachedFromWindow(target);
        }
      }
    }

    @Override
    public boolean onPreDraw() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17684);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      updateAttachState();
      // Returning true lets the pending draw go ahead; this listener only observes.
      return true;
    }

    private boolean isAttachedCompat(final View view) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, redirect, false, 17678);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      // isAttachedToWindow exists from KITKAT on; older releases count a non-null window token as
      // attached.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        return view.isAttachedToWindow();
      } else {
        return view.getWindowToken() != null;
      }
    }
  }
}
