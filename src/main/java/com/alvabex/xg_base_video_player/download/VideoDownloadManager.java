/*
 * Connects the ttvideoengine Downloader singleton to Flutter in both directions. Method calls from
 * Flutter carry JSON arrays of task descriptors. parseTasks turns each descriptor into a
 * DownloadTask through Downloader's urlTask or vidTask factory, and those tasks are then
 * suspended, resumed or cancelled. Downloader callbacks arrive here because the constructor
 * installs this object as the Downloader's listener. Each callback is turned into a map through
 * taskToMap, pushed to the event sink, and then handed to whichever listener the Downloader held
 * before. Completed task loading is reported by invoking "allTasksLoaded" on the method channel
 * rather than through the event stream.
 */
package com.alvabex.xg_base_video_player.download;

import android.content.Context;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.HashHelper;
import com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin;
import com.alvabex.xg_base_video_player.util.JsonArrayUtils;
import com.alvabex.xg_base_video_player.util.ResolutionUtils;
import com.alvabex.xg_base_video_player.util.VideoModelUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.download.DownloadTask;
import com.ss.ttvideoengine.download.DownloadURLTask;
import com.ss.ttvideoengine.download.DownloadVidTask;
import com.ss.ttvideoengine.download.Downloader;
import com.ss.ttvideoengine.download.IDownloadVidTaskListener;
import com.ss.ttvideoengine.download.IDownloaderListener;
import com.ss.ttvideoengine.model.VideoModel;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDownloadManager implements IDownloaderListener, MethodChannel.MethodCallHandler {
    public static ChangeQuickRedirect quickRedirect;
    private final Context context;
    private final EventChannel eventChannel;
    private final MethodChannel methodChannel;
    /**
     * This is the listener the Downloader held before this object took over, and it may be null.
     * Each callback below forwards to it after emitting its own event.
     */
    private final IDownloaderListener delegateListener;
    /**
     * onListen sets this field and onCancel clears it. While it is null, sendEvent drops events,
     * so anything reported before Flutter subscribes is lost.
     */
    private EventChannel.EventSink eventSink;

    public VideoDownloadManager(Context context, EventChannel eventChannel, MethodChannel methodChannel) {
        this.context = context;
        this.methodChannel = methodChannel;
        this.methodChannel.setMethodCallHandler(this);
        assert eventChannel != null;
        this.eventChannel = eventChannel;
        this.eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            public static ChangeQuickRedirect quickRedirect;

            public void onListen(Object obj, EventChannel.EventSink eventSink) {
                if (!PatchProxy.proxy(new Object[]{obj, eventSink}, this, quickRedirect, false, 45180).isSupported) {
                    VideoDownloadManager.this.eventSink = eventSink;
                }
            }

            public void onCancel(Object obj) {
                if (!PatchProxy.proxy(new Object[]{obj}, this, quickRedirect, false, 45181).isSupported) {
                    VideoDownloadManager.this.eventSink = null;
                }
            }
        });
        // The old listener must be read before setListener(this). Read afterwards, it would be
        // this object, and each callback would forward to itself endlessly.
        this.delegateListener = Downloader.getInstance().getListener();
        // The download limit and the free-disk limit below are set on the shared Downloader
        // instance, not only on tasks created here.
        Downloader.getInstance().setMaxDownloadOperationCount(1);
        // 1 GiB
        Downloader.getInstance().setLimitFreeDiskSize(1073741824L);
        Downloader.getInstance().setListener(this);
        // Loading starts only after this object is the listener, so its downloaderDidLoadAllTask
        // result reaches Flutter as "allTasksLoaded".
        Downloader.getInstance().loadAllTasks(context);
    }

    private void sendEvent(Object returnedEvent) {
        if (!PatchProxy.proxy(new Object[]{returnedEvent}, this, quickRedirect, false, 45187).isSupported && this.eventSink != null) {
            this.eventSink.success(returnedEvent);
        }
    }

    private void notifyAllTasksLoaded(List<DownloadTask> allTasks) {
        if (!PatchProxy.proxy(new Object[]{allTasks}, this, quickRedirect, false, 45183).isSupported) {
            this.methodChannel.invokeMethod("allTasksLoaded", toTaskMaps(allTasks));
        }
    }

    /**
     * A descriptor that throws while parsing is logged and skipped, so the result can be shorter
     * than the input. A non-object element gives null from optJSONObject and fails the same way. A
     * descriptor whose type is neither "url" nor "vid" parses to null, and that null is kept in
     * the list.
     */
    private List<DownloadTask> parseTasks(JSONArray tasks) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tasks}, this, quickRedirect, false, 45190);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<DownloadTask> arrayList = new ArrayList();
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject optJSONObject = tasks.optJSONObject(i);
            try {
                arrayList.add(parseTask(optJSONObject));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * A null list gives an empty list, so "allTasksLoaded" always carries a list, possibly empty.
     */
    private List<Map<String, Object>> toTaskMaps(List<DownloadTask> tasks) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tasks}, this, quickRedirect, false, 45198);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<Map<String, Object>> arrayList = new ArrayList();
        if (tasks == null) {
            return arrayList;
        }
        for (DownloadTask downloadTask : tasks) {
            arrayList.add(taskToMap(downloadTask));
        }
        return arrayList;
    }

    public void resumeTasks(List<DownloadTask> tasks) {
        if (!PatchProxy.proxy(new Object[]{tasks}, this, quickRedirect, false, 45194).isSupported) {
            for (DownloadTask resume : tasks) {
                resume.resume();
            }
        }
    }

    public void suspendTasks(List<DownloadTask> tasks) {
        if (!PatchProxy.proxy(new Object[]{tasks}, this, quickRedirect, false, 45196).isSupported) {
            for (DownloadTask suspend : tasks) {
                suspend.suspend();
            }
        }
    }

    private Map<String, Object> taskToMap(DownloadTask task) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{task}, this, quickRedirect, false, 45189);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // The map starts from describeTask's identity fields and adds progress. localFilePath,
        // desc and error appear only when non-null, while both byte counts and state are always
        // present.
        Map<String, Object> hashMap = new HashMap(describeTask(task));
        if (task.getAvailableLocalFilePath() != null) {
            hashMap.put("localFilePath", task.getAvailableLocalFilePath());
        }
        if (task.getTaskDescription() != null) {
            hashMap.put("desc", task.getTaskDescription());
        }
        if (task.getError() != null) {
            hashMap.put("error", task.getError().toMap());
        }
        hashMap.put("bytesExpectedToReceive", Long.valueOf(task.getBytesExpectedToReceive()));
        hashMap.put("bytesReceived", Long.valueOf(task.getBytesReceived()));
        hashMap.put("state", Integer.valueOf(task.getState()));
        return hashMap;
    }

    public void cancelTasks(List<DownloadTask> tasks) {
        if (!PatchProxy.proxy(new Object[]{tasks}, this, quickRedirect, false, 45184).isSupported) {
            for (DownloadTask invalidateAndCancel : tasks) {
                invalidateAndCancel.invalidateAndCancel();
            }
        }
    }

    /**
     * The "type" field picks the factory. "url" needs a "urls" array and takes an optional "vid",
     * while "vid" needs "vid" and an integer "resolution". A missing required field throws a
     * JSONException up to parseTasks. For example, {"type":"vid","vid":"v1","resolution":2} builds
     * a vid task with every flag false and an empty description.
     */
    private DownloadTask parseTask(JSONObject task) throws Throwable {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{task}, this, quickRedirect, false, 45188);
        if (proxy.isSupported) {
            return (DownloadTask) proxy.result;
        }
        String string = task.getString("type");
        String optString = task.optString("desc", "");
        DownloadTask downloadTask = null;
        if (string.equals("url")) {
            JSONArray jSONArray = task.getJSONArray("urls");
            String optString2 = task.optString("vid");
            String[] stringArray = JsonArrayUtils.toStringArray(jSONArray);
            // The key passed to urlTask comes from HashHelper.computeHash over the URL array. Any
            // "key" field in the descriptor is not read.
            String key = HashHelper.computeHash(stringArray);
            DownloadURLTask downloadURLTask = Downloader.getInstance().urlTask(stringArray, key, optString2);
            downloadURLTask.setTaskDescription(optString);
            downloadTask = downloadURLTask;
        } else if (string.equals("vid")) {
            String string2 = task.getString("vid");
            Resolution resolution = ResolutionUtils.toResolution(task.getInt("resolution"));
            boolean optBoolean = task.optBoolean("enableBytevc1", false);
            boolean optBoolean2 = task.optBoolean("enableDash", false);
            boolean enableHttps = task.optBoolean("enableHttps", false);
            boolean optBoolean3 = task.optBoolean("enableBoe", false);
            JSONObject optJSONObject = task.optJSONObject("videoModel");
            DownloadVidTask downloadVidTask;
            // With an embedded videoModel the task is built from that model and the resolution
            // alone. In that case enableBytevc1, enableDash and enableHttps go unused, while
            // enableBoe is applied in both cases.
            if (optJSONObject != null) {
                downloadVidTask = Downloader.getInstance().vidTask(VideoModelUtils.fromJson(optJSONObject), resolution);
            } else {
                downloadVidTask = Downloader.getInstance().vidTask(string2, resolution, optBoolean, optBoolean2, enableHttps);
            }
            downloadVidTask.setBoeEnable(optBoolean3);
            downloadVidTask.setNetClient(null);
            downloadVidTask.setApiVersion(1);
            downloadVidTask.setFetchListener(new IDownloadVidTaskListener() {
                public static ChangeQuickRedirect quickRedirect;

                // This looks up a data source for the video through the plugin's shared
                // dataSourceFactory and returns what apiForFetcher gives for these query
                // parameters and this version.
                public String apiString(Map<String, String> queryParams, String videoId, int version) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{queryParams, videoId, Integer.valueOf(version)}, this, quickRedirect, false, 45182);
                    if (proxy.isSupported) {
                        return (String) proxy.result;
                    }
                    return XgBaseVideoPlayerPlugin.dataSourceFactory.createDataSource(videoId, null).apiForFetcher(queryParams, version);
                }

                public String authString(String vid, int version) {
                    return null;
                }
            });
            downloadVidTask.setTaskDescription(optString);
            downloadTask = downloadVidTask;
        }
        return downloadTask;
    }

    /**
     * Builds the identity part of a task map. The keys type, vid, resolution, videoModel and urls
     * match those parseTask reads. The flag is written as "boe", whereas parseTask reads
     * "enableBoe". A task of any other class gives an empty map.
     */
    private Map<String, Object> describeTask(DownloadTask task) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{task}, this, quickRedirect, false, 45191);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        Map<String, Object> hashMap = new HashMap();
        if (task instanceof DownloadVidTask) {
            DownloadVidTask downloadVidTask = (DownloadVidTask) task;
            VideoModel videoModel = downloadVidTask.getVideoModel();
            Resolution resolution = downloadVidTask.getResolution();
            String videoId = downloadVidTask.getVideoId();
            hashMap.put("type", "vid");
            hashMap.put("vid", videoId);
            hashMap.put("boe", Boolean.valueOf(downloadVidTask.isBoeEnable()));
            if (videoModel != null) {
                JSONObject jsonInfo = videoModel.getJsonInfo();
                if (jsonInfo != null) {
                    // videoModel is added only when the model, its JSON and its "video_info"
                    // object all exist. Its value is that object's "data" entry, which can be
                    // null.
                    JSONObject optJSONObject = jsonInfo.optJSONObject("video_info");
                    if (optJSONObject != null) {
                        hashMap.put("videoModel", optJSONObject.optJSONObject("data"));
                    }
                }
            }
            hashMap.put("resolution", ResolutionUtils.toIndex(resolution));
        } else if (task instanceof DownloadURLTask) {
            DownloadURLTask downloadURLTask = (DownloadURLTask) task;
            hashMap.put("type", "url");
            hashMap.put("urls", downloadURLTask.getUrls());
            hashMap.put("key", downloadURLTask.getKey());
        }
        return hashMap;
    }

    /**
     * Each list command casts call.arguments to JSONArray. A failed cast, or any exception raised
     * while acting on the tasks, is answered with error code "10006". Errors in single descriptors
     * are absorbed inside parseTasks and never reach these catch blocks.
     */
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!PatchProxy.proxy(new Object[]{call, result}, this, quickRedirect, false, 45195).isSupported) {
            Log.d("VideoDownloadManager", "flutter -> native, onMethodCall: " + call.method + " arguments: " + call.arguments);
            switch (call.method) {
                case "suspendTasks":
                    try {
                        suspendTasks(parseTasks((JSONArray) call.arguments));
                        result.success(null);
                        return;
                    } catch (Exception unused) {
                        result.error(String.valueOf(10006), "tasks MUST be List<Map<String, Object>>", null);
                        return;
                    }
                case "cancelTasks":
                    try {
                        cancelTasks(parseTasks((JSONArray) call.arguments));
                        result.success(null);
                        return;
                    } catch (Exception unused2) {
                        result.error(String.valueOf(10006), "tasks MUST be List<Map<String, Object>>", null);
                        return;
                    }
                case "addTasks":
                    try {
                        // addTasks only runs parseTasks. The tasks come from the Downloader
                        // factories, and nothing further is called on them here.
                        parseTasks((JSONArray) call.arguments);
                        result.success(null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.error(String.valueOf(10006), "tasks MUST be List<Map<String, Object>>", null);
                        return;
                    }
                case "getAllTasks":
                    // The reply only acknowledges the request. The task list itself arrives later
                    // through downloaderDidLoadAllTask as an "allTasksLoaded" call.
                    Downloader.getInstance().loadAllTasks(this.context);
                    result.success(null);
                    return;
                case "resumeTasks":
                    try {
                        resumeTasks(parseTasks((JSONArray) call.arguments));
                        result.success(null);
                        return;
                    } catch (Exception unused3) {
                        result.error(String.valueOf(10006), "tasks MUST be List<Map<String, Object>>", null);
                        return;
                    }
                default:
                    result.notImplemented();
                    return;
            }
        }
    }

    /**
     * Every callback follows one pattern. It builds a map with a task snapshot under "task", an
     * event name under "event" and the callback's own values. It sends that map to Flutter first,
     * then forwards the call to the previous listener.
     */
    public void downloaderDidComplete(Downloader downloader, DownloadTask task, com.ss.ttvideoengine.utils.Error error) {
        if (!PatchProxy.proxy(new Object[]{downloader, task, error}, this, quickRedirect, false, 45185).isSupported) {
            Log.d("VideoDownloadManager", "downloaderDidComplete " + task.toString() + " error: " + error);
            Map hashMap = new HashMap();
            hashMap.put("task", taskToMap(task));
            hashMap.put("event", "downloaderComplete");
            // The callback's error goes at the top level under "error". The task map separately
            // carries the task's own getError when it has one.
            if (error != null) {
                hashMap.put("error", error.toMap());
            }
            sendEvent(hashMap);
            if (this.delegateListener != null) {
                this.delegateListener.downloaderDidComplete(downloader, task, error);
            }
        }
    }

    public void downloaderDidLoadAllTask(Downloader downloader, List<DownloadTask> allTasks, com.ss.ttvideoengine.utils.Error error) {
        if (!PatchProxy.proxy(new Object[]{downloader, allTasks, error}, this, quickRedirect, false, 45193).isSupported) {
            // A null task list only changes the log line, since toTaskMaps turns it into an empty
            // list. The error argument is not sent to Flutter, only forwarded.
            if (allTasks != null) {
                Log.d("VideoDownloadManager", "load all task end,  size = " + allTasks.size());
            } else {
                Log.d("VideoDownloadManager", "load all task end,  `allTasks` object is null");
            }
            notifyAllTasksLoaded(allTasks);
            if (this.delegateListener != null) {
                this.delegateListener.downloaderDidLoadAllTask(downloader, allTasks, error);
            }
        }
    }

    public void downloaderStateChanged(Downloader downloader, DownloadTask downloadTask, int currentState) {
        if (!PatchProxy.proxy(new Object[]{downloader, downloadTask, Integer.valueOf(currentState)}, this, quickRedirect, false, 45186).isSupported) {
            Log.d("VideoDownloadManager", "downloaderStateChanged " + downloadTask.toString() + " state: " + currentState);
            Map hashMap = new HashMap();
            hashMap.put("task", taskToMap(downloadTask));
            hashMap.put("event", "downloaderStateChanged");
            // The event's top-level "state" is currentState. The task map keeps its own "state"
            // from getState.
            hashMap.put("state", Integer.valueOf(currentState));
            sendEvent(hashMap);
            if (this.delegateListener != null) {
                this.delegateListener.downloaderStateChanged(downloader, downloadTask, currentState);
            }
        }
    }

    public void downloaderDidResume(Downloader downloader, DownloadTask task, long fileOffset, long expectedTotalBytes) {
        if (!PatchProxy.proxy(new Object[]{downloader, task, Long.valueOf(fileOffset), Long.valueOf(expectedTotalBytes)}, this, quickRedirect, false, 45192).isSupported) {
            Log.d("VideoDownloadManager", "downloaderDidResume " + task.toString() + " fileOffset: " + fileOffset + " expectedTotalBytes: " + expectedTotalBytes);
            Map hashMap = new HashMap();
            hashMap.put("task", taskToMap(task));
            hashMap.put("event", "downloaderResume");
            hashMap.put("fileOffset", Long.valueOf(fileOffset));
            hashMap.put("expectedTotalBytes", Long.valueOf(expectedTotalBytes));
            sendEvent(hashMap);
            if (this.delegateListener != null) {
                this.delegateListener.downloaderDidResume(downloader, task, fileOffset, expectedTotalBytes);
            }
        }
    }

    /**
     * Every call logs and builds a full task map. bytesWritten and timeMS are passed through
     * unchanged.
     */
    public void downloaderWriteData(Downloader downloader, DownloadTask task, long bytesWritten, long timeMS) {
        if (!PatchProxy.proxy(new Object[]{downloader, task, Long.valueOf(bytesWritten), Long.valueOf(timeMS)}, this, quickRedirect, false, 45199).isSupported) {
            Log.d("VideoDownloadManager", "downloaderWriteData " + task.toString() + " bytesWritten: " + bytesWritten + " timeMS: " + timeMS);
            Map hashMap = new HashMap();
            hashMap.put("task", taskToMap(task));
            hashMap.put("event", "downloaderWriteData");
            hashMap.put("bytesWritten", Long.valueOf(bytesWritten));
            hashMap.put("timeMS", Long.valueOf(timeMS));
            sendEvent(hashMap);
            if (this.delegateListener != null) {
                this.delegateListener.downloaderWriteData(downloader, task, bytesWritten, timeMS);
            }
        }
    }
}
