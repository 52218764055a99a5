/*
 * Keeps static, process-wide state for a startup-task scheduler: a name-keyed TaskInfo table that
 * links 27 init tasks and 24 START/END lifecycle markers into one ordering graph, three lists each
 * built once by passing an empty list to registered listeners, and two shared QueueTask queues.
 * getTaskConfigs fills the table through loadTaskConfigs whenever it is empty, and
 * getInitTaskList, getCachedIdleTasks and getCachedLazyTasks build their lists once and then cache
 * them. Each method first calls PatchProxy.proxy with redirect and skips its own body when the
 * result reports isSupported. Getters return the live collections, so callers share and can change
 * them.
 */
package com.bytedance.lego.init;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lego.init.model.DelayTask;
import com.bytedance.lego.init.model.IdleTask;
import com.bytedance.lego.init.model.ProcessRule;
import com.bytedance.lego.init.model.QueueTask;
import com.bytedance.lego.init.model.TaskInfo;
import com.bytedance.lego.init.model.TaskPhase;
import com.solrolor.init.tasks.MainMiniProgramInitTask;
import com.solrolor.init.tasks.WebViewPreInitTask;
import com.solrolor.init.tasks.attachbase.AppContextInitTask;
import com.solrolor.init.tasks.attachbase.AuditCommonInitTask;
import com.solrolor.init.tasks.attachbase.FlippedInitTask;
import com.solrolor.init.tasks.attachbase.HotfixInitTask;
import com.solrolor.init.tasks.oncreate.AppStoreStarInitTask;
import com.solrolor.init.tasks.oncreate.CJPayInitTask;
import com.solrolor.init.tasks.oncreate.MixRouterInitTask;
import com.solrolor.init.tasks.oncreate.PushPreInitTask;
import com.solrolor.init.tasks.oncreate.UpdatePluginInitTask;
import com.solrolor.init.tasks.oncreate.VideoEngineInitTask;
import com.solrolor.init.tasks.privacy.AccountInitTask;
import com.solrolor.init.tasks.privacy.AppLogInitTask;
import com.solrolor.init.tasks.privacy.GeckoInitTask;
import com.solrolor.init.tasks.privacy.IMInitTask;
import com.solrolor.init.tasks.privacy.ImageInitTask;
import com.solrolor.init.tasks.privacy.MssdkInitTask;
import com.solrolor.init.tasks.privacy.PrivacyAppContextInitTask;
import com.solrolor.init.tasks.privacy.PushInitTask;
import com.solrolor.init.tasks.privacy.SettingsInitTask;
import com.solrolor.init.tasks.privacy.TTNetInitTask;
import com.solrolor.init.tasks.privacy.VesselInitTask;
import com.solrolor.init.tasks.privacy.VideoEncryptConfigTask;
import com.solrolor.init.tasks.privacy.WebViewInitTask;
import com.solrolor.init.tasks.privacy.ZLinkInitTask;
import com.solrolor.init.tasks.privacy.ZoinInitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has only static members and no instance state. The package-private clear and load methods reset
 * or rebuild the same shared collections that the public getters hand out, so a reset is seen by
 * every caller holding an earlier reference.
 */
public class TaskRegistry {
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in the class. A method runs
     * its own body only when that call's result has isSupported false.
     */
    public static ChangeQuickRedirect redirect;

    /**
     * IdleTaskListener objects, reached through getStartupTasks. getInitTaskList calls
     * onIdleTasksReady on each of them in list order, and only the first time it builds
     * initTaskList.
     */
    private static final List<IdleTaskListener> startupTasks = new ArrayList<>();
    /**
     * StartupTaskListener objects that getCachedIdleTasks asks, through onTasksReady, to fill
     * cachedIdleTasks on its first call.
     */
    private static final List<StartupTaskListener> idleTasks = new ArrayList<>();
    /**
     * DelayTaskListener objects that getCachedLazyTasks asks, through onDelayTasksReady, to fill
     * cachedLazyTasks on its first call.
     */
    private static final List<DelayTaskListener> lazyTasks = new ArrayList<>();
    /**
     * Null until the first getInitTaskList call and never reset afterwards. The listeners present
     * at that first call decide its contents, and listeners registered later are never asked. An
     * empty listener list leaves a cached empty list that stays empty.
     */
    private static List<IdleTask> initTaskList = null;
    /**
     * Follows the same build-once rule as initTaskList and is filled by the StartupTaskListener
     * callbacks on the first getCachedIdleTasks call.
     */
    private static List<ProcessRule> cachedIdleTasks = null;
    /**
     * Follows the same build-once rule and is filled by the DelayTaskListener callbacks on the
     * first getCachedLazyTasks call.
     */
    private static List<DelayTask> cachedLazyTasks = null;
    /**
     * Maps each task or marker name to its TaskInfo. The field is final, so a reload clears and
     * refills this same map, and every reference already returned by getTaskConfigs sees the new
     * entries. HashMap order has no bearing on run order: the ordering lives only in the name
     * lists inside each TaskInfo.
     */
    private static final Map<String, TaskInfo> taskConfigs = new HashMap<>();
    /**
     * A shared, mutable queue that getMainQueue returns as-is. clearQueues empties it in place
     * together with backupQueue.
     */
    private static List<QueueTask> mainQueue = new LinkedList<>();
    /**
     * The second queue, returned as-is by getBackupQueue. It is cleared only together with
     * mainQueue, inside clearQueues.
     */
    private static List<QueueTask> backupQueue = new LinkedList<>();

    /**
     * Empties the listener list read by getInitTaskList. Because initTaskList is cached after its
     * first build, clearing the listeners afterwards does not change what getInitTaskList returns.
     */
    static void clearStartupTasks() {
        // If isSupported comes back true, the clear never happens. In the value-returning methods
        // the same guard instead casts result.result to the return type and hands it back in place
        // of the method's own value.
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 31362).isSupported) {
            return;
        }
        startupTasks.clear();
    }

    // Registers every init task and lifecycle marker with its processes, successors and dependencies.
    static void loadTaskConfigs() {
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 31354).isSupported) {
            return;
        }
        // Clearing first makes a repeat call rebuild the table from scratch. Every entry, and
        // every task object such as the MssdkInitTask below, is replaced rather than merged, and a
        // name put twice keeps only the later TaskInfo.
        taskConfigs.clear();
        // Only this first entry binds its constructor arguments to named locals; later entries
        // pass the same positions inline. For real tasks the TaskPhase argument names the stage
        // whose START marker appears in the task's predecessor lists and whose END marker appears
        // in its successors, and this pairing holds for each task in the table.
        TaskPhase triggerProcess = TaskPhase.APP_SUPER2ONCREATEEND;
        String taskName = "mssdk_init";
        boolean isAsyncTask = true;
        boolean isRunOnIdle = true;
        float estimatedTime = 306.4975f;
        // Each entry gets four fresh lists, passed as the name list, the successor list, then two
        // predecessor lists. In the name-list slot this table only ever puts "all" or "main".
        ArrayList<String> name3 = new ArrayList<>();
        ArrayList<String> process2 = new ArrayList<>();
        ArrayList<String> thread4 = new ArrayList<>();
        ArrayList<String> thread5 = new ArrayList<>();
        // Each edge is stated twice. Here mssdk_init names ttnet_init as a successor, and
        // ttnet_init's two predecessor lists further down name mssdk_init. Adding or removing a
        // dependency needs both sides edited, or the two entries disagree about the edge.
        process2.add("ttnet_init");
        process2.add("APP_SUPER2ONCREATEEND_END");
        // Both predecessor lists get the same names in the same order: here the stage START marker
        // and app_context_privacy_init. Every entry in the table repeats its predecessor names
        // across both lists, each held in a separate ArrayList.
        thread4.add("APP_SUPER2ONCREATEEND_START");
        thread4.add("app_context_privacy_init");
        thread5.add("APP_SUPER2ONCREATEEND_START");
        thread5.add("app_context_privacy_init");
        name3.add("all");
        // The argument order is name, two flags, a float, name list, successors, the two
        // predecessor lists, a class-name string, the task instance and its phase. For real tasks
        // the string spells out the fully qualified class of the instance passed beside it, so
        // renaming or moving a task class means updating both.
        taskConfigs.put(taskName, new TaskInfo(taskName, isAsyncTask, isRunOnIdle, estimatedTime, name3, process2, thread4, thread5, "com.solrolor.init.tasks.privacy.MssdkInitTask", new MssdkInitTask(), triggerProcess));
        ArrayList<String> process3 = new ArrayList<>();
        ArrayList<String> thread6 = new ArrayList<>();
        ArrayList<String> thread7 = new ArrayList<>();
        ArrayList<String> thread8 = new ArrayList<>();
        // From here on the entries are interleaved with no stage order, and ordering comes only
        // from the name lists. This marker sits between MAIN_SUPER2ONCREATEEND_END and
        // MAIN_ONRESUME2SUPER_END in the single marker chain.
        process3.add("MAIN_ONRESUME2SUPER_END");
        thread6.add("MAIN_SUPER2ONCREATEEND_END");
        thread7.add("MAIN_SUPER2ONCREATEEND_END");
        thread8.add("main");
        // Marker entries take no task instance. They pass "init_shceduler_internal_task" in the
        // class-name slot and TaskPhase.NONE, and here always carry true then false as the two
        // flags. There are 24 markers: a START and an END for each of four APP, four SPLASH and
        // four MAIN stages.
        taskConfigs.put("MAIN_ONRESUME2SUPER_START", new TaskInfo("MAIN_ONRESUME2SUPER_START", true, false, 4.4975123f, thread8, process3, thread6, thread7, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process4 = new ArrayList<>();
        ArrayList<String> thread9 = new ArrayList<>();
        ArrayList<String> thread10 = new ArrayList<>();
        ArrayList<String> name4 = new ArrayList<>();
        // app_context_init points past its own stage. Besides hotfix_init and its END marker it
        // names zlink_init, a task of the APP_SUPER2ONCREATEEND stage, and zlink_init lists
        // app_context_init back among its predecessors.
        process4.add("hotfix_init");
        process4.add("APP_SUPER2ATTACHBASEEND_END");
        process4.add("zlink_init");
        thread9.add("APP_SUPER2ATTACHBASEEND_START");
        thread10.add("APP_SUPER2ATTACHBASEEND_START");
        name4.add("all");
        taskConfigs.put("app_context_init", new TaskInfo("app_context_init", true, false, 7406.4976f, name4, process4, thread9, thread10, "com.solrolor.init.tasks.attachbase.AppContextInitTask", new AppContextInitTask(), TaskPhase.APP_SUPER2ATTACHBASEEND));
        ArrayList<String> process5 = new ArrayList<>();
        ArrayList<String> thread11 = new ArrayList<>();
        ArrayList<String> thread12 = new ArrayList<>();
        ArrayList<String> name5 = new ArrayList<>();
        // image_init feeds mini_program_init, which also waits on web_view_init and account_init
        // before it.
        process5.add("mini_program_init");
        process5.add("APP_SUPER2ONCREATEEND_END");
        thread11.add("APP_SUPER2ONCREATEEND_START");
        thread12.add("APP_SUPER2ONCREATEEND_START");
        name5.add("all");
        // Unlike most tasks here, image_init passes false as the first flag. Seven of the 27 tasks
        // do so: this one, app_store_star_init, mini_program_init, video_encrypt_config_init,
        // zlink_init, video_engine_init and zoin_init.
        taskConfigs.put("image_init", new TaskInfo("image_init", false, true, 36.497513f, name5, process5, thread11, thread12, "com.solrolor.init.tasks.privacy.ImageInitTask", new ImageInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process6 = new ArrayList<>();
        ArrayList<String> thread13 = new ArrayList<>();
        ArrayList<String> thread14 = new ArrayList<>();
        ArrayList<String> name6 = new ArrayList<>();
        process6.add("MAIN_ONRESUME2SUPER_START");
        thread13.add("MAIN_SUPER2ONCREATEEND_START");
        thread14.add("MAIN_SUPER2ONCREATEEND_START");
        name6.add("main");
        // This marker closes the MAIN_SUPER2ONCREATEEND stage, which has no tasks of its own. Its
        // only predecessor is that stage's START marker, and its only successor is the next MAIN
        // stage's START marker.
        taskConfigs.put("MAIN_SUPER2ONCREATEEND_END", new TaskInfo("MAIN_SUPER2ONCREATEEND_END", true, false, 5.4975123f, name6, process6, thread13, thread14, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process7 = new ArrayList<>();
        ArrayList<String> thread15 = new ArrayList<>();
        ArrayList<String> thread16 = new ArrayList<>();
        ArrayList<String> name7 = new ArrayList<>();
        // SPLASH_ONCREATE2SUPER_START hands off from the APP stages to the SPLASH stages. Its only
        // predecessor is APP_SUPER2ONCREATEEND_END, so every path to any SPLASH or MAIN marker
        // runs through that END marker and therefore after all 23 tasks of the
        // APP_SUPER2ONCREATEEND stage.
        process7.add("SPLASH_ONCREATE2SUPER_END");
        thread15.add("APP_SUPER2ONCREATEEND_END");
        thread16.add("APP_SUPER2ONCREATEEND_END");
        name7.add("main");
        taskConfigs.put("SPLASH_ONCREATE2SUPER_START", new TaskInfo("SPLASH_ONCREATE2SUPER_START", true, false, 16.497513f, name7, process7, thread15, thread16, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process8 = new ArrayList<>();
        ArrayList<String> thread17 = new ArrayList<>();
        ArrayList<String> thread18 = new ArrayList<>();
        ArrayList<String> name8 = new ArrayList<>();
        // The END marker of the attach-base stage has APP_ONCREATE2SUPER_START as its one
        // successor. Its predecessors are its START marker and all three tasks of that stage, so a
        // task added to this stage must also be added here and to the START marker's successor
        // list.
        process8.add("APP_ONCREATE2SUPER_START");
        thread17.add("APP_SUPER2ATTACHBASEEND_START");
        thread17.add("app_context_init");
        thread17.add("audit_common_init");
        thread17.add("hotfix_init");
        thread18.add("APP_SUPER2ATTACHBASEEND_START");
        thread18.add("app_context_init");
        thread18.add("audit_common_init");
        thread18.add("hotfix_init");
        name8.add("all");
        taskConfigs.put("APP_SUPER2ATTACHBASEEND_END", new TaskInfo("APP_SUPER2ATTACHBASEEND_END", true, false, 3693.4976f, name8, process8, thread17, thread18, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process9 = new ArrayList<>();
        ArrayList<String> thread19 = new ArrayList<>();
        ArrayList<String> thread20 = new ArrayList<>();
        ArrayList<String> name9 = new ArrayList<>();
        // APP_ATTACHBASE2SUPER_START is the only entry whose two predecessor lists stay empty,
        // which makes it the root of the graph. Every other entry is reachable from it through
        // successor lists, via the marker chain and the three stage fan-outs.
        process9.add("flipped_init");
        process9.add("APP_ATTACHBASE2SUPER_END");
        name9.add("all");
        taskConfigs.put("APP_ATTACHBASE2SUPER_START", new TaskInfo("APP_ATTACHBASE2SUPER_START", true, false, 36980.496f, name9, process9, thread19, thread20, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process10 = new ArrayList<>();
        ArrayList<String> thread21 = new ArrayList<>();
        ArrayList<String> thread22 = new ArrayList<>();
        ArrayList<String> name10 = new ArrayList<>();
        process10.add("APP_ATTACHBASE2SUPER_END");
        thread21.add("APP_ATTACHBASE2SUPER_START");
        thread22.add("APP_ATTACHBASE2SUPER_START");
        name10.add("all");
        // flipped_init is the only task in the APP_ATTACHBASE2SUPER stage, so it alone sits
        // between that stage's START and END markers, and the END marker waits on it.
        taskConfigs.put("flipped_init", new TaskInfo("flipped_init", true, false, 18490.498f, name10, process10, thread21, thread22, "com.solrolor.init.tasks.attachbase.FlippedInitTask", new FlippedInitTask(), TaskPhase.APP_ATTACHBASE2SUPER));
        ArrayList<String> process11 = new ArrayList<>();
        ArrayList<String> thread23 = new ArrayList<>();
        ArrayList<String> thread24 = new ArrayList<>();
        ArrayList<String> name11 = new ArrayList<>();
        process11.add("APP_SUPER2ONCREATEEND_END");
        thread23.add("APP_SUPER2ONCREATEEND_START");
        // im_init waits on account_init, ttnet_init, vessel_init and app_log_init. Following their
        // own predecessor lists, its full set of task ancestors is those four plus
        // app_context_privacy_init, mssdk_init, web_view_init and web_view_pre_init: eight tasks
        // in all.
        thread23.add("account_init");
        thread23.add("ttnet_init");
        thread23.add("vessel_init");
        thread23.add("app_log_init");
        thread24.add("APP_SUPER2ONCREATEEND_START");
        thread24.add("account_init");
        thread24.add("ttnet_init");
        thread24.add("vessel_init");
        thread24.add("app_log_init");
        name11.add("all");
        taskConfigs.put("im_init", new TaskInfo("im_init", true, true, 18.0f, name11, process11, thread23, thread24, "com.solrolor.init.tasks.privacy.IMInitTask", new IMInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process12 = new ArrayList<>();
        ArrayList<String> thread25 = new ArrayList<>();
        ArrayList<String> thread26 = new ArrayList<>();
        ArrayList<String> name12 = new ArrayList<>();
        process12.add("SPLASH_SUPER2ONCREATEEND_START");
        thread25.add("SPLASH_ONCREATE2SUPER_START");
        thread26.add("SPLASH_ONCREATE2SUPER_START");
        name12.add("main");
        // This is the END half of the first SPLASH stage, and its single successor opens
        // SPLASH_SUPER2ONCREATEEND.
        taskConfigs.put("SPLASH_ONCREATE2SUPER_END", new TaskInfo("SPLASH_ONCREATE2SUPER_END", true, false, 15.497513f, name12, process12, thread25, thread26, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process13 = new ArrayList<>();
        ArrayList<String> thread27 = new ArrayList<>();
        ArrayList<String> thread28 = new ArrayList<>();
        ArrayList<String> name13 = new ArrayList<>();
        process13.add("APP_SUPER2ONCREATEEND_END");
        thread27.add("APP_SUPER2ONCREATEEND_START");
        thread28.add("APP_SUPER2ONCREATEEND_START");
        name13.add("all");
        // update_plugin_init depends only on its stage markers, so no task orders against it. The
        // same holds for app_store_star_init, video_engine_init, mix_router_init, cj_pay_init and
        // video_encrypt_config_init.
        taskConfigs.put("update_plugin_init", new TaskInfo("update_plugin_init", true, false, 18.497513f, name13, process13, thread27, thread28, "com.solrolor.init.tasks.oncreate.UpdatePluginInitTask", new UpdatePluginInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process14 = new ArrayList<>();
        ArrayList<String> thread29 = new ArrayList<>();
        ArrayList<String> thread30 = new ArrayList<>();
        ArrayList<String> name14 = new ArrayList<>();
        process14.add("APP_SUPER2ONCREATEEND_END");
        thread29.add("APP_SUPER2ONCREATEEND_START");
        // gecko_init waits on ttnet_init and web_view_init. Because ttnet_init already waits on
        // web_view_init, that second edge is also implied, yet both entries record it.
        thread29.add("ttnet_init");
        thread29.add("web_view_init");
        thread30.add("APP_SUPER2ONCREATEEND_START");
        thread30.add("ttnet_init");
        thread30.add("web_view_init");
        name14.add("all");
        taskConfigs.put("gecko_init", new TaskInfo("gecko_init", true, true, 18.497513f, name14, process14, thread29, thread30, "com.solrolor.init.tasks.privacy.GeckoInitTask", new GeckoInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process15 = new ArrayList<>();
        ArrayList<String> thread31 = new ArrayList<>();
        ArrayList<String> thread32 = new ArrayList<>();
        ArrayList<String> name15 = new ArrayList<>();
        process15.add("SPLASH_SUPER2ONCREATEEND_END");
        thread31.add("SPLASH_ONCREATE2SUPER_END");
        thread32.add("SPLASH_ONCREATE2SUPER_END");
        name15.add("main");
        // This marker sits between SPLASH_ONCREATE2SUPER_END and SPLASH_SUPER2ONCREATEEND_END.
        // Like all SPLASH and MAIN markers, it carries "main" in its name list.
        taskConfigs.put("SPLASH_SUPER2ONCREATEEND_START", new TaskInfo("SPLASH_SUPER2ONCREATEEND_START", true, false, 14.497513f, name15, process15, thread31, thread32, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process16 = new ArrayList<>();
        ArrayList<String> thread33 = new ArrayList<>();
        ArrayList<String> thread34 = new ArrayList<>();
        ArrayList<String> name16 = new ArrayList<>();
        process16.add("MAIN_SUPER2ONRESUMEEND_END");
        thread33.add("MAIN_ONRESUME2SUPER_END");
        thread34.add("MAIN_ONRESUME2SUPER_END");
        name16.add("main");
        // This is the second-to-last link of the marker chain. Its only successor is
        // MAIN_SUPER2ONRESUMEEND_END, which ends the chain.
        taskConfigs.put("MAIN_SUPER2ONRESUMEEND_START", new TaskInfo("MAIN_SUPER2ONRESUMEEND_START", true, false, 2.4975123f, name16, process16, thread33, thread34, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process17 = new ArrayList<>();
        ArrayList<String> thread35 = new ArrayList<>();
        ArrayList<String> thread36 = new ArrayList<>();
        ArrayList<String> name17 = new ArrayList<>();
        process17.add("APP_SUPER2ONCREATEEND_END");
        thread35.add("APP_SUPER2ONCREATEEND_START");
        thread36.add("APP_SUPER2ONCREATEEND_START");
        name17.add("all");
        // app_store_star_init is one of only two tasks passing false for both flags; the other is
        // video_engine_init.
        taskConfigs.put("app_store_star_init", new TaskInfo("app_store_star_init", false, false, 18.497513f, name17, process17, thread35, thread36, "com.solrolor.init.tasks.oncreate.AppStoreStarInitTask", new AppStoreStarInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process18 = new ArrayList<>();
        ArrayList<String> thread37 = new ArrayList<>();
        ArrayList<String> thread38 = new ArrayList<>();
        ArrayList<String> name18 = new ArrayList<>();
        process18.add("MAIN_SUPER2ONRESUMEEND_START");
        thread37.add("MAIN_ONRESUME2SUPER_START");
        thread38.add("MAIN_ONRESUME2SUPER_START");
        name18.add("main");
        // This marker closes MAIN_ONRESUME2SUPER. Its predecessor and successor lists each hold
        // one marker name.
        taskConfigs.put("MAIN_ONRESUME2SUPER_END", new TaskInfo("MAIN_ONRESUME2SUPER_END", true, false, 3.4975123f, name18, process18, thread37, thread38, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process19 = new ArrayList<>();
        ArrayList<String> thread39 = new ArrayList<>();
        ArrayList<String> thread40 = new ArrayList<>();
        ArrayList<String> name19 = new ArrayList<>();
        // APP_SUPER2ONCREATEEND_START fans out to 24 names: the 23 tasks of the stage plus its own
        // END marker. Each of those 23 tasks lists this marker first in both of its predecessor
        // lists.
        process19.add("app_context_privacy_init");
        process19.add("vessel_init");
        process19.add("web_view_pre_init");
        process19.add("web_view_init");
        process19.add("mssdk_init");
        process19.add("ttnet_init");
        process19.add("app_log_init");
        process19.add("account_init");
        process19.add("push_pre_init");
        process19.add("image_init");
        process19.add("mini_program_init");
        process19.add("app_store_star_init");
        process19.add("cj_pay_init");
        process19.add("mix_router_init");
        process19.add("update_plugin_init");
        process19.add("video_engine_init");
        process19.add("gecko_init");
        process19.add("push_init");
        process19.add("settings_init");
        process19.add("video_encrypt_config_init");
        process19.add("zlink_init");
        process19.add("zoin_init");
        process19.add("im_init");
        process19.add("APP_SUPER2ONCREATEEND_END");
        thread39.add("APP_ONCREATE2SUPER_END");
        thread40.add("APP_ONCREATE2SUPER_END");
        name19.add("all");
        // Adding a task to this stage takes matching edits in several places. The task needs its
        // own entry, a place in this successor list and in the END marker's two predecessor lists,
        // and both sides of any task-to-task edge.
        taskConfigs.put("APP_SUPER2ONCREATEEND_START", new TaskInfo("APP_SUPER2ONCREATEEND_START", true, false, 3690.4976f, name19, process19, thread39, thread40, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process20 = new ArrayList<>();
        ArrayList<String> thread41 = new ArrayList<>();
        ArrayList<String> thread42 = new ArrayList<>();
        ArrayList<String> name20 = new ArrayList<>();
        // vessel_init is one of three tasks, with zlink_init and app_log_init, whose name list
        // holds "main" rather than "all". Among markers, the APP ones hold "all" and the SPLASH
        // and MAIN ones hold "main".
        process20.add("web_view_init");
        process20.add("zlink_init");
        process20.add("im_init");
        process20.add("APP_SUPER2ONCREATEEND_END");
        thread41.add("APP_SUPER2ONCREATEEND_START");
        thread41.add("app_context_privacy_init");
        thread42.add("APP_SUPER2ONCREATEEND_START");
        thread42.add("app_context_privacy_init");
        name20.add("main");
        taskConfigs.put("vessel_init", new TaskInfo("vessel_init", true, true, 396.4975f, name20, process20, thread41, thread42, "com.solrolor.init.tasks.privacy.VesselInitTask", new VesselInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process21 = new ArrayList<>();
        ArrayList<String> thread43 = new ArrayList<>();
        ArrayList<String> thread44 = new ArrayList<>();
        ArrayList<String> name21 = new ArrayList<>();
        process21.add("APP_SUPER2ONCREATEEND_END");
        thread43.add("APP_SUPER2ONCREATEEND_START");
        // mini_program_init ends a chain of task edges seven tasks deep: app_context_privacy_init,
        // vessel_init, web_view_init, ttnet_init, app_log_init, account_init, mini_program_init.
        // im_init ends a chain of the same depth through account_init.
        thread43.add("web_view_init");
        thread43.add("image_init");
        thread43.add("account_init");
        thread44.add("APP_SUPER2ONCREATEEND_START");
        thread44.add("web_view_init");
        thread44.add("image_init");
        thread44.add("account_init");
        name21.add("all");
        taskConfigs.put("mini_program_init", new TaskInfo("mini_program_init", false, true, 18.497513f, name21, process21, thread43, thread44, "com.solrolor.init.tasks.MainMiniProgramInitTask", new MainMiniProgramInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process22 = new ArrayList<>();
        ArrayList<String> thread45 = new ArrayList<>();
        ArrayList<String> thread46 = new ArrayList<>();
        ArrayList<String> name22 = new ArrayList<>();
        process22.add("MAIN_ONCREATE2SUPER_START");
        thread45.add("SPLASH_SUPER2ONRESUMEEND_START");
        thread46.add("SPLASH_SUPER2ONRESUMEEND_START");
        name22.add("main");
        // SPLASH_SUPER2ONRESUMEEND_END hands off from the SPLASH stages to the MAIN stages through
        // its single successor, MAIN_ONCREATE2SUPER_START.
        taskConfigs.put("SPLASH_SUPER2ONRESUMEEND_END", new TaskInfo("SPLASH_SUPER2ONRESUMEEND_END", true, false, 9.497513f, name22, process22, thread45, thread46, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process23 = new ArrayList<>();
        ArrayList<String> thread47 = new ArrayList<>();
        ArrayList<String> thread48 = new ArrayList<>();
        ArrayList<String> name23 = new ArrayList<>();
        // web_view_init has three successors: ttnet_init, mini_program_init and gecko_init, each
        // of which lists it back as a predecessor.
        process23.add("ttnet_init");
        process23.add("mini_program_init");
        process23.add("gecko_init");
        process23.add("APP_SUPER2ONCREATEEND_END");
        thread47.add("APP_SUPER2ONCREATEEND_START");
        thread47.add("vessel_init");
        thread47.add("app_context_privacy_init");
        // web_view_init waits on web_view_pre_init, vessel_init and app_context_privacy_init.
        // web_view_pre_init has only the START marker before it, so it is one of the two tasks in
        // this chain with no task predecessors.
        thread47.add("web_view_pre_init");
        thread48.add("APP_SUPER2ONCREATEEND_START");
        thread48.add("vessel_init");
        thread48.add("app_context_privacy_init");
        thread48.add("web_view_pre_init");
        name23.add("all");
        taskConfigs.put("web_view_init", new TaskInfo("web_view_init", true, true, 342.4975f, name23, process23, thread47, thread48, "com.solrolor.init.tasks.privacy.WebViewInitTask", new WebViewInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process24 = new ArrayList<>();
        ArrayList<String> thread49 = new ArrayList<>();
        ArrayList<String> thread50 = new ArrayList<>();
        ArrayList<String> name24 = new ArrayList<>();
        process24.add("APP_SUPER2ONCREATEEND_END");
        thread49.add("APP_SUPER2ONCREATEEND_START");
        thread49.add("ttnet_init");
        // push_init waits for push_pre_init, and push_pre_init names push_init as its only task
        // successor. The pair is therefore ordered pre-init first, and both also wait on
        // ttnet_init and app_context_privacy_init reaching push_init.
        thread49.add("app_context_privacy_init");
        thread49.add("push_pre_init");
        thread50.add("APP_SUPER2ONCREATEEND_START");
        thread50.add("ttnet_init");
        thread50.add("app_context_privacy_init");
        thread50.add("push_pre_init");
        name24.add("all");
        taskConfigs.put("push_init", new TaskInfo("push_init", true, true, 18.497513f, name24, process24, thread49, thread50, "com.solrolor.init.tasks.privacy.PushInitTask", new PushInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process25 = new ArrayList<>();
        ArrayList<String> thread51 = new ArrayList<>();
        ArrayList<String> thread52 = new ArrayList<>();
        ArrayList<String> name25 = new ArrayList<>();
        process25.add("SPLASH_ONCREATE2SUPER_START");
        // The END marker repeats all 23 stage tasks as predecessors, the same set as the START
        // marker's successor list though written in another order.
        thread51.add("APP_SUPER2ONCREATEEND_START");
        thread51.add("mix_router_init");
        thread51.add("video_engine_init");
        thread51.add("update_plugin_init");
        thread51.add("app_store_star_init");
        thread51.add("cj_pay_init");
        thread51.add("push_pre_init");
        thread51.add("mini_program_init");
        thread51.add("mssdk_init");
        thread51.add("push_init");
        thread51.add("image_init");
        thread51.add("app_context_privacy_init");
        thread51.add("account_init");
        thread51.add("zoin_init");
        thread51.add("vessel_init");
        thread51.add("video_encrypt_config_init");
        thread51.add("zlink_init");
        thread51.add("im_init");
        thread51.add("settings_init");
        thread51.add("web_view_init");
        thread51.add("gecko_init");
        thread51.add("ttnet_init");
        thread51.add("app_log_init");
        thread51.add("web_view_pre_init");
        thread52.add("APP_SUPER2ONCREATEEND_START");
        thread52.add("mix_router_init");
        thread52.add("video_engine_init");
        thread52.add("update_plugin_init");
        thread52.add("app_store_star_init");
        thread52.add("cj_pay_init");
        thread52.add("push_pre_init");
        thread52.add("mini_program_init");
        thread52.add("mssdk_init");
        thread52.add("push_init");
        thread52.add("image_init");
        thread52.add("app_context_privacy_init");
        thread52.add("account_init");
        thread52.add("zoin_init");
        thread52.add("vessel_init");
        thread52.add("video_encrypt_config_init");
        thread52.add("zlink_init");
        thread52.add("im_init");
        thread52.add("settings_init");
        thread52.add("web_view_init");
        thread52.add("gecko_init");
        thread52.add("ttnet_init");
        thread52.add("app_log_init");
        thread52.add("web_view_pre_init");
        name25.add("all");
        // Its single successor, SPLASH_ONCREATE2SUPER_START, is where the SPLASH stages begin.
        taskConfigs.put("APP_SUPER2ONCREATEEND_END", new TaskInfo("APP_SUPER2ONCREATEEND_END", true, false, 17.497513f, name25, process25, thread51, thread52, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process26 = new ArrayList<>();
        ArrayList<String> thread53 = new ArrayList<>();
        ArrayList<String> thread54 = new ArrayList<>();
        ArrayList<String> name26 = new ArrayList<>();
        process26.add("APP_SUPER2ATTACHBASEEND_END");
        thread53.add("APP_SUPER2ATTACHBASEEND_START");
        thread54.add("APP_SUPER2ATTACHBASEEND_START");
        name26.add("all");
        // audit_common_init has no task dependency inside its stage, unlike hotfix_init, which
        // waits on app_context_init. Both feed the stage's END marker.
        taskConfigs.put("audit_common_init", new TaskInfo("audit_common_init", true, false, 3694.4976f, name26, process26, thread53, thread54, "com.solrolor.init.tasks.attachbase.AuditCommonInitTask", new AuditCommonInitTask(), TaskPhase.APP_SUPER2ATTACHBASEEND));
        ArrayList<String> process27 = new ArrayList<>();
        ArrayList<String> thread55 = new ArrayList<>();
        ArrayList<String> thread56 = new ArrayList<>();
        ArrayList<String> name27 = new ArrayList<>();
        process27.add("APP_SUPER2ONCREATEEND_END");
        thread55.add("APP_SUPER2ONCREATEEND_START");
        thread56.add("APP_SUPER2ONCREATEEND_START");
        name27.add("all");
        // video_encrypt_config_init passes false then true as its flags and touches no other task,
        // only the stage markers.
        taskConfigs.put("video_encrypt_config_init", new TaskInfo("video_encrypt_config_init", false, true, 18.497513f, name27, process27, thread55, thread56, "com.solrolor.init.tasks.privacy.VideoEncryptConfigTask", new VideoEncryptConfigTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process28 = new ArrayList<>();
        ArrayList<String> thread57 = new ArrayList<>();
        ArrayList<String> thread58 = new ArrayList<>();
        ArrayList<String> name28 = new ArrayList<>();
        process28.add("MAIN_ONCREATE2SUPER_END");
        thread57.add("SPLASH_SUPER2ONRESUMEEND_END");
        thread58.add("SPLASH_SUPER2ONRESUMEEND_END");
        name28.add("main");
        // This marker opens the first MAIN stage. It follows SPLASH_SUPER2ONRESUMEEND_END and
        // leads to MAIN_ONCREATE2SUPER_END.
        taskConfigs.put("MAIN_ONCREATE2SUPER_START", new TaskInfo("MAIN_ONCREATE2SUPER_START", true, false, 8.497513f, name28, process28, thread57, thread58, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process29 = new ArrayList<>();
        ArrayList<String> thread59 = new ArrayList<>();
        ArrayList<String> thread60 = new ArrayList<>();
        ArrayList<String> name29 = new ArrayList<>();
        // APP_ATTACHBASE2SUPER_END collects the root marker and flipped_init, and leads straight
        // to the next stage's START marker.
        process29.add("APP_SUPER2ATTACHBASEEND_START");
        thread59.add("APP_ATTACHBASE2SUPER_START");
        thread59.add("flipped_init");
        thread60.add("APP_ATTACHBASE2SUPER_START");
        thread60.add("flipped_init");
        name29.add("all");
        taskConfigs.put("APP_ATTACHBASE2SUPER_END", new TaskInfo("APP_ATTACHBASE2SUPER_END", true, false, 18489.498f, name29, process29, thread59, thread60, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process30 = new ArrayList<>();
        ArrayList<String> thread61 = new ArrayList<>();
        ArrayList<String> thread62 = new ArrayList<>();
        ArrayList<String> name30 = new ArrayList<>();
        process30.add("app_log_init");
        process30.add("account_init");
        process30.add("gecko_init");
        process30.add("push_init");
        process30.add("settings_init");
        process30.add("zlink_init");
        process30.add("im_init");
        process30.add("APP_SUPER2ONCREATEEND_END");
        // ttnet_init sits mid-graph. Three tasks come before it (mssdk_init,
        // app_context_privacy_init and web_view_init), and seven tasks come after it:
        // app_log_init, account_init, gecko_init, push_init, settings_init, zlink_init and
        // im_init.
        thread61.add("APP_SUPER2ONCREATEEND_START");
        thread61.add("mssdk_init");
        thread61.add("app_context_privacy_init");
        thread61.add("web_view_init");
        thread62.add("APP_SUPER2ONCREATEEND_START");
        thread62.add("mssdk_init");
        thread62.add("app_context_privacy_init");
        thread62.add("web_view_init");
        name30.add("all");
        taskConfigs.put("ttnet_init", new TaskInfo("ttnet_init", true, true, 288.4975f, name30, process30, thread61, thread62, "com.solrolor.init.tasks.privacy.TTNetInitTask", new TTNetInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process31 = new ArrayList<>();
        ArrayList<String> thread63 = new ArrayList<>();
        ArrayList<String> thread64 = new ArrayList<>();
        ArrayList<String> name31 = new ArrayList<>();
        process31.add("APP_SUPER2ONCREATEEND_START");
        thread63.add("APP_ONCREATE2SUPER_START");
        thread64.add("APP_ONCREATE2SUPER_START");
        name31.add("all");
        // This is the END half of APP_ONCREATE2SUPER, a stage with no tasks. Its successor opens
        // the 23-task APP_SUPER2ONCREATEEND stage.
        taskConfigs.put("APP_ONCREATE2SUPER_END", new TaskInfo("APP_ONCREATE2SUPER_END", true, false, 3691.4976f, name31, process31, thread63, thread64, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process32 = new ArrayList<>();
        ArrayList<String> thread65 = new ArrayList<>();
        ArrayList<String> thread66 = new ArrayList<>();
        ArrayList<String> name32 = new ArrayList<>();
        process32.add("APP_SUPER2ONCREATEEND_END");
        thread65.add("APP_SUPER2ONCREATEEND_START");
        thread65.add("ttnet_init");
        thread65.add("app_log_init");
        // zlink_init is the only task whose predecessors include a task from an earlier stage,
        // app_context_init. The stage markers already order the two, so the edge adds no new
        // reachability, but both sides record it.
        thread65.add("app_context_init");
        thread65.add("vessel_init");
        thread66.add("APP_SUPER2ONCREATEEND_START");
        thread66.add("ttnet_init");
        thread66.add("app_log_init");
        thread66.add("app_context_init");
        thread66.add("vessel_init");
        name32.add("main");
        taskConfigs.put("zlink_init", new TaskInfo("zlink_init", false, true, 18.497513f, name32, process32, thread65, thread66, "com.solrolor.init.tasks.privacy.ZLinkInitTask", new ZLinkInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process33 = new ArrayList<>();
        ArrayList<String> thread67 = new ArrayList<>();
        ArrayList<String> thread68 = new ArrayList<>();
        ArrayList<String> name33 = new ArrayList<>();
        // MAIN_SUPER2ONRESUMEEND_END is the last link of the chain. Its successor list stays
        // empty, and it is the only entry with no successors.
        thread67.add("MAIN_SUPER2ONRESUMEEND_START");
        thread68.add("MAIN_SUPER2ONRESUMEEND_START");
        name33.add("main");
        taskConfigs.put("MAIN_SUPER2ONRESUMEEND_END", new TaskInfo("MAIN_SUPER2ONRESUMEEND_END", true, false, 1.4975125f, name33, process33, thread67, thread68, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process34 = new ArrayList<>();
        ArrayList<String> thread69 = new ArrayList<>();
        ArrayList<String> thread70 = new ArrayList<>();
        ArrayList<String> name34 = new ArrayList<>();
        process34.add("APP_SUPER2ONCREATEEND_END");
        // settings_init waits only on ttnet_init beyond its START marker, and nothing waits on it
        // except the END marker.
        thread69.add("APP_SUPER2ONCREATEEND_START");
        thread69.add("ttnet_init");
        thread70.add("APP_SUPER2ONCREATEEND_START");
        thread70.add("ttnet_init");
        name34.add("all");
        taskConfigs.put("settings_init", new TaskInfo("settings_init", true, true, 18.497513f, name34, process34, thread69, thread70, "com.solrolor.init.tasks.privacy.SettingsInitTask", new SettingsInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process35 = new ArrayList<>();
        ArrayList<String> thread71 = new ArrayList<>();
        ArrayList<String> thread72 = new ArrayList<>();
        ArrayList<String> name35 = new ArrayList<>();
        process35.add("APP_SUPER2ONCREATEEND_END");
        thread71.add("APP_SUPER2ONCREATEEND_START");
        thread72.add("APP_SUPER2ONCREATEEND_START");
        name35.add("all");
        // video_engine_init, like app_store_star_init, passes false for both flags and has no
        // task-to-task edges.
        taskConfigs.put("video_engine_init", new TaskInfo("video_engine_init", false, false, 18.497513f, name35, process35, thread71, thread72, "com.solrolor.init.tasks.oncreate.VideoEngineInitTask", new VideoEngineInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process36 = new ArrayList<>();
        ArrayList<String> thread73 = new ArrayList<>();
        ArrayList<String> thread74 = new ArrayList<>();
        ArrayList<String> name36 = new ArrayList<>();
        process36.add("APP_SUPER2ONCREATEEND_END");
        thread73.add("APP_SUPER2ONCREATEEND_START");
        // zoin_init's one task predecessor is app_log_init, and app_log_init lists zoin_init among
        // its four successors.
        thread73.add("app_log_init");
        thread74.add("APP_SUPER2ONCREATEEND_START");
        thread74.add("app_log_init");
        name36.add("all");
        taskConfigs.put("zoin_init", new TaskInfo("zoin_init", false, true, 18.497513f, name36, process36, thread73, thread74, "com.solrolor.init.tasks.privacy.ZoinInitTask", new ZoinInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process37 = new ArrayList<>();
        ArrayList<String> thread75 = new ArrayList<>();
        ArrayList<String> thread76 = new ArrayList<>();
        ArrayList<String> name37 = new ArrayList<>();
        process37.add("APP_SUPER2ATTACHBASEEND_END");
        thread75.add("APP_SUPER2ATTACHBASEEND_START");
        thread75.add("app_context_init");
        thread76.add("APP_SUPER2ATTACHBASEEND_START");
        thread76.add("app_context_init");
        name37.add("all");
        // hotfix_init waits on app_context_init, and app_context_init names hotfix_init first
        // among its successors.
        taskConfigs.put("hotfix_init", new TaskInfo("hotfix_init", true, false, 3694.4976f, name37, process37, thread75, thread76, "com.solrolor.init.tasks.attachbase.HotfixInitTask", new HotfixInitTask(), TaskPhase.APP_SUPER2ATTACHBASEEND));
        ArrayList<String> process38 = new ArrayList<>();
        ArrayList<String> thread77 = new ArrayList<>();
        ArrayList<String> thread78 = new ArrayList<>();
        ArrayList<String> name38 = new ArrayList<>();
        process38.add("SPLASH_ONRESUME2SUPER_END");
        thread77.add("SPLASH_SUPER2ONCREATEEND_END");
        thread78.add("SPLASH_SUPER2ONCREATEEND_END");
        name38.add("main");
        taskConfigs.put("SPLASH_ONRESUME2SUPER_START", new TaskInfo("SPLASH_ONRESUME2SUPER_START", true, false, 12.497513f, name38, process38, thread77, thread78, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process39 = new ArrayList<>();
        ArrayList<String> thread79 = new ArrayList<>();
        ArrayList<String> thread80 = new ArrayList<>();
        ArrayList<String> name39 = new ArrayList<>();
        process39.add("APP_ONCREATE2SUPER_END");
        thread79.add("APP_SUPER2ATTACHBASEEND_END");
        thread80.add("APP_SUPER2ATTACHBASEEND_END");
        name39.add("all");
        // APP_ONCREATE2SUPER_START follows the attach-base END marker. This is how the attach-base
        // stages flow into the onCreate stages.
        taskConfigs.put("APP_ONCREATE2SUPER_START", new TaskInfo("APP_ONCREATE2SUPER_START", true, false, 3692.4976f, name39, process39, thread79, thread80, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process40 = new ArrayList<>();
        ArrayList<String> thread81 = new ArrayList<>();
        ArrayList<String> thread82 = new ArrayList<>();
        ArrayList<String> name40 = new ArrayList<>();
        process40.add("APP_SUPER2ONCREATEEND_END");
        thread81.add("APP_SUPER2ONCREATEEND_START");
        thread82.add("APP_SUPER2ONCREATEEND_START");
        name40.add("all");
        // mix_router_init has no task-to-task edges; only its stage markers order it.
        taskConfigs.put("mix_router_init", new TaskInfo("mix_router_init", true, false, 18.497513f, name40, process40, thread81, thread82, "com.solrolor.init.tasks.oncreate.MixRouterInitTask", new MixRouterInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process41 = new ArrayList<>();
        ArrayList<String> thread83 = new ArrayList<>();
        ArrayList<String> thread84 = new ArrayList<>();
        ArrayList<String> name41 = new ArrayList<>();
        process41.add("mini_program_init");
        process41.add("im_init");
        process41.add("APP_SUPER2ONCREATEEND_END");
        thread83.add("APP_SUPER2ONCREATEEND_START");
        thread83.add("app_log_init");
        thread83.add("ttnet_init");
        thread84.add("APP_SUPER2ONCREATEEND_START");
        thread84.add("app_log_init");
        thread84.add("ttnet_init");
        name41.add("all");
        // account_init waits for app_log_init and ttnet_init, and it in turn feeds
        // mini_program_init and im_init.
        taskConfigs.put("account_init", new TaskInfo("account_init", true, true, 54.497513f, name41, process41, thread83, thread84, "com.solrolor.init.tasks.privacy.AccountInitTask", new AccountInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process42 = new ArrayList<>();
        ArrayList<String> thread85 = new ArrayList<>();
        ArrayList<String> thread86 = new ArrayList<>();
        ArrayList<String> name42 = new ArrayList<>();
        process42.add("account_init");
        process42.add("zlink_init");
        process42.add("zoin_init");
        process42.add("im_init");
        process42.add("APP_SUPER2ONCREATEEND_END");
        thread85.add("APP_SUPER2ONCREATEEND_START");
        thread85.add("app_context_privacy_init");
        thread85.add("ttnet_init");
        thread86.add("APP_SUPER2ONCREATEEND_START");
        thread86.add("app_context_privacy_init");
        thread86.add("ttnet_init");
        name42.add("main");
        // app_log_init waits for app_context_privacy_init and ttnet_init, and feeds four tasks:
        // account_init, zlink_init, zoin_init and im_init.
        taskConfigs.put("app_log_init", new TaskInfo("app_log_init", true, true, 126.49751f, name42, process42, thread85, thread86, "com.solrolor.init.tasks.privacy.AppLogInitTask", new AppLogInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process43 = new ArrayList<>();
        ArrayList<String> thread87 = new ArrayList<>();
        ArrayList<String> thread88 = new ArrayList<>();
        ArrayList<String> name43 = new ArrayList<>();
        process43.add("app_context_init");
        process43.add("audit_common_init");
        process43.add("hotfix_init");
        process43.add("APP_SUPER2ATTACHBASEEND_END");
        thread87.add("APP_ATTACHBASE2SUPER_END");
        thread88.add("APP_ATTACHBASE2SUPER_END");
        name43.add("all");
        // The attach-base START marker fans out to app_context_init, audit_common_init and
        // hotfix_init plus its own END marker. Its sole predecessor is APP_ATTACHBASE2SUPER_END.
        taskConfigs.put("APP_SUPER2ATTACHBASEEND_START", new TaskInfo("APP_SUPER2ATTACHBASEEND_START", true, false, 18488.498f, name43, process43, thread87, thread88, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process44 = new ArrayList<>();
        ArrayList<String> thread89 = new ArrayList<>();
        ArrayList<String> thread90 = new ArrayList<>();
        ArrayList<String> name44 = new ArrayList<>();
        process44.add("MAIN_SUPER2ONCREATEEND_START");
        thread89.add("MAIN_ONCREATE2SUPER_START");
        thread90.add("MAIN_ONCREATE2SUPER_START");
        name44.add("main");
        taskConfigs.put("MAIN_ONCREATE2SUPER_END", new TaskInfo("MAIN_ONCREATE2SUPER_END", true, false, 7.4975123f, name44, process44, thread89, thread90, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process45 = new ArrayList<>();
        ArrayList<String> thread91 = new ArrayList<>();
        ArrayList<String> thread92 = new ArrayList<>();
        ArrayList<String> name45 = new ArrayList<>();
        process45.add("SPLASH_SUPER2ONRESUMEEND_END");
        thread91.add("SPLASH_ONRESUME2SUPER_END");
        thread92.add("SPLASH_ONRESUME2SUPER_END");
        name45.add("main");
        taskConfigs.put("SPLASH_SUPER2ONRESUMEEND_START", new TaskInfo("SPLASH_SUPER2ONRESUMEEND_START", true, false, 10.497513f, name45, process45, thread91, thread92, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process46 = new ArrayList<>();
        ArrayList<String> thread93 = new ArrayList<>();
        ArrayList<String> thread94 = new ArrayList<>();
        ArrayList<String> name46 = new ArrayList<>();
        process46.add("SPLASH_ONRESUME2SUPER_START");
        thread93.add("SPLASH_SUPER2ONCREATEEND_START");
        thread94.add("SPLASH_SUPER2ONCREATEEND_START");
        name46.add("main");
        // This marker closes SPLASH_SUPER2ONCREATEEND and leads into SPLASH_ONRESUME2SUPER_START.
        taskConfigs.put("SPLASH_SUPER2ONCREATEEND_END", new TaskInfo("SPLASH_SUPER2ONCREATEEND_END", true, false, 13.497513f, name46, process46, thread93, thread94, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process47 = new ArrayList<>();
        ArrayList<String> thread95 = new ArrayList<>();
        ArrayList<String> thread96 = new ArrayList<>();
        ArrayList<String> name47 = new ArrayList<>();
        process47.add("MAIN_SUPER2ONCREATEEND_END");
        thread95.add("MAIN_ONCREATE2SUPER_END");
        thread96.add("MAIN_ONCREATE2SUPER_END");
        name47.add("main");
        taskConfigs.put("MAIN_SUPER2ONCREATEEND_START", new TaskInfo("MAIN_SUPER2ONCREATEEND_START", true, false, 6.4975123f, name47, process47, thread95, thread96, "init_shceduler_internal_task", TaskPhase.NONE));
        ArrayList<String> process48 = new ArrayList<>();
        ArrayList<String> thread97 = new ArrayList<>();
        ArrayList<String> thread98 = new ArrayList<>();
        ArrayList<String> name48 = new ArrayList<>();
        process48.add("web_view_init");
        process48.add("APP_SUPER2ONCREATEEND_END");
        thread97.add("APP_SUPER2ONCREATEEND_START");
        thread98.add("APP_SUPER2ONCREATEEND_START");
        name48.add("all");
        // web_view_pre_init has only the START marker before it, and only web_view_init plus the
        // END marker after it.
        taskConfigs.put("web_view_pre_init", new TaskInfo("web_view_pre_init", true, false, 360.4975f, name48, process48, thread97, thread98, "com.solrolor.init.tasks.WebViewPreInitTask", new WebViewPreInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process49 = new ArrayList<>();
        ArrayList<String> thread99 = new ArrayList<>();
        ArrayList<String> thread100 = new ArrayList<>();
        ArrayList<String> name49 = new ArrayList<>();
        process49.add("APP_SUPER2ONCREATEEND_END");
        thread99.add("APP_SUPER2ONCREATEEND_START");
        thread100.add("APP_SUPER2ONCREATEEND_START");
        name49.add("all");
        taskConfigs.put("cj_pay_init", new TaskInfo("cj_pay_init", true, false, 18.497513f, name49, process49, thread99, thread100, "com.solrolor.init.tasks.oncreate.CJPayInitTask", new CJPayInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process50 = new ArrayList<>();
        ArrayList<String> thread101 = new ArrayList<>();
        ArrayList<String> thread102 = new ArrayList<>();
        ArrayList<String> name50 = new ArrayList<>();
        process50.add("push_init");
        process50.add("APP_SUPER2ONCREATEEND_END");
        thread101.add("APP_SUPER2ONCREATEEND_START");
        thread102.add("APP_SUPER2ONCREATEEND_START");
        name50.add("all");
        // push_pre_init passes true then false as its flags, while push_init, which waits on it,
        // passes true for both.
        taskConfigs.put("push_pre_init", new TaskInfo("push_pre_init", true, false, 36.497513f, name50, process50, thread101, thread102, "com.solrolor.init.tasks.oncreate.PushPreInitTask", new PushPreInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process51 = new ArrayList<>();
        ArrayList<String> thread103 = new ArrayList<>();
        ArrayList<String> thread104 = new ArrayList<>();
        ArrayList<String> name51 = new ArrayList<>();
        process51.add("vessel_init");
        process51.add("web_view_init");
        process51.add("mssdk_init");
        process51.add("ttnet_init");
        process51.add("app_log_init");
        process51.add("push_init");
        process51.add("APP_SUPER2ONCREATEEND_END");
        thread103.add("APP_SUPER2ONCREATEEND_START");
        thread104.add("APP_SUPER2ONCREATEEND_START");
        name51.add("all");
        // app_context_privacy_init has no task predecessors, only the START marker. Six tasks name
        // it as a predecessor: vessel_init, web_view_init, mssdk_init, ttnet_init, app_log_init
        // and push_init. Its successor list names exactly those six plus the END marker.
        taskConfigs.put("app_context_privacy_init", new TaskInfo("app_context_privacy_init", true, true, 1494.4976f, name51, process51, thread103, thread104, "com.solrolor.init.tasks.privacy.PrivacyAppContextInitTask", new PrivacyAppContextInitTask(), TaskPhase.APP_SUPER2ONCREATEEND));
        ArrayList<String> process52 = new ArrayList<>();
        ArrayList<String> thread105 = new ArrayList<>();
        ArrayList<String> thread106 = new ArrayList<>();
        ArrayList<String> name52 = new ArrayList<>();
        process52.add("SPLASH_SUPER2ONRESUMEEND_START");
        thread105.add("SPLASH_ONRESUME2SUPER_START");
        thread106.add("SPLASH_ONRESUME2SUPER_START");
        name52.add("main");
        // This marker closes SPLASH_ONRESUME2SUPER and leads to SPLASH_SUPER2ONRESUMEEND_START.
        taskConfigs.put("SPLASH_ONRESUME2SUPER_END", new TaskInfo("SPLASH_ONRESUME2SUPER_END", true, false, 11.497513f, name52, process52, thread105, thread106, "init_shceduler_internal_task", TaskPhase.NONE));
    }

    /**
     * Empties the listener list behind getCachedIdleTasks. cachedIdleTasks keeps whatever it held
     * once it was built.
     */
    static void clearIdleTasks() {
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 31360).isSupported) {
            return;
        }
        idleTasks.clear();
    }

    /**
     * Empties the listener list behind getCachedLazyTasks. cachedLazyTasks is left untouched, so
     * an already built list stays as it was.
     */
    static void clearLazyTasks() {
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 31357).isSupported) {
            return;
        }
        lazyTasks.clear();
    }

    /**
     * Builds the list on the first call by handing one shared, initially empty ArrayList to each
     * listener in turn, so a listener sees whatever earlier listeners put in. Later calls return
     * that same cached list object.
     */
    public static List<IdleTask> getInitTaskList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31351);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (initTaskList == null) {
            initTaskList = new ArrayList<>();
            // Listeners come from getStartupTasks, which runs its own PatchProxy guard and may
            // therefore yield a list other than the startupTasks field.
            for (IdleTaskListener listener : getStartupTasks()) {
                listener.onIdleTasksReady(initTaskList);
            }
        }
        return initTaskList;
    }

    /**
     * Returns the live registry map and loads it when it is empty. Because the test is isEmpty
     * rather than a flag, a caller that empties the map triggers a full reload, with new task
     * instances, on the next call.
     */
    public static Map<String, TaskInfo> getTaskConfigs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31361);
        if (result.isSupported) {
            return (Map) result.result;
        }
        if (taskConfigs.isEmpty()) {
            loadTaskConfigs();
        }
        return taskConfigs;
    }

    /**
     * Has the same build-once shape as getInitTaskList. It passes one shared empty list of
     * ProcessRule to each StartupTaskListener through onTasksReady, then returns that cached list
     * on every later call.
     */
    public static List<ProcessRule> getCachedIdleTasks() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31358);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (cachedIdleTasks == null) {
            cachedIdleTasks = new ArrayList<>();
            for (StartupTaskListener listener : getIdleTasks()) {
                listener.onTasksReady(cachedIdleTasks);
            }
        }
        return cachedIdleTasks;
    }

    /**
     * Has the same build-once shape. Each DelayTaskListener gets the shared list through
     * onDelayTasksReady, and the result stays cached even if listeners change later.
     */
    public static List<DelayTask> getCachedLazyTasks() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31355);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (cachedLazyTasks == null) {
            cachedLazyTasks = new ArrayList<>();
            for (DelayTaskListener listener : getLazyTasks()) {
                listener.onDelayTasksReady(cachedLazyTasks);
            }
        }
        return cachedLazyTasks;
    }

    /**
     * Empties both queues in place. The list objects themselves stay the same, so references
     * obtained earlier from getMainQueue or getBackupQueue see the now-empty lists.
     */
    static void clearQueues() {
        if (PatchProxy.proxy(new Object[0], null, redirect, true, 31356).isSupported) {
            return;
        }
        mainQueue.clear();
        backupQueue.clear();
    }

    /**
     * Returns backupQueue itself, not a copy. When both queues are already empty, clearQueues runs
     * first, which leaves the contents unchanged and passes through that method's own PatchProxy
     * guard.
     */
    public static List<QueueTask> getBackupQueue() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31352);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (backupQueue.isEmpty() && mainQueue.isEmpty()) {
            clearQueues();
        }
        return backupQueue;
    }

    /**
     * Applies the same rule as getBackupQueue but returns mainQueue. Either getter may be called
     * first, since both only test the two queues for emptiness.
     */
    public static List<QueueTask> getMainQueue() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31350);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (backupQueue.isEmpty() && mainQueue.isEmpty()) {
            clearQueues();
        }
        return mainQueue;
    }

    /**
     * Supplies the IdleTaskListener list to getInitTaskList. When the list is empty,
     * clearStartupTasks runs and the list stays empty, and the field itself is returned.
     */
    private static List<IdleTaskListener> getStartupTasks() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31359);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (startupTasks.isEmpty()) {
            clearStartupTasks();
        }
        return startupTasks;
    }

    /**
     * Supplies the StartupTaskListener list to getCachedIdleTasks. It follows the same empty-check
     * pattern and returns the live field.
     */
    private static List<StartupTaskListener> getIdleTasks() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31363);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (idleTasks.isEmpty()) {
            clearIdleTasks();
        }
        return idleTasks;
    }

    /**
     * Supplies the DelayTaskListener list to getCachedLazyTasks. It follows the same empty-check
     * pattern and returns the live field.
     */
    private static List<DelayTaskListener> getLazyTasks() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 31353);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (lazyTasks.isEmpty()) {
            clearLazyTasks();
        }
        return lazyTasks;
    }
}
