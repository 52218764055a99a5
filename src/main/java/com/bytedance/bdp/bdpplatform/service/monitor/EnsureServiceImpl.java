/*
 * Every ensureTrue, ensureFalse, ensureNotNull and ensureNotEmpty overload returns false without
 * examining its arguments, and every ensureNotReachHere overload has an empty body, so no check
 * here logs, reports or throws.
 */
package com.bytedance.bdp.bdpplatform.service.monitor;

import com.bytedance.bdp.serviceapi.defaults.monitor.BdpEnsureService;

import java.util.Collection;
import java.util.Map;

public class EnsureServiceImpl implements BdpEnsureService {
    @Override
    public boolean ensureTrue(boolean condition) {
        return false;
    }

    @Override
    public boolean ensureTrue(boolean condition, String message) {
        return false;
    }

    @Override
    public boolean ensureTrue(boolean condition, String message, Map<String, String> extraInfoMap) {
        return false;
    }

    @Override
    public boolean ensureFalse(boolean condition) {
        return false;
    }

    @Override
    public boolean ensureFalse(boolean condition, String message) {
        return false;
    }

    @Override
    public boolean ensureFalse(boolean condition, String message, Map<String, String> extraInfoMap) {
        return false;
    }

    @Override
    public boolean ensureNotNull(Object object) {
        return false;
    }

    @Override
    public boolean ensureNotNull(Object object, String message) {
        return false;
    }

    @Override
    public boolean ensureNotEmpty(Collection collection) {
        return false;
    }

    @Override
    public void ensureNotReachHere() {

    }

    @Override
    public void ensureNotReachHere(Throwable throwable) {

    }

    @Override
    public void ensureNotReachHere(String message) {

    }

    @Override
    public void ensureNotReachHere(Throwable throwable, String message) {

    }

    @Override
    public void ensureNotReachHere(String message, Map<String, String> extraInfo) {

    }

    @Override
    public void ensureNotReachHere(Throwable throwable, String message, Map<String, String> extraInfo) {

    }
}
