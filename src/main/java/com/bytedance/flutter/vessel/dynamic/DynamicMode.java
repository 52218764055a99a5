package com.bytedance.flutter.vessel.dynamic;

/**
 * Which dynamic-bundle scheme is used: Flutter deferred components (bdc) or Dynamicart.
 */
public enum DynamicMode {
    DeferredComponent,
    DynamicArt
}
