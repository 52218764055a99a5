/*
 * Answers image download requests by matching finished or failed downloads against a queue of
 * pending requests and handing each one a result map. The constructor subscribes a listener with
 * the shared ImageSyncManager. When that manager reports a key as loaded or failed, the listener
 * posts its work to the main looper, so these callbacks read and trim the pending list on the main
 * thread. For a loaded key, findCacheFile checks two caches from the image pipeline and reports
 * code 0 with the file's absolute path when it finds one. Otherwise, and for every failure, it
 * reports code -1.
 */
package com.bytedance.flutter.defaultimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valneren.flutter.callback.ImageDownloadCallback;
import com.bytedance.flutter.factory.ImageFactory;
import com.bytedance.flutter.image.ImageSyncManager;
import com.bytedance.flutter.image.ImageSyncManager.ImageSyncListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.b.a.d_2;
import com.facebook.imagepipeline.e.j_2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class CachedImageProvider implements ImageFactory {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Executor executor = new MainThreadExecutor();
    private Context appContext;
    /**
     * Bound to the main looper, so both listener callbacks walk pendingRequests on the main thread
     * whatever thread the manager calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, Object> extras = new HashMap();
    /**
     * Requests waiting for a download outcome. Several entries may share one key, and each entry
     * is removed once its callback has received a result.
     */
    private LinkedList<CachedImageProvider.PendingRequest> pendingRequests = new LinkedList();

    /**
     * Stays subscribed to ImageSyncManager from construction on.
     */
    private ImageSyncListener downloadListener = new ImageSyncListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLoaded(d_2 key) {
            // When PatchProxy reports the call as handled, the event is dropped here and no
            // pending request is answered.
            if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22053).isSupported) {
                return;
            }

            // One result map is created per event, and this same instance is handed to every
            // pending request matched below.
            final Map<String, Object> result = new HashMap();
            CachedImageProvider.this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22051).isSupported) {
                        return;
                    }

                    // Matches are collected in a separate list and removed after the loop, so no
                    // removal happens while the iterator over pendingRequests is in use.
                    if (!CachedImageProvider.this.pendingRequests.isEmpty()) {
                        List<CachedImageProvider.PendingRequest> requests = new LinkedList();
                        Iterator iterator = CachedImageProvider.this.pendingRequests.iterator();

                        while (iterator.hasNext()) {
                            CachedImageProvider.PendingRequest pending = (CachedImageProvider.PendingRequest) iterator.next();
                            // Matching uses equals on the key, so one event answers every request
                            // queued for that key.
                            if (pending.key.equals(key)) {
                                // The cache is looked up once per matching request. A loaded key
                                // with no file found is reported the same way as a failure, with
                                // code -1 and no filePath.
                                File file =findCacheFile(key);
                                if(file!=null) {
                                    result.put("code", 0);
                                    result.put("filePath", file.getAbsolutePath());
                                    pending.callback.onResult(result);
                                }else{
                                    result.put("code", -1);
                                    pending.callback.onResult(result);
                                }
                                requests.add(pending);
                            }
                        }

                        CachedImageProvider.this.pendingRequests.removeAll(requests);
                    }
                }
            });
        }

        @Override
        public void onFailed(d_2 key) {
            if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22054).isSupported) {
                return;
            }
            final Map<String, Object> result = new HashMap();
            CachedImageProvider.this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22052).isSupported) {
                        return;
                    }

                    if (!CachedImageProvider.this.pendingRequests.isEmpty()) {
                        List<CachedImageProvider.PendingRequest> requests = new LinkedList();
                        Iterator iterator = CachedImageProvider.this.pendingRequests.iterator();

                        while (iterator.hasNext()) {
                            CachedImageProvider.PendingRequest pending = (CachedImageProvider.PendingRequest) iterator.next();
                            // Every request for the failed key gets code -1 and no filePath.
                            if (pending.key.equals(key)) {
                                result.put("code", -1);
                                pending.callback.onResult(result);
                                requests.add(pending);
                            }
                        }

                        CachedImageProvider.this.pendingRequests.removeAll(requests);
                    }
                }
            });
        }
    };

    /**
     * Keeps the application context rather than the one passed in, and subscribes the listener at
     * once.
     */
    public CachedImageProvider(Context context) {
        this.appContext = context.getApplicationContext();
        ImageSyncManager.getInstance().addListener(this.downloadListener);
    }

    /**
     * Returns null for a null key, when neither cache's d(key) returns true, or when the entry
     * read is not a b_2. Otherwise it returns that entry's c(). For example, a key accepted only
     * by the second cache is read from that second cache.
     */
    private static File findCacheFile(d_2 key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 22084);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }

        if (key != null) {
            j_2 pipelineFactory = j_2.a();
            com.facebook.b.b.j_2 primaryCache = pipelineFactory.h();
            com.facebook.b.b.j_2 fallbackCache = pipelineFactory.l();
            com.facebook.a.a_2 resource;
            // Take the cached entry from whichever disk cache holds the key.
            if (primaryCache != null && primaryCache.d(key)) {
                resource = primaryCache.a(key);
            } else if (fallbackCache != null && fallbackCache.d(key)) {
                resource = fallbackCache.a(key);
            } else {
                resource = null;
            }
            if (resource instanceof com.facebook.a.b_2) {
                return ((com.facebook.a.b_2) resource).c();
            }
        }
        return null;
    }

    /**
     * Pairs a caller's callback with the key it waits for. The listener calls callback once for a
     * matching key and then drops the entry.
     */
    private static class PendingRequest {
        ImageDownloadCallback callback;
        d_2 key;

        private PendingRequest() {
        }
    }

    /**
     * Runs each submitted Runnable later by posting it to the main looper; a null Runnable is
     * ignored instead of posted.
     */
    static class MainThreadExecutor implements Executor {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable r) {
            if (PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 22078).isSupported) {
                return;
            }

            if (r != null) {
                this.handler.post(r);
            }
        }
    }
}
