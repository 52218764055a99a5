/*
 * Every method has an empty body, so SDK registration, tags, user data, parameter updates and game
 * exception reports are accepted and dropped.
 */
package com.bytedance.bdp.bdpplatform.service.monitor;

import com.bytedance.bdp.serviceapi.defaults.monitor.BdpCrashCallback;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpNpthService;

import java.util.Map;

public class NpthServiceImpl implements BdpNpthService {

    @Override
    public void registerSdk(int aid, String appKey) {

    }

    @Override
    public void addTags(Map<? extends String, ? extends String> tags) {

    }

    @Override
    public void addAttachUserData(Map<? extends String, ? extends String> attachData) {}

    @Override
    public void addCrashCallback(BdpCrashCallback callback) {}

    @Override
    public void updateParams(Map<String, Object> params) {}

    @Override
    public void reportGameException(String logType, String message, String exceptionInfo) {

    }
}
