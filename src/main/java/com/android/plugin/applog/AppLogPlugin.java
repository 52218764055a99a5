/*
 * Serves the "applog" method channel. Event and log-server calls go to an AppLogProtocol held in a
 * global ServiceRegistry, while id queries are answered directly. If no protocol is registered
 * yet, the first call looks up a factory class by reflection, registers it and reads the protocol
 * back. Protocol replies come back through a ResultCallback that completes the Flutter Result with
 * the map it receives. Argument errors are also sent as a successful result carrying a map. Device
 * and install ids are fetched through DeviceIdHelper, which may answer later, and the cdid is
 * fetched through CdidProvider.
 */
package com.android.plugin.applog;

import android.content.Context;
import android.text.TextUtils;

import com.valneren.flutter.applog.AppLogParams;
import com.valneren.flutter.applog.AppLogProtocol;
import com.valneren.flutter.cache.ServiceFactory;
import com.valneren.flutter.cache.ServiceRegistry;
import com.valneren.flutter.callback.ResultCallback;
import com.ss.android.deviceregister.cdid.CdidProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class AppLogPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Set before the factory is created, so each plugin instance attempts the lookup at most once;
     * if that attempt fails, every later call with no registered protocol ends in notImplemented.
     */
    private volatile boolean initialized = false;
    private Context context;

    /**
     * Returns null when neither class exists or construction fails. The chosen class needs a
     * public constructor taking a Context. If the first class exists but cannot be built, the
     * second is not tried.
     */
    private ServiceFactory createFactory() {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.valneren.flutter.defaultapplog.DefaultAppLogFactory");
        } catch (ClassNotFoundException ignored) {
        }
        if (cls == null) {
            // 找不到 applog 引擎，试试 bd tracker
            try {
                cls = Class.forName("com.valneren.flutter.defaulbdtracker.DefaultBdTrackerFactory");
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (cls != null) {
            try {
                return (ServiceFactory) cls.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public AppLogPlugin(Context context) {
        // Only the application context is kept, so the plugin does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Registrar-based registration: calls on the channel named "applog" reach a new instance of
     * this handler.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "applog");
        channel.setMethodCallHandler(new AppLogPlugin(registrar.context()));
    }

    /**
     * Errors are reported as a successful result with code -1 and errMsg, so the Dart side
     * receives a map instead of an error.
     */
    private void sendError(String msg, Result result) {
        Map<String, Object> retMap = new HashMap<>();
        retMap.put("code", -1);
        retMap.put("errMsg", msg);
        result.success(retMap);
    }

    @Override
    public void onMethodCall(MethodCall call, final Result result) {
        // look up the registered applog protocol, creating its factory once if needed
        AppLogProtocol protocol = (AppLogProtocol) ServiceRegistry.getInstance().get("protocol_applog");
        // The registry is checked on every call; the lock is taken only when no protocol is
        // registered.
        if (protocol == null) {
            synchronized (this) {
                if (!initialized) {
                    initialized = true;
                    ServiceFactory factory = createFactory();
                    if (factory != null) {
                        ServiceRegistry.getInstance().register("protocol_applog", factory);
                        protocol = (AppLogProtocol) ServiceRegistry.getInstance().get("protocol_applog");
                    }
                }
            }
        }
        // Because all methods sit in one else-if chain, a missing protocol also makes
        // getServerDeviceId, getServerInstallId and getCdid return notImplemented.
        if (protocol == null) {
            result.notImplemented();
        } else if (call.method.equals("onEventV3")) {
            String event = call.argument("event");
            // TextUtils.isEmpty also catches a missing argument, which arrives as null.
            if (TextUtils.isEmpty(event)) {
                sendError("event can not be empty", result);
                return;
            }

            // Optional; passed on as null when absent.
            String extJsonStr = call.argument("extJsonStr");

            // The Flutter result completes only when the protocol calls back, and the map it
            // supplies is passed through unchanged.
            protocol.onEventV3(AppLogParams
                    .builder()
                    .callback(new ResultCallback() {
                        @Override
                        public void onResult(Map map) {
                            result.success(map);
                        }
                    })
                    .event(event)
                    .extJsonStr(extJsonStr)
                    .build()
            );
        } else if (call.method.equals("onEvent")) {
            String category = call.argument("category");
            // category is not checked and may be null.
            String event = call.argument("event");
            if (TextUtils.isEmpty(event)) {
                sendError("event can not be empty", result);
                return;
            }

            String label = call.argument("label");
            // Read as Number because the standard codec may deliver an Integer, Long or Double,
            // depending on the Dart value.
            Number value = call.argument("value");
            Number extValue = call.argument("extValue");
            String extJsonStr = call.argument("extJsonStr");

            protocol.onEvent(AppLogParams
                    .builder()
                    .callback(new ResultCallback() {
                        @Override
                        public void onResult(Map map) {
                            result.success(map);
                        }
                    })
                    .event(event)
                    .category(category)
                    .label(label)
                    .value(value)
                    .extValue(extValue)
                    .extJsonStr(extJsonStr)
                    .build()
            );
        } else if (call.method.equals("setLogServer")) {
            String url = call.argument("url");
            if (TextUtils.isEmpty(url)) {
                sendError("url can not be empty", result);
                return;
            }

            protocol.setLogServer(AppLogParams
                    .builder()
                    .callback(new ResultCallback() {
                        @Override
                        public void onResult(Map map) {
                            result.success(map);
                        }
                    })
                    .url(url)
                    .build()
            );
        } else if (call.method.equals("getServerDeviceId")) {
            // May answer at once or later, when an id arrives.
            DeviceIdHelper.fetchDeviceId(result);
        } else if (call.method.equals("getServerInstallId")) {
            DeviceIdHelper.fetchInstallId(result);
        } else if (call.method.equals("getCdid")) {
            // Answered synchronously on the calling thread.
            result.success(CdidProvider.getCdid(context));
        } else {
            result.notImplemented();
        }
    }
}
