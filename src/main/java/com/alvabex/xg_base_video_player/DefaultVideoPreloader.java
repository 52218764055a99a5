/*
 * Schedules and cancels background preloading in the engine's data loader for three kinds of
 * source: url lists, video ids whose urls the engine fetches, and VideoModels the caller already
 * holds. preloadVideo takes the url path when urls are present and falls back to the video id, and
 * cancelPreloadVid checks in the same order, so a url task is cancelled under the hash key it was
 * queued with. Every task is queued with TTVideoEngine.addTask at priority level 0, and its
 * callbacks only write debug logs. Both preload entry points queue nothing while the data loader
 * is not running.
 */
package com.alvabex.xg_base_video_player;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.util.ResolutionUtils;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderURLItem;
import com.ss.ttvideoengine.PreloaderVidItem;
import com.ss.ttvideoengine.PreloaderVidItemListener;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.List;
import java.util.Map;

public class DefaultVideoPreloader implements VideoPreloader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so instances can only be created by code inside this package.
     */
    DefaultVideoPreloader() {

    }

    /**
     * Queues one url task keyed by HashHelper.computeHash(urls). cancelPreloadVid passes the same
     * computed hash to cancelPreloadTask, so cancelling needs the url array that was used here.
     * The second constructor argument is null, and preloadSize is forwarded unchanged.
     */
    private void preloadUrls(String[] urls, int preloadSize) {
        if (PatchProxy.proxy(new Object[]{urls, new Integer(preloadSize)}, this, changeQuickRedirect, false, 45081).isSupported) {
            return;
        }
        String preloadKey = HashHelper.computeHash(urls);
        PreloaderURLItem preloaderURLItem = new PreloaderURLItem(preloadKey, null, preloadSize, urls);
        preloaderURLItem.setPriorityLevel(0);
        preloaderURLItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void preloadItemInfo(PreLoaderItemCallBackInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 45076).isSupported) {
                    return;
                }
                if (info == null) {
                    return;
                }
                // Only keys 5, 2 and 3 are handled, which the log messages label cancelled,
                // succeeded and failed; any other key is ignored.
                if (info.getKey() == 5) {
                    Log.d("DefaultVideoPreloader", "preload urls cancelled");
                }
                if (info.getKey() == 2) {
                    Log.d("DefaultVideoPreloader", "preload urls succeed " + info.preloadDataInfo.mCacheSizeFromZero);
                }
                if (info.getKey() == 3) {
                    Log.d("DefaultVideoPreloader", "preload urls failed " + info.preloadError);
                }
            }
        });
        TTVideoEngine.addTask(preloaderURLItem);
    }


    @Override
    public void cancelPreloadModel(VideoModel videoModel, int quality) {
        if (PatchProxy.proxy(new Object[]{videoModel, new Integer(quality)}, this, changeQuickRedirect, false, 45084).isSupported) {
            return;
        }
        // The quality is mapped to a Resolution, and the model's VideoInfo at that resolution
        // provides the file hash that serves as the cancel key. Nothing is cancelled when the
        // model has no VideoInfo for that resolution.
        Resolution resolution = ResolutionUtils.toResolution(quality);
        VideoInfo videoInfo = videoModel.getVideoInfo(resolution, false);
        if (videoInfo == null) {
            return;
        }
        TTVideoEngine.cancelPreloadTask(videoInfo.mFileHash);
    }

    @Override
    public void cancelPreloadVid(String vid, String[] urls, int quality) {
        if (PatchProxy.proxy(new Object[]{vid, urls, new Integer(quality)}, this, changeQuickRedirect, false, 45086).isSupported) {
            return;
        }
        // A non-empty url array takes precedence and the vid is then ignored, mirroring
        // preloadVideo, which queues url tasks under this same computed hash.
        if (urls != null && urls.length > 0) {
            String preloadKey = HashHelper.computeHash(urls);
            TTVideoEngine.cancelPreloadTask(preloadKey);
            return;
        }

        // With no urls, a null or empty vid leaves nothing to cancel; otherwise the tasks are
        // cancelled by video id.
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        TTVideoEngine.cancelPreloadTaskByVideoId(vid);
    }

    private void preloadVid(String vid, int quality, int preloadSize, boolean isMDL) {
        // isMDL is passed to PatchProxy as a Byte of 1 or 0, because the argument array holds only
        // objects.
        if (PatchProxy.proxy(new Object[]{vid, new Integer(quality), new Integer(preloadSize),
                new Byte(isMDL ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45085).isSupported) {
            return;
        }
        // The quality maps to a Resolution and isMDL goes to the constructor unchanged. HTTPS,
        // priority 0 and API version 1 are set on the item's public fields before addTask queues
        // it.
        PreloaderVidItem preloaderVidItem = new PreloaderVidItem(vid, ResolutionUtils.toResolution(quality), preloadSize, isMDL);
        preloaderVidItem.mHttpsEnable = true;
        preloaderVidItem.mPriorityLevel = 0;
        preloaderVidItem.mApiVersion = 1;
        // This listener answers the engine's url requests for the item. apiString returns the
        // fetcher url from a DataSource built by XgBaseVideoPlayerPlugin.dataSourceFactory, so url
        // building follows whichever factory is stored there. authString returns an empty string.
        preloaderVidItem.mListener = new PreloaderVidItemListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onUsingUrlInfos(List<VideoInfo> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 45078).isSupported) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    return;
                }

                VideoInfo videoInfo = list.get(0);
                String mfileHash = videoInfo.getValueStr(15);
                Resolution resolution = videoInfo.getResolution();
            }

            @Override
            public String apiString(Map<String, String> map, String s, int i) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map, s, new Integer(i)}, this,
                        changeQuickRedirect, false, 45077);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // The url argument is null. With DefaultDataSourceFactory, a type 2 request
                // therefore gets HeaderUtils.buildUrl(null), and any other type gets a play url
                // for id s built from the same map.
                DataSource dataSource = XgBaseVideoPlayerPlugin.dataSourceFactory.createDataSource(s, null);
                return dataSource.apiForFetcher(map, i);
            }

            @Override
            public String authString(String s, int i) {
                return "";
            }
        };

        preloaderVidItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void preloadItemInfo(PreLoaderItemCallBackInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 45079).isSupported) {
                    return;
                }
                if (info == null) {
                    return;
                }
                if (info.getKey() == 5) {
                    Log.d("DefaultVideoPreloader", "preload vid cancelled");
                }
                if (info.getKey() == 2) {
                    Log.d("DefaultVideoPreloader", "preload vid succeed " + info.preloadDataInfo.mCacheSizeFromZero);
                }
                if (info.getKey() == 3) {
                    Log.d("DefaultVideoPreloader", "preload vid failed " + info.preloadError);
                }
            }
        });

        TTVideoEngine.addTask(preloaderVidItem);
    }

    /**
     * Queues a preload for a VideoModel the caller already holds, and params is attached as the
     * item's mParams. Unlike the id path, there is no url or id fallback, and the fourth
     * constructor argument is always true, where preloadVid forwards isMDL.
     */
    @Override
    public void preloadModel(VideoModel videoModel, int quality, int preloadSize, Map<Integer, String> params) {
        if (PatchProxy.proxy(new Object[]{videoModel, new Integer(quality), new Integer(preloadSize), params}, this,
                changeQuickRedirect, false, 45083).isSupported) {
            return;
        }
        // The running check comes before the item is built, so a stopped loader leaves only an
        // error log and nothing is queued. DataLoaderInitializer.initDataLoader is one place that
        // starts the loader.
        if (!TTVideoEngine.dataLoaderIsRunning()) {
            Log.e("DefaultVideoPreloader",
                    "VideonEngine preload service is not running, check if the XgBaseVideoPlayerPlugin.sGlobalCacheConfiguration is nil, or the custom globalCacheConfiguration does not call the TTVideoEngine.startDataLoader()");
            return;
        }
        PreloaderVideoModelItem preloaderVideoModelItem = new PreloaderVideoModelItem(videoModel, ResolutionUtils.toResolution(quality), preloadSize, true);
        preloaderVideoModelItem.mParams = params;
        preloaderVideoModelItem.setPriorityLevel(0);
        preloaderVideoModelItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void preloadItemInfo(PreLoaderItemCallBackInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 45080).isSupported) {
                    return;
                }
                if (info == null) {
                    return;
                }
                if (info.getKey() == 5) {
                    Log.d("DefaultVideoPreloader", "preload videomodel cancelled");
                }
                if (info.getKey() == 2) {
                    Log.d("DefaultVideoPreloader", "preload videomodel succeed " + info.preloadDataInfo.mCacheSizeFromZero);
                }
                if (info.getKey() == 3) {
                    Log.d("DefaultVideoPreloader", "preload videomodel failed " + info.preloadError);
                }
            }
        });

        TTVideoEngine.addTask(preloaderVideoModelItem);
    }

    @Override
    public void preloadVideo(String vid, String[] urls, int quality, int preloadSize, boolean isMdl) {
        if (PatchProxy.proxy(new Object[]{vid, urls, new Integer(quality), new Integer(preloadSize),
                new Byte(isMdl ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45082).isSupported) {
            return;
        }
        if (!TTVideoEngine.dataLoaderIsRunning()) {
            Log.e("DefaultVideoPreloader",
                    "VideonEngine preload service is not running, check if the XgBaseVideoPlayerPlugin.sGlobalCacheConfiguration is nil, or the custom globalCacheConfiguration does not call the TTVideoEngine.startDataLoader()");
            return;
        }

        // The loader check comes first, then urls, then vid. For example, vid "v1" with urls {"a",
        // "b"} queues only a url task keyed by the hash of both urls. "v1" with null urls queues a
        // vid task, and an empty vid with no urls queues nothing.
        if (urls != null && urls.length > 0) {
            preloadUrls(urls, preloadSize);
            return;
        }

        if (TextUtils.isEmpty(vid)) {
            return;
        }
        preloadVid(vid, quality, preloadSize, isMdl);
    }
}
