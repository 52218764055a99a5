/*
 * Bridges JSON-parameter requests to the Fresco image pipeline and answers each through a
 * Calls.RCallBack. Network fetches go through fetchEncodedImage, which prefetches the encoded
 * bytes into the disk cache and reports the cached file path. Decoded loads go through
 * fetchDecodeImage and return either a bitmap or an AnimatedImageCodec. Subscribers run on the
 * main looper through MainThreadExecutor. Three structures carry state between calls: the static
 * requestSourceMap lets cancelImage close a fetch by request_id, mPendingResults holds callbacks
 * whose file is not yet written until the disk-cache listener completes them, and loadContexts
 * reference-counts static bitmaps until releaseNativeCache drops them. Each method first calls
 * PatchProxy.proxy and, when the result isSupported, skips its body and returns the proxy's result
 * instead.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ss.android.cache.DiskCacheNotifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request map and main-thread executor are static and so shared by every instance; the
 * handler, pending results, load contexts and decode executor belong to one instance.
 */
public class DefaultImage {
    private static final String FILE = "file";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    /**
     * Chunk size, in bytes, of the buffer readStream copies through.
     */
    private static final int BYTE_COUNT = 1024;
    /**
     * fetchImage treats the text before the first occurrence of this separator as the url scheme.
     */
    private static final String SCHEMA = "://";
    private static final String TAG = "ImagePlugin";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fallback package name that getIdFromDrawableName passes to ImageHelper when a drawable name
     * is not found in the app's own package.
     */
    public static String sPluginPackageName;

    /****
     * Remember all network requests, so we can cancel any of them.
     * The data source contains all the info of the request. Key is the network request Id.
     */
    private static final Map<Number, DataSource<ImageRequest>> requestSourceMap = new ConcurrentHashMap<>();
    /**
     * Every subscriber in this class is delivered through this executor, so result handling runs
     * on the main thread. mPendingResults depends on this because it is a plain LinkedList with no
     * lock.
     */
    private final static MainThreadExecutor sMainThreadExecutor = new MainThreadExecutor();
    /**
     * Used to move disk-cache notifications and decoded frames back onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the application context taken in the constructor, which is used for resource lookups
     * and codec setup.
     */
    private Context mContext;
    /**
     * Stays null until the first getFrame call, which runs initDecodeExecutor.
     */
    private Executor mDecodeExecutor;

    /***
     * Disk cache listener , all requests are waiting for listeners to get their result of request.
     */
    private DiskCacheNotifier.OnDiskCacheListener mOnDiskCacheListener = new DiskCacheNotifier.OnDiskCacheListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onWriteSuccess(final CacheKey cacheKey) {
            if (PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 22715).isSupported) {
                return;
            }

            // One map is shared by every pending result that matches this key, so each matching
            // callback receives the same instance holding the same filePath.
            final Map res = new HashMap();
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22713).isSupported) {
                        return;
                    }

                    if (mPendingResults.isEmpty()) {
                        return;
                    }
                    // Matches are collected and removed after the loop, because removing inside a
                    // for-each over a LinkedList would throw ConcurrentModificationException.
                    List<PendingResult> results = new LinkedList<>();
                    for (PendingResult result : mPendingResults) {
                        // Keys match by equals here, as in onWriteException.
                        if (result.mCacheKey.equals(cacheKey)) {
                            // The file is looked up again for each match. A write success whose
                            // file cannot be found in either disk cache turns into an error for
                            // that callback.
                            File file = getCachedImageOnDisk(cacheKey);
                            if (file != null) {
                                res.put("filePath", file.getAbsolutePath());
                                result.mCallBack.onResult(res);
                            } else {
                                result.mCallBack.onError(new IllegalStateException("can not get cached image file"));
                            }
                            results.add(result);
                        }
                    }
                    // Matched entries are dropped, so each pending callback is answered at most
                    // once. Entries with other keys stay queued for later notifications.
                    mPendingResults.removeAll(results);
                }
            });
        }

        @Override
        public void onWriteException(final CacheKey cacheKey) {
            if (PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 22716).isSupported) {
                return;
            }

            new HashMap();
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22714).isSupported) {
                        return;
                    }

                    if (mPendingResults.isEmpty()) {
                        return;
                    }
                    List<PendingResult> results = new LinkedList<>();
                    for (PendingResult result : mPendingResults) {
                        // Every pending result waiting on this key fails together with the same
                        // message.
                        if (result.mCacheKey.equals(cacheKey)) {
                            result.mCallBack.onError(new IllegalStateException("can not handle image cache"));
                            results.add(result);
                        }
                    }
                    mPendingResults.removeAll(results);
                }
            });
        }
    };
    /**
     * Keyed by the cacheKey string the caller passes to loadByNative. Every read and write
     * synchronizes on this map itself.
     */
    private final Map<String, LoadContext> loadContexts = new HashMap<>();
    /**
     * Filled by the fetch subscribers when a request finishes before its file is found on disk,
     * and drained by mOnDiskCacheListener.
     */
    private LinkedList<PendingResult> mPendingResults = new LinkedList<>();

    /**
     * Called from getFrame the first time a frame is needed. It tries to reuse the pipeline
     * config's decode executor and otherwise builds a small pool of its own.
     */
    private void initDecodeExecutor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22761).isSupported) {
            return;
        }

        try {
            // Reads the private field mConfig by reflection to reuse the config's decode executor;
            // any exception is logged and leaves mDecodeExecutor null.
            Field field = Fresco.getImagePipelineFactory().getClass().getDeclaredField("mConfig");
            field.setAccessible(true);
            ImagePipelineConfig config = (ImagePipelineConfig) field.get(Fresco.getImagePipelineFactory());
            mDecodeExecutor = config.getExecutorSupplier().forDecode();

        } catch (Exception e) {
            Log.d("jdoe", "exceptin: ", e);
        }
        // A fixed pool of two threads from PriorityThreadFactory is used when reflection failed or
        // the config returned no decode executor.
        if (mDecodeExecutor == null) {
            mDecodeExecutor = Executors.newFixedThreadPool(2, new PriorityThreadFactory(10, "BDFrescoDecodeExecutor", true));
        }
    }

    /**
     * Keeps only the application context so that no shorter-lived context is retained. Registering
     * the listener here means pending results queued by later fetches can be completed.
     */
    public DefaultImage(Context context) {
        mContext = context.getApplicationContext();
        DiskCacheNotifier.getInstance().registerListener(mOnDiskCacheListener);

    }


    /***
     * Convert the url to pipeline ImageRequest objects.
     * @param url
     * @return
     */
    private static ImageRequest[] createImageRequests(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 22744);
        if (proxyResult.isSupported) {
            return (ImageRequest[]) proxyResult.result;
        }

        ImageRequest[] imageRequests = new ImageRequest[1];


        if (!TextUtils.isEmpty(url)) {
            imageRequests[0] = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        }
        return imageRequests;
    }

    /****
     * Get the image file which is cached previously.
     * @param imageRequest
     * @return
     */
    private static File getCachedImageOnDisk(ImageRequest imageRequest) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageRequest}, null, changeQuickRedirect, true, 22756);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }

        if (imageRequest != null) {
            return getCachedImageOnDisk(Fresco.getImagePipeline().getCacheKeyFactory().getEncodedCacheKey(imageRequest, null));
        }
        return null;
    }

    /***
     * Read the input stream
     * @param inputStream
     * @return
     * @throws Exception
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 22747);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BYTE_COUNT];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
    }

    /***
     * Get the cached image file on the disk
     * @param cacheKey
     * @return
     */
    private static File getCachedImageOnDisk(CacheKey cacheKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheKey}, null, changeQuickRedirect, true, 22746);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }

        // ImagePipelineFactory.getInstance() must already be initialized, as it is when Fresco has
        // been set up.
        if (cacheKey != null) {
            ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
            FileCache mainDiskCache = imagePipelineFactory.getMainFileCache();
            FileCache smallDiskCache = imagePipelineFactory.getSmallImageFileCache();
            BinaryResource resource = null;
            // The main disk cache is checked before the small one; a null key, a miss in both, or
            // a resource that is not a file gives null.
            if (mainDiskCache != null && mainDiskCache.hasKey(cacheKey)) {
                resource = mainDiskCache.getResource(cacheKey);
            } else if (smallDiskCache != null && smallDiskCache.hasKey(cacheKey)) {
                resource = smallDiskCache.getResource(cacheKey);
            }
            if (resource instanceof FileBinaryResource) {
                return ((FileBinaryResource) resource).getFile();
            }
        }
        return null;
    }


    /**
     * Drops one reference to an entry stored by loadByNative. The argument is looked up as that
     * method's cacheKey, so callers must pass the same string. Only when the count reaches zero is
     * the entry removed, its bitmap reference closed and its stored url evicted from the memory cache. An
     * empty string or an unknown key does nothing.
     */
    public void releaseNativeCache(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 22753).isSupported) {
            return;
        }

        // An empty or null string returns at once, before the lock is taken.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (loadContexts) {
            LoadContext context = loadContexts.get(url);
            if (context == null) {
                return;
            }
            // Example: two loads with the same cacheKey raise the count to 2. The first release
            // brings it to 1 and returns here; the second brings it to 0 and cleans up.
            if (context.decreaseRef() > 0) {
                return;
            }
            loadContexts.remove(url);
            if (context.bitmapCloseableReference != null) {
                context.bitmapCloseableReference.close();
            }
            // Eviction uses the url stored by the first load for this key, not the key string
            // itself.
            Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(context.url));
        }
    }

    /***
     * Get drawable id by its name in sPluginPackageName
     * @param drawableName
     * @return
     */
    private int getIdFromDrawableName(String drawableName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{drawableName}, this, changeQuickRedirect, false, 22760);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        if (TextUtils.isEmpty(drawableName)) {
            Log.d(TAG, "drawableName: " + drawableName + " is empty!");
            return 0;
        }
        int id = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
        if (id == 0) {
            Log.d(TAG, "Native drawableName: " + drawableName + " may confuse.");
            id = ImageHelper.getDrawableId(sPluginPackageName, drawableName);
        }
        Log.d(TAG, "drawableName: " + drawableName + "'s id: " + id);
        return id;
    }


    /****
     * Cancel the image request by the requestId.
     * @param map
     * @param rCallBack
     */
    public void cancelImage(JsonObject map, Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{map, rCallBack}, this, changeQuickRedirect, false, 22759).isSupported) {
            return;
        }


        JsonElement requestIdElement = map.get("request_id");
        Number requestId = null;
        if (requestIdElement != null) {
            requestId = requestIdElement.getAsNumber();
        }

        // Without a request_id there is nothing to look up, and the request is treated as already
        // finished.
        DataSource<ImageRequest> resultDataSource = requestId != null ? requestSourceMap.get(requestId) : null;
        if (resultDataSource != null) {
            // Closing the wrapper closes the underlying prefetch source. The entry is then removed
            // so that a later cancel with the same id finds nothing.
            resultDataSource.close();
            if (requestId != null) {
                requestSourceMap.remove(requestId);
            }
        }
        rCallBack.onResult(new HashMap());
    }

    /***
     * Remove all the images cached in the disk
     * @param map
     * @param rCallBack
     */
    public void clearDiskCache(JsonObject map, Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{map, rCallBack}, this, changeQuickRedirect, false, 22755).isSupported) {
            return;
        }

        Map result = new HashMap();
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        ImagePipelineFactory.getInstance().getImagePipeline().clearDiskCaches();
        rCallBack.onResult(result);
    }

    /***
     * Get the drawable resource by the drawable name.
     * @param map
     * @param rCallBack
     */
    public void fetchDrawable(JsonObject map, Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{map, rCallBack}, this, changeQuickRedirect, false, 22752).isSupported) {
            return;
        }

        String drawableName = map.get("drawableName").getAsString();
        int id = getIdFromDrawableName(drawableName);
        // Both 0 (not found) and negative ids are rejected before any resource is opened.
        if (id <= 0) {
            rCallBack.onError(new IllegalAccessException("drawableName: " + drawableName + "'s id is invalid!"));
            return;
        }
        try {
            Map result = new HashMap();
            InputStream inputStream = mContext.getResources().openRawResource(id);
            byte[] data = readStream(inputStream);
            result.put("data", data);
            rCallBack.onResult(result);
        } catch (Exception e) {
            rCallBack.onError(e);
        }
    }

    /***
     * Fetcch the image file by the url with HTTP or HTTPS.
     * If the image is already cached, get it directly.
     * @param map
     * @param rCallBack
     */
    public void fetchImage(JsonObject map, Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{map, rCallBack}, this, changeQuickRedirect, false, 22742).isSupported) {
            return;
        }

        String url = map.get("url").getAsString();
        if (TextUtils.isEmpty(url)) {
            rCallBack.onError(new IllegalArgumentException("image url is empty!"));
            return;
        }
        String schema = url.indexOf(SCHEMA) < 0 ? "" : url.substring(0, url.indexOf(SCHEMA));
        // Only lower-case http and https are fetched; every other scheme, file included, and a url
        // without a scheme get an error through rCallBack.
        switch (schema) {
            case HTTP:
            case HTTPS:
                fetchNetwork(url, map, rCallBack);
                break;
            default:
                rCallBack.onError(new IllegalArgumentException("unsupported image url: " + url));
                break;
        }
    }

    /***
     * Get the total cache size on the diskk
     * @param map
     * @param rCallBack
     */
    public void getDiskCacheSize(JsonObject map, Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{map, rCallBack}, this, changeQuickRedirect, false, 22758).isSupported) {
            return;
        }

        Map result = new HashMap();
        ImagePipelineFactory pipelineFactory = ImagePipelineFactory.getInstance();
        long diskCacheSize = pipelineFactory.getMainFileCache().getSize();
        Map extraInfo = new HashMap<>();
        extraInfo.put("size", diskCacheSize < 0 ? 0 : diskCacheSize);
        result.put("extraInfo", extraInfo);
        rCallBack.onResult(result);
    }

    /****
     * Fetch the image by the url without decoding.
     * @param params
     * @param rCallBack
     */
    public void loadEncodeByNative(JsonObject params, final Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{params, rCallBack}, this, changeQuickRedirect, false, 22754).isSupported) {
            return;
        }

        final Map result = new HashMap();
        // A params object without "url" throws here, before any callback is made.
        String url = params.get("url").getAsString();

        JsonElement networkIdElement = params.get("request_id");
        final Number requestId;

        JsonElement requestHeadersElement = params.get("request_headers");
        JsonObject requestHeaders = null;
        if (requestHeadersElement != null && requestHeadersElement.isJsonObject()) {
            requestHeaders = requestHeadersElement.getAsJsonObject();
        }
        Map headers = new HashMap();
        if (requestHeaders != null) {
            for (Map.Entry<String, JsonElement> entry : requestHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        if (networkIdElement != null) {
            requestId = networkIdElement.getAsNumber();
        } else {
            requestId = null;
        }
        fetchEncodedImage(url, requestId, headers, new BaseDataSubscriber<ImageRequest>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected void onNewResultImpl(DataSource<ImageRequest> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22721).isSupported) {
                    return;
                }

                // The id is removed before the result is handled, so a cancel arriving after
                // completion finds nothing to close.
                if (requestId != null) {
                    requestSourceMap.remove(requestId);
                }
                // getResult on the wrapper always returns the ImageRequest passed in, so in
                // practice this branch turns on isFinished.
                if (dataSource.isFinished() && dataSource.getResult() != null) {
                    ImageRequest request = dataSource.getResult();
                    // The prefetch can finish before the disk write is visible. In that case the
                    // callback waits in mPendingResults, keyed by the same encoded cache key,
                    // until onWriteSuccess or onWriteException answers it.
                    File file = getCachedImageOnDisk(request);
                    if (file != null) {
                        result.put("filePath", file.getAbsolutePath());
                        rCallBack.onResult(result);
                    } else {
                        mPendingResults.add(new PendingResult(Fresco.getImagePipeline().getCacheKeyFactory().getEncodedCacheKey(request, null), rCallBack));
                    }
                } else {
                    rCallBack.onError(new IllegalStateException("image fetch error"));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<ImageRequest> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22720).isSupported) {
                    return;
                }

                if (requestId != null) {
                    requestSourceMap.remove(requestId);
                }
                // Falls back to a generic exception so that onError never receives a null cause
                // from this path.
                rCallBack.onError(
                        dataSource.getFailureCause() != null ? dataSource.getFailureCause() : new IllegalStateException("unknown error"));
            }
        });


    }

    /****
     * Get the scale firstly, and callback to java with the scale.
     * @param map
     * @param rCallBack
     */
    public void getScale(JsonObject map, Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{map, rCallBack}, this, changeQuickRedirect, false, 22757).isSupported) {
            return;
        }

        String drawableName = map.get("drawableName").getAsString();
        if (TextUtils.isEmpty(drawableName)) {
            rCallBack.onError(new IllegalAccessException("drawable name is null!"));
            return;
        }
        int id = getIdFromDrawableName(drawableName);
        if (id <= 0) {
            Log.d(TAG, "drawableName: " + drawableName + "'s id is invalid!");
            rCallBack.onError(new IllegalAccessException("drawableName: " + drawableName + "'s id is invalid!"));
            return;
        }
        try {
            TypedValue typedValue = new TypedValue();
            mContext.getResources().getValueForDensity(id, 0, typedValue, true);
            Map result = new HashMap();
            // Example: a drawable taken from an xxhdpi folder has density 480, giving a scale of
            // 480 / 160 = 3.0.
            result.put("scale", (double) typedValue.density / 160);
            rCallBack.onResult(result);

        } catch (Exception e) {
            rCallBack.onError(e);
        }
    }

    /****
     * Decode the given frame of an animated codec on the decode executor,
     * and callback on the main thread with the bitmap.
     * @param codec
     * @param currentFrame
     * @param callBack
     */
    public void getFrame(final Object codec, final int currentFrame, final Calls.RCallBack<Map> callBack) {
        if (PatchProxy.proxy(new Object[]{codec, new Integer(currentFrame), callBack}, this, changeQuickRedirect, false, 22762).isSupported) {
            return;
        }

        // The lazy initialization has no lock, so its first use depends on the thread calling
        // getFrame.
        if (mDecodeExecutor == null) {
            initDecodeExecutor();
        }
        mDecodeExecutor.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22725).isSupported) {
                    return;
                }

                if (codec != null && codec instanceof AnimatedImageCodec) {
                    Bitmap bitmap = ((AnimatedImageCodec) codec).getFrame(currentFrame);
                    final Map result = new HashMap();
                    result.put("bitmap", bitmap);
                    mHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22724).isSupported) {
                                return;
                            }

                            callBack.onResult(result);
                        }
                    });
                }
            }
        });
    }

    /****
     * Fetch the image from the network and callback with the path of its cached file.
     * @param url
     * @param map
     * @param rCallBack
     */
    private void fetchNetwork(String url, JsonObject map, final Calls.RCallBack<Map> rCallBack) {
        if (PatchProxy.proxy(new Object[]{url, map, rCallBack}, this, changeQuickRedirect, false, 22745).isSupported) {
            return;
        }

        final Map result = new HashMap();
        JsonElement requestIdElement = map.get("request_id");
        final Number requestId;
        if (requestIdElement != null) {
            requestId = requestIdElement.getAsNumber();
        } else {
            requestId = null;
        }
        JsonElement requestHeadersElement = map.get("request_headers");
        JsonObject requestHeaders = null;
        if (requestHeadersElement != null && requestHeadersElement.isJsonObject()) {
            requestHeaders = requestHeadersElement.getAsJsonObject();
        }
        Map headers = new HashMap();
        if (requestHeaders != null) {
            for (Map.Entry<String, JsonElement> entry : requestHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        fetchEncodedImage(url, requestId, headers, new BaseDataSubscriber<ImageRequest>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected void onNewResultImpl(DataSource<ImageRequest> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22719).isSupported) {
                    return;
                }

                // The id is dropped before any callback so cancelImage stops finding this finished
                // request.
                if (requestId != null) {
                    requestSourceMap.remove(requestId);
                }
                // As in loadEncodeByNative, the result is the ImageRequest itself. When the file
                // is missing, the callback is parked until the disk-cache listener fires.
                if (dataSource.isFinished() && dataSource.getResult() != null) {
                    ImageRequest request = dataSource.getResult();
                    File file = getCachedImageOnDisk(request);
                    if (file != null) {
                        result.put("filePath", file.getAbsolutePath());
                        rCallBack.onResult(result);
                    } else {
                        mPendingResults.add(new PendingResult(Fresco.getImagePipeline().getCacheKeyFactory().getEncodedCacheKey(request, null), rCallBack));
                    }
                } else {
                    rCallBack.onError(new IllegalStateException("image fetch error"));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<ImageRequest> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22718).isSupported) {
                    return;
                }

                if (requestId != null) {
                    requestSourceMap.remove(requestId);
                }
                // The failure cause is passed on as it is, with no fallback exception.
                rCallBack.onError(dataSource.getFailureCause());
            }
        });
    }

    /****
     * Fetch the encoded image by the url without decoding.
     * @param url
     * @param requestId
     * @param headers
     * @param subscriber
     */
    private static void fetchEncodedImage(String url, Number requestId, Map headers,
                                          DataSubscriber<ImageRequest> subscriber) {
        if (PatchProxy.proxy(new Object[]{url, requestId, headers, subscriber}, null, changeQuickRedirect, true, 22750).isSupported) {
            return;
        }

        // Fresco 2.6.0's ImageRequest carries no HTTP headers (it has no setHttpHeader), so the
        // headers are not sent.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        // The anonymous subclass replaces hasResult with a synchronous disk-cache check instead of
        // asking the prefetch source.
        DataSource<ImageRequest> resultDataSource =
                new CustomResultDataSource<ImageRequest, Void>(
                        Fresco.getImagePipeline()
                                .prefetchToDiskCache(imageRequest, null, Priority.HIGH),
                        imageRequest) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean hasResult() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22717);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }

                        return Fresco.getImagePipeline().isInDiskCacheSync(imageRequest);
                    }
                };
        // Callbacks are posted to the main looper, so when this method runs on the main thread the
        // map put below happens before any subscriber removes the id.
        resultDataSource.subscribe(subscriber, sMainThreadExecutor);
        if (requestId != null) {
            requestSourceMap.put(requestId, resultDataSource);
        }
    }

    /****
     * Fetch and decode the image by the url.
     * Finally, callback to java with the bitmap data or animation info.
     * @param url
     * @param width
     * @param height
     * @param scale
     * @param rCallBack
     * @param cacheKey
     */
    public void loadByNative(final String url, final int width, final int height, float scale, final Calls.RCallBack<Map> rCallBack, final String cacheKey) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(width), new Integer(height), new Float(scale), rCallBack, cacheKey}, this, changeQuickRedirect, false, 22749).isSupported) {
            return;
        }

        final Map result = new HashMap();

        fetchDecodeImage(url, width, height,
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22723).isSupported) {
                            return;
                        }

                        // When the source has no result, or the image is neither animated nor a static bitmap, no
                        // callback is made.
                        if (dataSource.hasResult()) {
                            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                            //如果图片是gif图
                            if (imageReference.get() instanceof CloseableAnimatedImage) {
                                CloseableAnimatedImage imageResult = (CloseableAnimatedImage) imageReference.get();
                                AnimatedImage animationInfo = imageResult.getImage();
                                // The codec keeps the animated image and the requested width and
                                // height. intCodec must succeed before any frame is read from it.
                                AnimatedImageCodec codec = new AnimatedImageCodec(imageResult, width, height);
                                if (!codec.intCodec(mContext)) {
                                    CloseableReference.closeSafely(imageReference);
                                    rCallBack.onError(new IllegalAccessException("unknown"));
                                    return;
                                }
                                int frameCount = animationInfo.getFrameCount();
                                // Example: a single-frame image returns frame 0 as a Bitmap and
                                // frameCount -1. A 12-frame image returns the codec itself and
                                // frameCount 12, and getFrame is then used with that codec.
                                result.put("codec", frameCount == 1 ? codec.getFrame(0) : codec);
                                result.put("frameCount", frameCount > 1 ? frameCount : -1);
                                result.put("repeatCount", animationInfo.getLoopCount());
                                result.put("frameDurations", animationInfo.getFrameDurations());
                                result.put("width", animationInfo.getWidth());
                                result.put("height", animationInfo.getHeight());
                                rCallBack.onResult(result);
                                //如果图片不是gif图
                            } else if (imageReference.get() instanceof CloseableStaticBitmap) {
                                CloseableReference<CloseableImage> intermediateResult = imageReference;
                                CloseableReference<Bitmap> bitmap = null;

                                if (null != intermediateResult && intermediateResult.get() instanceof CloseableStaticBitmap) {
                                    CloseableStaticBitmap staticBitmap = (CloseableStaticBitmap) intermediateResult.get();
                                    // A cloned reference keeps the bitmap alive on its own after
                                    // the image reference is closed in the finally block.
                                    bitmap = staticBitmap.cloneUnderlyingBitmapReference();
                                }

                                try {
                                    // The first load for a cacheKey stores bitmap.clone() with a count
                                    // of 1; later loads only increment that count and keep the
                                    // first stored reference, so releaseNativeCache must be called
                                    // once per successful load.
                                    synchronized (loadContexts) {
                                        if (!loadContexts.containsKey(cacheKey)) {
                                            // The map stores a second clone, so closing the local
                                            // bitmap reference in the finally block leaves the
                                            // stored one open until releaseNativeCache closes it.
                                            loadContexts.put(cacheKey, new LoadContext(url, bitmap.clone()));
                                        } else {
                                            loadContexts.get(cacheKey).increaseRef();
                                        }
                                    }

                                    // The Bitmap handed to the callback stays valid through the
                                    // stored clone, not through the local references.
                                    Bitmap bitmap1 = bitmap.get();

                                    result.put("codec", bitmap1);
                                    result.put("frameCount", -1);
                                    result.put("repeatCount", -1);
                                    result.put("width", bitmap1.getWidth());
                                    result.put("height", bitmap1.getHeight());
                                    result.put("frameDurations", null);
                                    rCallBack.onResult(result);
                                } finally {
                                    // Both local references are closed even when the callback
                                    // throws. For a new cacheKey, only the clone stored in
                                    // loadContexts stays open.
                                    CloseableReference.closeSafely(bitmap);
                                    CloseableReference.closeSafely(intermediateResult);
                                }

                            } else {
                                // Any other image type is closed without a callback, so the caller
                                // hears nothing.
                                CloseableReference.closeSafely(imageReference);
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22722).isSupported) {
                            return;
                        }

                        // Falls back to a generic exception so that onError does not receive null.
                        rCallBack.onError(
                                dataSource.getFailureCause() != null ? dataSource.getFailureCause() : new IllegalAccessException("unknown error"));
                    }
                });
    }

    /****
     * Fetch the decoded and resized image by the url
     * @param url
     * @param width
     * @param height
     * @param subscriber
     */
    private static void fetchDecodeImage(String url, int width, int height,
                                         DataSubscriber<CloseableReference<CloseableImage>> subscriber) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(width), new Integer(height), subscriber}, null, changeQuickRedirect, true, 22748).isSupported) {
            return;
        }

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resize rules: only width set gives ResizeOptions(width, 1); only height set gives
        // ResizeOptions(1, height); both give ResizeOptions(width, height); neither positive sets no
        // option. Example: width 200, height 0 gives ResizeOptions(200, 1).
        if (width > 0 && height <= 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, 1));
        } else if (height > 0 && width <= 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(1, height));
        } else if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        ImageRequest imageRequest = imageRequestBuilder.build();
        // A null caller context is passed, matching the encoded-key lookups elsewhere in this
        // class.
        DataSource<CloseableReference<CloseableImage>> bitmap = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
        bitmap.subscribe(subscriber, sMainThreadExecutor);
    }

    /**
     * Posts each runnable to the main looper's handler. A null command is dropped instead of being
     * posted.
     */
    static class MainThreadExecutor implements Executor {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 22741).isSupported) {
                return;
            }

            if (command != null) {
                handler.post(command);
            }
        }
    }

    /**
     * Forwards status, progress, extras, closing and subscription to the wrapped source but
     * reports a fixed result, so a source of one type can present a value of another.
     */
    private static class CustomResultDataSource<R, D> implements DataSource<R> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DataSource<D> mDataSource;

        @Override
        public boolean hasResult() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22734);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            // Subclasses may replace this check, as fetchEncodedImage does with a disk-cache
            // lookup.
            return mDataSource.hasResult();
        }

        CustomResultDataSource(DataSource<D> dataSource, R result) {
            mDataSource = dataSource;
            mResult = result;
        }

        private R mResult;

        @Override
        public boolean close() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22729);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return mDataSource.close();
        }

        @Override
        public Throwable getFailureCause() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22726);
            if (proxyResult.isSupported) {
                return (Throwable) proxyResult.result;
            }

            return mDataSource.getFailureCause();
        }

        @Override
        public float getProgress() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22732);
            if (proxyResult.isSupported) {
                return (Float) proxyResult.result;
            }

            return mDataSource.getProgress();
        }

        @Override
        public R getResult() {
            // Returns the value given to the constructor, whatever state the wrapped source is in,
            // and is not routed through PatchProxy.
            return mResult;
        }

        @Override
        public Map<String, Object> getExtras() {
            return mDataSource.getExtras();
        }

        @Override
        public boolean hasFailed() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22728);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return mDataSource.hasFailed();
        }

        @Override
        public boolean hasMultipleResults() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22730);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return mDataSource.hasMultipleResults();
        }

        @Override
        public boolean isClosed() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22727);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return mDataSource.isClosed();
        }

        @Override
        public boolean isFinished() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22731);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return mDataSource.isFinished();
        }

        @Override
        public void subscribe(DataSubscriber<R> subscriber, Executor executor) {
            if (PatchProxy.proxy(new Object[]{subscriber, executor}, this, changeQuickRedirect, false, 22733).isSupported) {
                return;
            }

            // The subscriber is wrapped so that each callback receives this wrapper rather than
            // the inner source, which is what lets subscribers read the fixed result.
            mDataSource.subscribe(new CustomResultDataSubscriber<R, D>(subscriber, this), executor);
        }
    }

    /**
     * Ignores the DataSource argument of each callback and forwards the wrapping result source
     * instead.
     */
    private static class CustomResultDataSubscriber<R, D> implements DataSubscriber<D> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DataSubscriber<R> mDataSubscriber;
        private DataSource<R> mResultDataSource;

        CustomResultDataSubscriber(DataSubscriber<R> dataSubscriber, DataSource<R> dataSource) {
            mDataSubscriber = dataSubscriber;
            mResultDataSource = dataSource;
        }

        @Override
        public void onCancellation(DataSource<D> dataSource) {
            if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22737).isSupported) {
                return;
            }

            mDataSubscriber.onCancellation(mResultDataSource);
        }

        @Override
        public void onFailure(DataSource<D> dataSource) {
            if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22738).isSupported) {
                return;
            }

            mDataSubscriber.onFailure(mResultDataSource);
        }

        @Override
        public void onNewResult(DataSource<D> dataSource) {
            if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22736).isSupported) {
                return;
            }

            mDataSubscriber.onNewResult(mResultDataSource);
        }

        @Override
        public void onProgressUpdate(DataSource<D> dataSource) {
            if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 22735).isSupported) {
                return;
            }

            mDataSubscriber.onProgressUpdate(mResultDataSource);
        }
    }

    /**
     * Holds one decoded bitmap shared by every load that used the same cacheKey. The count starts
     * at 1 for the load that created it.
     */
    private static class LoadContext {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The url of the first load, later used to evict that image from the memory cache.
         */
        final String url;

        final CloseableReference<Bitmap> bitmapCloseableReference;

        /**
         * Atomic, but every change also happens inside the loadContexts lock.
         */
        final AtomicInteger refCount;

        LoadContext(String url, CloseableReference<Bitmap> resource) {
            this.url = url;
            this.bitmapCloseableReference = resource;
            this.refCount = new AtomicInteger(1);
        }

        public int increaseRef() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22739);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }

            return refCount.incrementAndGet();
        }

        public int decreaseRef() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22740);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }

            return refCount.decrementAndGet();
        }
    }

    /**
     * Pairs a waiting callback with the encoded cache key whose disk write it needs. Keys are
     * matched with equals, not identity.
     */
    private static class PendingResult {
        CacheKey mCacheKey;
        Calls.RCallBack<Map> mCallBack;

        PendingResult(CacheKey key, Calls.RCallBack<Map> callBack) {
            this.mCacheKey = key;
            this.mCallBack = callBack;
        }
    }
}
