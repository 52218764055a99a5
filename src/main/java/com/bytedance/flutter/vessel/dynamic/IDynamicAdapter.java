package com.bytedance.flutter.vessel.dynamic;

import android.app.Application;

import com.bytedance.flutter.vessel.dynamic.download.IDynamicDownloader;
import com.bytedance.flutter.vessel.dynamic.network.IDynamicHttpClient;

import java.util.concurrent.Executor;

/**
 * What the dynamic-bundle library needs from its host.
 */
public interface IDynamicAdapter {

    /**
     * Told of each bundle install; E is the bundle type of the mode in use.
     */
    interface IDynamicListener<E> {
        void onBundleInstallFail(E bundle);

        void onBundleInstallSuccess(E bundle);
    }

    Application getApplication();

    IDynamicDownloader getDynamicDownloader();

    IDynamicListener getDynamicListener();

    IDynamicHttpClient getHttpClient();

    Executor getWorkerExecutor();

    void setDynamicListener(IDynamicListener listener);

    void setSingleThreadWorkerExecutor(Executor executor);
}
