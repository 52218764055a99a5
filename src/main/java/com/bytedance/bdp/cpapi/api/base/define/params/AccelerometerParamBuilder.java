/*
 * Collects x, y and z readings into one JSON object under those keys through chained setters;
 * build() wraps the object as the invoke parameter, and instances come only from create().
 */
package com.bytedance.bdp.cpapi.api.base.define.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;

/** The parameters of onAccelerometerChange: one reading's x, y and z. */
public final class AccelerometerParamBuilder {
    private final SandboxJsonObject params = new SandboxJsonObject();

    private AccelerometerParamBuilder() {
    }

    public static AccelerometerParamBuilder create() {
        return new AccelerometerParamBuilder();
    }

    /**
     * Each setter returns the builder so calls chain, as in
     * create().setX(x).setY(y).setZ(z).build().
     */
    public AccelerometerParamBuilder setX(Float x) {
        params.put("x", x);
        return this;
    }

    public AccelerometerParamBuilder setY(Float y) {
        params.put("y", y);
        return this;
    }

    public AccelerometerParamBuilder setZ(Float z) {
        params.put("z", z);
        return this;
    }

    public BdpCpApiInvokeParam build() {
        return new BdpCpApiInvokeParam(params);
    }
}
