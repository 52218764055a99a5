/*
 * Collects analytics events, page visits and misc logs and turns them into stored sessions for
 * upload. Public static entry points such as onEvent, onPageResume, onPagePause and recordMiscLog
 * build ActionMessage objects and put them on actionQueue. One ActionReaper thread drains that
 * queue through handleMessage: it keeps the current Session, writes rows to AppLogStore and passes
 * Task2 objects on taskQueue to the LogReaper it starts. The singleton comes from getInstance
 * under lock, and its constructor starts ActionReaper, which must finish startLogReaper (device
 * registration, header fill, last-session restore) before it handles any message. The live JSON
 * header reaches LogReaper and headerSnapshot only as HEADER_KEYS copies. Server config fetched by
 * fetchConfigInternal returns as a CONFIG_UPDATE message, so applyConfig runs on the reaper thread
 * and persists its settings in SharedPreferences.
 */
package com.ss.android.common.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.HttpResponseException;
import com.bytedance.common.utility.NetworkTypeHelper;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.BackgroundThread;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.monitor.MonitorTracker;
import com.service.middleware.applog.AppLogService2;
import com.ss.android.common.AppInfoProvider;
import com.ss.android.common.active.ActiveReporter;
import com.ss.android.common.applog.filter.EventFilter;
import com.ss.android.common.applog.launch.PageSessionStore;
import com.ss.android.common.log.ILogger;
import com.ss.android.common.log.Logger;
import com.ss.android.common.report.EventReporter;
import com.ss.android.deviceregister.DeviceRegisterInitializer;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.deviceregister.DeviceResetListener;
import com.ss.android.deviceregister.core.DeviceRegisterUtils;
import com.ss.android.deviceregister.core.ExtraParams;
import com.ss.android.deviceregister.core.PrefsHelper;
import com.ss.android.deviceregister.core.RemoteSyncCallback;
import com.ss.android.deviceregister.impl.RegisterConfig;
import com.ss.android.deviceregister.impl.crypto.keys.KeyIvGenerator;
import com.ss.android.deviceregister.utils.RomUtils;
import com.ss.android.deviceregister.utils.SystemPropertiesReader;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold settings that callers may change before or after init; instance fields belong
 * to the single object that getInstance creates, and many methods return at once when
 * PatchProxy.proxy reports isSupported.
 */
public class AppLog {

    /**
     * Used only by getAbSdkVersion, and only while the encryptor field is non-null; the input
     * there is the decimal user id.
     */
    public interface Encryptor {
        /**
         * @param raw the content.
         * @return the encrypted content.
         */
        String encrypt(String raw);
    }

    /**
     * Handed to each PatchProxy.proxy call in this class body; the inner and anonymous classes
     * declare their own field of the same name for their own calls.
     */
    public static ChangeQuickRedirect quickRedirect;

    private static AppInfoProvider appInfoProvider;

    /**
     * Keeps the provider for loadConfigFromPrefs, which reads its version code into
     * appVersionCode, and gives the same provider to DeviceRegisterManager.
     */
    public static void setAppInfoProvider(AppInfoProvider provider) {
        if (PatchProxy.proxy(new Object[]{provider}, null, quickRedirect, true, 47526).isSupported) {
            return;
        }
        appInfoProvider = provider;
        DeviceRegisterManager.setAppInfoProvider(provider);
    }

    public static AppLogService2 getAppLogService() {
        return appLogService;
    }
    /**
     * Volatile so a service set on one thread is visible to getAppLogService callers on others
     * without locking.
     */
    private static volatile AppLogService2 appLogService;

    public static String getUserUniqueId() {
        return userUniqueId;
    }

    /**
     * Read by sendDeviceRegister, which copies it into the header only when it is non-empty.
     */
    private static String userUniqueId;

    public static Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Concurrent map because callers can add entries while sendRealtimeEvent passes it as request
     * headers from a background thread.
     */
    private final static ConcurrentHashMap<String, String> extraHeaders = new ConcurrentHashMap<String, String>();

    /**
     * When true, fillKeyIv in uid mode adds uid_enable to the request and recordEvent fills the
     * login, auth and type fields of each event.
     */
    private static volatile boolean uidEnabled = false;

    public static boolean isUidEnabled() {
        return uidEnabled;
    }

    static boolean isActive() {
        return active;
    }

    public static boolean isChildMode() {
        return childMode;
    }

    /**
     * Whether page and event actions may be processed while in child mode.
     */
    public static boolean areEventsAllowed() {
        return eventsAllowed;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static String getChannel() {
        return channel;
    }

    public JSONObject getTimeSync() {
        return timeSync;
    }

    public static JSONObject getHeaderSnapshot() {
        return headerSnapshot;
    }

    private static volatile boolean active;
    /**
     * Together with eventsAllowed false, makes handleMessage drop page start, page end, event and
     * misc-log messages before any other check.
     */
    private static volatile boolean childMode;
    /**
     * Defaults to true, so child mode alone does not stop user data; setEventsAllowed(false) is
     * also needed.
     */
    private static volatile boolean eventsAllowed = true;

    private static void setDeviceKeys(String keys[]) {
        if (PatchProxy.proxy(new Object[]{keys}, null, quickRedirect, true, 47554).isSupported) {
            return;
        }
        DeviceRegisterManager.setKeys(keys);
    }

    /**
     * Header field names, including the ones this class writes itself: push_sdk, user_unique_id,
     * custom, google_aid, app_language, app_region, platform and the harmony_* keys.
     */
    public static final String[] headerKeys = new String[]{
            "appkey",
            "openudid",
            "sdk_version",
            "package",
            "channel",
            "display_name",
            "app_version",
            "version_code",
            "timezone",
            "access",
            "os",
            "os_version",
            "os_api",
            "device_model",
            "device_brand",
            "device_manufacturer",
            "language",
            "resolution",
            "display_density",
            "density_dpi",
            "carrier",
            "mcc_mnc",
            "clientudid",
            "install_id",
            "device_id",
            "sig_hash",
            "aid",
            "push_sdk",
            "rom",
            "release_build",
            "update_version_code",
            "manifest_version_code",
            "app_version_minor",
            "cpu_abi",
            "app_track",
            "not_request_sender",
            "rom_version",
            "region",
            "tz_name", "tz_offset",
            "sim_region",
            "custom",
            "google_aid",
            "app_language", "app_region",
            "ab_sdk_version",
            "user_unique_id",
            "platform", "harmony_os_api", "harmony_os_version", "harmony_release_type",
    };

    /**
     * Locale.US keeps the formatted digits and separators independent of the device locale;
     * formatDate uses it for the datetime of real-time events.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Guards creation of instance in getInstance, the shutdown check in addUserParams, and every
     * rebuild of allowPushSet through parseAllowPushV2.
     */
    private static final Object lock = new Object();
    /**
     * Loaded from the event_filter preference in loadSessionState; a positive value enables the v3
     * EventFilter in recordEvent, applyConfig and startLogReaper, and is sent as event_filter by
     * fillKeyIv.
     */
    private static volatile int eventFilterMode = 0;

    /**
     * Passed to DeviceRegisterManager.setSdkVersion first thing in the constructor.
     */
    public static final String MWEBSDK = "2.15.0";

    /**
     * Set by init; every URL getter except getSendUrls dereferences it directly, so those getters
     * require init to have run.
     */
    private static UrlConfig urlConfig;
    /**
     * Volatile so the static getters and onEventWithOption, which read it without the lock, see
     * the object that getInstance published under lock.
     */
    private static volatile AppLog instance;
    /**
     * Replaced as a whole by refreshHeaderSnapshot with a filtered top-level copy, so
     * getHeaderSnapshot callers do not hold the live header object.
     */
    private static volatile JSONObject headerSnapshot = null;

    private static boolean useCache;
    /**
     * Set by init when it receives an Activity; passed to device registration and, when false,
     * lets fetchConfigInternal double the fetch interval before the first page resume.
     */
    private static boolean fromActivity = false;

    /**
     * Once true, getInstance returns null, enqueue drops messages with f_stop, handleMessage
     * ignores messages and the ActionReaper loop exits.
     */
    static volatile boolean shutdown = false;

    // set before init is allowed
    static AtomicLong userId = new AtomicLong();

    /**
     * The fallback values are copied into an event by recordEvent only when uidEnabled is set, the
     * user id is not positive and fallbackIsLogin is 0.
     */
    static volatile long fallbackUserId = 0L;
    static volatile int fallbackUserType = 0;

    private static long startTime = -1L;

    static volatile int fallbackIsLogin = 0;
    static volatile int fallbackIsAuth = 0;
    /**
     * Set by init from UrlConfig.channel before the instance exists.
     */
    static String channel = "";

    /**
     * Handed to LogReaper and iterated under its own monitor by notifySessionStart, so registering
     * a callback should lock the list too.
     */
    static final List<EventCallback> eventCallbacks = new ArrayList<EventCallback>(2);
    static String launchPageName = null;
    static int launchCount = 0;
    /**
     * Time of the last onResume or onPause; onPause measures page duration from it, and 0 (no page
     * seen yet) lets fetchConfigInternal use a doubled interval.
     */
    private long lastResumeTime = 0L;
    /**
     * Page between onResume and onPause, or null; onPause matches it to the paused page by id
     * only.
     */
    PageInfo currentPageInfo;
    /**
     * Loaded from prefs by initialize and updated by applyConfig; passed to
     * DeviceRegisterInitializer.init in startLogReaper.
     */
    private boolean forbidPhoneDetail = false;
    /**
     * Set by onDeviceIdChanged so the next onConfigUpdate callback is skipped once, because
     * updateDeviceIds already requests config.
     */
    private boolean skipNextConfig = false;
    /**
     * Start of the first config attempt since the last success; sendConfigRequest reports
     * total_success from it and then sets it back to 0.
     */
    private static volatile long configRequestStart;

    public static void setLogger(ILogger logger) {
        if (PatchProxy.proxy(new Object[]{logger}, null, quickRedirect, true, 47438).isSupported) {
            return;
        }
        Logger.setLogger(logger);
    }

    /**
     * One image-load sample; addImageSample keeps at most five, handlePageEnd persists them in
     * stats_value and flushSessionStats turns them into image/sample events.
     */
    static class ImageSample {
        public final String url;
        public final int networkType;
        public final long time;
        public final long timestamp;

        public ImageSample(String url, int networkType, long time, long timestamp) {
            this.url = url;
            this.networkType = networkType;
            this.time = time;
            this.timestamp = timestamp;
        }
    }

    /**
     * Unit of work on actionQueue. Which fields matter depends on type: time for page, DNS and
     * child-mode messages (where time > 0 means child mode), data for payloads, name for the
     * misc-log type or the useAlt flag as text, and latch for callers waiting on a child-mode
     * switch.
     */
    static class ActionMessage {
        public final ActionType2 type;
        public long time;
        public Object data;
        public String name;
        public CountDownLatch latch;

        public ActionMessage(ActionType2 type) {
            this.type = type;
        }
    }

    /**
     * handleMessage has a case for every type except API_SAMPLE and SAVE_ANR_TAG, which reach
     * default and are ignored.
     */
    enum ActionType2 {
        PAGE_START(0),
        PAGE_END(1),
        EVENT(2),
        IMAGE_SAMPLE(3),
        CONFIG_UPDATE(4),
        API_SAMPLE(5),
        UA_UPDATE(6),
        SAVE_ANR_TAG(7),
        SAVE_DNS_REPORT(8),
        SAVE_MISC_LOG(9),
        DEVICE_ID_UPDATE(10),
        CUSTOMER_HEADER_UPDATE(11),
        UPDATE_GOOGLE_AID(12),
        UPDATE_APP_LANGUAGE_REGION(13),
        CLEAR_WHEN_SWITCH_CHILD_MODE(14),
        RESET_WHEN_SWITCH_CHILD_MODE(15),
        FLUSH_EVENT(16),
        UPDATE_USER_UNIQUE_ID(17),
        ;

        public static ChangeQuickRedirect quickRedirect;
        final int code;

        ActionType2(int code) {
            this.code = code;
        }
    }

    /**
     * Activities use their class name as name and hashCode as id, so a pause matches a resume only
     * for the same Activity object.
     */
    public static class PageInfo {
        public String name;
        public int id;

        public PageInfo() {
        }

        public PageInfo(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * onSessionStart is called by notifySessionStart on the reaper thread; the whole list is also
     * handed to LogReaper.
     */
    public interface EventCallback {
        void onSessionStart(long sessionId);

        void onBatchEvent(long sessionId, String name, JSONObject data);

        void onSessionEnd(long sessionId, String name, JSONObject data);
    }

    static volatile long expireMs = 432000000L;
    static volatile int dbBatchLimit = 10;

    /**
     * Set by init; afterwards setDeviceRegisterValue throws.
     */
    private static volatile boolean initCalled;

    private static volatile PhotoInfoProvider photoInfoProvider;
    /**
     * Both must be set, and the provider must return non-null, for fetchConfigInternal to add the
     * photoinfo object to the config request.
     */
    private static volatile boolean photoInfoEnabled;

    private static volatile String abSdkVersion;
    private static volatile Encryptor encryptor;

    /**
     * Called by notifyEventObserver for every EVENT message that handleEvent receives, before the
     * session checks, so it also sees events that later fail to be stored.
     */
    private static EventObserver eventObserver;

    /**
     * addAbSdkVersion copies this into event JSON that lacks the key.
     */
    public static void setAbSdkVersion(String version) {
        abSdkVersion = version;
    }

    /**
     * Returns the encrypted user id when an encryptor is set, otherwise the ab sdk version.
     */
    public static String getAbSdkVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47448);
        if (result.isSupported) {
            return (String) result.result;
        }
        Encryptor enc = AppLog.encryptor;
        if (enc != null) {
            // AtomicLong.toString gives the decimal value, so user id 42 reaches encrypt as "42".
            return enc.encrypt(userId.toString());
        }
        return abSdkVersion;
    }

    public static final String DEFAULT_PHOTO_INFO_KEY = "photoinfo";

    public interface PhotoInfoProvider {
        JSONObject getPhotoInfo();
    }

    public interface ExtraParamsProvider extends ExtraParams {
    }

    static ExtraParamsProvider extraParamsProvider;

    /**
     * Held weakly through sessionListenerRef. onSessionChanged follows start, applied config and
     * setUserId; onConfigUpdate gets true after CONFIG_UPDATE is handled and false after a failed
     * request.
     */
    public interface SessionListener {
        void onSessionChanged();

        void onConfigUpdate(boolean success);
    }

    /**
     * notifyHeaderObserver passes the config object of the applied response, not the device
     * header.
     */
    public interface HeaderObserver extends SessionListener {
        void onHeaderChange(JSONObject header);
    }

    /**
     * A weak reference, so a listener that nothing else holds can be collected and is then skipped
     * by the notify methods.
     */
    private static WeakReference<SessionListener> sessionListenerRef = null;

    /**
     * Created or loaded only while eventFilterMode is positive; recordEvent drops v3 events that
     * it rejects.
     */
    private static volatile EventFilter v3EventFilter;
    private static volatile EventFilter eventFilter;

    /**
     * Written with pendingDeviceReady under AppLog.class; maybeSendLog waits for it, and
     * onDeviceReady replays a pending call.
     */
    private static volatile boolean deviceReady = false;

    /**
     * When null, encryptEnabled, uploadEnabled and blockListEnabled all return true.
     */
    static ReportPolicy reportPolicy;

    public interface ReportPolicy {
        boolean isEncryptEnabled();
        boolean isUploadEnabled();
        boolean isRecoveryEnabled();
    }

    private static volatile boolean pendingDeviceReady = false;
    /**
     * Always the application context, taken in the constructor so no Activity is kept alive.
     */
    private final Context context;
    private Session currentSession;
    /**
     * Live header owned by the reaper thread's work; LogReaper, the config request and
     * headerSnapshot get filtered copies, never this object.
     */
    private final JSONObject header;

    /**
     * Defaults to 1 until loadConfigFromPrefs reads the provider; compared with lastConfigVersion
     * to tell whether saved config belongs to this version.
     */
    private int appVersionCode = 1;
    /**
     * Set true in the constructor, then replaced in startLogReaper by the result of
     * sendDeviceRegister; while false, recordEvent and handleMessage refuse work.
     */
    volatile boolean started = false;
    /**
     * Filled by enqueue under its monitor and polled only by ActionReaper; enqueue caps it at 2000
     * entries.
     */
    final LinkedList<ActionMessage> actionQueue = new LinkedList<ActionMessage>();
    /**
     * Consumed by LogReaper; enqueueTask caps it at 2000 entries and wakeWriter notifies it.
     */
    final LinkedList<Task2> taskQueue = new LinkedList<Task2>();

    private final NetworkTypeHelper networkHelper;
    /**
     * Volatile because startLogReaper assigns it on the reaper thread; null until then, and the
     * header update methods skip forwarding while it is null.
     */
    volatile LogReaper logReaper = null;

    /**
     * lastActivityName and lastActivityKey are set by onActivityCreate; the key adds the creation
     * time in ms, e.g. "Main(12345)".
     */
    static String lastActivityName;
    /**
     * currentPageName and currentPageKey are set by onPageResume in the same name(ms) form.
     */
    static String currentPageName;

    static String lastActivityKey;
    static String currentPageKey;

    private boolean paused = false;
    private boolean stopped = false;

    /**
     * How long a paused page session survives; 30 s by default, 15 to 300 s from config. It is
     * also ActionReaper's wait timeout after it has handled work.
     */
    private long sessionIntervalMs = 30000L;
    /**
     * Default 60 s; replaced by batchIntervalOverride whenever that value is valid.
     */
    private long batchIntervalMs = 60000L;

    /**
     * Stamps tea_event_index from the v3 counter that handleEvent and ensureSession also use, so
     * these indexes form one sequence per session; does nothing before the instance exists.
     */
    static void addEventIndex(JSONObject event) {
        if (PatchProxy.proxy(new Object[]{event}, null, quickRedirect, true, 47431).isSupported) {
            return;
        }
        if (AppLog.instance != null) {
            long index = AppLog.instance.eventV3Index.getAndIncrement();
            try {
                event.put("tea_event_index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // state for sampling of image
    private AtomicInteger successCount = new AtomicInteger();
    /**
     * Read and zeroed by flushSessionStats and persisted per session by handlePageEnd.
     */
    private AtomicInteger failureCount = new AtomicInteger();
    /**
     * Last five image samples, oldest first.
     */
    private LinkedList<ImageSample> imageSamples = new LinkedList<ImageSample>();
    /**
     * Time of the last enqueued task or forced wake; wakeWriter notifies the writer only when more
     * than 60 s have passed since this time.
     */
    private long lastTaskTime = System.currentTimeMillis();
    private Random random = new Random();

    /**
     * Forwarded to LogReaper.setLaunchEnabled; the default is 1.
     */
    private int sendLaunchTimely = 1;
    private int httpMonitorPort = 0;

    /**
     * Default 21600000 ms (6 hours); applyConfig keeps it between 30 minutes and 48 hours.
     */
    private volatile long fetchIntervalMs = 21600000L;

    /**
     * Pair of server_time and local_time in seconds from the last config; sent in real-time bodies
     * and to LogReaper.
     */
    private JSONObject timeSync = null;

    /**
     * When config was last applied, or when a 5xx answer was last received; fetchConfigInternal
     * counts freshness from it.
     */
    private volatile long lastConfigTime = 0L;
    private int lastConfigVersion;
    /**
     * Set on a 5xx from the real-time endpoint; trySendRealtime then stores events normally for
     * 900000 ms (15 minutes).
     */
    private volatile long lastRealtimeErrorTime;
    /**
     * Time of the last config request that passed the network check; requests closer than 180 s
     * (60 s after a version change) are refused.
     */
    private volatile long lastConfigRequestTime = 0L;
    private static final Object configWaitLock = new Object();
    /**
     * True from the start of a request in fetchConfigInternal until sendConfigRequest ends; new
     * fetches return at once while it is set.
     */
    private volatile boolean configRequesting = false;

    /**
     * Set to TRUE on the requesting thread for the length of sendConfigRequest.
     */
    private static final ThreadLocal<Boolean> inConfigUpdate = new ThreadLocal<Boolean>();
    /**
     * Names of v3 events to send at once; only the keys matter, and the value is always
     * TIMEIY_STRATEGY.
     */
    private final ConcurrentHashMap<String, String> realTimeEvents = new ConcurrentHashMap<String, String>();
    private static volatile boolean configInFlight = false;
    /**
     * Both block lists are shared with LogReaper; recordEvent checks v1 by tag or tag+label and v3
     * by tag.
     */
    private final ConcurrentHashMap<String, String> blockListV1 = new ConcurrentHashMap<String, String>();
    private final ConcurrentHashMap<String, String> blockListV3 = new ConcurrentHashMap<String, String>();
    /**
     * Custom header values; startLogReaper copies them into header.custom under this object's
     * monitor.
     */
    private static final Bundle customBundle = new Bundle();

    /**
     * Counters restart at 0 with each new session; eventV3Index also numbers sessions and
     * addEventIndex calls.
     */
    private final AtomicLong eventV3Index = new AtomicLong();
    private final AtomicLong eventV1Index = new AtomicLong();

    /**
     * sendDeviceRegister adds each id whose flag is set, so with all five flags true push_sdk is
     * [1,2,7,8,9].
     */
    private static boolean pushSdk1 = true;
    private static boolean pushSdk2 = true;
    private static boolean pushSdk7 = true;
    private static boolean pushSdk8 = true;
    private static boolean pushSdk9 = true;

    /**
     * The opposite of init's delayStart; when false, every onActivityResume calls maybeSendLog.
     */
    private static boolean autoStart;

    private static boolean secureMode;

    /**
     * The opposite of setPrivacyAgreed; passed to fillHeader and device registration, and keeps
     * google_aid out of the header.
     */
    private static volatile boolean privacyMode;
    private static volatile boolean debugMode;
    /**
     * Lets applyConfig trigger its follow-up isAlt fetch only once per instance.
     */
    private boolean configFetchedOnce = false;

    /**
     * Rebuilt only under AppLog.lock from the allow_push_list JSON in prefs or config;
     * allowPushList keeps the same list as text.
     */
    private final HashSet<Integer> allowPushSet = new HashSet<Integer>();
    private String allowPushList = "";

    /**
     * When false, flushSessionStats drops collected samples instead of writing them.
     */
    private volatile boolean allowOldImageSample = false;

    /**
     * Handed to LogReaper when it is built.
     */
    private final AtomicBoolean reaperFlag = new AtomicBoolean();

    /**
     * Replaces allowList with the positive ints in rules, e.g. [3, 0, -1, 5] leaves {3, 5}.
     * Callers hold AppLog.lock. A non-numeric entry makes getInt throw after the clear, so the set
     * keeps only the ids read before it.
     */
    void parseAllowPushV2(HashSet<Integer> allowList, JSONArray rules) throws JSONException {
        if (PatchProxy.proxy(new Object[]{allowList, rules}, this, quickRedirect, false, 47557).isSupported) {
            return;
        }
        if (allowList == null || rules == null) {
            return;
        }
        allowList.clear();
        final int size = rules.length();
        for (int i = 0; i < size; i++) {
            int sdkId = rules.getInt(i);
            if (sdkId > 0) {
                allowList.add(sdkId);
            }
        }
    }

    /**
     * Mutates the caller's JSON in place. A value that is already present wins, and nothing is
     * added while abSdkVersion is empty.
     */
    private static void addAbSdkVersion(JSONObject event) {
        if (PatchProxy.proxy(new Object[]{event}, null, quickRedirect, true, 47548).isSupported) {
            return;
        }
        if (event == null) {
            return;
        }
        if (!event.has("ab_sdk_version") && !TextUtils.isEmpty(abSdkVersion)) {
            try {
                event.put("ab_sdk_version", abSdkVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the resume time and page on the caller's thread, then queues PAGE_START with the
     * same time so ensureSession runs on the reaper thread. Ignored before start or with a null
     * page.
     */
    void onResume(PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, this, quickRedirect, false, 47437).isSupported) {
            return;
        }
        if (!started) {
            return;
        }
        if (pageInfo == null) {
            return;
        }

        // A second resume without a pause only logs a warning; the earlier page is replaced and
        // never gets a PAGE_END.
        if (currentPageInfo != null) {
            Logger.w("onPause not call on " + currentPageInfo.name);
        }

        long now = System.currentTimeMillis();
        lastResumeTime = now;
        currentPageInfo = pageInfo;
        Logger.d("onResume " + pageInfo.name);
        ActionMessage msg = new ActionMessage(ActionType2.PAGE_START);
        msg.time = now;
        enqueue(msg);
    }

    /**
     * Computes the page duration in whole seconds on the caller's thread and queues PAGE_END
     * carrying a PageEndEvent.
     */
    void onPause(PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, this, quickRedirect, false, 47480).isSupported) {
            return;
        }
        if (!started) {
            return;
        }
        if (pageInfo == null) {
            return;
        }

        String pageName = pageInfo.name;
        long now = System.currentTimeMillis();
        PageInfo resumePageInfo = currentPageInfo;

        // A pause that does not match the resumed page by id is still recorded; lastResumeTime is
        // moved back so the division below yields exactly one second.
        if (resumePageInfo == null ||
                (resumePageInfo != null && resumePageInfo.id != pageInfo.id)) {
            String currentPageName = "(null)";
            if (resumePageInfo != null) {
                currentPageName = resumePageInfo.name;
            }
            Logger.w("unmatched onPause: " + pageName + " " + currentPageName);
            // treat the unmatched page as lasting 1.01 seconds
            lastResumeTime = now - 1010L;
        }
        currentPageInfo = null;

        final int duration;
        // Truncating integer seconds: 2500 ms gives 2, while 800 ms, or a clock that went
        // backwards, gives 0 or less and becomes 1, so a page end never has a zero duration.
        int delta = (int) ((now - lastResumeTime) / 1000L);
        if (delta > 0) {
            duration = delta;
        } else {
            duration = 1;
        }
        // Reset so a second pause without a resume measures from this pause.
        lastResumeTime = now;

        Logger.v("onPause " + duration + " " + pageName);
        PageEndEvent pageEndEvent = new PageEndEvent();
        pageEndEvent.name = pageName;
        pageEndEvent.duration = duration;
        ActionMessage msg = new ActionMessage(ActionType2.PAGE_END);
        msg.data = pageEndEvent;
        msg.time = now;
        enqueue(msg);
    }

    /**
     * Stores a misc log row under the current session id. It refuses and reports f_not_init before
     * start, or f_block with no session, a non-positive id, an empty type or a null object. Any
     * exception is swallowed.
     */
    void saveMiscLog(String logType, JSONObject obj) {
        if (PatchProxy.proxy(new Object[]{logType, obj}, this, quickRedirect, false, 47487).isSupported) {
            return;
        }
        try {
            Session session = currentSession;
            final long sid = (session != null) ? session.id : 0L;
            if (!started || sid <= 0 ||
                    StringUtils.isEmpty(logType) || obj == null) {
                if (!started) {
                    EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.f_not_init);
                } else {
                    EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.f_block);
                }
                return;
            }

            final String data = obj.toString();
            // The insert happens before the size check, so payloads over 50000 characters are
            // still stored and only reported; a negative store id means the insert failed.
            long storeId = AppLogStore.getInstance(context).insertMiscLog(sid, logType, data);
            if (data != null && data.length() > 50000) {
                ErrorReporter.report(5, 0, new Object[]{"misc", logType, "", data.length()});
                EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.f_log_size_limit);
            }
            if (storeId < 0) {
                EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.f_db_insert);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Runs on the ActionReaper thread for each polled message. The child-mode filter comes first,
     * then not-started and shutdown drop everything, recording the event category with f_not_init
     * or f_stop when the payload is EventData.
     */
    void handleMessage(ActionMessage msg) {
        boolean useAlt = false;
        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 47506).isSupported) {
            return;
        }
        if (childMode && !eventsAllowed
                && (ActionType2.PAGE_START == msg.type || ActionType2.PAGE_END == msg.type
                || ActionType2.EVENT == msg.type || ActionType2.SAVE_MISC_LOG == msg.type)) {
            return;
        }
        if (!started) {
            if (msg != null && msg.data instanceof EventData) {
                EventData data = (EventData) msg.data;
                if (data != null) {
                    EventMonitor.monitorEvent(data.category, MonitorTracker.Stage.f_not_init);
                }
            }
            return;
        }
        if (shutdown) {
            if (msg != null && msg.data instanceof EventData) {
                EventData data = (EventData) msg.data;
                if (data != null) {
                    EventMonitor.monitorEvent(data.category, MonitorTracker.Stage.f_stop);
                }
            }
            return;
        }
        // Given to PageSessionStore when no session exists, so page timing is still recorded.
        String emptySession = "";
        switch (msg.type) {
            case EVENT:
                if (msg.data instanceof EventData) {
                    handleEvent((EventData) msg.data);
                }
                break;
            case PAGE_START: {
                // ensureSession with nonPage false opens or revives a page session before the
                // store is told; PAGE_END reads the session as it is, and handlePageEnd then marks
                // it paused.
                ensureSession(msg.time, false);
                long time = msg.time;
                Session session = this.currentSession;
                String sessionUuid = session != null ? session.uuid : emptySession;
                PageSessionStore.getInstance(context).onPageStart(time, sessionUuid);
                wakeWriter();
                break;
            }
            case PAGE_END: {
                long time = msg.time;
                Session session = this.currentSession;
                String sessionUuid = session != null ? session.uuid : emptySession;
                PageSessionStore.getInstance(context).onPageEnd(time, sessionUuid);
                if (msg.data instanceof PageEndEvent) {
                    handlePageEnd((PageEndEvent) msg.data, msg.time);
                }
                wakeWriter();
                break;
            }
            case SAVE_MISC_LOG:
                if (!StringUtils.isEmpty(msg.name) && msg.data instanceof JSONObject) {
                    saveMiscLog(msg.name, (JSONObject) msg.data);
                }
                break;
            case IMAGE_SAMPLE:
                if (msg.data instanceof ImageSample) {
                    addImageSample((ImageSample) msg.data);
                }
                break;
            case CONFIG_UPDATE:
                if (msg.data instanceof JSONObject) {
                    String name = msg.name;
                    try {
                        // Boolean.valueOf yields true only for "true" in any case, matching the
                        // String.valueOf(useAlt) written by updateConfig.
                        useAlt = Boolean.valueOf(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    applyConfig((JSONObject) msg.data, useAlt);
                }
                // Listeners hear success even when data is not a JSONObject and nothing was
                // applied.
                notifyConfigUpdate(true);
                break;
            case UA_UPDATE:
                if (msg.data instanceof String) {
                    setUserAgent((String) msg.data);
                }
                break;
            case SAVE_DNS_REPORT:
                if (msg.time > 0L) {
                    saveDnsReportTime(msg.time);
                }
                break;
            case CUSTOMER_HEADER_UPDATE:
                if (msg.data instanceof Bundle) {
                    updateCustomHeader((Bundle) msg.data);
                }
                break;
            case DEVICE_ID_UPDATE:
                if (msg.data instanceof JSONObject) {
                    updateDeviceIds((JSONObject) msg.data);
                }
                break;
            case UPDATE_GOOGLE_AID:
                if (msg.data instanceof String) {
                    updateGoogleAid((String) msg.data);
                }
                break;
            case UPDATE_APP_LANGUAGE_REGION:
                if (msg.data instanceof JSONObject) {
                    updateAppLanguageRegion((JSONObject) msg.data);
                }
                break;
            case CLEAR_WHEN_SWITCH_CHILD_MODE:
                // msg.time > 0 encodes child mode; the latch is counted down only after the work,
                // so a waiting caller resumes once the header and store are switched.
                clearOnSwitch(msg.time > 0L);
                if (msg.latch != null) {
                    msg.latch.countDown();
                }
                break;
            case RESET_WHEN_SWITCH_CHILD_MODE: {
                DeviceResetListener listener = null;
                long resetTime;
                // data is expected as Pair(listener, reset time); a Pair holding other types makes
                // the casts throw on the reaper thread.
                if (msg.data instanceof Pair) {
                    listener = (DeviceResetListener) ((Pair) msg.data).first;
                    resetTime = (Long) ((Pair) msg.data).second;
                } else {
                    resetTime = 0L;
                }
                resetOnSwitch(msg.time > 0L, resetTime, listener);
                if (msg.latch != null) {
                    msg.latch.countDown();
                }
                break;
            }
            case FLUSH_EVENT:
                flushEvents();
                break;
            case UPDATE_USER_UNIQUE_ID:
                // A null or empty id removes user_unique_id from the header.
                updateUserUniqueId((String) msg.data);
                break;
            default:
                break;
        }
    }

    /**
     * Merges bundle keys into header.custom, overwriting keys already there, forwards a copy to
     * LogReaper and refreshes headerSnapshot. Does nothing while logReaper is null; startLogReaper
     * reads customBundle for the initial values instead.
     */
    private void updateCustomHeader(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, quickRedirect, false, 47484).isSupported) {
            return;
        }
        if (bundle != null && bundle.size() > 0 && logReaper != null) {
            try {
                JSONObject custom = header.optJSONObject("custom");
                if (custom == null) {
                    custom = new JSONObject();
                }
                for (String key : bundle.keySet()) {
                    custom.put(key, bundle.get(key));
                }
                header.put("custom", custom);
                if (logReaper != null) {
                    JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                    logReaper.updateHeader(copy);
                }
                refreshHeaderSnapshot();
            } catch (Throwable th) {
                // ignore
            }
        }
    }

    /**
     * Keeps the current session alive or starts a new one when it has expired.
     */
    void ensureSession(long time, boolean nonPage) {
        // A page session serves page and non-page calls, but a non-page session is kept only for
        // non-page calls, so the first page start after events opens a new page session.
        if (PatchProxy.proxy(new Object[]{new Long(time), new Byte(nonPage ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47483).isSupported) {
            return;
        }
        AppLogStore store = AppLogStore.getInstance(context);
        Session session = this.currentSession;
        // Reuse rule with sessionIntervalMs 30000: a session paused at 1000 is kept for a page
        // start at 20000 but replaced at 40000, since 39000 is not under 30000. An active session
        // is always kept, subject to the page/non-page rule.
        if (session != null && (session.active || time - this.currentSession.pauseTime < sessionIntervalMs)
                && (!this.currentSession.nonPage || nonPage)) {
            // Only page calls mark the session active and move pauseTime, so events do not extend
            // a paused page session.
            if (!nonPage) {
                this.currentSession.active = true;
                this.currentSession.pauseTime = time;
            }
            return;
        }
        // The old session's image stats are written under its id before it is replaced.
        flushSessionStats();
        Session oldSession = this.currentSession;
        Session newSession = new Session();
        newSession.uuid = newSessionId();
        newSession.timestamp = time;
        // Indexes restart at 0, so the new session takes index 0 and its first v3 event gets 1.
        resetEventIndexes();
        newSession.eventIndex = eventV3Index.getAndIncrement();
        newSession.pauseTime = newSession.timestamp;
        newSession.duration = 0;
        newSession.appVersion = DeviceRegisterUtils.getAppVersion();
        newSession.versionCode = DeviceRegisterUtils.getVersionCode();
        newSession.nonPage = nonPage;
        if (!nonPage) {
            newSession.active = true;
        }
        // Only a session stored with a positive id becomes current; on failure currentSession is
        // null, and handleEvent then reports f_no_session.
        long id = store.insertSession(newSession);
        if (id > 0L) {
            newSession.id = id;
            this.currentSession = newSession;
            Logger.i("start new session " + newSession.uuid);
            notifySessionStart(id);
        } else {
            this.currentSession = null;
        }
        // A SessionChange goes to LogReaper whenever a session ended or began. startSession stays
        // null for non-page sessions, and initState becomes 6 only if init has not set it yet.
        if (oldSession != null || this.currentSession != null) {
            SessionChange change = new SessionChange();
            change.endSession = oldSession;
            if (initState <= 0) {
                initState = 6;
            }
            Session current = this.currentSession;
            if (current != null && !current.nonPage) {
                change.startSession = this.currentSession;
            }
            enqueueTask(change);
        }
    }

    /**
     * Marks the page session paused at time so checkSessionTimeout can expire it, stores the page
     * row, then saves success and failure counts and samples as stats_value under the session uuid
     * for loadSessionState to restore after a restart.
     */
    void handlePageEnd(PageEndEvent event, long time) {
        if (PatchProxy.proxy(new Object[]{event, new Long(time)}, this, quickRedirect, false, 47467).isSupported) {
            return;
        }
        Session session = this.currentSession;
        if (session == null) {
            Logger.w("no session when onPause: " + event.name);
            return;
        }
        if (session.nonPage) {
            Logger.w("non-page session when onPause: " + event.name);
            return;
        }
        this.currentSession.active = false;
        this.currentSession.pauseTime = time;
        event.sessionId = this.currentSession.id;
        AppLogStore.getInstance(context).insertPage(event, time);
        try {
            JSONObject stats = new JSONObject();
            int success = successCount.get();
            int failure = failureCount.get();
            stats.put("session_id", this.currentSession.uuid);
            stats.put("cnt_success", success);
            stats.put("cnt_failure", failure);
            JSONArray samples = new JSONArray();
            for (ImageSample sample : imageSamples) {
                JSONObject item = new JSONObject();
                item.put("url", sample.url);
                item.put("networktype", sample.networkType);
                item.put("time", sample.time);
                item.put("timestamp", sample.timestamp);
                samples.put(item);
            }
            if (samples.length() > 0) {
                stats.put("samples", samples);
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE).edit();
            editor.putString("stats_value", stats.toString());
            editor.commit();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * The observer sees the event first; then ensureSession with nonPage true supplies a session
     * without marking it active, the event gets an index and session id, and it is either sent at
     * once by trySendRealtime or inserted into the store.
     */
    void handleEvent(EventData event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 47550).isSupported) {
            return;
        }
        notifyEventObserver(event);
        ensureSession(event.timestamp, true);
        if (currentSession == null) {
            ErrorReporter.report(1, 4, null);
            EventMonitor.monitorEvent(event.category, MonitorTracker.Stage.f_no_session);
            return;
        }
        // event_v3 shares the counter used by sessions and addEventIndex; every other category
        // uses eventV1Index.
        if ("event_v3".equalsIgnoreCase(event.category)) {
            event.eventIndex = eventV3Index.getAndIncrement();
        } else {
            event.eventIndex = eventV1Index.getAndIncrement();
        }
        event.sessionId = currentSession.id;
        if (trySendRealtime(event)) {
            return;
        }
        long id = AppLogStore.getInstance(context).insertEvent(event);
        // A store id of 0 counts as neither success nor failure: no wake and no monitor entry.
        if (id > 0L) {
            event.id = id;
            wakeWriter();
        }
        if (id < 0L) {
            EventMonitor.monitorEvent(event.category, MonitorTracker.Stage.f_db_insert);
        }
    }

    /**
     * Sliding window of five: with five already held, the oldest is removed before the new one is
     * added.
     */
    void addImageSample(ImageSample sample) {
        if (PatchProxy.proxy(new Object[]{sample}, this, quickRedirect, false, 47453).isSupported) {
            return;
        }
        if (imageSamples.size() >= 5) {
            imageSamples.removeFirst();
        }
        imageSamples.add(sample);
    }

    static volatile boolean ready = false;

    /**
     * Reads a flag that may be an int or a boolean. 1 or more gives true and 0 gives false; "true"
     * fails optInt (-1) and then optBoolean returns true; -3 or a non-boolean string falls to
     * optBoolean and returns orig; a missing key or JSON null returns orig.
     */
    private static boolean optFlag(JSONObject config, String name, boolean orig) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{config, name, new Byte(orig ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 47477);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (config != null && !config.isNull(name)) {
            // 1. handle int type flag, like 1/0
            int flag = config.optInt(name, -1);
            if (flag >= 1) {
                return true;
            } else if (flag == 0) {
                return false;
            }

            // 2. handle boolean type flag(or just false)
            return config.optBoolean(name, orig);
        }
        return orig;
    }

    /**
     * Runs on the reaper thread through CONFIG_UPDATE. It stamps the config time and version
     * first, so even an empty config counts as fresh, applies each setting while tracking changes,
     * writes all preferences in one commit, then notifies the header observer and listener; with
     * useAlt it may start one more fetch.
     */
    void applyConfig(JSONObject response, boolean useAlt) {
        if (PatchProxy.proxy(new Object[]{response, new Byte(useAlt ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47444).isSupported) {
            return;
        }
        if (response == null) {
            return;
        }
        lastConfigTime = System.currentTimeMillis();
        lastConfigVersion = appVersionCode;
        try {
            // Server time is kept together with local time in seconds (ms / 1000), so 1700000 ms
            // becomes 1700.
            long serverTime = response.optLong("server_time");
            if (serverTime > 0) {
                JSONObject sync = new JSONObject();
                sync.put("server_time", serverTime);
                sync.put("local_time", System.currentTimeMillis() / 1000);
                timeSync = sync;
                if (this.logReaper != null) {
                    logReaper.setServerTimeSync(timeSync);
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        JSONObject config = response.optJSONObject("config");
        if (config == null) {
            config = new JSONObject();
        }

        String allowPush = null;
        try {
            JSONArray allow_push_list = config.optJSONArray("allow_push_list");
            if (allow_push_list != null) {

                // Same lock as loadConfigFromPrefs, so the set is never rebuilt by two threads at
                // once.
                synchronized (AppLog.lock) {
                    parseAllowPushV2(allowPushSet, allow_push_list);
                }
                allowPush = allow_push_list.toString();
                allowPushList = allowPush;
            }
        } catch (Exception e) {
            // ignore
        }

        boolean allowOldImageSample = optFlag(config, "allow_old_image_sample", false);
        final boolean ioldChanged = allowOldImageSample != this.allowOldImageSample;
        if (ioldChanged) {
            this.allowOldImageSample = allowOldImageSample;
        }

        boolean changed = false;
        // Given in seconds; only 15 to 300 is accepted, e.g. 60 becomes 60000 ms. A missing key
        // (0) or an out-of-range value keeps the current interval.
        long interval = config.optLong("session_interval", 0L);
        if (interval >= 15 && interval <= 300) {
            interval *= 1000L;
            if (interval != sessionIntervalMs) {
                sessionIntervalMs = interval;
                changed = true;
            }
        }

        // A missing key defaults to 60 s. isValidBatchInterval accepts 10 to 300 s, and LogReaper
        // gets batchIntervalOverride instead whenever that value is valid.
        long batchInterval = config.optLong("batch_event_interval", 60L) * 1000L;
        if (isValidBatchInterval(batchInterval) && batchInterval != batchIntervalMs) {
            batchIntervalMs = batchInterval;
            if (logReaper != null) {
                long interval2;
                if (isValidBatchInterval(batchIntervalOverride))
                    interval2 = batchIntervalOverride;
                else
                    interval2 = batchIntervalMs;
                logReaper.setBatchInterval(interval2);
            }
            changed = true;
        }

        // valid range is [30 minutes, 48 hours], otherwise 6 hours
        long rawInterval = config.optLong("fetch_interval", 21600L) * 1000L;
        // Out-of-range values fall back to 6 hours: 600 s (10 minutes) becomes 21600000 ms, while
        // 7200 s is kept as 7200000 ms.
        if (rawInterval < 30 * 60 * 1000 || rawInterval > 2880 * 60 * 1000) {
            rawInterval = 6 * 3600 * 1000;
        }
        if (rawInterval != fetchIntervalMs) {
            fetchIntervalMs = rawInterval;
            changed = true;
        }

        // optInt gives 0 for a missing key, which differs from the default of 1, so a config
        // without send_launch_timely switches it off.
        int gotSendLaucnhTimely = config.optInt("send_launch_timely");
        if (gotSendLaucnhTimely != sendLaunchTimely) {
            sendLaunchTimely = gotSendLaucnhTimely;
            if (logReaper != null) {
                logReaper.setLaunchEnabled(sendLaunchTimely);
            }
            changed = true;
        }

        int gotHttpMonitorPort = config.optInt("http_monitor_port");
        boolean monitorChanged = false;
        // Only a positive port is adopted; 0 or a missing key keeps the previous port.
        if (gotHttpMonitorPort > 0 && gotHttpMonitorPort != httpMonitorPort) {
            httpMonitorPort = gotHttpMonitorPort;
            monitorChanged = true;
        }

        // A missing key reads as 0, so a config without it clears a throttle that an earlier
        // config turned on.
        boolean deviceRegisterThrottle = config.optInt("device_register_throttle", 0) != 0;
        Logger.d("get_deviceRegisterThrottle: " + deviceRegisterThrottle);
        final boolean throttleChanged = deviceRegisterThrottle != RegisterConfig.throttleEnabled;

        if (throttleChanged) {
            Logger.d("change_deviceRegisterThrottle: " + RegisterConfig.throttleEnabled);
            RegisterConfig.throttleEnabled = deviceRegisterThrottle;
        }

        // The filter is rebuilt from this config only when eventFilterMode, read from prefs at
        // start, is positive.
        if (eventFilterMode > 0) {
            v3EventFilter = EventFilter.create(context, config);
        }

        // -1 means the key is absent and nothing changes; 0 allows and a positive value forbids
        // phone detail, after which the header is refilled and LogReaper is told.
        final int forbidRegisterPhoneDetail = config.optInt("forbid_report_phone_detail_info", -1);

        SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (forbidRegisterPhoneDetail >= 0) {
            editor.putInt("forbid_report_phone_detail_info", forbidRegisterPhoneDetail);
            forbidPhoneDetail = forbidRegisterPhoneDetail > 0;
            DeviceRegisterManager.setForbidPhoneDetail(forbidPhoneDetail);
            DeviceRegisterUtils.updatePhoneDetail(header);
            refreshHeaderSnapshot();
            if (logReaper != null) {
                logReaper.onHeaderChanged();
            }
        }

        // The four timing values are written together whenever any one of them changed.
        if (changed) {
            editor.putLong("session_interval", sessionIntervalMs);
            editor.putLong("batch_event_interval", batchIntervalMs);
            editor.putLong("fetch_interval", fetchIntervalMs);
            editor.putInt("send_launch_timely", sendLaunchTimely);
        }
        if (allowPush != null) {
            editor.putString("allow_push_list", allowPush);
        }
        if (ioldChanged) {
            editor.putBoolean("allow_old_image_sample", this.allowOldImageSample);
        }
        if (monitorChanged) {
            editor.putInt("http_monitor_port", httpMonitorPort);
        }
        if (throttleChanged) {
            Logger.d("save_deviceRegisterThrottle: " + deviceRegisterThrottle);
            editor.putBoolean("device_register_throttle", deviceRegisterThrottle);
        }
        // Written with every applied config, so at the next start loadConfigFromPrefs can tell
        // whether the config is still fresh for this version.
        editor.putLong("app_log_last_config_time", lastConfigTime);
        editor.putInt("app_log_last_config_version", lastConfigVersion);

        try {
            JSONArray realTimeEventsConfig = config.optJSONArray("real_time_events");
            // Cleared first, so a config without real_time_events turns real-time sending off and
            // removes the saved list.
            realTimeEvents.clear();
            if (realTimeEventsConfig != null && realTimeEventsConfig.length() > 0) {
                int size = realTimeEventsConfig.length();
                for (int i = 0; i < size; i += 1) {
                    String name = realTimeEventsConfig.getString(i);
                    if (!StringUtils.isEmpty(name)) {
                        realTimeEvents.put(name, TIMEIY_STRATEGY);
                    }
                }
                editor.putString("real_time_events", realTimeEventsConfig.toString());
            } else {
                editor.remove("real_time_events");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the settings are on disk before observers and listeners
        // are notified.
        editor.commit();

        notifyHeaderObserver(config);
        notifyListener();
        // The first config applied from an isAlt request starts one more forced isAlt fetch on a
        // new thread; configFetchedOnce stops this from repeating.
        if (useAlt && !configFetchedOnce) {
            configFetchedOnce = true;
            fetchConfigInternal(true, true, false);
        }
    }

    /**
     * Restores timing settings from prefs, then, when the restored session's uuid matches the
     * saved stats_value, adds back its success and failure counts and up to five samples. Any
     * exception stops the restore silently.
     */
    void loadSessionState(Session session) {
        if (PatchProxy.proxy(new Object[]{session}, this, quickRedirect, false, 47507).isSupported) {
            return;
        }
        try {
            imageSamples.clear();
            final SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE);
            long interval = prefs.getLong("session_interval", 30000);
            // A saved interval outside 15000 to 300000 ms keeps the current value.
            if (interval >= 15000 && interval <= 300000) {
                sessionIntervalMs = interval;
            }
            // Taken as stored, without the range check applied to session_interval; a valid
            // batchIntervalOverride still replaces it.
            batchIntervalMs = prefs.getLong("batch_event_interval", 60000);
            if (isValidBatchInterval(batchIntervalOverride) && this.batchIntervalMs != batchIntervalOverride) {
                batchIntervalMs = batchIntervalOverride;
            }
            sendLaunchTimely = prefs.getInt("send_launch_timely", 1);
            eventFilterMode = prefs.getInt("event_filter", 0);

            fetchIntervalMs = prefs.getLong("fetch_interval", 21600000L);
            httpMonitorPort = prefs.getInt("http_monitor_port", 0);

            // Restored before any config arrives, so device registration follows the last known
            // throttle.
            RegisterConfig.throttleEnabled = prefs.getBoolean("device_register_throttle", false);

            if (session == null) {
                return;
            }


            String statsValue = prefs.getString("stats_value", null);
            if (StringUtils.isEmpty(statsValue)) {
                return;
            }

            JSONObject data = new JSONObject(statsValue);
            String sid = data.optString("session_id", null);
            if (sid != null && sid.equals(session.uuid)) {
                int success = data.optInt("cnt_success", 0);
                int failure = data.optInt("cnt_failure", 0);
                if (success > 0) {
                    successCount.addAndGet(success);
                }
                if (failure > 0) {
                    failureCount.addAndGet(failure);
                }

                if (data.isNull("samples")) {
                    return;
                }
                JSONArray samples = data.getJSONArray("samples");
                int size = samples.length();
                // At most five samples are restored, matching addImageSample's window. An entry
                // without a url is skipped; a missing networktype, time or timestamp throws and
                // ends the restore.
                if (size > 5) {
                    size = 5;
                }
                for (int i = 0; i < size; i++) {
                    JSONObject obj = samples.getJSONObject(i);
                    String url = obj.optString("url", null);
                    int networkType = obj.getInt("networktype");
                    long time = obj.getLong("time");
                    long timestamp = obj.getLong("timestamp");
                    if (!StringUtils.isEmpty(url)) {
                        ImageSample sample = new ImageSample(url, networkType, time, timestamp);
                        imageSamples.add(sample);
                    }
                }
            }
        } catch (final Exception ex) {
            // ignore
        }
    }

    /**
     * Runs updateConfig and records its timing, then always clears configRequesting and wakes any
     * waiter on configWaitLock. Failure is reported to listeners here; success is reported later,
     * when CONFIG_UPDATE is handled.
     */
    boolean sendConfigRequest(final String appLogMessage, final boolean useAlt, final long timeMillis) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{appLogMessage, new Byte(useAlt ? (byte) 1 : (byte) 0), new Long(timeMillis)}, this, quickRedirect, false, 47500);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        inConfigUpdate.set(Boolean.TRUE);
        boolean success = updateConfig(appLogMessage, useAlt);
        if (success) {
            long now = System.currentTimeMillis();
            // total_success counts from the first attempt since the last success and success from
            // this attempt: first attempt at 1000 failed, second started at 5000 and succeeded at
            // 5400, giving 4400 and 400.
            if (configRequestStart > 0) {
                EventMonitor.monitorDuration(MonitorTracker.Category.config, MonitorTracker.Stage.total_success,
                        now - configRequestStart);
                configRequestStart = 0;
            }
            EventMonitor.monitorDuration(MonitorTracker.Category.config, MonitorTracker.Stage.success,
                    now - timeMillis);
        }
        synchronized (configWaitLock) {
            configRequesting = false;
            try {
                configWaitLock.notifyAll();
            } catch (Exception ex) {
                // ignore
            }
        }
        inConfigUpdate.remove();
        if (!success) {
            notifyConfigUpdate(false);
        }
        return success;
    }

    /**
     * Posts the config body in at most two attempts, first to configUrl and after a non-5xx
     * failure once to configUrlAlt. A 5xx marks config as fetched now and stops, so the next fetch
     * waits a full interval. A valid response must carry magic_tag ss_app_log and is queued rather
     * than applied here.
     */
    boolean updateConfig(String appLogMessage, boolean useAlt) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{appLogMessage, new Byte(useAlt ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47549);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        int urlIndex = 0;
        int retry = 0;
        try {
            JSONObject bodyJson = new JSONObject(appLogMessage);
            // fillKeyIv may add event_filter and a key/iv pair to the body; the returned keys go
            // to sendEncrypted.
            String[] keys = fillKeyIv(bodyJson, false);
            String requestBody = bodyJson.toString();
            // log the request without the response key/iv
            Logger.d("app_log_config: " + appLogMessage);

            byte[] body = requestBody.getBytes("UTF-8");
            String response = null;
            long now = System.currentTimeMillis();
            // An attempt within 600000 ms (10 minutes) of the previous one counts as a retry:
            // plain posts get config_retry=b, and sendEncrypted gets the flag.
            boolean isRetry = now - lastConfigAttempt < 600000;
            lastConfigAttempt = now;

            for (; retry < 2; retry += 1) {
                // Each attempt hands sendEncrypted its own copy of the bytes; the plain posts pass
                // body itself.
                byte[] newRequest = body.clone();
                // first attempt uses the config url, the retry uses the alternative one
                String url = getConfigUrl();
                if (urlIndex != 0) {
                    url = getConfigUrlAlt();
                }

                url = NetworkUtils2.appendParams(NetworkUtils2.addCommonParams(url, true), NetworkUtils2.CONFIG_PARAMS);
                try {
                    if (context != null && encryptEnabled()) {
                        try {
                            response = NetworkUtils2.sendEncrypted(
                                    url, newRequest, context, isRetry, keys, null, null,
                                    false, false);
                        } catch (RuntimeException cause) {
                            // encrypted request failed, fall back to the plain request
                            EventMonitor.monitor(MonitorTracker.Category.config, MonitorTracker.Stage.f_to_bytes);
                            // The fallback runs when sendEncrypted throws a RuntimeException; the
                            // retry marker is appended only on the plain path.
                            if (isRetry) {
                                url += "&config_retry=b";
                            }
                            response = NetworkUtils2.post(
                                    url, body, true, "application/octet-stream;tt-data=b",
                                    false, false, false);
                        }
                    } else {
                        if (isRetry) {
                            url += "&config_retry=b";
                        }
                        response = NetworkUtils2.post(
                                url, body, true, "application/octet-stream;tt-data=b",
                                false, false, false);
                    }
                    // Any returned response, even an empty one, ends the loop; emptiness is
                    // checked after the loop.
                    break;
                } catch (Throwable ex) {
                    if (retry == 0) {
                        EventMonitor.monitor(MonitorTracker.Category.config, MonitorTracker.Stage.f_net);
                    }
                    if (ex instanceof HttpResponseException) {
                        int code = ((HttpResponseException) ex).getStatusCode();
                        // A 5xx stamps the config time in memory and in prefs, then rethrows to
                        // the outer catch, so the alternate URL is not tried.
                        if (code >= 500 && code < 600) {
                            lastConfigTime = System.currentTimeMillis();
                            lastConfigVersion = appVersionCode;

                            SharedPreferences prefs = context.getSharedPreferences(
                                    PrefsHelper.getSpName(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("app_log_last_config_time", lastConfigTime);
                            editor.putInt("app_log_last_config_version", lastConfigVersion);
                            editor.commit();
                            throw ex;
                        }
                    }

                    // Only the first failure moves to the alternate URL; a second failure is
                    // rethrown.
                    if (retry <= 0) {
                        urlIndex += 1;
                    } else {
                        throw ex;
                    }
                }
            }

            if (response == null || response.length() == 0) {
                EventMonitor.monitor(MonitorTracker.Category.config, MonitorTracker.Stage.f_resp_error);
                return false;
            }

            Logger.v("app_log_config response: " + response);
            JSONObject responseJson = new JSONObject(response);
            // optString returns "" for a missing tag, which fails the check.
            String magic = responseJson.optString("magic_tag");
            if (!"ss_app_log".equals(magic)) {
                EventMonitor.monitor(MonitorTracker.Category.config, MonitorTracker.Stage.f_resp_error);
                return false;
            }

            // Queued so applyConfig runs on the reaper thread with the other header and session
            // changes; useAlt travels as text in name.
            ActionMessage msg = new ActionMessage(ActionType2.CONFIG_UPDATE);
            msg.data = responseJson;
            msg.name = String.valueOf(useAlt);
            enqueue(msg);
            return true;
        } catch (Throwable ex) {
            EventMonitor.monitor(MonitorTracker.Category.config, MonitorTracker.Stage.f_exception);
            Logger.e("updateConfig exception: ", ex);
        }
        return false;
    }

    // if config expire, issue new config request
    void fetchConfig(boolean sync, boolean force) {
        if (PatchProxy.proxy(new Object[]{new Byte(sync ? (byte) 1 : (byte) 0), new Byte(force ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47449).isSupported) {
            return;
        }
        // isAlt false, so the full freshness and spacing checks in fetchConfigInternal apply.
        fetchConfigInternal(sync, false, force);
    }

    /**
     * Guards run in order: a request in progress, no header, a device id that isValidUrl
     * (NetworkUtils2.isBadId) flags, no install id, then timing. Normal calls need stale config
     * and the last request at least 180 s old (60 s after a version change). isAlt calls skip
     * staleness and are blocked only by a recent request made after the last config. The request
     * runs on a new Thread when sync is true, otherwise inline.
     */
    private void fetchConfigInternal(boolean sync, boolean isAlt, final boolean isChanged) {
        if (PatchProxy.proxy(new Object[]{new Byte(sync ? (byte) 1 : (byte) 0), new Byte(isAlt ? (byte) 1 : (byte) 0), new Byte(isChanged ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47531).isSupported) {
            return;
        }
        if (configRequesting) {
            return;
        }
        JSONObject header = this.header;
        if (header == null) {
            return;
        }

        if (isValidUrl(header.optString("device_id", null))) {
            return;
        }

        if (StringUtils.isEmpty(this.header.optString("install_id", null))) {
            return;
        }

        long now = System.currentTimeMillis();
        long interval = fetchIntervalMs;
        boolean sameVersion = (this.lastConfigVersion == this.appVersionCode);

        // Without an Activity at init, no page resumed yet and the same version, the interval
        // doubles, e.g. 6 hours becomes 12 hours.
        if (!fromActivity && lastResumeTime <= 0L && sameVersion) {
            interval = 2L * fetchIntervalMs;
        }

        long invalidCfgInterval = sameVersion ? 180000 : 60000;
        if (!isAlt) {
            if (now - lastConfigTime < interval) {
                // config still fresh
                return;
            }
            if (now - lastConfigRequestTime < invalidCfgInterval) {
                // last config request was too close
                Logger.d("next query time : " + DateFormat.getDateTimeInstance().format(
                        new Date(lastConfigRequestTime + invalidCfgInterval)));
                return;
            }
        } else if (lastConfigRequestTime > lastConfigTime && now - lastConfigRequestTime < invalidCfgInterval) {
            return;
        }

        try {
            final long configStartTime = System.currentTimeMillis();
            // Kept from the first attempt until a success resets it.
            if (configRequestStart <= 0) {
                configRequestStart = configStartTime;
            }

            if (configInFlight) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                EventMonitor.monitor(MonitorTracker.Category.config, MonitorTracker.Stage.f_no_network);
                return;
            }
            // Request time and configRequesting are set only after the network check passes, so
            // offline attempts do not delay the next one.
            lastConfigRequestTime = now;
            configRequesting = true;

            // Filtered copy of the header plus the user agent; the live header is not changed.
            JSONObject headerCopy = new JSONObject(this.header, HeaderHelper.HEADER_KEYS);
            String ua = DeviceRegisterUtils.getUserAgent(context);
            if (!StringUtils.isEmpty(ua)) {
                headerCopy.put("user_agent", ua);
            }

            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", headerCopy);
            body.put("_gen_time", System.currentTimeMillis());
            if (photoInfoEnabled) {
                PhotoInfoProvider provider = AppLog.photoInfoProvider;
                if (provider != null) {
                    JSONObject photoInfo = provider.getPhotoInfo();
                    if (photoInfo != null) {
                        body.put(DEFAULT_PHOTO_INFO_KEY, photoInfo);
                    }
                }
            }

            final String appLogMessage = body.toString();
            // With sync true the caller, often the reaper thread, does not wait for the network;
            // otherwise it blocks for the whole request.
            if (sync) {
                new Thread() {
                    public static ChangeQuickRedirect quickRedirect;
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47399).isSupported) {
                            return;
                        }
                        sendConfigRequest(appLogMessage, isChanged, configStartTime);
                    }
                }.start();
            } else {
                sendConfigRequest(appLogMessage, isChanged, configStartTime);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Reports activity with the child-mode flag, lets DeviceRegisterManager reset ids with the
     * reset time and listener, then refills the header.
     */
    private void resetOnSwitch(boolean isChildMode, long resetTime, DeviceResetListener listener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isChildMode ? (byte) 1 : (byte) 0), new Long(resetTime), listener}, this, quickRedirect, false, 47422).isSupported) {
            return;
        }
        ActiveReporter.report(context, getDeviceUrl(), isChildMode, false);
        DeviceRegisterManager.resetOnSwitch(isChildMode, resetTime, listener);
        refreshHeader(context, isChildMode);
    }

    /**
     * Refills the live header and pushes a filtered copy to LogReaper; headerSnapshot is not
     * refreshed here.
     */
    private void refreshHeader(Context context, boolean isChildMode) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isChildMode ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47446).isSupported) {
            return;
        }
        DeviceRegisterUtils.fillHeader(context, header, isChildMode);
        if (logReaper != null) {
            try {
                JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                logReaper.updateHeader(copy);
            } catch (JSONException e) {
                Logger.e("updateHeader", e);
            }
        }
    }

    /**
     * Called by the constructor before ActionReaper starts, so the thread sees restored config. It
     * zeroes the counters and reads the phone-detail flag (default 0) for registration in
     * startLogReaper.
     */
    private void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 47559).isSupported) {
            return;
        }
        loadConfigFromPrefs();
        resetCounters();

        SharedPreferences prefs = this.context.getSharedPreferences(
                PrefsHelper.getSpName(), Context.MODE_PRIVATE);
        final int forbidRegisterPhoneDetail = prefs.getInt("forbid_report_phone_detail_info", 0);
        forbidPhoneDetail = forbidRegisterPhoneDetail > 0;
    }


    private void resetCounters() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47533).isSupported) {
            return;
        }
        eventV3Index.set(0);
        eventV1Index.set(0);
    }

    public static void refreshDeviceRegister() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47476).isSupported) {
            return;
        }
        DeviceRegisterManager.refresh();
    }

    public static int getRegisterCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47466);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return DeviceRegisterUtils.getRegisterCount();
    }

    /**
     * Null before the instance exists or between sessions, e.g. after checkSessionTimeout ended a
     * page session.
     */
    public static String getSessionId() {
        if (instance != null && instance.currentSession != null) {
            return instance.currentSession.uuid;
        }
        return null;
    }

    /**
     * The ids come from DeviceRegisterManager; the instance check only makes them null before
     * getInstance has run.
     */
    public static String getDeviceId() {
        if (instance != null) {
            return DeviceRegisterManager.getDeviceId();
        }
        return null;
    }

    public static String getInstallId() {
        if (instance != null) {
            return DeviceRegisterManager.getInstallId();
        }
        return null;
    }

    public static String getSsId() {
        if (instance != null) {
            return DeviceRegisterManager.getSsId();
        }
        return null;
    }

    public static String getClientUdid() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47552);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return DeviceRegisterManager.getClientUdid();
    }

    /**
     * A random UUID string per session, used as Session.uuid and matched against stats_value.
     */
    public static String newSessionId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47545);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return UUID.randomUUID().toString();
    }

    /**
     * Called by ensureSession for every new session.
     */
    static void resetEventIndexes() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47418).isSupported) {
            return;
        }
        if (AppLog.instance != null) {
            AppLog.instance.eventV3Index.set(0);
            AppLog.instance.eventV1Index.set(0);
        }
    }

    /**
     * Returns -1 before the instance exists; otherwise it takes the next value from the shared v3
     * sequence.
     */
    static long nextEventIndex() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47518);
        if (patchProxyResult.isSupported) {
            return (Long) patchProxyResult.result;
        }
        return AppLog.instance != null ? AppLog.instance.eventV3Index.getAndIncrement() : -1;
    }

    /**
     * Notifies the writer at most once per 60 s since the last task or wake, so page and event
     * writes get an early flush without a notify for every row.
     */
    void wakeWriter() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47474).isSupported) {
            return;
        }
        // for page events, trigger writer to save faster
        final long now = System.currentTimeMillis();
        if (now - lastTaskTime > 60000) {
            lastTaskTime = now;
            synchronized (taskQueue) {
                taskQueue.notify();
            }
        }
    }

    /**
     * Capped at 2000: when full, the oldest task is dropped and reported f_log_overflow before the
     * new one is added. Each call notifies the consumer and refreshes lastTaskTime, which also
     * delays the next wakeWriter.
     */
    void enqueueTask(Task2 task) {
        if (PatchProxy.proxy(new Object[]{task}, this, quickRedirect, false, 47468).isSupported) {
            return;
        }
        if (task == null) {
            return;
        }
        lastTaskTime = System.currentTimeMillis();
        synchronized (taskQueue) {
            if (taskQueue.size() >= 2000) {
                Task2 r = taskQueue.poll();
                if (null != r) {
                    EventMonitor.monitor(MonitorTracker.Category.pack,
                            MonitorTracker.Stage.f_log_overflow);
                }
            }
            taskQueue.add(task);
            taskQueue.notify();
        }
    }

    /**
     * Returns NetworkUtils2.isBadId for the string; callers pass device ids and stop when it
     * returns true.
     */
    public static boolean isValidUrl(String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url}, null, quickRedirect, true, 47458);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        return NetworkUtils2.isBadId(url);
    }

    /**
     * Adds the common request parameters to param through NetworkUtils2.
     */
    public static String encodeParam(String param, boolean encode) {
        return NetworkUtils2.addCommonParams(param, encode);
    }

    /**
     * Ends a paused page session once sessionIntervalMs has passed since its pauseTime: its stats
     * are written, currentSession is cleared and a SessionChange with only endSession is queued.
     * Active and non-page sessions are left alone. Runs at reaper start and after an idle wait
     * timeout.
     */
    void checkSessionTimeout() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47502).isSupported) {
            return;
        }
        Session session = currentSession;
        if (session != null && !session.nonPage) {
            long now = System.currentTimeMillis();
            if (!currentSession.active && now - currentSession.pauseTime >= sessionIntervalMs) {
                Session old = currentSession;
                flushSessionStats();
                currentSession = null;
                SessionChange change = new SessionChange();
                change.endSession = old;
                enqueueTask(change);
            }

        }
    }

    /**
     * Writes one image/stats event (value success, extValue failure) when either count is
     * positive, then up to five image/sample events when allowOldImageSample is set. The counters
     * are zeroed even if the session has no id, and the sample list is always emptied.
     */
    void flushSessionStats() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47410).isSupported) {
            return;
        }
        Session session = currentSession;
        if (session == null) {
            return;
        }
        AppLogStore store = AppLogStore.getInstance(context);

        // getAndSet reads and zeroes in one step, so counts are not lost between the read and the
        // reset.
        int success = successCount.getAndSet(0);
        int failure = failureCount.getAndSet(0);

        if (session != null && session.id > 0) {
            if (success > 0 || failure > 0) {
                EventData event = new EventData();
                event.category = "image";
                event.tag = "stats";
                event.value = success;
                event.extValue = failure;
                event.timestamp = session.pauseTime;
                event.sessionId = session.id;
                store.insertEvent(event);
            }

            if (!allowOldImageSample) {
                imageSamples.clear();
            }
            int index = 0;
            for (ImageSample s : imageSamples) {
                EventData event = new EventData();
                event.category = "image";
                event.tag = "sample";
                event.label = s.url;
                event.value = s.networkType;
                event.extValue = s.time;
                event.timestamp = s.timestamp;
                event.sessionId = session.id;
                store.insertEvent(event);
                if (++index >= 5) {
                    break;
                }
            }
        }
        imageSamples.clear();
    }

    /**
     * Reads the app version, the last config time (only when the saved version matches this
     * version), allow_push_list and real_time_events. Any exception leaves the defaults.
     */
    void loadConfigFromPrefs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47534).isSupported) {
            return;
        }

        try {
            AppInfoProvider provider = AppLog.appInfoProvider;
            if (provider != null) {
                appVersionCode = provider.getVersionCode();
            }
            final long now = System.currentTimeMillis();
            SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE);
            lastConfigVersion = prefs.getInt("app_log_last_config_version", 0);
            if (lastConfigVersion == appVersionCode) {
                // only refer to lastConfigTime when the version is unchanged
                long diff = prefs.getLong("app_log_last_config_time", 0);
                if (diff <= now) {
                    lastConfigTime = diff;
                } else {
                    lastConfigTime = now;
                }
            }
            try {
                allowPushList = prefs.getString("allow_push_list", null);
                if (allowPushList != null) {
                    synchronized (AppLog.lock) {
                        parseAllowPushV2(allowPushSet, new JSONArray(allowPushList));
                    }
                }
            } catch (Exception e) {
                Logger.e("load allow_push_list exception: ", e);
            }
            allowOldImageSample = prefs.getBoolean("allow_old_image_sample", false);

            try {
                String jsonEvents = prefs.getString("real_time_events", null);
                if (!StringUtils.isEmpty(jsonEvents)) {
                    JSONArray array = new JSONArray(jsonEvents);
                    if (array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i += 1) {
                            String name = array.getString(i);
                            if (!StringUtils.isEmpty(name)) {
                                realTimeEvents.put(name, TIMEIY_STRATEGY);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (final Exception ex) {
            // none
        }
    }

    public static void setAppLogService(AppLogService2 service) {
        AppLog.appLogService = service;
    }

    /**
     * First work of ActionReaper. It initialises device registration, fills the header (its result
     * becomes started), restores the last session and its stats, queues a BatchTask for that
     * session, merges customBundle into header.custom, starts LogReaper with a filtered header
     * copy, sets up the v3 filter and cleans the store. An exception returns false and
     * ActionReaper then exits.
     */
    private boolean startLogReaper() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47524);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        try {
            try {
                DeviceRegisterInitializer.init(context, forbidPhoneDetail, new RemoteSyncCallback() {

                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSync(String name, JSONObject remoteJson) {
                        if (PatchProxy.proxy(new Object[]{name, remoteJson}, this, quickRedirect, false, 47400).isSupported) {
                            return;
                        }
                        EventReporter.report(name, remoteJson);
                    }
                }, useCache, fromActivity, privacyMode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // started reflects fillHeader's result, so a false result leaves the instance refusing
            // events.
            started = sendDeviceRegister(header, context);

            AppLogStore store = AppLogStore.getInstance(context);
            // The session from loadLastSession(0L) becomes current before loadSessionState
            // compares its uuid with the saved stats.
            loadSessionState(currentSession = store.loadLastSession(0L));
            notifyListener();
            if (currentSession != null) {
                Logger.i("start with last session " + currentSession.uuid);
                BatchTask task = new BatchTask();
                task.sessionId = currentSession.id;
                enqueueTask(task);
            }


            try {
                Bundle copy = new Bundle();
                Bundle custom = AppLog.customBundle;
                // Copied under the bundle's monitor, so writers are blocked only for the copy and
                // not for the JSON conversion.
                synchronized (custom) {
                    copy.putAll(custom);
                }
                if (copy.size() > 0) {
                    JSONObject json = new JSONObject();
                    for (String key : copy.keySet()) {
                        json.put(key, copy.get(key));
                    }
                    // Replaces header.custom entirely with the bundle contents.
                    header.put("custom", json);
                }
            } catch (final Throwable th) {
                th.printStackTrace();
            }

            final JSONObject headerCopy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
            logReaper = new LogReaper(
                    context,
                    headerCopy,
                    taskQueue,
                    reaperFlag,
                    eventCallbacks,
                    currentSession, blockListV1, blockListV3);
            logReaper.setBatchInterval(batchIntervalMs);
            logReaper.setLaunchEnabled(sendLaunchTimely);

            // start writer
            logReaper.start();

            // A version change invalidates the saved filter: lastConfigTime 0 makes the next
            // config fetch due, and an empty filter is created.
            if (eventFilterMode > 0) {
                if (lastConfigVersion == appVersionCode) {
                    v3EventFilter = EventFilter.load(context);
                } else {
                    lastConfigTime = 0L;
                    v3EventFilter = EventFilter.create(context, null);
                }

            }

            store.cleanUp();
            return true;
        } catch (final Exception ex) {
            if (ex instanceof SQLiteException) {
                EventMonitor.monitor(MonitorTracker.Category.database, MonitorTracker.Stage.f_exception);
            }
            Logger.e("failed to start LogReaper: ", ex);
            return false;
        }
    }

    /**
     * Requires a non-null UrlConfig. Stores it and its channel, blocks setDeviceRegisterValue,
     * creates the instance, flushes EventQueue on the first call only, sets autoStart and
     * initState 1, and lets ApplogServiceImpl handle its cached data. A repeated call replaces
     * urlConfig but keeps the same instance.
     */
    public static void init(Context context, final boolean delayStart,
                            UrlConfig config) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(delayStart ? (byte) 1 : (byte) 0), config}, null, quickRedirect, true, 47469).isSupported) {
            return;
        }

        if (config == null) {
            throw new IllegalArgumentException("urlConfig must not be null");
        } else {
            AppLog.urlConfig = config;
        }

        AppLog.setChannel(config.channel);

        initCalled = true;

        if (context instanceof Activity) {
            AppLog.fromActivity = true;
        }

        // Creates the singleton, and with it ActionReaper, before the EventQueue flush below.
        AppLog.getInstance(context);

        if (!AppLog.initialised) {
            AppLog.initialised = true;
            EventQueue.getInstance().flush();
        }
        AppLog.autoStart = !delayStart;
        AppLog.initState = 1;

        ApplogServiceImpl.isServicePrepared = true;
        ApplogServiceImpl.handleCachedData();
    }

    private static boolean initialised;

    /**
     * 1 after init; ensureSession sets 6 only while it is still 0 or less.
     */
    public static int initState;

    /**
     * Must run before init; afterwards it throws IllegalStateException.
     */
    public static void setDeviceRegisterValue(String value) {
        if (initCalled) {
            throw new IllegalStateException("please call before init");
        }
        DeviceRegisterManager.setCustomValue(value);
    }

    /**
     * Matters only while childMode is set, where false makes handleMessage drop user data.
     */
    public static void setEventsAllowed(boolean allowed) {
        eventsAllowed = allowed;
    }

    /**
     * Updates the flag and DeviceRegisterManager only; the clear and reset work runs through the
     * CLEAR and RESET messages.
     */
    public static void setChildMode(boolean isChildMode) {
        if (PatchProxy.proxy(new Object[]{new Byte(isChildMode ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 47539).isSupported) {
            return;
        }
        AppLog.childMode = isChildMode;
        DeviceRegisterManager.setChildMode(isChildMode);
    }

    public static void setReportPolicy(ReportPolicy policy) {
        AppLog.reportPolicy = policy;
    }

    static boolean encryptEnabled() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47475);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        ReportPolicy policy = AppLog.reportPolicy;
        // A missing policy means encryption is on.
        return policy != null ? policy.isEncryptEnabled() : true;
    }

    static boolean uploadEnabled() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47459);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        ReportPolicy policy = AppLog.reportPolicy;
        return policy != null ? policy.isUploadEnabled() : true;
    }

    static boolean blockListEnabled() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47522);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        ReportPolicy policy = AppLog.reportPolicy;
        return policy != null ? policy.isRecoveryEnabled() : true;
    }

    /**
     * recordEvent reads the value for every later event; the listener is told only when the
     * instance already exists.
     */
    public static void setUserId(long id) {
        if (PatchProxy.proxy(new Object[]{new Long(id)}, null, quickRedirect, true, 47408).isSupported) {
            return;
        }

        AppLog.userId.set(id);
        AppLog inst = AppLog.instance;
        if (inst != null) {
            inst.notifyListener();
        }
    }


    public static String getUserId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 47498);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Unset ids read as "0".
        return String.valueOf(userId.get());
    }

    /**
     * isFirstFailed is taken from the old device id before it is overwritten. Non-empty new ids
     * replace the header values, LogReaper and headerSnapshot are refreshed, then config is
     * requested on the isAlt path with isChanged set to isFirstFailed.
     */
    private void updateDeviceIds(JSONObject data) {
        if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 47494).isSupported) {
            return;
        }
        if (data == null) {
            return;
        }

        boolean isFirstFailed = isValidUrl(header.optString("device_id", null));
        String did = data.optString("device_id", null);
        String iid = data.optString("install_id", null);
        if (!StringUtils.isEmpty(did)) {
            try {
                header.put("device_id", did);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(iid)) {
            try {
                header.put("install_id", iid);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (this.logReaper != null) {
            try {
                JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                logReaper.updateHeader(copy);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        refreshHeaderSnapshot();

        fetchConfigInternal(true, true, isFirstFailed);
    }

    /**
     * Does nothing before logReaper exists or when the value is unchanged. In privacy mode the id
     * is saved to prefs but kept out of the header.
     */
    private void updateGoogleAid(String googleAid) {
        if (PatchProxy.proxy(new Object[]{googleAid}, this, quickRedirect, false, 47433).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(googleAid)) {
            return;
        }
        if (this.logReaper != null) {
            try {
                if (!googleAid.equals(header.optString("google_aid", null))) {
                    if (!AppLog.privacyMode) {
                        header.put("google_aid", googleAid);
                        if (this.logReaper != null) {
                            JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                            logReaper.updateHeader(copy);
                        }
                    }
                    context.getSharedPreferences(PrefsHelper.getSpName(),
                            Context.MODE_PRIVATE).edit().putString("google_aid", googleAid).commit();
                }
            } catch (final Throwable th) {
                // none
            }
        }
    }

    /**
     * Both updates run before the check (no short-circuit), and device info is re-sent when either
     * value changed.
     */
    private void updateAppLanguageRegion(JSONObject data) {
        if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 47451).isSupported) {
            return;
        }
        String language = data.optString("app_language", null);
        String region = data.optString("app_region", null);
        boolean languageChanged = updateAppLanguage(language);
        boolean regionChanged = updateAppRegion(region);
        if (languageChanged || regionChanged) {
            DeviceRegisterManager.updateDeviceInfo();
            Logger.d("updateDeviceInfo call device_register");
        }
    }

    /**
     * Returns false for an empty or unchanged value; otherwise updates the header, LogReaper and
     * prefs and returns true. An exception after the header write still returns false.
     */
    private boolean updateAppLanguage(String language) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{language}, this, quickRedirect, false, 47473);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (StringUtils.isEmpty(language)) {
            return false;
        }
        try {
            if (!language.equals(header.optString("app_language", null))) {
                header.put("app_language", language);
                if (logReaper != null) {
                    JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                    logReaper.updateHeader(copy);
                }
                context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE).edit()
                        .putString("app_language", language).commit();
                return true;
            }
        } catch (Throwable th) {
            // ignore
        }
        return false;
    }

    /**
     * Same flow as updateAppLanguage, for app_region.
     */
    private boolean updateAppRegion(String region) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{region}, this, quickRedirect, false, 47510);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (StringUtils.isEmpty(region)) {
            return false;
        }
        try {
            if (!region.equals(header.optString("app_region", null))) {
                header.put("app_region", region);
                if (logReaper != null) {
                    JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                    logReaper.updateHeader(copy);
                }
                context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE).edit()
                        .putString("app_region", region).commit();
                return true;
            }
        } catch (Throwable th) {
            // ignore
        }
        return false;
    }

    /**
     * An empty id removes user_unique_id; before logReaper exists nothing changes. headerSnapshot
     * is not refreshed here.
     */
    private void updateUserUniqueId(String uniqueId) {
        if (PatchProxy.proxy(new Object[]{uniqueId}, this, quickRedirect, false, 47489).isSupported) {
            return;
        }
        if (logReaper != null) {
            try {
                if (TextUtils.isEmpty(uniqueId)) {
                    header.remove("user_unique_id");
                } else {
                    header.put("user_unique_id", uniqueId);
                }
                JSONObject copy = new JSONObject(header, HeaderHelper.HEADER_KEYS);
                logReaper.updateHeader(copy);
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * Callbacks run on the reaper thread while holding the list's monitor.
     */
    private void notifySessionStart(long sessionId) {
        if (PatchProxy.proxy(new Object[]{new Long(sessionId)}, this, quickRedirect, false, 47417).isSupported) {
            return;
        }
        List<EventCallback> callbacks = AppLog.eventCallbacks;
        if (callbacks == null) {
            return;
        }
        synchronized (callbacks) {
            for (EventCallback callback : callbacks) {
                callback.onSessionStart(sessionId);
            }
        }
    }

    private static boolean pendingLaunch = false;
    /**
     * Time of the last ActiveReporter call, used to space reports at least 15 minutes apart.
     */
    private static long lastCleanTime = 0L;

    /**
     * Double-checked on AppLog.class: before device ready it only sets pendingDeviceReady, and
     * onDeviceReady replays the call.
     */
    private static void maybeSendLog(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 47553).isSupported) {
            return;
        }
        if (!deviceReady) {
            synchronized (AppLog.class) {
                if (!deviceReady) {
                    pendingDeviceReady = true;
                    return;
                }
            }
        }

        pendingDeviceReady = false;

        long now = System.currentTimeMillis();
        // report at most once every 15 minutes
        if ((now - lastCleanTime >= 15 * 60 * 1000) && NetworkUtils.isNetworkAvailable(context)) {
            // E.g. a report at minute 0, a call at minute 10 is skipped, a call at minute 16
            // reports, provided the network is up.
            lastCleanTime = now;
            ActiveReporter.report(context, AppLog.getDeviceUrl(), AppLog.privacyMode, AppLog.secureMode);
        }
    }

    /**
     * Adds the common device params and user_id in decimal ("0" when unset) to the caller's map;
     * does nothing before the instance exists or after shutdown.
     */
    public static void addUserParams(final Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{params}, null, quickRedirect, true, 47505).isSupported) {
            return;
        }
        AppLog inst = null;
        synchronized (AppLog.lock) {
            if (!AppLog.shutdown) {
                inst = AppLog.instance;
            }
        }
        if (inst == null) {
            return;
        }
        DeviceRegisterManager.putCommonParams(params);
        final String idStr = String.valueOf(userId.get());
        if (idStr != null) {
            params.put("user_id", idStr);
        }
    }

    static String[] getSendUrls() {
        // The only URL getter that tolerates a missing urlConfig, returning null.
        return urlConfig == null ? null : urlConfig.sendUrls;
    }

    static String[] getV3Urls() {
        return urlConfig.realtimeUrls;
    }


    static String getConfigUrl() {
        return urlConfig.configUrl;
    }

    static String getConfigUrlAlt() {
        return urlConfig.configUrlAlt;
    }

    static String getDeviceUrl() {
        return urlConfig.deviceUrl;
    }

    static String[] getBackupUrls() {
        return urlConfig.backupUrls;
    }

    /**
     * Time of the last updateConfig call, used for its 10-minute retry marker.
     */
    private static volatile long lastConfigAttempt;

    /**
     * Single consumer of actionQueue, and the device-registration listener that turns id changes
     * into messages.
     */
    private class ActionReaper extends Thread implements DeviceRegisterManager.OnDeviceUpdateListener {

        public static ChangeQuickRedirect quickRedirect;
        private boolean hadWork = false;

        public ActionReaper() {
            super("ActionReaper");
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47403).isSupported) {
                return;
            }
            // The listener is added before startLogReaper; if the start fails the thread ends and
            // queued messages stay unhandled.
            registerListener();
            boolean success = startLogReaper();
            if (!success) {
                Logger.w("can not setup LogReaper");
                return;
            }

            refreshHeaderSnapshot();

            checkSessionTimeout();

            // Each iteration takes one message under the queue monitor and handles it outside the
            // lock, so enqueue is never blocked by the handling.
            while (true) {
                ActionMessage msg = null;
                synchronized (actionQueue) {
                    if (shutdown) {
                        break;
                    }
                    if (actionQueue.isEmpty()) {
                        try {
                            // A timeout with no message leads to the checkSessionTimeout below.
                            if (hadWork) {
                                // after processing work, time out instead of waiting forever
                                actionQueue.wait(sessionIntervalMs);
                            } else {
                                actionQueue.wait();
                            }
                        } catch (InterruptedException e) {
                            // ignore
                        }

                        if (shutdown) {
                            break;
                        }
                        if (!actionQueue.isEmpty()) {
                            msg = actionQueue.poll();
                        }
                    } else {
                        msg = actionQueue.poll();
                    }
                }

                if (msg != null) {
                    handleMessage(msg);
                    hadWork = true;
                } else if (hadWork) {
                    hadWork = false;
                    checkSessionTimeout();
                }
                // Runs after every wake-up; fetchConfigInternal returns early unless config is
                // due.
                fetchConfig(true, false);
            }
            Logger.w("ActionReadper quit");
        }

        private void registerListener() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47405).isSupported) {
                return;
            }
            DeviceRegisterManager.addListener(this);
        }

        /**
         * Sets deviceReady under AppLog.class and replays a pending maybeSendLog; success is not
         * examined.
         */
        @Override
        public void onDeviceReady(boolean success) {
            if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47407).isSupported) {
                return;
            }
            boolean pending;
            synchronized (AppLog.class) {
                deviceReady = true;
                pending = pendingDeviceReady;
            }
            if (pending) {
                maybeSendLog(AppLog.this.context);
            }
        }

        @Override
        public void onDeviceIdChanged(String did, String iid) {
            if (PatchProxy.proxy(new Object[]{did, iid}, this, quickRedirect, false, 47404).isSupported) {
                return;
            }
            ActionMessage msg = new ActionMessage(ActionType2.DEVICE_ID_UPDATE);
            JSONObject data = new JSONObject();
            try {
                data.put("device_id", did);
                data.put("install_id", iid);
                msg.data = data;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            enqueue(msg);

            // the device id update already triggers a config fetch
            skipNextConfig = true;
        }

        @Override
        public void onConfigUpdate(boolean supportHeadfirst, boolean authChanged) {
            if (PatchProxy.proxy(new Object[]{new Byte(supportHeadfirst ? (byte) 1 : (byte) 0), new Byte(authChanged ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47406).isSupported) {
                return;
            }
            if (skipNextConfig) {
                skipNextConfig = false;
                return;
            }
            if (supportHeadfirst) {
                fetchConfigInternal(false, true, authChanged);
            }
        }
    }

    /**
     * Stores the user agent through DeviceRegisterUtils; fetchConfigInternal reads it back for
     * each config request.
     */
    void setUserAgent(String userAgent) {
        if (PatchProxy.proxy(new Object[]{userAgent}, this, quickRedirect, false, 47464).isSupported) {
            return;
        }
        DeviceRegisterUtils.setUserAgent(context, userAgent);
    }

    /**
     * Uses the application context. initialize loads the saved state before ActionReaper starts,
     * so the thread sees it.
     */
    private AppLog(final Context context) {
        DeviceRegisterManager.setSdkVersion(MWEBSDK);
        this.context = context.getApplicationContext();
        DeviceRegisterManager.init(this.context);

        header = new JSONObject();
        initialize(context);
        // Overwritten by startLogReaper once the header has been filled.
        started = true;

        (new ActionReaper()).start();
        networkHelper = new NetworkTypeHelper(this.context);
    }


    /**
     * Synchronized on the instance, so two threads replacing the snapshot at once cannot mix their
     * copies.
     */
    private synchronized void refreshHeaderSnapshot() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47434).isSupported) {
            return;
        }
        try {
            headerSnapshot = new JSONObject(header, HeaderHelper.HEADER_KEYS);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A listener that throws is ignored, so it cannot stop the reaper thread.
     */
    private void notifyListener() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47516).isSupported) {
            return;
        }
        WeakReference<SessionListener> ref = sessionListenerRef;
        if (ref != null) {
            SessionListener listener = ref.get();
            if (listener != null) {
                try {
                    listener.onSessionChanged();
                } catch (Exception ex) {
                    // ignore exception
                }
            }
        }
    }

    /**
     * Called with true from handleMessage and with false from sendConfigRequest; exceptions are
     * swallowed.
     */
    private void notifyConfigUpdate(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47412).isSupported) {
            return;
        }
        WeakReference<SessionListener> ref = sessionListenerRef;
        if (ref != null) {
            SessionListener listener = ref.get();
            if (listener != null) {
                try {
                    listener.onConfigUpdate(success);
                } catch (Exception ex) {
                    // ignore exception
                }
            }
        }
    }

    /**
     * Only listeners that also implement HeaderObserver are called.
     */
    private void notifyHeaderObserver(JSONObject profile) {
        if (PatchProxy.proxy(new Object[]{profile}, this, quickRedirect, false, 47432).isSupported) {
            return;
        }
        WeakReference<SessionListener> ref = sessionListenerRef;
        if (ref != null) {
            SessionListener listener = ref.get();
            if (listener instanceof HeaderObserver) {
                try {
                    ((HeaderObserver) listener).onHeaderChange(profile);
                } catch (Exception ex) {
                    // ignore exception
                }
            }
        }
    }

    /**
     * In child mode removes device identifiers from the header before refilling it, wipes the
     * store, drops the session and opens a new one: non-page when there was none or it was
     * non-page, otherwise a page session.
     */
    private void clearOnSwitch(boolean isChildMode) {
        if (PatchProxy.proxy(new Object[]{new Byte(isChildMode ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 47460).isSupported) {
            return;
        }
        DeviceRegisterManager.clearOnSwitch(isChildMode);
        if (isChildMode) {
            header.remove("openudid");
            header.remove("google_aid");
            header.remove("device_id");
            header.remove("install_id");
        }
        refreshHeader(context, isChildMode);

        AppLogStore.getInstance(context).clearAll();
        Session session = currentSession;
        boolean newSession = session == null ? true : session.nonPage;
        currentSession = null;
        ensureSession(System.currentTimeMillis(), newSession);
    }

    /**
     * Value stored for every real-time event name; only the keys are looked up.
     */
    private static final String TIMEIY_STRATEGY = "timely";

    /**
     * Adds the push_sdk list, user_unique_id and platform fields, then fillHeader fills the rest
     * with privacyMode and its result is returned. A JSON error skips the remaining additions, but
     * fillHeader still runs.
     */
    private boolean sendDeviceRegister(final JSONObject body, Context ctx) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{body, ctx}, this, quickRedirect, false, 47421);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        try {
            JSONArray pushSdkArray = new JSONArray();
            if (pushSdk1) {
                pushSdkArray.put(1);
            }
            if (pushSdk2) {
                pushSdkArray.put(2);
            }
            if (pushSdk7) {
                pushSdkArray.put(7);
            }
            if (pushSdk8) {
                pushSdkArray.put(8);
            }
            if (pushSdk9) {
                pushSdkArray.put(9);
            }
            body.put("push_sdk", pushSdkArray);

            String userUniqueId = getUserUniqueId();
            if (!TextUtils.isEmpty(userUniqueId)) {
                body.put("user_unique_id", userUniqueId);
            }
            loadHarmonyInfo(body);
        } catch (Exception e) {
            //none
        }
        boolean synced = DeviceRegisterUtils.fillHeader(ctx, body, privacyMode);
        return synced;
    }

    /**
     * platform is always set; the harmony_* values are read from system properties only when the
     * RomUtils check reports true.
     */
    private void loadHarmonyInfo(JSONObject sync) {
        if (PatchProxy.proxy(new Object[]{sync}, this, quickRedirect, false, 47414).isSupported) {
            return;
        }
        boolean v = RomUtils.isHarmonyOs();
        try {
            sync.put("platform", v ? "Harmony" : "Android");
        } catch (JSONException e) {
            Logger.e("loadHarmonyInfo ", e);
        }
        if (!v) {
            return;
        }
        try {
            sync.put("harmony_os_api", SystemPropertiesReader.get("hw_sc.build.os.apiversion"));
            sync.put("harmony_os_version", SystemPropertiesReader.get("hw_sc.build.platform.version"));
            sync.put("harmony_release_type", SystemPropertiesReader.get("hw_sc.build.os.releasetype"));
        } catch (Throwable e) {
            Logger.e("loadHarmonyInfo ", e);
        }
    }

    /**
     * Overwrites dns_report_time with a synchronous commit.
     */
    void saveDnsReportTime(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, quickRedirect, false, 47445).isSupported) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("dns_report_time", time);
        editor.commit();
    }

    /**
     * In uid mode adds uid_enable when uidEnabled; otherwise adds event_filter when the mode is
     * positive. Only then, and with encryption on, is a key/iv pair generated. An invalid pair is
     * not put into the object but is still returned; in every other case the result is null.
     */
    static String[] fillKeyIv(JSONObject obj, boolean uidMode) {
        String[] keyiv = null;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj, new Byte(uidMode ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 47521);
        if (patchProxyResult.isSupported) {
            return (String[]) patchProxyResult.result;
        }
        try {
            boolean enabled = false;

            if (uidMode) {
                if (uidEnabled) {
                    obj.put("uid_enable", 1);
                    enabled = true;
                }
            } else {
                if (eventFilterMode > 0) {
                    obj.put("event_filter", eventFilterMode);
                    enabled = true;
                }
            }
            if (enabled && encryptEnabled()) {
                keyiv = KeyIvGenerator.generate();
                if (KeyIvGenerator.isValid(keyiv)) {
                    obj.put("key", keyiv[0]);
                    obj.put("iv", keyiv[1]);
                }
            }
        } catch (JSONException e) {
            Logger.e("fillKeyIvForEncryptResp", e);
        }
        return keyiv;
    }

    /**
     * -1 is outside the valid range, so batchIntervalMs is used unless this value is changed.
     */
    private static long batchIntervalOverride = -1L;

    /**
     * 10 to 300 s inclusive: 60000 is valid, 5000 is not.
     */
    static boolean isValidBatchInterval(long timeMS) {
        return timeMS >= 10000L && timeMS <= 300000L;
    }

    /**
     * Stored inverted: privacyMode is true until consent is given.
     */
    public static void setPrivacyAgreed(boolean agreed) {
        privacyMode = !agreed;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setChannel(String channelV) {
        channel = channelV;
    }

    /**
     * Only sets the report policy; the ab sdk version is not touched.
     */
    public static void setAbSdkVersionAndReportPolicy(ReportPolicy policy) {
        setReportPolicy(policy);
    }

    /**
     * After shutdown the message is reported f_stop and dropped. At 2000 entries the oldest is
     * dropped and reported f_overflow. notify wakes ActionReaper.
     */
    void enqueue(ActionMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 47492).isSupported) {
            return;
        }
        if (msg == null) {
            return;
        }
        synchronized (actionQueue) {
            if (shutdown) {
                reportMessage(msg, MonitorTracker.Stage.f_stop);
                return;
            }
            if (actionQueue.size() >= 2000) {
                ActionMessage poll = actionQueue.poll();
                reportMessage(poll, MonitorTracker.Stage.f_overflow);
            }
            actionQueue.add(msg);
            actionQueue.notify();
        }
    }

    private void reportMessage(ActionMessage message, MonitorTracker.Stage stage) {
        if (PatchProxy.proxy(new Object[]{message, stage}, this, quickRedirect, false, 47509).isSupported) {
            return;
        }
        // report messages dropped from the queue
        if (message != null) {
            // Only event, page start, page end and misc-log messages are counted; other types
            // leave no trace.
            switch (message.type) {
                case EVENT:
                    if (message.data instanceof EventData) {
                        EventData data = (EventData) message.data;
                        if (data != null) {
                            EventMonitor.monitorEvent(data.category, stage);
                        }
                    }
                    break;
                case PAGE_START:
                    EventMonitor.monitor(MonitorTracker.Category.launch, stage);
                    break;
                case PAGE_END:
                    EventMonitor.monitor(MonitorTracker.Category.terminate, stage);
                    break;
                case SAVE_MISC_LOG:
                    EventMonitor.monitor(MonitorTracker.Category.log_data, stage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the caller's thread: filters, then builds EventData with network type, user fields,
     * timestamp and extJson, then queues EVENT. An exception while filtering is ignored and the
     * event is kept.
     */
    void recordEvent(String category, String tag, String label, long value, long extValue, boolean instantOnly, JSONObject extJson) {
        String blockKey = tag;
        JSONObject params = extJson;
        if (PatchProxy.proxy(new Object[]{category, tag, label, new Long(value), new Long(extValue),
                new Byte(instantOnly ? (byte) 1 : (byte) 0), extJson}, this, quickRedirect, false, 47490).isSupported) {
            return;
        }
        if (!started) {
            ErrorReporter.report(1, 3, null);
            EventMonitor.monitorEvent(category, MonitorTracker.Stage.f_not_init);
            return;
        }
        try {
            // v3 blocks by tag; v1 blocks by tag+label when the label is non-empty, otherwise by
            // tag, e.g. tag click and label btn give the key clickbtn.
            if (blockListEnabled()) {
                if ("event_v3".equalsIgnoreCase(category)) {
                    ConcurrentHashMap<String, String> blockList = this.blockListV3;
                    if (blockList != null && blockList.size() > 0 && !StringUtils.isEmpty(tag)
                            && this.blockListV3.containsKey(tag)) {
                        ErrorReporter.report(1, 2, null);
                        EventMonitor.monitorEvent(category, MonitorTracker.Stage.f_filter);
                        return;
                    }
                } else {
                    ConcurrentHashMap<String, String> blockList = this.blockListV1;
                    if (blockList != null && blockList.size() > 0) {
                        if (!StringUtils.isEmpty(label)) {
                            blockKey = tag + label;
                        }
                        if (this.blockListV1.containsKey(blockKey)) {
                            Logger.d("hit block event v1: " + blockKey);
                            ErrorReporter.report(1, 2, null);
                            EventMonitor.monitorEvent(category, MonitorTracker.Stage.f_filter);
                            return;
                        }
                    }
                }
            }
            if (eventFilterMode > 0 && "event_v3".equalsIgnoreCase(category)) {
                EventFilter v3Filter = v3EventFilter;
                if (v3Filter != null && !v3Filter.accept(tag, extJson)) {
                    EventMonitor.monitorEvent(category, MonitorTracker.Stage.f_filter);
                    return;
                }
            }
            EventFilter filter = eventFilter;
            if (filter != null && !filter.accept(tag, extJson)) {
                return;
            }
        } catch (Throwable th) {
            // ignore
        }
        EventData event = new EventData();
        event.category = category;
        event.tag = tag;
        event.label = label;
        event.value = value;
        event.extValue = extValue;
        // nt is written into the caller's extJson object when one is given, or into a new object.
        NetworkUtils.NetworkType networkType = networkHelper.getNetworkType();
        if (networkType != null) {
            if (extJson == null) {
                params = new JSONObject();
            }
            try {
                params.put("nt", networkType.getValue());
            } catch (Exception ex) {
                // ignore
            }
        }
        long uid = userId.get();
        // With uidEnabled, a positive uid sets login, auth and type 12. Otherwise the fallback
        // fields are copied only while fallbackIsLogin is 0; in any other case the user fields
        // keep their defaults.
        if (uidEnabled) {
            if (uid > 0L) {
                event.userIsLogin = 1;
                event.userIsAuth = 1;
                event.userType = 12;
                event.userId = uid;
            } else if (fallbackIsLogin == 0) {
                event.userIsLogin = fallbackIsLogin;
                event.userIsAuth = fallbackIsAuth;
                event.userType = fallbackUserType;
                event.userId = fallbackUserId;
            }
        } else {
            event.userId = uid;
        }
        // The reserved key overrides the event time and is removed from params, which is the
        // caller's object; an unreadable value falls back to now.
        if (params != null && params.has("event_v3_reserved_field_time_stamp")) {
            try {
                event.timestamp = params.getLong("event_v3_reserved_field_time_stamp");
            } catch (Throwable th) {
                th.printStackTrace();
                event.timestamp = System.currentTimeMillis();
            }
            params.remove("event_v3_reserved_field_time_stamp");
        } else {
            event.timestamp = System.currentTimeMillis();
        }
        if (params != null) {
            // One retry after a ConcurrentModificationException; a second failure throws to the
            // caller and the event is not queued.
            try {
                event.extJson = params.toString();
            } catch (ConcurrentModificationException ex) {
                // retry once when the json was modified concurrently
                try {
                    event.extJson = params.toString();
                } catch (Throwable th) {
                    throw new RuntimeException("ext json exception tag: " + tag + ", label: " + label, th);
                }
            }
        }
        // Over 50000 characters is only reported; the event is still queued.
        if (event.extJson != null && event.extJson.length() > 50000) {
            ErrorReporter.report(5, 0, new Object[]{category, tag, label, event.extJson.length()});
            EventMonitor.monitorEvent(category, MonitorTracker.Stage.f_log_size_limit);
        }
        event.instantOnly = instantOnly;
        event.realtimeHandled = false;
        try {
            if (EventInspector.getInstance().isEnabled()) {
                EventInspector.getInstance().onEvent(category, tag, label, value, extValue, event.userId, event.timestamp, params);
            }
        } catch (Exception ex) {
            // ignore
        }
        ActionMessage msg = new ActionMessage(ActionType2.EVENT);
        msg.data = event;
        enqueue(msg);
    }

    /**
     * Called from handleEvent on the reaper thread with the event as built by recordEvent.
     */
    private void notifyEventObserver(EventData event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 47523).isSupported) {
            return;
        }
        EventObserver observer = AppLog.eventObserver;
        if (observer != null) {
            observer.onEvent(event.category, event.tag, event.label, event.value, event.extValue, event.instantOnly, event.extJson);
        }
    }

    /**
     * Sends configured real-time v3 events directly instead of storing them.
     */
    private boolean trySendRealtime(final EventData event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 47479);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            long now = System.currentTimeMillis();
            // Sends directly only when the event is not a re-queued copy (realtimeHandled guards
            // against a loop), 15 minutes have passed since the last 5xx, the category is
            // event_v3, the tag is listed in realTimeEvents and extJson has _event_v3 = 1.
            if (event != null && !event.realtimeHandled && now - lastRealtimeErrorTime >= 900000L
                    && "event_v3".equalsIgnoreCase(event.category)) {
                ConcurrentHashMap<String, String> events = this.realTimeEvents;
                if (events != null && events.size() > 0 && !StringUtils.isEmpty(event.tag)
                        && this.realTimeEvents.containsKey(event.tag) && !StringUtils.isEmpty(event.extJson)) {
                    JSONObject params = new JSONObject(event.extJson);
                    if (params.optInt("_event_v3", 0) == 1) {
                        JSONObject body = new JSONObject();
                        JSONObject item = new JSONObject();
                        if (params.has("nt")) {
                            item.put("nt", params.optInt("nt"));
                        }
                        if (event.userId > 0L) {
                            item.put("user_id", event.userId);
                            item.put("user_is_login", event.userIsLogin);
                            item.put("user_type", event.userType);
                            item.put("user_is_auth", event.userIsAuth);
                        }
                        // nt moves from params onto the item, and the _event_v3 marker is dropped
                        // before sending.
                        params.remove("nt");
                        params.remove("_event_v3");
                        item.put("event", event.tag);
                        item.put("params", params);
                        item.put("session_id", event.sessionId);
                        item.put("datetime", formatDate(event.timestamp));
                        JSONArray array = new JSONArray();
                        array.put(item);
                        body.put("event_v3", array);
                        JSONObject sync = this.timeSync;
                        if (sync != null) {
                            body.put("time_sync", sync);
                        }
                        body.put("magic_tag", "ss_app_log");
                        body.put("header", HeaderHelper.buildHeader(context, header));
                        body.put("_gen_time", System.currentTimeMillis());
                        final String message = body.toString();
                        // Sent on a background thread while true returns at once, so handleEvent
                        // skips the store. On failure a copy with realtimeHandled true is queued
                        // as a normal EVENT, and handleEvent gives it a new index and session id.
                        new BackgroundThread() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47398).isSupported) {
                                    return;
                                }
                                super.run();
                                try {
                                    if (!sendRealtimeEvent(message)) {
                                        // sending failed, store the event the normal way
                                        EventData copy = new EventData();
                                        copy.category = event.category;
                                        copy.tag = event.tag;
                                        copy.label = event.label;
                                        copy.value = event.value;
                                        copy.extValue = event.extValue;
                                        copy.realtimeHandled = true;
                                        copy.userId = event.userId;
                                        copy.userIsLogin = event.userIsLogin;
                                        copy.userType = event.userType;
                                        copy.userIsAuth = event.userIsAuth;
                                        copy.extJson = event.extJson;
                                        copy.instantOnly = event.instantOnly;
                                        copy.timestamp = event.timestamp;
                                        ActionMessage msg = new ActionMessage(ActionType2.EVENT);
                                        msg.data = copy;
                                        AppLog.this.enqueue(msg);
                                        EventMonitor.monitor(MonitorTracker.Category.real_event,
                                                MonitorTracker.Stage.f_net);
                                    } else {
                                        EventMonitor.monitor(MonitorTracker.Category.real_event,
                                                MonitorTracker.Stage.success);
                                        EventMonitor.monitor(MonitorTracker.Category.event_v3,
                                                MonitorTracker.Stage.success);
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            }
                        }.start();
                        EventMonitor.monitor(MonitorTracker.Category.real_event, MonitorTracker.Stage.init);
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            // ignore
        }
        return false;
    }

    /**
     * Tries the v3 URLs in order and moves on only when a response is null or empty; the first
     * non-empty response decides, requiring magic_tag ss_app_log and message success. An exception
     * ends the loop, and a 5xx pauses real-time sending for 15 minutes.
     */
    private boolean sendRealtimeEvent(String message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, quickRedirect, false, 47530);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            Logger.d("send realtime event: " + message);
            byte[] bytes = message.getBytes("UTF-8");
            if (getV3Urls() != null && getV3Urls().length != 0) {
                String[] urls = getV3Urls();
                for (String baseUrl : urls) {
                    String url = NetworkUtils2.appendParams(NetworkUtils2.addCommonParams(baseUrl, true), NetworkUtils2.REALTIME_PARAMS);
                    byte[] copy = bytes.clone();
                    Map<String, String> headers = getExtraHeaders();
                    String response;
                    if (this.context != null && encryptEnabled()) {
                        try {
                            response = NetworkUtils2.sendEncrypted(url, copy, this.context, false, null, message, headers, false, true);
                        } catch (RuntimeException ex) {
                            EventMonitor.monitor(MonitorTracker.Category.real_event,
                                    MonitorTracker.Stage.f_to_bytes);
                            response = NetworkUtils2.postWithHeaders(url, bytes, true, "application/octet-stream;tt-data=b", false, headers, false, true);
                        }
                    } else {
                        response = NetworkUtils2.postWithHeaders(url, bytes, true, "application/octet-stream;tt-data=b", false, headers, false, true);
                    }
                    if (response != null && response.length() != 0) {
                        JSONObject json = new JSONObject(response);
                        return "ss_app_log".equals(json.optString("magic_tag"))
                                && "success".equals(json.optString("message"));
                    }
                }
            }
        } catch (Throwable th) {
            if (th instanceof HttpResponseException) {
                int code = ((HttpResponseException) th).getStatusCode();
                if (code >= 500 && code < 600) {
                    lastRealtimeErrorTime = System.currentTimeMillis();
                }
            }
            Logger.e("send realtime event exception: ", th);
        }
        return false;
    }

    /**
     * Formats the time as yyyy-MM-dd HH:mm:ss in the formatter's default time zone.
     */
    static String formatDate(long ms) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(ms)}, null, quickRedirect, true, 47442);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return DATE_FORMAT.format(new Date(ms));
    }

    /**
     * Queues a SessionChange with flush set for the current session; currentSession itself stays.
     */
    private void flushEvents() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 47416).isSupported) {
            return;
        }
        if (currentSession != null) {
            SessionChange change = new SessionChange();
            change.endSession = currentSession;
            change.flush = true;
            enqueueTask(change);
        }

    }

    /**
     * Uses the class name and hashCode as page name and id. With delayed start, every resume also
     * tries maybeSendLog.
     */
    public static void onActivityResume(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 47491).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            onPageResume(context, context.getClass().getName(), context.hashCode());
        }
        if (!autoStart) {
            maybeSendLog(context.getApplicationContext());
        }
    }

    public static void onActivityPause(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 47546).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            onPagePause(context, context.getClass().getName(), context.hashCode());
        }
    }

    /**
     * Only records names for Activity contexts; nothing is queued.
     */
    public static void onActivityCreate(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 47463).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            lastActivityName = context.getClass().getName();
            lastActivityKey = lastActivityName + "(" + String.valueOf(System.currentTimeMillis()) + ")";
        }
    }

    /**
     * Empty names are ignored. getInstance may create the instance here, or return null after
     * shutdown; DeviceRegisterManager.onResume runs either way.
     */
    public static void onPageResume(Context context, String pageName, int pageId) {
        if (PatchProxy.proxy(new Object[]{context, pageName, new Integer(pageId)}, null, quickRedirect, true, 47482).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        currentPageName = pageName;
        currentPageKey = currentPageName + "(" + String.valueOf(System.currentTimeMillis()) + ")";
        PageInfo pageInfo = new PageInfo(pageName, pageId);
        AppLog inst = getInstance(context);
        if (inst != null) {
            inst.onResume(pageInfo);
        }
        DeviceRegisterManager.onResume();
    }

    /**
     * Mirror of onPageResume; the page id must equal the one given at resume for onPause to treat
     * them as a pair.
     */
    public static void onPagePause(Context context, String pageName, int pageId) {
        if (PatchProxy.proxy(new Object[]{context, pageName, new Integer(pageId)}, null, quickRedirect, true, 47428).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        PageInfo pageInfo = new PageInfo(pageName, pageId);
        AppLog inst = getInstance(context);
        if (inst != null) {
            inst.onPause(pageInfo);
        }
        DeviceRegisterManager.onPause();
    }

    /**
     * Reported f_block after shutdown or with an empty type or an empty object, and f_not_init
     * without an instance. log_type is put into the caller's object only while the inspector is
     * enabled.
     */
    public static void recordMiscLog(Context context, String logType, JSONObject obj) {
        if (PatchProxy.proxy(new Object[]{context, logType, obj}, null, quickRedirect, true, 47529).isSupported) {
            return;
        }
        EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.init);
        if (!shutdown && !StringUtils.isEmpty(logType) && obj != null && obj.length() > 0) {
            AppLog inst = AppLog.instance;
            if (inst != null) {
                try {
                    if (EventInspector.getInstance().isEnabled()) {
                        obj.put("log_type", logType);
                        JSONArray array = new JSONArray();
                        array.put(obj);
                        EventInspector.getInstance().onLogData("log_data", array);
                    }
                } catch (Exception ex) {
                    // ignore
                }
                ActionMessage msg = new ActionMessage(ActionType2.SAVE_MISC_LOG);
                msg.name = logType;
                msg.data = obj;
                inst.enqueue(msg);
            } else {
                EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.f_not_init);
            }
            return;
        }
        EventMonitor.monitor(MonitorTracker.Category.log_data, MonitorTracker.Stage.f_block);
    }

    /**
     * Same as onEventWithOption with instantOnly false.
     */
    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue,
                               JSONObject extJson) {
        if (PatchProxy.proxy(new Object[]{context, category, tag, label, new Long(value), new Long(extValue), extJson},
                null, quickRedirect, true, 47441).isSupported) {
            return;
        }
        onEventWithOption(context, category, tag, label, value, extValue, false, extJson);
    }

    /**
     * ab_sdk_version is added before any check, so events cached in EventQueue carry it too.
     * Before the instance exists, events are cached; an empty category or tag is rejected and
     * reported.
     */
    public static void onEventWithOption(Context context, String category, String tag, String label, long value,
                                         long extValue, boolean instantOnly, JSONObject extJson) {
        if (PatchProxy.proxy(new Object[]{context, category, tag, label, new Long(value), new Long(extValue),
                new Byte(instantOnly ? (byte) 1 : (byte) 0), extJson}, null, quickRedirect, true, 47525).isSupported) {
            return;
        }
        EventMonitor.monitorEvent(category, MonitorTracker.Stage.init);
        addAbSdkVersion(extJson);
        AppLog inst = AppLog.instance;
        if (inst == null) {
            // cache events sent before init
            EventQueue.getInstance().cacheEvent(category, tag, label, value, extValue, instantOnly, extJson);
            Logger.w("onEvent before init, event: " + tag);
            return;
        }
        if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(tag)) {
            if (inst != null) {
                inst.recordEvent(category, tag, label, value, extValue, instantOnly, extJson);
            }
            return;
        }
        ErrorReporter.report(1, 0, null);
        EventMonitor.monitorEvent(category, MonitorTracker.Stage.f_block);
    }

    /**
     * Creates the instance once under lock and returns null after shutdown. Creating it starts
     * ActionReaper, so the first call also begins device registration.
     */
    public static AppLog getInstance(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 47472);
        if (patchProxyResult.isSupported) {
            return (AppLog) patchProxyResult.result;
        }
        synchronized (AppLog.lock) {
            if (AppLog.shutdown) {
                return null;
            }

            if (AppLog.instance == null) {
                AppLog.instance = new AppLog(context);

                Logger.d(" AppLog = " + AppLog.instance.toString() + " pid = " + android.os.Process.myPid());
            }
        }
        return AppLog.instance;
    }
}
