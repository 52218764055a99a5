package com.bytedance.bdp.bdpbase.manager;

import android.util.Log;

import com.bytedance.bdp.bdpbase.core.BdpSDKInfo;
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.core.IBdpApp;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;

import java.util.List;

/**
 * The engine's entry to its services: each service is looked up by its interface in the table
 * BdpRuntimeProvider gives (merged with plugin providers) and created once; the app kinds come
 * from the same providers.
 */
public final class BdpManager {
    private static final String TAG = "BdpManager";
    private static volatile BdpManager sInstance;

    private final BdpServiceManager serviceManager;
    private final BdpSDKInfo sdkInfo = new BdpSDKInfo();

    private BdpManager() {
        serviceManager = new BdpServiceManager();
    }

    public static BdpManager getInst() {
        if (sInstance == null) {
            synchronized (BdpManager.class) {
                if (sInstance == null) {
                    sInstance = new BdpManager();
                }
            }
        }
        return sInstance;
    }

    /** The one instance of the service registered for clazz, or null when there is none. */
    public <T extends IBdpService> T getService(Class<T> clazz) {
        return serviceManager.getService(clazz);
    }

    /** Makes service the implementation of clazz from now on. */
    public <T extends IBdpService> void registerService(Class<T> clazz, T service) {
        serviceManager.registerService(clazz, service);
    }

    public List<IBdpApp> getAllBdpApps() {
        return serviceManager.getAllBdpApps();
    }

    public List<BdpServiceInfo> getAllBdpService() {
        return serviceManager.getAllBdpService();
    }

    /** The first app kind serving techType, or null. */
    public IBdpApp findSupportBdpApp(int techType) {
        for (IBdpApp app : getAllBdpApps()) {
            int[] types = app.getBdpAppTechTypes();
            if (types == null) {
                continue;
            }
            for (int type : types) {
                if (type == techType) {
                    return app;
                }
            }
        }
        return null;
    }

    /** The tech type the start-up parameters assign, else the schema's. */
    public int getTechType(SchemaInfo schemaInfo, BdpStartUpParam startUpParam) {
        if (startUpParam != null && startUpParam.getAssignedTechType() != 0) {
            return startUpParam.getAssignedTechType();
        }
        return schemaInfo == null ? 0 : schemaInfo.getTechType();
    }

    public boolean isDebugMode() {
        BdpInfoService infoService = getService(BdpInfoService.class);
        return infoService != null && infoService.isDebugMode();
    }

    public BdpSDKInfo getSDKInfo() {
        return sdkInfo;
    }

    public BdpSnapshot getBdpSnapshot() {
        return serviceManager.getBdpSnapshot();
    }

    public void mergePluginRuntimeProvider() {
        serviceManager.mergePluginRuntimeProvider();
    }

    public void addPluginBdpRuntimeProvider(IBdpRuntimeProvider provider) {
        serviceManager.addPluginBdpRuntimeProvider(provider);
    }

    public void addPluginBdpRuntimeProvider(String pluginName) {
        serviceManager.addPluginBdpRuntimeProvider(pluginName);
    }

    /** Logs the registry the engine runs with, so a patched or missing service shows up. */
    public void checkHotfix() {
        Log.i(TAG, "sdk " + sdkInfo.getBdpSDKVersion() + ": " + getBdpSnapshot().getContent());
    }
}
