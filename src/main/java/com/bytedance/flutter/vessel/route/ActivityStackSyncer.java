/*
 * Mirrors the app's activity back stack, grouped per Android task, and sends it to Flutter through
 * RouteAppPlugin. setup must run first: it sets isEnabled and hooks application activity
 * callbacks. Those callbacks push an Entry when an activity is created and remove it once a
 * finishing activity pauses, stops or is destroyed. Entries are kept in a flat list, in per-task
 * TaskStack lists keyed by stack id, and in a map from live activity to entry. postUpdates sends
 * one task's list only after attachActivityPluginRegistry has supplied a plugin whose route
 * channel is ready. finishNativeActivity finishes an entry's activity now, or remembers its id
 * until the activity is recreated.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostAlogService;
import com.bytedance.flutter.vessel.route.v2.DynamicFlutterActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityStackSyncer {
    private static final String EXTRA_ENTRY_ID = "__activity_stack_entry_id";

    private static final class Singleton {
        private static final ActivityStackSyncer instance = new ActivityStackSyncer();
    }

    public interface EntryParser {
        void parseEntryFromActivity(Activity activity, Entry entry);
    }

    /**
     * Identity is the id alone, because equals and hashCode compare only id, so list contains and
     * remove match any entry with the same id even when the route fields differ.
     */
    public static class Entry {
        public final String id;
        public final boolean isFlutter;
        public String routeName;
        public Map<String, Object> routeArguments;

        // When set (e.g. by the EntryParser), the activity is not added to the tracked stack.
        public boolean ignore;

        /**
         * The activity is held weakly; this returns null when no activity was set or it has been
         * collected.
         */
        public Activity getActivity() {
            WeakReference<Activity> ref = this.activity;
            if (ref != null) {
                return ref.get();
            }
            return null;
        }

        WeakReference<Activity> activity;

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        /**
         * Builds a new HashMap with four keys; routeName and routeArguments may be null.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("isFlutter", isFlutter);
            map.put("routeName", routeName);
            map.put("routeArguments", routeArguments);

            return map;
        }

        @Override
        public String toString() {
            return "ActivityEntry: " + (isFlutter ? "flutter" : "native") + ", " + id + ", " + routeName + ", " + routeArguments;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            Entry that = (Entry) obj;
            return this.id.equals(that.id);
        }

        /**
         * Package-private; within this class entries come from createEntryFromActivity, which also
         * sets routeName and the activity.
         */
        Entry(String id, boolean isFlutter) {
            this.id = id;
            this.isFlutter = isFlutter;
        }

    }

    /**
     * Set only by setup; tryPostActivityHistory and attachActivityPluginRegistry do nothing until
     * it is true.
     */
    private boolean isEnabled;
    private EntryParser entryParser;

    static boolean isMultiStackEnabled;
    /**
     * Stays 0 until enableMultiStack runs, and getStackIdFromActivity compares task ids against
     * it.
     */
    private static int mainStackTaskId;

    public void setEntryParser(EntryParser parser) {
        this.entryParser = parser;
    }

    public static class TaskStack {
        public final List<Entry> activityStack = new LinkedList<>();
        final String id;

        TaskStack(String id) {
            super();
            this.id = id;
        }
    }

    /**
     * Keyed by the stack id from getStackIdFromActivity; a TaskStack is created on the first push
     * for its stack id and is never removed here.
     */
    private final Map<String, TaskStack> taskStack = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Flat list of entries across all tasks in push order, used for the duplicate check and for
     * lookup by id when an activity is restored.
     */
    private final List<Entry> activityStack = new LinkedList<>();
    /**
     * Holds activities strongly until onActivityDestroyed removes them, so
     * onActivitySaveInstanceState can still find a paused or stopped activity's entry.
     */
    private final Map<Activity, Entry> activityToEntry = new HashMap<>();

    private boolean hasStackEverSynced;

    private RouteAppPlugin routePlugin;
    private String topStackId;

    /**
     * Ids whose activity could not be finished yet; they are retried when an activity is recreated
     * with that id.
     */
    private final Set<String> entriesToFinish = new HashSet<>();

    private ActivityStackSyncer() {
    }

    public static ActivityStackSyncer getInstance() {
        return Singleton.instance;
    }

    /**
     * Stack ids computed before this call use the numeric task id, so entries already pushed stay
     * under that key.
     */
    public static void enableMultiStack(Activity mainActivity) {
        mainStackTaskId = mainActivity.getTaskId();
        isMultiStackEnabled = true;
    }

    public void setup(Application app) {
        isEnabled = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logInfo("onActivityCreated(): " + activity + ", " + savedInstanceState);
                if (savedInstanceState == null) {
                    mayPushActivity(activity);
                } else {
                    // The id is the one written by onActivitySaveInstanceState. When that entry is
                    // still in activityStack, the new instance is rebound to it instead of being
                    // pushed, which keeps its position in both stacks. Otherwise it falls back to
                    // a normal push.
                    String id = savedInstanceState.getString(EXTRA_ENTRY_ID);
                    Entry entry = findEntryById(id);
                    if (entry != null) {
                        activityToEntry.put(activity, entry);
                        entry.activity = new WeakReference<>(activity);
                        // Honors a finish request that arrived while this entry had no live
                        // activity.
                        if (entriesToFinish.contains(id)) {
                            finishNativeActivity(id);
                        }
                    } else {
                        mayPushActivity(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pause, stop and destroy all try removal, but only the first call for a finishing
                // activity changes anything. Later calls find the entry already gone, stack.remove
                // returns false, and no second update is posted.
                mayRemoveActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mayRemoveActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Entry entry = activityToEntry.get(activity);
                if (entry != null) {
                    outState.putString(EXTRA_ENTRY_ID, entry.id);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mayRemoveActivity(activity);
                // The mapping is dropped only here, after the last removal attempt.
                activityToEntry.remove(activity);
            }

            private void mayRemoveActivity(Activity activity) {
                if (activity.isFinishing()) {
                    Entry entry = activityToEntry.get(activity);
                    if (entry != null) {
                        activityStack.remove(entry);
                        List<Entry> stack = getActivitiesOfStackOfActivity(activity);
                        if (stack != null) {
                            if (stack.remove(entry)) {
                                postUpdates(activity);
                            }
                        }
                    }
                }
            }

            private void mayPushActivity(final Activity activity) {
                // The id is the local class name plus '_' plus the instance hash code, for example
                // "MainActivity_12345", so contains is true only when an entry with that exact id
                // is already tracked.
                Entry entry = createEntryFromActivity(activity);
                if (!activityStack.contains(entry)) {
                    if (entryParser != null) {
                        // The parser may fill routeName and routeArguments or set ignore.
                        entryParser.parseEntryFromActivity(activity, entry);
                    }

                    // An ignored activity is neither stacked nor mapped, so its later pause, stop,
                    // save and destroy callbacks find no entry.
                    if (entry.ignore) {
                        return;
                    }

                    activityStack.add(entry);
                    activityToEntry.put(activity, entry);

                    String stackId = getStackIdFromActivity(activity);

                    TaskStack stack = taskStack.get(stackId);
                    if (stack == null) {
                        stack = new TaskStack(stackId);
                        taskStack.put(stackId, stack);
                    }

                    stack.activityStack.add(entry);

                    // For FlutterActivity the update is deferred through mainHandler until after
                    // onActivityCreated returns; other activities post at once.
                    if (activity instanceof FlutterActivity) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                postUpdates(activity);
                            }
                        });
                    } else {
                        postUpdates(activity);
                    }
                }
            }
        });
    }

    /**
     * Retry hook: a no-op once any postUpdates has reached a ready channel.
     */
    public void tryPostActivityHistory(Activity activity) {
        if (isEnabled && !hasStackEverSynced) {
            postUpdates(activity);
        }
    }

    private Entry findEntryById(String id) {
        if (id == null) return null;

        for (Entry entry : activityStack) {
            if (id.equals(entry.id)) {
                return entry;
            }
        }

        return null;
    }

    private List<Entry> getActivitiesOfStackOfActivity(Activity activity) {
        TaskStack stack = findStackOfActivity(activity);
        return stack != null ? stack.activityStack : null;
    }

    /**
     * Example: with mainStackTaskId 12, an activity in task 12 yields "_main" and one in task 15
     * yields "15".
     */
    public static String getStackIdFromActivity(Activity activity) {
        int taskId = activity.getTaskId();
        if (taskId == mainStackTaskId) {
            return "_main";
        }

        return Integer.toString(taskId);
    }

    private static void logInfo(String msg) {
        IHostAlogService alog = VesselServiceRegistry.getService(IHostAlogService.class);
        if (alog != null) {
            alog.info("ActivityStackSyncer", msg);
        }
    }

    public ActivityStackSyncer.TaskStack findStackOfActivity(Activity activity) {
        return taskStack.get(getStackIdFromActivity(activity));
    }

    /**
     * isFlutter is true only for DynamicFlutterActivity, not for every FlutterActivity.
     */
    private static Entry createEntryFromActivity(Activity activity) {
        String name = activity.getLocalClassName();
        String id = name + '_' + activity.hashCode();
        Entry entry = new Entry(id, activity instanceof DynamicFlutterActivity);
        entry.routeName = name;
        entry.activity = new WeakReference<>(activity);
        return entry;
    }

    /**
     * Only the list of fromActivity's own task is sent, or an empty list when that task has no
     * TaskStack. If the channel is not ready, nothing is sent and hasStackEverSynced stays false.
     */
    private void postUpdates(Activity fromActivity) {
        boolean isRouteReady = this.routePlugin != null && this.routePlugin.isRouteChannelReady();

        logInfo("postUpdates(): " + this.routePlugin + "(" + (isRouteReady ? "ready" : "not ready") + "), " + fromActivity);

        if (isRouteReady) {
            String stackId = getStackIdFromActivity(fromActivity);

            TaskStack stack = this.taskStack.get(stackId);
            List<Entry> entries = stack != null ? stack.activityStack : new ArrayList<Entry>();

            routePlugin.postActivityHistory(stackId, entries);
            hasStackEverSynced = true;
        }
    }

    /**
     * Searches the per-task stacks. A live activity is finished with no transition animation,
     * removed from its task stack, and its pending id is cleared. If there is no match or the
     * activity is gone, the id is queued in entriesToFinish. The flat activityStack is left for
     * mayRemoveActivity, whose stack.remove then returns false, so no update is posted.
     */
    void finishNativeActivity(String id) {
        if (id == null) return;

        for (TaskStack stack : taskStack.values()) {
            for (Entry entry : stack.activityStack) {
                if (id.equals(entry.id)) {
                    if (entry.activity != null && entry.activity.get() != null) {
                        entry.activity.get().finish();
                        entry.activity.get().overridePendingTransition(0, 0);
                        stack.activityStack.remove(entry);
                        entriesToFinish.remove(id);
                        return;
                    }
                    // This leaves only the inner loop, so the other task stacks are still searched
                    // before the id is queued.
                    break;
                }
            }
        }

        entriesToFinish.add(id);
    }

    /**
     * The first non-null plugin is kept and later registries do not replace it. If the lookup
     * yields null, justCreated is still true, but postUpdates sends nothing, and a later call can
     * set the plugin. An update is posted only when the plugin was just set and entries are
     * already tracked.
     */
    public void attachActivityPluginRegistry(Activity activity, PluginRegistry registry) {
        if (!isEnabled) return;

        logInfo("attachActivityPluginRegistry(): " + activity);

        boolean justCreated = false;
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(registry);
        if (this.routePlugin == null) {
            this.routePlugin = plugin;
            justCreated = true;
        }

        if (justCreated && !activityStack.isEmpty()) {
            postUpdates(activity);
        }
    }
}
