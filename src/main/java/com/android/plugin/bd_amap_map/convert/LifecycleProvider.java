package com.android.plugin.bd_amap_map.convert;

import androidx.lifecycle.Lifecycle;

/** Interface for a class that exposes its {@link Lifecycle}. */
public interface LifecycleProvider {

  /** Returns this object's lifecycle. */
  Lifecycle getLifecycle();
}
