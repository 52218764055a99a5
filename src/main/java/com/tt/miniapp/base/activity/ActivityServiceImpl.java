/*
 * Forwards host-activity lifecycle events to registered callbacks. The first registration attaches
 * one forwarding callback to the host Application. Every event then snapshots the internal list,
 * pruning callbacks that report shouldUnregister, and calls each remaining callback in
 * registration order. The snapshot is iterated outside the lock, so callbacks may register or
 * unregister during dispatch. The monitor of the forwarding callback object guards the list and
 * the registration flag. onDestroy empties the list and detaches from the host.
 */
package com.tt.miniapp.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主activity的生命周期通过 callback 回调的方式分发给已注册的监听者
 */
public class ActivityServiceImpl extends ActivityServiceInterface {
  /**
   * Read and written only while holding the forwarding callback's monitor, so the host receives
   * the forwarder once per instance.
   */
  private boolean mRegisterLifecycleCallbacks;

  private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // A new snapshot is taken for each event, so pruning and late registrations take effect from
      // the next event onward.
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
      }
    }

    @Override
    public void onActivityStarted(Activity activity) {
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivityStarted(activity);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivityResumed(activity);
      }
    }

    @Override
    public void onActivityPaused(Activity activity) {
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivityPaused(activity);
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivityStopped(activity);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
      }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      for (ActivityLifecycleCallbacks activityLifecycleCallbacks : getSortLifecycleCallbacks()) {
        activityLifecycleCallbacks.onActivityDestroyed(activity);
      }
    }
  };

  public ActivityServiceImpl(@NonNull BdpAppContext appContext) {
    super(appContext);
  }



  @Override
  public void onDestroy() {
    synchronized (mActivityLifecycleCallbacks) {
      mActivityLifecycleCallbacksList.clear();
    }
    // The host unregistration happens outside the lock, after the list has already been cleared.
    BdpManager.getInst().getService(BdpContextService.class).getHostApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
  }

  /**
   * Guarded by the monitor of mActivityLifecycleCallbacks, not by this.
   */
  private final List<ActivityLifecycleCallbacks> mActivityLifecycleCallbacksList = new ArrayList<>();

  // 移除需要注销的回调后，返回当前回调列表的副本
  private List<ActivityLifecycleCallbacks> getSortLifecycleCallbacks() {
    synchronized (mActivityLifecycleCallbacks) {
      int registerCount = mActivityLifecycleCallbacksList.size();
      if (registerCount <= 0) {
        return new ArrayList<>(mActivityLifecycleCallbacksList);
      }
      // Walking backward means a removal never shifts the entries still to be visited. For
      // example, with [A, B, C] where B should unregister, C is kept, B is removed and A is kept,
      // leaving [A, C].
      for (int i = registerCount - 1; i >= 0; i--) {
        ActivityLifecycleCallbacks activityLifecycleCallbacks = mActivityLifecycleCallbacksList.get(i);
        if (activityLifecycleCallbacks.shouldUnregister()) {
          mActivityLifecycleCallbacksList.remove(activityLifecycleCallbacks);
        }
      }
      // A copy is returned so that iteration happens without the lock and cannot hit concurrent
      // modification.
      return new ArrayList<>(mActivityLifecycleCallbacksList);
    }
  }

  @Override
  public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
    synchronized (mActivityLifecycleCallbacks) {
      // Removal uses equals, and removing a callback that is not in the list has no effect.
      mActivityLifecycleCallbacksList.remove(callback);
    }
  }

  @Override
  public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks mActivityLifecycleCallbacks) {
    // The parameter shadows the field, so the this-qualified field is both the lock and the object
    // given to the host.
    synchronized (this.mActivityLifecycleCallbacks) {
      if (!mRegisterLifecycleCallbacks) {
        BdpManager.getInst().getService(BdpContextService.class).
            getHostApplication().registerActivityLifecycleCallbacks(this.mActivityLifecycleCallbacks);
        mRegisterLifecycleCallbacks = true;
      }
      // A null key skips de-duplication, so the same key-less callback can be added more than
      // once. With a matching non-null key, the earlier callback is kept and the new one is
      // dropped.
      Object hashKey = mActivityLifecycleCallbacks.uniquelyIdentify();
      if (hashKey != null) {
        //只需要加入唯一的lifecycleCallback
        for (ActivityLifecycleCallbacks activityLifecycleCallback : mActivityLifecycleCallbacksList) {
          if (hashKey.equals(activityLifecycleCallback.uniquelyIdentify())) {
            return;
          }
        }
      }
      mActivityLifecycleCallbacksList.add(mActivityLifecycleCallbacks);
    }
  }
}
