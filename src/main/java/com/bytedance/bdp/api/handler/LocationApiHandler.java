/*
 * Parses location arguments and reports locate failures for async handlers, with the lookup itself
 * left to subclasses. handleApi turns the invocation into a LocationParams, stops with a callback
 * if that object carries an error, and otherwise passes it to handleLocation. Subclasses report
 * failure through failLocate and build a success payload of coordinates, accuracy, speed, city,
 * heading and timestamp with LocationBuilder. Every method first offers the call to PatchProxy and
 * returns early, or returns the redirect's result, when PatchProxy reports it as supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LocationApiHandler extends AbsAsyncApiHandler {
    /**
     * Redirect hook consulted by the PatchProxy checks in handleApi and failLocate.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public LocationApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    /**
     * Reads three optional arguments. None of them is required, and a missing or wrong-typed value
     * leaves its field null, so null means "not given or not usable" and stays distinct from
     * Boolean.FALSE.
     */
    public final class LocationParams {
        public final String type;
        public final Boolean highAccuracy;
        public final Boolean fromH5Flag;

        private ApiCallbackData error;

        public LocationParams(ApiInvokeInfo info) {
            info.getApiName();

            Object type = info.getParam("type", String.class);
            if (type instanceof String) {
                this.type = (String) type;
            } else {
                this.type = null;
            }

            // The argument key is "isHighAccuracy" but the field is highAccuracy. A value such as
            // the string "true" fails the instanceof Boolean check and yields null.
            Object highAccuracy = info.getParam("isHighAccuracy", Boolean.class);
            if (highAccuracy instanceof Boolean) {
                this.highAccuracy = (Boolean) highAccuracy;
            } else {
                this.highAccuracy = null;
            }

            // Read from the "fromH5" key into fromH5Flag, following the same null-on-mismatch rule
            // as the other two arguments.
            Object fromH5 = info.getParam("fromH5", Boolean.class);
            if (fromH5 instanceof Boolean) {
                this.fromH5Flag = (Boolean) fromH5;
            } else {
                this.fromH5Flag = null;
            }
        }
    }

    /**
     * Subclass hook that receives the parsed params and the raw invocation; any of the three
     * params fields may be null.
     */
    public abstract void handleLocation(LocationParams params, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16205).isSupported) {
            return;
        }
        // Parsing runs before the subclass hook, so the final fields are fixed before
        // handleLocation reads them.
        LocationParams params = new LocationParams(apiInvokeInfo);
        // A non-null error is sent as the callback, and handleLocation is skipped.
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleLocation(params, apiInvokeInfo);
    }

    /**
     * Prefixes the reason, so "timeout" becomes "locate fail, timeout", and sends it with code
     * 21301 under this handler's API name.
     */
    public final void failLocate(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 16204).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), String.format("locate fail, %s", message), 21301)
                .build());
    }

    /**
     * Builds the success payload; the private constructor leaves create() as the only entry point.
     * Each setter writes one key and returns this for chaining.
     */
    public static final class LocationBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private LocationBuilder() {}

        public static LocationBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16198);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            return new LocationBuilder();
        }

        /**
         * Most numeric setters take Number, so an Integer, a Double or any other Number subclass
         * is stored as passed. setHeading accepts only Double and setTimestamp only Long.
         */
        public LocationBuilder setAltitude(Number altitude) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{altitude}, this, changeQuickRedirect, false, 16202);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("altitude", altitude);
            return this;
        }

        public LocationBuilder setAccuracy(Number accuracy) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{accuracy}, this, changeQuickRedirect, false, 16195);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("accuracy", accuracy);
            return this;
        }

        public LocationBuilder setVerticalAccuracy(Number verticalAccuracy) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{verticalAccuracy}, this, changeQuickRedirect, false, 16193);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("verticalAccuracy", verticalAccuracy);
            return this;
        }

        public LocationBuilder setHorizontalAccuracy(Number horizontalAccuracy) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{horizontalAccuracy}, this, changeQuickRedirect, false, 16199);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("horizontalAccuracy", horizontalAccuracy);
            return this;
        }

        public LocationBuilder setSpeed(Number speed) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{speed}, this, changeQuickRedirect, false, 16194);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("speed", speed);
            return this;
        }

        public LocationBuilder setCity(String city) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{city}, this, changeQuickRedirect, false, 16196);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("city", city);
            return this;
        }

        public LocationBuilder setHeading(Double heading) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{heading}, this, changeQuickRedirect, false, 16197);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("heading", heading);
            return this;
        }

        public LocationBuilder setTimestamp(Long timestamp) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{timestamp}, this, changeQuickRedirect, false, 16192);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("timestamp", timestamp);
            return this;
        }

        public LocationBuilder setLongitude(Number longitude) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{longitude}, this, changeQuickRedirect, false, 16200);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("longitude", longitude);
            return this;
        }

        public LocationBuilder setLatitude(Number latitude) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{latitude}, this, changeQuickRedirect, false, 16203);
            if (result.isSupported) {
                return (LocationBuilder) result.result;
            }
            params.put("latitude", latitude);
            return this;
        }

        /**
         * Returns the builder's own object, so setters called after this still change what the
         * caller holds.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
