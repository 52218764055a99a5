package com.bytedance.flutter.vessel.host;

import android.content.Context;
import com.bytedance.flutter.vessel.VesselManager;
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
        sBuiltIn.put("com.bytedance.flutter.vessel.host.api.IHostImageService",
                "com.bytedance.flutter.vessel.impl.image.HostImageImpl");
    }

    public static synchronized <T> void registerService(Class<T> type, T service) {
        sServices.put(type, service);
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = sServices.get(type);
        String impl = sBuiltIn.get(type.getName());
        if (service == null && impl != null) {
            try {
                Class<?> cls = Class.forName(impl);
                try {
                    // the host image service is made on the application's context
                    service = cls.getConstructor(Context.class).newInstance(VesselManager.getInstance().getContext());
                } catch (NoSuchMethodException e) {
                    service = cls.getDeclaredConstructor().newInstance();
                }
                sServices.put(type, service);
            } catch (ReflectiveOperationException e) {
                // that implementation is not in this build
            }
        }
        return type.cast(service);
    }
}
