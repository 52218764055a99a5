package com.bytedance.flutter.vessel.dynamic;

/**
 * How VesselDynamic.init starts: Normal also asks the server for new bundles and does so again on
 * each return to the foreground; JustCheckLocalBundle only settles the bundles already on disk.
 */
public enum BootMode {
    Normal,
    JustCheckLocalBundle
}
