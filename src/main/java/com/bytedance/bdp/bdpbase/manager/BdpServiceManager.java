/*
 * Builds a registry of app instances, service descriptors and service-interface-to-implementation
 * mappings by merging runtime providers: the host BdpRuntimeProvider at construction, then plugin
 * providers listed in runtimeProviderMap (plugin name to provider class name). getService looks up
 * the implementation info by interface class name, creates the instance lazily and caches it. If
 * nothing is found while plugin entries are still pending, it merges every ready plugin and
 * retries. Plugin loading goes through the BdpPluginService resolved from this same registry, so
 * that service must already be resolvable here before any plugin can merge.
 */
package com.bytedance.bdp.bdpbase.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdp.bdpbase.core.BdpPluginService;
import com.bytedance.bdp.bdpbase.core.IBdpApp;
import com.bytedance.bdp.bdpbase.service.BdpServiceImplInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BdpServiceManager {
    /**
     * Priority given to services added through registerService; a plugin mapping replaces an
     * existing one only with a strictly greater priority, so it needs more than 99999 to override
     * a registered service.
     */
    private static final int RUNTIME_INJECT = 99999;
    private static final String TAG = "BdpServiceManager";
    private final TimeTrace timeTrace = new TimeTrace();
    /**
     * App instances keyed by app class name; the first instance stored for a name is kept.
     */
    private final Map<String, IBdpApp> bdpApp = new ConcurrentHashMap<>();
    /**
     * Implementation info keyed by the service interface's class name, which is the key
     * getServiceInternal looks up.
     */
    private final Map<String, BdpServiceImplInfo> serviceMap = new ConcurrentHashMap<>();
    private final Map<String, BdpServiceInfo> bdpService = new ConcurrentHashMap<>();
    /**
     * Created service instances, keyed by the implementation info's service name in
     * getServiceInternal and by the implementation class name in registerService.
     */
    private final Map<String, Object> serviceInstanceMap = new ConcurrentHashMap<>();
    /**
     * Pending plugin providers (plugin name to provider class name); entries are removed once
     * merged or when the class name is empty, so an empty map means nothing is left to merge.
     */
    private final Map<String, String> runtimeProviderMap = new ConcurrentHashMap<>();

    List<IBdpApp> getAllBdpApps() {
        return new ArrayList<>(bdpApp.values());
    }

    List<BdpServiceInfo> getAllBdpService() {
        return new ArrayList<>(bdpService.values());
    }

    /**
     * Package-private; all host content is merged here, before any lookup, and the elapsed time is
     * logged.
     */
    BdpServiceManager() {
        timeTrace.recordPoint("mergeHostProviderContent");
        mergeHostProviderContent();
        timeTrace.costTime();
    }

    /**
     * 合并主工程 provider 内容
     */
    private void mergeHostProviderContent() {
        BdpRuntimeProvider bdpRuntimeProvider = new BdpRuntimeProvider();
        mergeBdpApp(bdpRuntimeProvider);
        // Host implementations are put without a priority check; at this point serviceMap is still
        // empty.
        mergeBdpServiceImpl(bdpRuntimeProvider);

        mergeBdpService(bdpRuntimeProvider);
        // 收集插件的配置
        Map<String, String> pluginProviderMap = bdpRuntimeProvider.getPluginRuntimeProvider();
        // The plugin map is only recorded here; the plugins themselves are loaded later, on
        // demand.
        if (pluginProviderMap != null) {
            runtimeProviderMap.putAll(pluginProviderMap);
        }
    }

    /**
     * 获取服务信息快照
     */
    BdpSnapshot getBdpSnapshot() {
        // Copies only names and priorities; the flag passed last reports whether all plugin
        // providers have been merged.
        Map<String, BdpSnapshot.ServiceImpl> serviceImpls = new HashMap<>();
        for (Map.Entry<String, BdpServiceImplInfo> entry : serviceMap.entrySet()) {
            serviceImpls.put(entry.getKey(), new BdpSnapshot.ServiceImpl(
                    entry.getValue().getServiceName(), entry.getValue().getPriority()));
        }
        return new BdpSnapshot(
                new ArrayList<>(bdpApp.keySet()),
                new ArrayList<>(bdpService.keySet()),
                serviceImpls,
                runtimeProviderMap.isEmpty()
        );
    }

    /**
     * 从 PluginService 中拿到插件信息，合并
     */
    void mergePluginRuntimeProvider() {
        // Returning early avoids resolving BdpPluginService when no plugin is pending.
        if (runtimeProviderMap.isEmpty()) {
            Log.i(TAG, "plugin RuntimeProvider config empty");
            return;
        }
        BdpPluginService pluginService = getServiceInternal(BdpPluginService.class);
        if (pluginService == null) {
            // 理论上不存在
            Log.i(TAG, "BdpPluginService is null，impossibility");
            return;
        }
        // Locks on this, as addPluginBdpRuntimeProvider(String) does, so the two never merge and
        // remove the same entry at the same time; ConcurrentHashMap iterators support remove.
        synchronized (this) {
            Iterator<Map.Entry<String, String>> iterator = runtimeProviderMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String pluginName = entry.getKey();
                String runTimeProviderName = entry.getValue();
                // An entry with an empty class name can never load, so it is dropped rather than
                // retried.
                if (TextUtils.isEmpty(runTimeProviderName)) {
                    // runtime 设置为空，移除
                    iterator.remove();
                } else if (pluginService.isPluginReady(pluginName)) {
                    try {
                        Class<?> runTimeClass = pluginService.loadPluginClass(pluginName, runTimeProviderName);
                        if (runTimeClass != null) {
                            IBdpRuntimeProvider provider = (IBdpRuntimeProvider) runTimeClass.newInstance();
                            mergeBdpApp(provider);
                            mergeBdpServiceImplWithCompare(provider);
                            mergeBdpService(provider);
                            // The entry is removed only after a successful merge; a null class, an
                            // exception or a plugin that is not ready leaves it pending, and the
                            // next getService miss retries it.
                            iterator.remove();
                            Log.i(TAG, "plugin RuntimeProvider merge success, removed");
                        } else {
                            Log.e(TAG, "plugin RuntimeProvider load result is null...");
                        }
                    } catch (Exception e) {
                        // Failures such as a class that is not an IBdpRuntimeProvider keep the
                        // entry pending.
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "mergePluginRuntimeProvider pluginService PluginNotReady");
                }
            }
        }
    }

    /**
     * 添加插件的 runtimeProvider, 合并到服务信息中
     *
     * @param provider plugin 的 runtimeProvider 实例
     */
    void addPluginBdpRuntimeProvider(IBdpRuntimeProvider provider) {
        // Merges directly, without taking the lock or touching runtimeProviderMap.
        if (provider == null) return;
        // 合并提供的信息
        mergeBdpApp(provider);
        mergeBdpServiceImplWithCompare(provider);
        mergeBdpService(provider);
    }

    /**
     * 添加插件的 runtimeProvider, 合并到服务信息中
     *
     * @param pluginName plugin 名称
     */
    void addPluginBdpRuntimeProvider(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            Log.i(TAG, "addPluginBdpRuntimeProvider fail, pluginName empty");
            return;
        }
        // Only plugins still listed as pending can be added; after a successful merge the entry is
        // removed, so a second call for the same plugin returns here.
        String runtimeProviderClassName = runtimeProviderMap.get(pluginName);
        if (TextUtils.isEmpty(runtimeProviderClassName)) {
            Log.i(TAG, "addPluginBdpRuntimeProvider fail, runtimeProviderClassName empty");
            return;
        }
        synchronized (this) {
            Class<?> runtimeProviderClass = loadPluginClass(pluginName, runtimeProviderClassName);
            if (runtimeProviderClass == null) {
                Log.i(TAG, "addPluginBdpRuntimeProvider fail, runtimeProviderClass null");
                return;
            }
            try {
                // A ClassCastException from a class that is not a provider is caught below and
                // leaves the entry pending.
                IBdpRuntimeProvider provider = (IBdpRuntimeProvider) createNewInstance(runtimeProviderClass);
                mergeBdpApp(provider);
                mergeBdpServiceImplWithCompare(provider);
                mergeBdpService(provider);
                runtimeProviderMap.remove(pluginName);
            } catch (Exception e) {
                Log.e(TAG, "addPluginBdpRuntimeProvider exception" + e.getMessage());
            }
        }
    }

    /**
     * 获取指定接口的服务
     *
     * @param clazz 服务接口 class
     * @param <T>   服务接口范型
     * @return 服务实例
     */
    <T extends IBdpService> T getService(Class<T> clazz) {
        // Example: interface X has no mapping and runtimeProviderMap holds a ready plugin P whose
        // provider maps X; the merge adds that mapping and the second lookup returns the instance.
        // With no pending plugins, null is returned at once.
        IBdpService service = getServiceInternal(clazz);
        if (service == null && !runtimeProviderMap.isEmpty()) {
            // 尝试从 inject 配置中获取插件配置，合并到服务中，获取对应 service
            timeTrace.recordPoint("mergePluginRuntimeProvider");
            mergePluginRuntimeProvider();
            timeTrace.costTime();
            service = getServiceInternal(clazz);
        }
        return (T) service;
    }

    /**
     * 获取指定接口的服务
     *
     * @param clazz 服务接口 class
     * @param <T>   服务接口范型
     * @return 服务实例
     */
    private <T extends IBdpService> T getServiceInternal(Class<T> clazz) {
        // Returns null when the interface has no mapping; the caller decides whether to merge
        // plugins.
        BdpServiceImplInfo serviceImplInfo = serviceMap.get(clazz.getName());
        if (serviceImplInfo == null) {
            Log.d(TAG, "getServiceInternal fail，" + clazz.getName() + " serviceImpl not exist");
            return null;
        }
        try {
            String name = serviceImplInfo.getServiceName();
            // Lock-free fast path for instances that already exist.
            Object serviceInstance = serviceInstanceMap.get(name);
            if (serviceInstance != null) {
                return (T) serviceInstance;
            } else {
                // 实例化服务实现类，添加到 serviceInstanceMap
                synchronized (serviceImplInfo.getService()) {
                    serviceInstance = serviceInstanceMap.get(name);
                    if (serviceInstance != null) {
                        return (T) serviceInstance;
                    }
                    Log.i(TAG, "start newServiceInstance impl 类");
                    Class<?> serviceImpl = serviceImplInfo.getService();
                    serviceInstance = createNewInstance(serviceImpl);
                    // A failed creation caches nothing, so the next call tries again.
                    if (serviceInstance != null) {
                        serviceInstanceMap.put(name, serviceInstance);
                        return (T) serviceInstance;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getServiceInternal fail, " + e.getMessage());
        }
        Log.d(TAG, "getServiceInternal fail，return null");
        return null;
    }

    /**
     * 注册 服务
     *
     * @param clazz 服务接口 class
     * @param <T>   服务接口范型
     */
    <T extends IBdpService> void registerService(Class<T> clazz, T service) {
        if (clazz == null || service == null) {
            return;
        }
        // The supplied object is used as the implementation, with the fixed runtime-inject
        // priority.
        BdpServiceImplInfo serviceImplInfo = new BdpServiceImplInfo(service.getClass(), RUNTIME_INJECT);
        // 加入到 serviceInstance，可以直接获取
        serviceInstanceMap.put(service.getClass().getName(), service);
        // 加入到 serviceMap
        serviceMap.put(clazz.getName(), serviceImplInfo);
    }

    /**
     * 合并 bdpApp
     *
     * @param runtimeProvider 要合并的服务提供者
     */
    private void mergeBdpApp(IBdpRuntimeProvider runtimeProvider) {
        if (runtimeProvider == null) return;
        List<Class<? extends IBdpApp>> appList = runtimeProvider.getBdpApps();
        if (appList == null) return;
        for (Class<? extends IBdpApp> sub : appList) {
            String name = sub.getName();
            // The first provider to supply an app class wins; later duplicates are skipped without
            // being instantiated.
            if (bdpApp.containsKey(name)) {
                Log.i(TAG, "mergeBdpApp fail，already exist " + name);
                continue;
            }
            // Apps are created eagerly during the merge; if creation fails nothing is stored, so
            // the same class from a later provider can still be added.
            IBdpApp bdpApp = createNewInstance(sub);
            if (bdpApp != null) {
                this.bdpApp.put(name, bdpApp);
            }
        }
    }

    /**
     * 合并 外部 提供的 bdp service 配置列表
     *
     * @param runtimeProvider 要合并的服务提供者
     */
    private void mergeBdpService(IBdpRuntimeProvider runtimeProvider) {
        if (runtimeProvider == null) return;
        List<BdpServiceInfo> serviceInfoList = runtimeProvider.getServiceList();
        if (serviceInfoList == null) return;
        for (BdpServiceInfo serviceInfo : serviceInfoList) {
            if (serviceInfo == null) continue;
            String serviceName = serviceInfo.getServiceName();
            // The first descriptor seen for a service name is kept; later ones with the same name
            // are ignored.
            if (!bdpService.containsKey(serviceName)) {
                bdpService.put(serviceName, serviceInfo);
            }
        }
    }


    /**
     * 合并 外部 提供的 bdp 服务实现 列表，
     *
     * @param runtimeProvider 要合并的服务提供者
     */
    private void mergeBdpServiceImpl(IBdpRuntimeProvider runtimeProvider) {
        if (runtimeProvider == null) return;

        Map<String, BdpServiceImplInfo> configServiceClassMap = runtimeProvider.getServiceClassMap();
        if (configServiceClassMap != null) {
            // Overwrites entries without comparing priorities; its only caller is the host merge
            // in the constructor.
            serviceMap.putAll(configServiceClassMap);
        }
    }

    /**
     * 合并 外部 提供的 bdp 服务实现 列表，相同服务比较优先级确定最终实现
     *
     * @param runtimeProvider 要合并的服务提供者
     */
    private void mergeBdpServiceImplWithCompare(IBdpRuntimeProvider runtimeProvider) {
        if (runtimeProvider == null) return;

        Map<String, BdpServiceImplInfo> configServiceClassMap = runtimeProvider.getServiceClassMap();
        if (configServiceClassMap != null) {
            for (Map.Entry<String, BdpServiceImplInfo> entry : configServiceClassMap.entrySet()) {
                BdpServiceImplInfo oldValue = serviceMap.get(entry.getKey());
                // 如果不存在服务，或者新的优先级高于旧的，都可替换
                if (oldValue == null || oldValue.getPriority() < entry.getValue().getPriority()) {
                    serviceMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 加载插件中的 class 文件
     *
     * @param pluginName           插件名称
     * @param runtimeProviderClass RuntimeProvider 实现类
     * @return 返回加载的 class
     */
    private Class<?> loadPluginClass(String pluginName, String runtimeProviderClass) {
        // Returns null when the plugin service cannot be resolved, the plugin is not ready, or
        // loading throws; each case is logged.
        BdpPluginService pluginService = getServiceInternal(BdpPluginService.class);
        if (pluginService == null) {
            // 理论上 bdpPluginService 一定是存在的
            Log.i(TAG, "BdpPluginService is null，impossibility");
            return null;
        }
        if (!pluginService.isPluginReady(pluginName)) {
            Log.i(TAG, "loadPluginClass fail, plugin not ready");
            return null;
        } else {
            try {
                return pluginService.loadPluginClass(pluginName, runtimeProviderClass);
            } catch (Exception e) {
                Log.e(TAG, "loadPluginClass exception" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * 创建实例
     *
     * @param sub Class 对象
     * @param <T> Class 类型
     * @return 实例
     */
    private <T> T createNewInstance(Class<T> sub) {
        if (sub == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any exception is logged and turned into
            // null.
            return sub.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "createNewInstance exception" + e.getMessage());
            return null;
        }
    }

    /**
     * Holds a single label and start time shared by all callers; each recordPoint must be followed
     * by costTime, which logs the elapsed milliseconds since that point.
     */
    private static class TimeTrace {
        private String point = "";
        private long timestamp = System.currentTimeMillis();

        private void costTime() {
            Log.i(TAG, point + "-> cost: " + (System.currentTimeMillis() - timestamp));
        }

        private void recordPoint(String point) {
            timestamp = System.currentTimeMillis();
            this.point = point;
        }
    }
}
