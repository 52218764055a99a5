/*
 * Holds the parts a dynamic module system takes from its host: the Application, a downloader, a
 * bundle listener, an error notifier, a logger, a reporter, an HTTP client and a worker executor.
 * Setters store whatever the host gives. The getters for the downloader, listener, error notifier,
 * reporter, HTTP client and executor first let the patch hook answer. Otherwise they create a
 * default the first time the field is null and keep it, so repeated calls return the same
 * instance. For all of these except the error notifier, a setter replaces the stored object
 * directly.
 */
package com.bytedance.flutter.vessel.dynamic;

import android.app.Application;

import com.bytedance.flutter.vessel.dynamic.download.DefaultDynamicDownloader;
import com.bytedance.flutter.vessel.dynamic.download.ErrorInfoNotifierProxy;
import com.bytedance.flutter.vessel.dynamic.download.IDynamicDownloader;
import com.bytedance.flutter.vessel.dynamic.download.IErrorInfoNotifier;
import com.bytedance.flutter.vessel.dynamic.log.IDynamicLogger;
import com.bytedance.flutter.vessel.dynamic.network.DefaultDynamicHttpClient;
import com.bytedance.flutter.vessel.dynamic.network.IDynamicHttpClient;
import com.bytedance.flutter.vessel.dynamic.reporter.DefaultDynamicReporter;
import com.bytedance.flutter.vessel.dynamic.reporter.IDynamicReporter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 动态化库适配器基类
 * 提供External的外部默认实现
 */
public class BaseDynamicAdapter<E> implements IDynamicAdapter {
  private Application mApplication;
  private IDynamicDownloader mDynamicDownloader;
  private IDynamicAdapter.IDynamicListener<E> mDynamicListener;
  private IErrorInfoNotifier mErrorInfoNotifier;
  /**
   * Wrapper created once around mErrorInfoNotifier; getErrorInfoNotifier returns this wrapper in
   * place of the raw notifier.
   */
  private ErrorInfoNotifierProxy mErrorInfoNotifierProxy;
  private IDynamicLogger mLogger;
  private IDynamicReporter mReporter;
  private IDynamicHttpClient mHttpClient;
  /**
   * Stays null until setSingleThreadWorkerExecutor or getWorkerExecutor fills it, and
   * isExecutorInit reports exactly that.
   */
  private Executor mExecutor;

  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public Application getApplication() {
    return this.mApplication;
  }

  public IDynamicLogger getExternalLogger() {
    // The logger has no default, so this returns null until setExternalLogger has been called.
    return this.mLogger;
  }

  public boolean isExecutorInit() {
    return this.mExecutor != null;
  }

  @Override
  public IDynamicDownloader getDynamicDownloader() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22307);
    if (proxy.isSupported) {
      return (IDynamicDownloader) proxy.result;
    }
    // A default downloader is created only while none is stored, so passing null to
    // setDynamicDownloader leads to a fresh default on the next call.
    if (this.mDynamicDownloader == null) {
      this.mDynamicDownloader = new DefaultDynamicDownloader();
    }
    return this.mDynamicDownloader;
  }

  @Override
  public IDynamicAdapter.IDynamicListener getDynamicListener() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22305);
    if (proxy.isSupported) {
      return (IDynamicAdapter.IDynamicListener) proxy.result;
    }
    if (this.mDynamicListener == null) {
      // The fallback listener ignores both install outcomes, so callers can notify it without a
      // null check.
      this.mDynamicListener = new IDynamicAdapter.IDynamicListener<E>() {
        @Override
        public void onBundleInstallFail(E x) {}

        @Override
        public void onBundleInstallSuccess(E x) {}
      };
    }
    return this.mDynamicListener;
  }

  public IErrorInfoNotifier getErrorInfoNotifier() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22306);
    if (proxy.isSupported) {
      return (IErrorInfoNotifier) proxy.result;
    }
    // The proxy captures whatever notifier is set at the first call, possibly null. Calling
    // setErrorInfoNotifier afterwards changes the field but not the proxy already built, so the
    // notifier must be set before the first get.
    if (this.mErrorInfoNotifierProxy == null) {
      this.mErrorInfoNotifierProxy = new ErrorInfoNotifierProxy(this.mErrorInfoNotifier);
    }
    return this.mErrorInfoNotifierProxy;
  }

  public IDynamicReporter getExternalReporter() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22302);
    if (proxy.isSupported) {
      return (IDynamicReporter) proxy.result;
    }
    if (this.mReporter == null) {
      IDynamicReporter defaultDynamicReporter = new DefaultDynamicReporter();
      this.mReporter = defaultDynamicReporter;
      return defaultDynamicReporter;
    }
    return this.mReporter;
  }

  @Override
  public IDynamicHttpClient getHttpClient() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22304);
    if (proxy.isSupported) {
      return (IDynamicHttpClient) proxy.result;
    }
    if (this.mHttpClient == null) {
      this.mHttpClient = new DefaultDynamicHttpClient();
    }
    return this.mHttpClient;
  }

  @Override
  public Executor getWorkerExecutor() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22303);
    if (proxy.isSupported) {
      return (Executor) proxy.result;
    }
    if (this.mExecutor == null) {
      // The default is a single-thread executor, so tasks submitted through it run one at a time
      // in submission order.
      this.mExecutor = Executors.newSingleThreadExecutor();
    }
    return this.mExecutor;
  }

  public void setDynamicDownloader(IDynamicDownloader iDynamicDownloader) {
    this.mDynamicDownloader = iDynamicDownloader;
  }

  @Override
  public void setDynamicListener(IDynamicAdapter.IDynamicListener iDynamicListener) {
    this.mDynamicListener = iDynamicListener;
  }

  public void setErrorInfoNotifier(IErrorInfoNotifier iErrorInfoNotifier) {
    this.mErrorInfoNotifier = iErrorInfoNotifier;
  }

  public void setExternalLogger(IDynamicLogger iDynamicLogger) {
    this.mLogger = iDynamicLogger;
  }

  public void setExternalReporter(IDynamicReporter iDynamicReporter) {
    this.mReporter = iDynamicReporter;
  }

  public void setHttpClient(IDynamicHttpClient iDynamicHttpClient) {
    this.mHttpClient = iDynamicHttpClient;
  }

  @Override
  public void setSingleThreadWorkerExecutor(Executor executor) {
    // Any executor is stored as given, without checking its thread count. A null value makes
    // getWorkerExecutor create the single-thread default again on its next call.
    this.mExecutor = executor;
  }

  public BaseDynamicAdapter(Application application) {
    // Only the application is required up front; every other part comes from a setter or is
    // created lazily by its getter.
    this.mApplication = application;
  }
}
