package com.bytedance.bdp.bdpbase.manager;

import com.bytedance.bdp.bdpbase.core.IBdpApp;
import com.bytedance.bdp.bdpbase.service.BdpServiceImplInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;

import java.util.List;
import java.util.Map;

/**
 * What a host or plugin contributes to the engine: its app kinds, the implementation of each
 * service interface (keyed by the interface's name) and the services' descriptions.
 */
public interface IBdpRuntimeProvider {
    List<Class<? extends IBdpApp>> getBdpApps();

    Map<String, BdpServiceImplInfo> getServiceClassMap();

    List<BdpServiceInfo> getServiceList();
}
