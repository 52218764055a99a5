package com.tt.miniapp.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the host process's activity stack (in start order), the mini-app activities shown in the
 * host's stack (registered by them) and the open-schema relay activities by the app id that opened
 * them, so that the host's own top activity can be found for snapshots and toasts.
 */
public class HostActivityManager {
    private static final HostActivityManager sInstance = new HostActivityManager();
    private static final ArrayList<Activity> sActivityStack = new ArrayList<>();
    private static final Map<String, Activity> sRelayActivities = new HashMap<>();
    private static Application.ActivityLifecycleCallbacks sCallbacks;

    private final Set<Activity> mMiniAppActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static HostActivityManager getInstance() {
        return sInstance;
    }

    /** Marks an activity of a mini app living in the host's task, so it is not taken for the host's. */
    public void register(Activity activity) {
        synchronized (mMiniAppActivities) {
            mMiniAppActivities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        synchronized (mMiniAppActivities) {
            mMiniAppActivities.remove(activity);
        }
    }

    private boolean isMiniAppActivity(Activity activity) {
        synchronized (mMiniAppActivities) {
            return mMiniAppActivities.contains(activity) || sRelayActivities.containsValue(activity);
        }
    }

    public static synchronized void registerHostLifecycleListener(Application application) {
        if (sCallbacks != null) {
            return;
        }
        sCallbacks = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (sActivityStack) {
                    sActivityStack.add(activity);
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                // A resumed activity is on top, whatever order it was created in.
                synchronized (sActivityStack) {
                    sActivityStack.remove(activity);
                    sActivityStack.add(activity);
                }
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                synchronized (sActivityStack) {
                    sActivityStack.remove(activity);
                }
                sInstance.unregister(activity);
            }
        };
        application.registerActivityLifecycleCallbacks(sCallbacks);
    }

    /** The top activity of the host process that is not finishing, or null. */
    public static Activity getHostTopActivity() {
        synchronized (sActivityStack) {
            for (int i = sActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = sActivityStack.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * The host's top activity leaving out the mini-app activities in its stack; a call from another
     * process has none of those in this stack, so the top activity is taken as it is.
     */
    public static Activity getHostTopActivityButMiniApp(Context context, boolean isTheSameProcessCall) {
        if (!isTheSameProcessCall) {
            return getHostTopActivity();
        }
        synchronized (sActivityStack) {
            for (int i = sActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = sActivityStack.get(i);
                if (!activity.isFinishing() && !sInstance.isMiniAppActivity(activity)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static void addOpenSchemaRelayHostStackActivity(String fromAppId, Activity activity) {
        synchronized (sInstance.mMiniAppActivities) {
            sRelayActivities.put(fromAppId, activity);
        }
    }

    public static void removeOpenSchemaHostStackRelayActivity(String fromAppId) {
        synchronized (sInstance.mMiniAppActivities) {
            sRelayActivities.remove(fromAppId);
        }
    }
}
