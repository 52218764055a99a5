/*
 * Builds DynamicOption objects through chained setters. Because the constructor is private,
 * getBdcBuilder is the only way to get a builder, and it fixes the mode to DeferredComponent.
 */
package com.bytedance.flutter.vessel.dynamic;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DynamicOptionBuilder {

  public static ChangeQuickRedirect changeQuickRedirect;

  private boolean debug;
  private BootMode bootMode;
  private DynamicOption.NetworkOption networkOption;
  private DynamicMode dynamicMode;
  private boolean syncUpdate;

  public static DynamicOptionBuilder getBdcBuilder() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22324);
    if (proxy.isSupported) {
      return (DynamicOptionBuilder) proxy.result;
    }
    return new DynamicOptionBuilder(DynamicMode.DeferredComponent);
  }

  public DynamicOption build() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22323);
    if (proxy.isSupported) {
      return (DynamicOption) proxy.result;
    }
    // Each build creates a new DynamicOption from the current fields, so one builder can produce
    // several options. All of them share the same NetworkOption object with the builder.
    return new DynamicOption(this.dynamicMode, this.syncUpdate, this.debug, this.networkOption,
        this.bootMode);
  }

  /**
   * Setters return this for chaining and accept null as given; a null bootMode reaches
   * DynamicOption unchanged.
   */
  public DynamicOptionBuilder setBootMode(BootMode bootMode) {
    this.bootMode = bootMode;
    return this;
  }

  public DynamicOptionBuilder setIfInDebug(boolean debug) {
    this.debug = debug;
    return this;
  }

  public DynamicOptionBuilder setIfSyncUpdate(boolean syncUpdate) {
    this.syncUpdate = syncUpdate;
    return this;
  }

  public DynamicOptionBuilder setNetworkOption(DynamicOption.NetworkOption networkOption) {
    this.networkOption = networkOption;
    return this;
  }

  private DynamicOptionBuilder(DynamicMode dynamicMode) {
    this.syncUpdate = false;
    this.debug = false;
    this.networkOption = null;
    // The starting values match DynamicOption's own defaults: no sync update, no debug, no network
    // option and Normal boot.
    this.bootMode = BootMode.Normal;
    this.dynamicMode = dynamicMode;
  }
}
