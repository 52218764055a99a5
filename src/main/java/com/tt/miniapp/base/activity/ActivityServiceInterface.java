package com.tt.miniapp.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;

/**
 * The host's activity lifecycle, handed to the listeners an app registers.
 */
public abstract class ActivityServiceInterface extends ContextService<BdpAppContext> {
    public ActivityServiceInterface(BdpAppContext appContext) {
        super(appContext);
    }

    public abstract void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback);

    public abstract void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback);

    /**
     * A host lifecycle listener. One whose uniquelyIdentify() is not null is registered once per key;
     * one whose shouldUnregister() turns true is dropped before the next event.
     */
    public interface ActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);

        boolean shouldUnregister();

        Object uniquelyIdentify();
    }

    /** A listener that overrides only the events it wants. */
    public abstract static class AbsActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public boolean shouldUnregister() {
            return false;
        }

        @Override
        public Object uniquelyIdentify() {
            return null;
        }
    }

    /**
     * A listener that lives as long as its owner: one a owner, dropped once the owner is released.
     */
    public abstract static class OwnerLifecycleCallbacks extends AbsActivityLifecycleCallbacks {
        public abstract boolean isOwnerReleased();

        public abstract Object getOwner();

        @Override
        public boolean shouldUnregister() {
            return isOwnerReleased();
        }

        @Override
        public Object uniquelyIdentify() {
            return getOwner();
        }
    }
}
