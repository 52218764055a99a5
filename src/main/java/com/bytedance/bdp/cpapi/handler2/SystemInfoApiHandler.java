/*
 * Provides a base for a system-information API handler, plus a fluent builder that fills one
 * SandboxJsonObject with device, screen, version and app fields. Each setter stores its argument
 * under a fixed key and returns the same builder. A caller chains create() and any subset of the
 * setters, then reads the result with getJson(). Nothing is validated or converted, so units,
 * ranges and nulls are whatever the caller passes. Every builder method first consults the proxy
 * and, if the proxy reports support, returns its result instead of running its own body.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * Adds no behaviour beyond the constructor; request handling is left to AbsTwinApiHandler and the
 * concrete subclass.
 */
public abstract class SystemInfoApiHandler extends AbsTwinApiHandler {
    public SystemInfoApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    /**
     * A static nested class, so a builder can be made without any handler instance, and each
     * builder owns its own JSON object.
     */
    public static final class SystemInfoBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Every setter of this builder writes into this single object.
         */
        private final SandboxJsonObject json = new SandboxJsonObject();

        /**
         * Hands out the live object rather than a copy, so setters called after getJson() still
         * change what the caller holds.
         */
        public SandboxJsonObject getJson() {
            return json;
        }

        private SystemInfoBuilder() {
        }

        /**
         * The private constructor makes this the only way to obtain a builder; a supported proxy
         * result is returned in place of a new instance.
         */
        public static SystemInfoBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15640);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            return new SystemInfoBuilder();
        }

        /**
         * Stored under "version"; the SDK-related versions go to separate keys further down.
         */
        public SystemInfoBuilder setVersion(String version) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{version}, this, changeQuickRedirect, false, 15634);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("version", version);
            return this;
        }

        /**
         * Key "brand"; the string is stored unchanged.
         */
        public SystemInfoBuilder setBrand(String brand) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{brand}, this, changeQuickRedirect, false, 15643);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("brand", brand);
            return this;
        }

        /**
         * Key "model"; like every setter here, it returns this so calls can be chained.
         */
        public SystemInfoBuilder setModel(String model) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 15646);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("model", model);
            return this;
        }

        /**
         * Key "system"; no parsing or normalisation is applied.
         */
        public SystemInfoBuilder setSystem(String system) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{system}, this, changeQuickRedirect, false, 15648);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("system", system);
            return this;
        }

        /**
         * Key "language"; stored as given.
         */
        public SystemInfoBuilder setLanguage(String language) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{language}, this, changeQuickRedirect, false, 15642);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("language", language);
            return this;
        }

        /**
         * Takes Float rather than float, so a caller can pass null; the value is stored unscaled
         * under "pixelRatio".
         */
        public SystemInfoBuilder setPixelRatio(Float pixelRatio) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{pixelRatio}, this, changeQuickRedirect, false, 15641);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("pixelRatio", pixelRatio);
            return this;
        }

        /**
         * The screen and window sizes use separate keys, so setting one pair leaves the other
         * absent rather than copied.
         */
        public SystemInfoBuilder setScreenWidth(Integer screenWidth) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{screenWidth}, this, changeQuickRedirect, false, 15639);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("screenWidth", screenWidth);
            return this;
        }

        /**
         * Key "screenHeight"; it pairs with setScreenWidth, but nothing checks that both are set.
         */
        public SystemInfoBuilder setScreenHeight(Integer screenHeight) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{screenHeight}, this, changeQuickRedirect, false, 15637);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("screenHeight", screenHeight);
            return this;
        }

        /**
         * Key "windowWidth", independent of the screen width.
         */
        public SystemInfoBuilder setWindowWidth(Integer windowWidth) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{windowWidth}, this, changeQuickRedirect, false, 15635);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("windowWidth", windowWidth);
            return this;
        }

        /**
         * Key "windowHeight", independent of the screen height.
         */
        public SystemInfoBuilder setWindowHeight(Integer windowHeight) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{windowHeight}, this, changeQuickRedirect, false, 15649);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("windowHeight", windowHeight);
            return this;
        }

        /**
         * Key "statusBarHeight"; the Integer is stored without any unit conversion.
         */
        public SystemInfoBuilder setStatusBarHeight(Integer statusBarHeight) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{statusBarHeight}, this, changeQuickRedirect, false, 15653);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("statusBarHeight", statusBarHeight);
            return this;
        }

        /**
         * A Float under "fontSizeSetting"; no range is enforced.
         */
        public SystemInfoBuilder setFontSizeSetting(Float fontSizeSetting) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{fontSizeSetting}, this, changeQuickRedirect, false, 15644);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("fontSizeSetting", fontSizeSetting);
            return this;
        }

        /**
         * The key is "SDKVersion" with upper-case SDK, unlike the camel-case method name, so
         * readers of the JSON must use that spelling.
         */
        public SystemInfoBuilder setSdkVersion(String sdkVersion) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sdkVersion}, this, changeQuickRedirect, false, 15633);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("SDKVersion", sdkVersion);
            return this;
        }

        /**
         * Key "SDKUpdateVersion", again with upper-case SDK.
         */
        public SystemInfoBuilder setSdkUpdateVersion(String sdkUpdateVersion) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sdkUpdateVersion}, this, changeQuickRedirect, false, 15645);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("SDKUpdateVersion", sdkUpdateVersion);
            return this;
        }

        /**
         * Key "nativeSDKVersion", with lower-case native and upper-case SDK.
         */
        public SystemInfoBuilder setNativeSdkVersion(String nativeSdkVersion) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{nativeSdkVersion}, this, changeQuickRedirect, false, 15647);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("nativeSDKVersion", nativeSdkVersion);
            return this;
        }

        /**
         * An Integer under "battery"; the builder does not limit its range.
         */
        public SystemInfoBuilder setBattery(Integer battery) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{battery}, this, changeQuickRedirect, false, 15636);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("battery", battery);
            return this;
        }

        /**
         * Key "appName"; stored as given.
         */
        public SystemInfoBuilder setAppName(String appName) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{appName}, this, changeQuickRedirect, false, 15638);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("appName", appName);
            return this;
        }

        /**
         * Takes a whole JSONObject and nests it under "deviceScore" instead of flattening its
         * fields.
         */
        public SystemInfoBuilder setDeviceScore(JSONObject deviceScore) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{deviceScore}, this, changeQuickRedirect, false, 15654);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("deviceScore", deviceScore);
            return this;
        }

        /**
         * A nested JSONObject under "safeArea"; its inner keys are left to the caller.
         */
        public SystemInfoBuilder setSafeArea(JSONObject safeArea) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{safeArea}, this, changeQuickRedirect, false, 15651);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("safeArea", safeArea);
            return this;
        }

        /**
         * An Integer under "wifiSignal"; no range check is made.
         */
        public SystemInfoBuilder setWifiSignal(Integer wifiSignal) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{wifiSignal}, this, changeQuickRedirect, false, 15650);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("wifiSignal", wifiSignal);
            return this;
        }

        /**
         * Key "platform"; stored as given.
         */
        public SystemInfoBuilder setPlatform(String platform) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{platform}, this, changeQuickRedirect, false, 15652);
            if (result.isSupported) {
                return (SystemInfoBuilder) result.result;
            }
            json.put("platform", platform);
            return this;
        }
    }
}
