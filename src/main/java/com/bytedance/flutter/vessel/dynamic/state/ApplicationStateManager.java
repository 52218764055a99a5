/*
 * Singleton that, once init registers it, counts the activities started and not yet stopped. The
 * first start ever fires startFirstActivity, a drop to zero fires intoBackground, and the next
 * start after that fires intoFront.
 */
package com.bytedance.flutter.vessel.dynamic.state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the started activities to tell its listeners when the app goes to the background and
 * comes back to the front.
 */
public class ApplicationStateManager implements Application.ActivityLifecycleCallbacks {
    private static final ApplicationStateManager sInstance = new ApplicationStateManager();

    /**
     * Copy-on-write, so listeners can be added while a callback loops over them.
     */
    private final List<ApplicationStateListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mInited;
    private boolean mFirstActivityStarted;
    private boolean mInBackground;
    /**
     * Activities started and not yet stopped.
     */
    private int mStarted;

    public static ApplicationStateManager getInstance() {
        return sInstance;
    }

    /**
     * Registers the callbacks once; later calls, with any application, do nothing.
     */
    public synchronized void init(Application application) {
        if (!mInited) {
            mInited = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void addAppStateListener(ApplicationStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the change from 0 to 1 can notify: starting A then B gives counts 1 and 2, and only
        // A's start reaches the checks below.
        if (mStarted++ > 0) {
            return;
        }
        if (!mFirstActivityStarted) {
            mFirstActivityStarted = true;
            for (ApplicationStateListener listener : mListeners) {
                listener.startFirstActivity();
            }
        } else if (mInBackground) {
            mInBackground = false;
            for (ApplicationStateListener listener : mListeners) {
                listener.intoFront();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 when a stop arrives without a counted start, such as for
        // an activity started before init.
        if (mStarted > 0 && --mStarted == 0) {
            mInBackground = true;
            for (ApplicationStateListener listener : mListeners) {
                listener.intoBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
