/*
 * Tracks whether the whole app process is in the foreground or background through
 * ProcessLifecycleOwner and fans each change out to registered listeners. The single instance is
 * created lazily with double-checked locking. Listeners hear nothing until
 * registerProcessLifecycleCallback has run once with a non-null context; mInit makes later calls
 * no-ops. mBackground remembers the last state so only real transitions are dispatched.
 */
package com.bytedance.flutter.vessel.route;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile ActivityStack mInstance;
    private boolean mInit = false;
    /**
     * Starts false, so the first ON_RESUME after registration dispatches nothing, while the first
     * ON_STOP dispatches true.
     */
    private boolean mBackground = false;
    private List<AppLifecycleListener> mListenerList = new ArrayList<>();
    static final String TAG = "ActivityStack";

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStack.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStack();
                }
            }
        }
        return mInstance;
    }

    public interface AppLifecycleListener {
        void onLifecycleChanged(boolean background);
    }

    public void addListener(AppLifecycleListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so adding the same listener twice makes it fire twice
            // per transition; remove drops only one occurrence.
            mListenerList.add(listener);
        }
    }

    public void removeListener(AppLifecycleListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    private void dispatchLifecycleChangedEvent(boolean background) {
        // Listeners must not add or remove listeners from inside onLifecycleChanged, since the
        // ArrayList iterator would throw ConcurrentModificationException.
        for (AppLifecycleListener listener : mListenerList) {
            if (listener != null) {
                listener.onLifecycleChanged(background);
            }
        }
    }

    void registerProcessLifecycleCallback(Context context) {
        // The context is only null-checked and is otherwise unused.
        if (context != null && !mInit) {
            mInit = true;
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // Example: events STOP, RESUME, RESUME dispatch true, then false, then
                    // nothing.
                    switch (event) {
                        case ON_RESUME:
                            if (mBackground) {
                                mBackground = false;
                                dispatchLifecycleChangedEvent(false);
                            }
                            break;
                        case ON_STOP:
                            if (!mBackground) {
                                mBackground = true;
                                dispatchLifecycleChangedEvent(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

}
