/*
 * Parses latitude and longitude from a location-picking call into a typed object and passes it to
 * a subclass hook. A builder assembles the reply with longitude, latitude, address and name.
 * handleApi runs the parse first, sends a failure callback and stops if the parsed object holds an
 * error, and only then calls handleChooseLocation. Each method first consults the hotfix proxy and
 * returns its result when the proxy reports support.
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

public abstract class ChooseLocationApiHandler extends AbsAsyncApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public ChooseLocationApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * Declared final, so subclasses cannot skip parsing or the error check. The proxy check comes
     * first so a supported patch replaces the whole dispatch.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16017).isSupported) {
            return;
        }
        ChooseLocationParams params = new ChooseLocationParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleChooseLocation(params, apiInvokeInfo);
    }

    /**
     * Either coordinate can be null, so an implementation must check before unboxing; it also owns
     * the success or failure callback.
     */
    public abstract void handleChooseLocation(ChooseLocationParams params, ApiInvokeInfo apiInvokeInfo);

    public final class ChooseLocationParams {
        private ApiCallbackData error;
        public final Double latitude;
        public final Double longitude;

        /**
         * Each coordinate is read on its own, so one can be present while the other is null.
         */
        public ChooseLocationParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();

            // latitude
            Object paramLatitude = apiInvokeInfo.getParam("latitude", Double.class);
            // Only a Double is accepted: if getParam yields an Integer such as 30, or nothing at
            // all, latitude is null rather than 30.0.
            if (paramLatitude instanceof Double) {
                latitude = (Double) paramLatitude;
            } else {
                latitude = null;
            }

            // longitude
            Object paramLongitude = apiInvokeInfo.getParam("longitude", Double.class);
            if (paramLongitude instanceof Double) {
                longitude = (Double) paramLongitude;
            } else {
                longitude = null;
            }
        }
    }

    /**
     * Collects the reply fields into one SandboxJsonObject; the private constructor leaves
     * create() as the only way to get a builder.
     */
    public static final class ChooseLocationResultBuilder {
        // Set by the hotfix framework when a patch redirects methods of this class.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private ChooseLocationResultBuilder() {
        }

        public static ChooseLocationResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16013);
            if (proxyResult.isSupported) {
                return (ChooseLocationResultBuilder) proxyResult.result;
            }
            return new ChooseLocationResultBuilder();
        }

        /**
         * Takes any Number, so a caller may pass a Float or a Double; the value is stored as given
         * under "longitude".
         */
        public ChooseLocationResultBuilder setLongitude(Number longitude) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{longitude}, this, changeQuickRedirect, false, 16010);
            if (proxyResult.isSupported) {
                return (ChooseLocationResultBuilder) proxyResult.result;
            }
            params.put("longitude", longitude);
            return this;
        }

        public ChooseLocationResultBuilder setLatitude(Number latitude) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latitude}, this, changeQuickRedirect, false, 16014);
            if (proxyResult.isSupported) {
                return (ChooseLocationResultBuilder) proxyResult.result;
            }
            params.put("latitude", latitude);
            return this;
        }

        /**
         * The string is stored under "address", and like every setter here it returns the same
         * builder for chaining.
         */
        public ChooseLocationResultBuilder setAddress(String address) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{address}, this, changeQuickRedirect, false, 16012);
            if (proxyResult.isSupported) {
                return (ChooseLocationResultBuilder) proxyResult.result;
            }
            params.put("address", address);
            return this;
        }

        public ChooseLocationResultBuilder setName(String name) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 16011);
            if (proxyResult.isSupported) {
                return (ChooseLocationResultBuilder) proxyResult.result;
            }
            params.put("name", name);
            return this;
        }

        /**
         * Hands out the live object, not a copy.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }

}
