/*
 * Holds the settings used to fetch downloadable models, and builds an EffectConfig for the effect
 * platform from the same values. Each Builder setter stores the raw value and also pushes an
 * adapted or mapped form into an internal EffectConfig.Builder, so both configurations fill up
 * together. build() hands the Builder to the private constructor, which passes the required fields
 * through Preconditions.checkNotNull and applies defaults for file environment and fetch type. It
 * then builds the EffectConfig and routes its logging into this module's Logger.
 */
package com.ss.android.ugc.effectmanager;

import android.content.Context;
import android.content.res.AssetManager;

import com.ss.android.ugc.effectmanager.adapter.ConfigListenerMapper;
import com.ss.android.ugc.effectmanager.adapter.EnumMapper;
import com.ss.android.ugc.effectmanager.adapter.ExecutorAdapter;
import com.ss.android.ugc.effectmanager.adapter.FileListenerAdapter;
import com.ss.android.ugc.effectmanager.adapter.NetworkClientAdapter;
import com.ss.android.ugc.effectmanager.common.api.CacheStorage;
import com.ss.android.ugc.effectmanager.common.api.FileListener;
import com.ss.android.ugc.effectmanager.common.api.NetworkClient;
import com.ss.android.ugc.effectmanager.common.logger.Logger;
import com.ss.android.ugc.effectmanager.common.util.Preconditions;
import com.ss.android.ugc.effectmanager.model.remote.entity.ModelItem;
import com.ss.ugc.effectplatform.EffectConfig;
import com.ss.ugc.effectplatform.bridge.file.RequestFileListenerAdapter;

import foundation.core.logger.LogDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class DownloadableModelConfig {
    private final Context context;
    private final AssetManager assetManager;
    private final NetworkClient networkClient;
    private final ConfigListener configListener;
    private final FileListener fileListener;
    private final Executor executor;
    private final String platform;
    private final String appName;
    private final String appKey;
    private final String host;
    private final String accessKey;
    /**
     * A read-only view over the Builder's list rather than a copy, so models the same Builder
     * appends after build() also show up here.
     */
    private final List<ModelItem> modelList;
    private final Pattern urlPattern;
    private final ModelFileEnv fileEnv;
    private final FetchModelType fetchType;
    private final CacheStorage storage;
    private final SourceConfig sourceConfig;
    /**
     * Not final, unlike the other fields; it comes from the Builder at construction and may be
     * null, as the check in the constructor allows.
     */
    private EffectConfig effectConfig;

    public enum ModelFileEnv {
        TEST,
        ONLINE
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatform() {
        return platform;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public ConfigListener getConfigListener() {
        return configListener;
    }

    public Pattern getUrlPattern() {
        return urlPattern;
    }

    public Executor getExecutor() {
        return executor;
    }

    public List<ModelItem> getModelList() {
        return modelList;
    }

    public FileListener getFileListener() {
        return fileListener;
    }

    public EffectConfig getEffectConfig() {
        return effectConfig;
    }

    public ModelFileEnv getFileEnv() {
        return fileEnv;
    }

    public FetchModelType getFetchType() {
        return fetchType;
    }

    public CacheStorage getStorage() {
        return storage;
    }

    public String getHost() {
        return host;
    }

    public String getAccessKey() {
        return accessKey;
    }

    private DownloadableModelConfig(Builder builder) {
        // Fields passed through checkNotNull are the required ones (asset manager, access key,
        // network client, file listener, executor, platform, host, app name, app key); storage,
        // URL pattern, config listener, source config and context may stay unset.
        this.assetManager = Preconditions.checkNotNull(builder.assetManager);
        this.accessKey = Preconditions.checkNotNull(builder.accessKey);
        this.networkClient = Preconditions.checkNotNull(builder.networkClient);
        this.modelList = Collections.unmodifiableList(builder.modelList);
        this.fileListener = Preconditions.checkNotNull(builder.fileListener);
        this.executor = Preconditions.checkNotNull(builder.executor);
        this.platform = Preconditions.checkNotNull(builder.platform);
        this.host = Preconditions.checkNotNull(builder.host);
        this.appName = Preconditions.checkNotNull(builder.appName);
        this.appKey = Preconditions.checkNotNull(builder.appKey);
        this.storage = builder.storage;
        this.urlPattern = builder.urlPattern;
        this.configListener = builder.configListener;
        this.sourceConfig = builder.sourceConfig;
        // These defaults only apply to this object. The EffectConfig builder receives a file
        // environment or fetch type only when the matching setter was called, so an unset value
        // here is not pushed to EffectConfig as ONLINE or ORIGIN.
        this.fileEnv = builder.fileEnv == null ? ModelFileEnv.ONLINE : builder.fileEnv;
        this.fetchType = builder.fetchType == null ? FetchModelType.ORIGIN : builder.fetchType;
        this.context = builder.context;
        // Built after every field above is assigned; the null check below keeps the logger hookup
        // from running on a missing config.
        effectConfig = builder.buildEffectConfig();
        if (effectConfig != null) {
            // Route the effect platform's logging to this module's logger
            effectConfig.setLogger(new LogDelegate() {
                @Override
                public void logError(String tag, String msg, Throwable tr) {
                    Logger.error(tag, msg, tr);
                }

                @Override
                public void logInfo(String tag, String msg) {
                    Logger.info(tag, msg);
                }

                @Override
                public boolean isLogEnabled() {
                    // Asks the log switch on every call, so switching logging on or off at runtime
                    // also affects the effect platform.
                    return Logger.LogSwitch.isEnabled();
                }

                @Override
                public void logDebug(String tag, String msg) {
                    Logger.debug(tag, msg);
                }
            });
        }
    }

    /**
     * Its fields are package-private so the outer constructor can read them directly. Setters can
     * be chained in any order, except that context handling depends on whether setContext or
     * setSourceConfig runs first.
     */
    public static final class Builder {
        AssetManager assetManager;
        Context context;
        NetworkClient networkClient;
        ConfigListener configListener;
        FileListener fileListener;
        Executor executor;
        String platform;
        String appName;
        String appKey;
        String host;
        String accessKey;
        ModelFileEnv fileEnv;
        FetchModelType fetchType;
        /**
         * Starts as an empty list so unmodifiableList in the constructor never wraps null, even
         * when setModelList is never called.
         */
        List<ModelItem> modelList = new ArrayList<>();
        Pattern urlPattern;
        CacheStorage storage;
        SourceConfig sourceConfig;
        /**
         * Mirror builder that every forwarding setter feeds; buildEffectConfig turns it into the
         * EffectConfig.
         */
        private EffectConfig.Builder effectConfigBuilder = new EffectConfig.Builder();

        public Builder() {
        }

        private EffectConfig buildEffectConfig() {
            return effectConfigBuilder.build();
        }

        public DownloadableModelConfig build() {
            return new DownloadableModelConfig(this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            effectConfigBuilder.appKey(appKey);
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            effectConfigBuilder.appName(appName);
            return this;
        }

        public Builder setAssetManager(AssetManager manager) {
            assetManager = manager;
            return this;
        }

        /**
         * Keeps the application context instead of the one passed in, and the EffectConfig builder
         * gets that same application context.
         */
        public Builder setContext(Context context) {
            this.context = context.getApplicationContext();
            effectConfigBuilder.context(this.context);
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            effectConfigBuilder.platform(platform);
            return this;
        }

        public Builder setSourceConfig(SourceConfig sourceConfig) {
            this.sourceConfig = sourceConfig;
            // The source config's context is used only as a fallback. For example, setContext(B)
            // then setSourceConfig with context A keeps B, while setSourceConfig with A then
            // setContext(B) ends with B, because the later call overwrites.
            if (sourceConfig.getContext() != null && context == null) {
                setContext(sourceConfig.getContext());
            }

            // Null values are skipped so they do not reach the EffectConfig builder, whereas the
            // retry count below is always forwarded.
            if (sourceConfig.getSdkVersion() != null) {
                effectConfigBuilder.sdkVersion(sourceConfig.getSdkVersion());
            }
            if (sourceConfig.getChannel() != null) {
                effectConfigBuilder.channel(sourceConfig.getChannel());
            }
            if (sourceConfig.getDeviceType() != null) {
                effectConfigBuilder.deviceType(sourceConfig.getDeviceType());
            }
            if (sourceConfig.getDeviceId() != null) {
                effectConfigBuilder.deviceId(sourceConfig.getDeviceId());
            }
            if (sourceConfig.getRegion() != null) {
                effectConfigBuilder.region(sourceConfig.getRegion());
            }
            if (sourceConfig.getAppVersion() != null) {
                effectConfigBuilder.appVersion(sourceConfig.getAppVersion());
            }
            if (sourceConfig.getCacheDir() != null) {
                effectConfigBuilder.cacheDir(sourceConfig.getCacheDir());
            }
            if (sourceConfig.getJsonConverter() != null) {
                effectConfigBuilder.jsonConverter(sourceConfig.getJsonConverter());
            }
            effectConfigBuilder.retryCount(sourceConfig.getRetryCount());
            return this;
        }

        public Builder setNetworkClient(NetworkClient client) {
            networkClient = client;
            // The NetworkClientAdapter wraps the client in the type EffectConfig expects, while
            // the raw client is kept for getNetworkClient.
            effectConfigBuilder.networkClient(new NetworkClientAdapter(client));
            return this;
        }

        public Builder setConfigListener(ConfigListener configListener) {
            this.configListener = configListener;
            effectConfigBuilder.configListener(ConfigListenerMapper.map(configListener));
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            effectConfigBuilder.executor(new ExecutorAdapter(executor));
            return this;
        }

        public Builder setModelList(List<ModelItem> modelList) {
            // Appends instead of replacing, so repeated calls add up. For example, calling with
            // [a] and then [b, c] leaves [a, b, c], and modelHost is set again from b, the first
            // item of the latest argument rather than of the full list.
            this.modelList.addAll(modelList);
            // An empty argument adds nothing and leaves the model host as it was.
            if (!modelList.isEmpty()) {
                effectConfigBuilder.modelHost(modelList.get(0).getHost());
            }

            return this;
        }

        public Builder setFileListener(FileListener listener) {
            fileListener = listener;
            // Wrapped twice: first into this module's adapter, then into the effect platform's
            // request-file listener type.
            effectConfigBuilder.fileListener(new RequestFileListenerAdapter(new FileListenerAdapter(listener)));
            return this;
        }

        public Builder setFileEnv(ModelFileEnv fileEnv) {
            this.fileEnv = fileEnv;
            // EnumMapper converts this class's enum into the effect platform's equivalent; the
            // fetch type setter below does the same.
            effectConfigBuilder.modelFileEnv(EnumMapper.mapModelFileEnv(fileEnv));
            return this;
        }

        public Builder setFetchType(FetchModelType fetchType) {
            this.fetchType = fetchType;
            effectConfigBuilder.fetchModelType(EnumMapper.mapFetchModelType(fetchType));
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            effectConfigBuilder.host(host);
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            effectConfigBuilder.accessKey(accessKey);
            return this;
        }
    }
}
