/*
 * Carries the settings chosen for dynamic loading: the dynamic and boot modes, the sync-update and
 * debug flags, and optional network details. It exposes getters but no setters.
 */
package com.bytedance.flutter.vessel.dynamic;

public class DynamicOption {
  private BootMode bootMode;
  private DynamicMode dynamicMode;
  private boolean forceSyncUpdate;
  private boolean isDebugMode;
  private NetworkOption networkOption;

  /**
   * Mutable holder with public fields; DynamicOption keeps a reference to the instance it was
   * given, not a copy.
   */
  public static class NetworkOption {
    public int appVersionNum;
    public String channel;
    public String deviceId;

    public NetworkOption() {
      // Starts with null strings and a zero version number until the caller fills in the fields.
      this.deviceId = null;
      this.appVersionNum = 0;
      this.channel = null;
    }
  }

  public BootMode bootMode() {
    return this.bootMode;
  }

  public DynamicMode dynamicMode() {
    return this.dynamicMode;
  }

  public boolean forceSyncUpdate() {
    return this.forceSyncUpdate;
  }

  public boolean isDebugMode() {
    return this.isDebugMode;
  }

  public NetworkOption networkOption() {
    return this.networkOption;
  }

  /**
   * Package-private, so code outside this package obtains options through DynamicOptionBuilder.
   * This form gives DeferredComponent, Normal boot, both flags false and no network option.
   */
  DynamicOption() {
    this.forceSyncUpdate = false;
    this.dynamicMode = DynamicMode.DeferredComponent;
    this.bootMode = BootMode.Normal;
    this.isDebugMode = false;
    this.networkOption = null;
  }

  DynamicOption(DynamicMode dynamicMode, boolean forceSyncUpdate, boolean isDebugMode, NetworkOption networkOption) {
    // Defaults are written first and then overwritten by the arguments, so in this form only
    // bootMode keeps its Normal default.
    this.forceSyncUpdate = false;
    this.dynamicMode = DynamicMode.DeferredComponent;
    this.bootMode = BootMode.Normal;
    this.isDebugMode = false;
    this.networkOption = null;
    this.dynamicMode = dynamicMode;
    this.forceSyncUpdate = forceSyncUpdate;
    this.isDebugMode = isDebugMode;
    this.networkOption = networkOption;
  }

  DynamicOption(DynamicMode dynamicMode, boolean forceSyncUpdate, boolean isDebugMode, NetworkOption networkOption, BootMode bootMode) {
    this.forceSyncUpdate = false;
    this.dynamicMode = DynamicMode.DeferredComponent;
    this.bootMode = BootMode.Normal;
    this.isDebugMode = false;
    this.networkOption = null;
    this.dynamicMode = dynamicMode;
    this.forceSyncUpdate = forceSyncUpdate;
    this.isDebugMode = isDebugMode;
    this.networkOption = networkOption;
    // A null bootMode argument is stored as null and replaces the Normal default.
    this.bootMode = bootMode;
  }
}
