// Stand-in for the Flutter embedding: the Dart side's requests to install deferred components
// ("flutter/deferredcomponent"), and the replies once an install ends.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeferredComponentChannel {
    private final Map<String, List<MethodChannel.Result>> pending = new HashMap<>();

    public DeferredComponentChannel(BinaryMessenger messenger, final DeferredComponentManager manager) {
        new MethodChannel(messenger, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE)
                .setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        Integer unitId = call.argument("loadingUnitId");
                        // A missing loadingUnitId becomes -1 here; Flutter's channel unboxes it
                        // directly, so a missing value fails there.
                        int loadingUnitId = unitId == null ? -1 : unitId;
                        String componentName = call.argument("componentName");
                        switch (call.method) {
                            case "installDeferredComponent":
                                List<MethodChannel.Result> results = pending.get(componentName);
                                if (results == null) {
                                    results = new ArrayList<>();
                                    pending.put(componentName, results);
                                }
                                // The result is queued before the install starts, so a synchronous
                                // completeInstallSuccess still answers it; Flutter's channel
                                // starts the install first and queues the result after.
                                results.add(result);
                                manager.installDeferredComponent(loadingUnitId, componentName);
                                break;
                            case "getDeferredComponentInstallState":
                                result.success(manager.getDeferredComponentInstallState(loadingUnitId, componentName));
                                break;
                            case "uninstallDeferredComponent":
                                manager.uninstallDeferredComponent(loadingUnitId, componentName);
                                result.success(null);
                                break;
                            default:
                                result.notImplemented();
                        }
                    }
                });
    }

    public void completeInstallSuccess(String componentName) {
        List<MethodChannel.Result> results = pending.remove(componentName);
        if (results != null) {
            for (MethodChannel.Result result : results) result.success(null);
        }
    }

    public void completeInstallError(String componentName, String errorMessage) {
        List<MethodChannel.Result> results = pending.remove(componentName);
        if (results != null) {
            for (MethodChannel.Result result : results) result.error("DeferredComponentChannel Error", errorMessage, null);
        }
    }
}
