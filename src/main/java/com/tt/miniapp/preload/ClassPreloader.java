/*
 * Forces classes to load and run their static initializers before they are first used, and records
 * how long this took. preload resolves two fixed lists through the application class loader: one
 * list of fully qualified names and one of class literals. Each class is tried independently, so a
 * class that fails is logged and the rest still load. The total time is added to the timeline
 * reporter as the "preload_class" point. preloadAppBaseModuleClass leaves the work to each module
 * registered on the context.
 */
package com.tt.miniapp.preload;

import android.os.SystemClock;

import androidx.appcompat.widget.FitWindowsLinearLayout;

import com.bytedance.bdp.app.miniapp.core.appinst.MiniAppStatusListenerStub;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.module.AppBaseModule;
import com.bytedance.bdp.appbase.base.database.DbManager;
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService;
import com.bytedance.bdp.bdpbase.util.ClassLoaderUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.BaseActivityProxy;
import com.tt.miniapp.container.BaseContainerActivity;
import com.tt.miniapp.database.base.BaseDao;
import com.tt.miniapp.database.usagerecord.UsageRecordDao;
import com.tt.miniapp.net.httpdns.TTHttpDns;
import com.tt.miniapp.page.MiniAppViewHelper;
import com.tt.miniapp.util.NetUtil;
import com.tt.miniapphost.process.callback.MiniAppIpcCallbackManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads and initializes a fixed set of classes ahead of use and reports the time it took.
 */
public class ClassPreloader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ClassPreloader";

    /**
     * A class literal loads its class but does not initialize it; the later Class.forName call
     * with initialize set to true is what runs the static initializers.
     */
    private static final List<Class<?>> S_CLASS_LIST =
        Arrays.asList(MiniAppIpcCallbackManager.class, UsageRecordDao.class, NetUtil.class, DbManager.class,
            BaseDao.class, FitWindowsLinearLayout.class, TTHttpDns.class, BaseContainerActivity.class,
            MiniAppStatusListenerStub.class, BaseActivityProxy.class, MiniAppViewHelper.class);

    /**
     * These classes are resolved only by name at run time, so a name that is missing from the
     * build throws, and that error is logged instead of stopping the preload.
     */
    private static final List<String> S_CLASS_PATH_LIST =
        Arrays.asList("kotlin.sequences.SequencesKt",
            "kotlin.text.StringsKt",
            "kotlin.sequences.SequencesKt___SequencesKt",
            "kotlin.sequences.SequencesKt___SequencesJvmKt",
            "com.bytedance.lynx.webview.glue.IWebViewExtension",
            "com.bytedance.bdp.app.minigame.business.social.share.record.GameRecordManager",
            "android.net.http.HttpResponseCache",
            "okio.AsyncTimeout",
            "com.bytedance.mira.compat.p.HackHelper",
            "com.bytedance.mira.compat.p.HackHelper",
            "androidx.fragment.app.FragmentManagerImpl",
            "androidx.appcompat.app.AppCompatDelegateImpl",
            "androidx.appcompat.app.AppCompatViewInflater",
            "androidx.lifecycle.LiveData",
            "com.ss.android.ugc.awemepushlib.interaction.PushService",
            "com.ss.android.ugc.aweme.framework.services.DowngradeImplManager$Partition4",
            "com.bytedance.bdp.service.plug.image.fresco.BdpImageServiceImpl",
            "com.bytedance.bdp.service.plug.image.fresco.ImageLoadHelper",
            "com.bytedance.bdp.service.plug.image.fresco.FrescoLoader",
            "kotlin.collections.ArraysKt___ArraysKt",
            "androidx.fragment.app.FragmentActivity",
            "androidx.fragment.app.FragmentController",
            "androidx.core.view.ViewCompat"
        );

    /**
     * Unlike preload, this method has no timing and no catch, so an exception thrown by a module
     * stops the loop and reaches the caller.
     */
    public static void preloadAppBaseModuleClass(BdpAppContext bdpAppContext) {
        if (PatchProxy.proxy(new Object[]{bdpAppContext}, null, changeQuickRedirect, true, 75900).isSupported) {
            return;
        }
        for (AppBaseModule module : bdpAppContext.getRegisteredAppBaseModules()) {
            module.preloadClass();
        }
    }

    public static void preload(BdpAppContext bdpAppContext) {
        if (PatchProxy.proxy(new Object[]{bdpAppContext}, null, changeQuickRedirect, true, 75899).isSupported) {
            return;
        }
        bdpAppContext.getApplicationContext();
        // elapsedRealtime is monotonic, so changes to the wall clock cannot distort the measured
        // duration.
        long start = SystemClock.elapsedRealtime();
        for (String className : S_CLASS_PATH_LIST) {
            try {
                Class.forName(className, true, ClassLoaderUtil.getApplicationClassLoader());
            } catch (Throwable e) {
                BdpLogger.e(TAG, "preload", e);
            }
        }
        for (Class<?> clazz : S_CLASS_LIST) {
            try {
                Class.forName(clazz.getName(), true, ClassLoaderUtil.getApplicationClassLoader());
            } catch (Throwable e) {
                BdpLogger.e(TAG, "preload", e);
            }
        }
        // The duration is in milliseconds and includes failed attempts; for example, a start of
        // 1000 and an end of 1042 give 42.
        long cost = SystemClock.elapsedRealtime() - start;
        JSONObject ext = new JSONObject();
        try {
            ext.put("duration", cost);
        } catch (JSONException e) {
            BdpLogger.e(TAG, "preload", e);
        }
        // The point is reported even when some classes failed to load, so a duration alone does
        // not show that the preload fully succeeded.
        bdpAppContext.getService(MpTimeLineReporterService.class).addPoint("preload_class", ext);
        BdpLogger.d(TAG, cost);
    }

}
