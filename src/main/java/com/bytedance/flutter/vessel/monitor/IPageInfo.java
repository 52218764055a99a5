package com.bytedance.flutter.vessel.monitor;

/**
 * A Flutter page container as the monitors see it.
 */
public interface IPageInfo {
    String getUniquePageName();

    String getPageId();

    String getDillPluginName();
}
