package com.bytedance.flutter.vessel.host;

import java.util.HashMap;
import java.util.Map;

/**
 * The services Vessel asks its host for. The host registers them; a service Vessel itself
 * implements is created on first use. getService returns null for a service nobody provides.
 */
public class VesselServiceRegistry {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();
    private static final Map<String, String> sBuiltIn = new HashMap<>();

    static {
        sBuiltIn.put("com.bytedance.flutter.vessel.host.api.IVesselDynamicService",
                "com.bytedance.flutter.vessel.impl.dynamic.BdcDynamicImpl");
    }

    public static synchronized <T> void registerService(Class<T> type, T service) {
        sServices.put(type, service);
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = sServices.get(type);
        String impl = sBuiltIn.get(type.getName());
        if (service == null && impl != null) {
            try {
                service = Class.forName(impl).getDeclaredConstructor().newInstance();
                sServices.put(type, service);
            } catch (ReflectiveOperationException e) {
                // that implementation is not in this build
            }
        }
        return type.cast(service);
    }
}
