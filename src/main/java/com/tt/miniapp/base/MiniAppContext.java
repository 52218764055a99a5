/*
 * Holds the per-mini-app state (its AppInfo, the host Application, the launch time and a lifecycle
 * registry) and drives its lifecycle. The constructor dispatches ON_CREATE. The first non-null
 * schema passed to setSchemaInfo records the start time and posts ON_START through
 * BdpPool.runOnMain. Events that arrive after the context is destroyed are dropped, and ON_DESTROY
 * hands the context to AppContextTracer. getDependAppBaseModules supplies the module list, with
 * the host's extra modules first.
 */
package com.tt.miniapp.base;

import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.app.miniapp.business.MiniAppModule;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.module.AppBaseModule;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.module.AuthModule;
import com.bytedance.bdp.appbase.module.BaseAppBaseModule;
import com.bytedance.bdp.appbase.module.CommonCpApiExtModule;
import com.bytedance.bdp.appbase.module.CommonCpApiModule;
import com.bytedance.bdp.appbase.module.ExtModule;
import com.bytedance.bdp.appbase.module.MiniProgramCpApiModule;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.tt.SafeBundle;
import com.tt.miniapp.trace.AppContextTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiniAppContext extends BdpAppContext {
  private static final String TAG = "MiniAppContext";

  // AppInfo信息
  private final AppInfo mAppInfo = new AppInfo();
  private final Application mApplicationContext;
  // 该应用的启动时间，由setSchemaInfo接口初始化
  private Long startUpTimeMs = null;
  private SafeBundle launchExtraBundle = null;

  /**
   * Volatile so the double-checked creation in getLifecycle publishes a fully built registry to
   * other threads.
   */
  private volatile LifecycleRegistry mLifecycle;
  public boolean isCached = false;

  public static final String KEY_UNIQUE_ID = "key_unique_id";

  /**
   * 获取AppInfo
   *
   * @return {@link AppInfo}
   */
  @Override
  @NonNull
  public AppInfo getAppInfo() {
    return mAppInfo;
  }

  @NonNull
  @Override
  public Application getApplicationContext() {
    return mApplicationContext;
  }

  /**
   * 获取小程序启动时间
   *
   * @return 该接口不一定有值，只在setSchemaInfo被调用过才会有值
   */
  @Nullable
  public Long getStartUpTimeMs() {
    return startUpTimeMs;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AppContextTracer.instance().traceAppStop(this);
  }

  @Override
  public FragmentActivity getCurrentActivity() {
    // The current activity is not stored here; it is read on each call from MiniAppStatusService.
    return getService(MiniAppStatusService.class).getCurrentActivity();
  }

  @Override
  public LifecycleRegistry getLifecycle() {
    // The superclass lifecycle wins whenever it is a LifecycleRegistry. A private registry is
    // created lazily, under a lock, only when no registry has been seen yet.
    Lifecycle lifecycle = super.getLifecycle();

    if (lifecycle instanceof LifecycleRegistry) {
      mLifecycle = (LifecycleRegistry) lifecycle;
    }

    if (mLifecycle == null) {
      synchronized (this) {
        if (mLifecycle == null) {
          mLifecycle = new LifecycleRegistry(this);
        }
      }
    }

    return mLifecycle;
  }

  @Override
  public List<AppBaseModule> getDependAppBaseModules() {
    List<AppBaseModule> appBaseModuleList = new ArrayList<>();

    // Modules from BdpMiniAppService are added first and a null list is skipped. The seven
    // built-in modules are then appended after them.
    List<AppBaseModule> moduleList = BdpManager.getInst().getService(BdpMiniAppService.class)
        .getExpandAppBaseModuleList();
    if (moduleList != null) {
      appBaseModuleList.addAll(moduleList);
    }

    appBaseModuleList.addAll(Arrays.asList(
        new MiniAppModule(),
        new MiniProgramCpApiModule(),
        new CommonCpApiModule(),
        new CommonCpApiExtModule(),
        new AuthModule(),
        new ExtModule(),
        new BaseAppBaseModule()
    ));
    return appBaseModuleList;
  }

  @Override
  public void initServiceMap() {

  }

  public MiniAppContext(Application application) {
    mApplicationContext = application;
    // The field is assigned before the first dispatch, so the context starts out at least CREATED.
    dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE);
  }

  @Override
  public void dispatchLifecycleEvent(Lifecycle.Event event) {
    // After destruction every further event is ignored, including the ON_START posted by
    // setSchemaInfo.
    if (isDestroyed()) {
      return;
    }

    super.dispatchLifecycleEvent(event);

    if (event == Lifecycle.Event.ON_DESTROY) {
      // This runs only after super has processed ON_DESTROY, so the tracer receives a context that
      // is already destroyed.
      AppContextTracer.instance().watchAppContext(this);
    }
  }


  public void setSchemaInfo(SchemaInfo schemaInfo) {
    // The previous schema is read before it is overwritten, because the first-time check depends
    // on it.
    SchemaInfo lastSchemaInfo = mAppInfo.getSchemeInfo();
    mAppInfo.setSchemeInfo(schemaInfo);
    //只有属于第一次初始化SchemaInfo时，才触发onStart
    if (lastSchemaInfo == null && schemaInfo != null) {
      startUpTimeMs = SystemClock.elapsedRealtime();
      BdpPool.runOnMain(new Runnable() {
        @Override
        public void run() {
          // INITIALIZED and CREATED rank below STARTED, so they get ON_START, while STARTED and
          // RESUMED are skipped. DESTROYED also ranks below, but dispatchLifecycleEvent rejects
          // it.
          if (getLifecycle().getCurrentState().ordinal() < Lifecycle.State.STARTED.ordinal()) {
            MiniAppContext.this.dispatchLifecycleEvent(Lifecycle.Event.ON_START);
          }
        }
      });

    }
  }

}
