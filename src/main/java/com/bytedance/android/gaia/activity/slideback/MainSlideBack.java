/*
 * Tracks the activity below a host activity so slide-back can continue while that activity is
 * alive. findPreviousActivity looks up the previous activity through ActivityStack, caches it and
 * attaches a destroy observer to it. When that activity is destroyed, onPreviousActivityDestroyed2
 * detaches it, searches again and disables slide-back if nothing is found. A second observer, once
 * attached to the host, mirrors its started or stopped state into isStopped and drops the cached
 * previous activity when the host is destroyed.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.common.utility.Logger;

public class MainSlideBack implements SlideBackController {
    protected AppCompatActivity hostActivity;
    protected boolean isStopped;
    private Activity mPreviousActivity;
    /**
     * When false, findPreviousActivity returns only the cached activity and never queries
     * ActivityStack; it is cleared as soon as a search comes back empty.
     */
    private boolean mSearchPrevious;
    private LifecycleObserver mLifecycleListener = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            MainSlideBack.this.onPreviousActivityDestroyed2();
        }
    };
    private LifecycleObserver mHostActivityLiveDataListener = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        protected void onStart() {
            MainSlideBack.this.isStopped = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        protected void onStop() {
            MainSlideBack.this.isStopped = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        protected void onDestroy() {
            MainSlideBack.this.detachPreviousActivity();
        }
    };

    private Activity findPreviousActivity() {
        Activity previous = this.mPreviousActivity;
        // A finishing activity is dropped and its observer removed, so a fresh search can replace
        // it below.
        if (previous != null && previous.isFinishing()) {
            detachPreviousActivity();
            previous = null;
        }
        if (previous == null && this.mSearchPrevious) {
            previous = ActivityStack.getPreviousActivity(this.hostActivity);
            this.mPreviousActivity = previous;
            // Clearing the flag stops further stack lookups once no previous activity exists.
            if (previous == null) {
                this.mSearchPrevious = false;
            }
            // Only a LifecycleOwner can be observed; for any other activity its destruction goes
            // unnoticed, and the cached reference stays until it is found finishing.
            if (previous instanceof LifecycleOwner) {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) previous;
                lifecycleOwner.getLifecycle().addObserver(this.mLifecycleListener);
            }
        }
        return previous;
    }

    final void onPreviousActivityDestroyed2() {
        if (Logger.debug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPreviousActivityDestroyed(), previous activity destroy. Current activity = ");
            sb.append(this.hostActivity.getLocalClassName());
            sb.append(" Previous activity = ");
            Activity activity = this.mPreviousActivity;
            sb.append(activity != null ? activity.getLocalClassName() : "");
            Logger.d("MainSlideBack", sb.toString());
        }
        // Detaching first nulls mPreviousActivity, which forces findPreviousActivity to search
        // again instead of returning the destroyed activity.
        detachPreviousActivity();
        this.mPreviousActivity = findPreviousActivity();
        if (Logger.debug()) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("try to find previous activity = ");
            Activity activity2 = this.mPreviousActivity;
            sb2.append(activity2 != null ? activity2.getLocalClassName() : "null");
            Logger.d("MainSlideBack", sb2.toString());
        }
        // With nothing underneath, slide-back is turned off and further searches are stopped.
        if (this.mPreviousActivity == null) {
            this.mSearchPrevious = false;
            setSlideBackEnabled(false);
        }
    }

    /**
     * The observer is removed before the reference is cleared; otherwise it would stay on the old
     * activity and could fire again later.
     */
    final void detachPreviousActivity() {
        Activity activity = this.mPreviousActivity;
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            lifecycleOwner.getLifecycle().removeObserver(this.mLifecycleListener);
        }
        this.mPreviousActivity = null;
    }

    public void setSlideBackEnabled(boolean enabled) {
        throw null;
    }
}
