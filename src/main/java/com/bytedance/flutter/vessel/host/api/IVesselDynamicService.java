package com.bytedance.flutter.vessel.host.api;

import android.app.Application;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter;
import com.bytedance.flutter.vessel.dynamic.DynamicOption;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.List;

/**
 * The dynamic-bundle service: starts the bundle library, gives the engine settings that point at
 * the installed bundle, and keeps its logs and states for the debug panel.
 */
public interface IVesselDynamicService {
    void init(Application application);

    void init(Application application, BaseDynamicAdapter adapter);

    void init(Application application, DynamicOption option);

    void init(Application application, BaseDynamicAdapter adapter, DynamicOption option);

    VesselManager.SettingsInjector getDynamicSettingsInjector();

    FlutterLoader.Settings getSettingIfExist();

    List<String> getAllInfo();

    List<String> getDynamicLogs();

    List<String> getInstallFailReason();

    List<String> getStates();
}
