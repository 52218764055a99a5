/*
 * Collects the fixed settings the effect platform runs with into an EffectConfig built from a
 * fluent Builder. Builder setters only store values, and build() hands the builder to the
 * protected constructor, whose init copies each value and fills in defaults for whatever was left
 * null. Several services are held in SharedReference holders that init creates empty and then
 * fills from the builder or with defaults. The shared HttpClient is settled before the TaskConfig
 * in retrofit is built from it, and DefaultEffectService receives this config while init is still
 * running.
 */
package com.ss.ugc.effectplatform

import bytekn.foundation.io.file.FileManager
import com.ss.ugc.effectplatform.algorithm.AlgorithmConfig
import com.ss.ugc.effectplatform.algorithm.AlgorithmHandler
import com.ss.ugc.effectplatform.bridge.network.NetworkClient
import com.ss.ugc.effectplatform.config.CacheConfig
import com.ss.ugc.effectplatform.listener.EffectListener
import com.ss.ugc.effectplatform.model.algorithm.FetchModelType
import com.ss.ugc.effectplatform.monitor.EffectMonitor
import com.ss.ugc.effectplatform.service.DefaultEffectService
import com.ss.ugc.effectplatform.service.EffectService
import com.ss.ugc.effectplatform.service.auth.EffectAuthorizer
import com.ss.ugc.effectplatform.service.auth.EffectAuthorizers
import com.ss.ugc.effectplatform.service.task.TaskListener
import com.ss.ugc.effectplatform.task.TaskConfig
import foundation.core.common.SharedReference
import foundation.core.common.assign
import foundation.core.common.client.DefaultHttpClient
import foundation.core.common.client.HttpClient
import foundation.core.log.LogManager
import foundation.core.log.Logger

/**
 *
 * 平台配置，可以设置access key等不会改变的参数。
 */
open class EffectConfig protected constructor(builder: Builder) {
    // 固定的接口路径，Builder 中的 apiPath 不会覆盖它
    val apiPath: String = "/effect/api"

    /**
     * Access key
     */
    val accessKey: String?

    /**
     * Sdk version
     */
    val sdkVersion: String?

    /**
     * App version
     */
    val appVersion: String?

    /**
     * 设备id
     */
    val deviceId: String?

    /**
     * 运行环境，默认 online
     */
    val env: String

    /**
     * 平台，默认 android
     */
    val platform: String

    /**
     * 渠道名
     */
    val channel: String?

    /**
     * 特效目录，默认空字符串
     */
    val effectDir: String

    /**
     * 地区码
     */
    val region: String?

    /**
     *  Code version
     */
    val subVersion: String

    /**
     * Copied as given; stays null when Builder.hostUrl was never called.
     */
    val hostUrl: String?

    /**
     * extra params for query
     */
    val extraParams: HashMap<String, String>

    /**
     * 最大重试次数
     */
    val retryCount: Int

    /**
     * Builder.deviceLevel is a val with no setter, so this is always 0.
     */
    val deviceLevel: Int

    /**
     * Falls back to EffectAuthorizers.defaultAuthorizer() when no authorizer was set on the
     * builder.
     */
    val effectAuthorizer: EffectAuthorizer

    /**
     * the network client
     */
    val networkClient: SharedReference<NetworkClient>

    /**
     * Filled from Builder.monitor, which is a val fixed to null with no setter.
     */
    val monitor: SharedReference<EffectMonitor>

    /**
     * Created empty by init and never filled there.
     */
    val taskListener: SharedReference<TaskListener>

    /**
     * Resolved before retrofit is built, because the TaskConfig takes this same client.
     */
    val httpClient: HttpClient

    /**
     * Holds the builder's service, or a DefaultEffectService built around this config when none
     * was given.
     */
    val effectService: SharedReference<EffectService>

    /**
     * Filled from Builder.effectListener, a val fixed to null with no setter.
     */
    val effectListener: SharedReference<EffectListener>

    val language: String?

    var retrofit: TaskConfig

    /**
     * Access token
     */
    val accessToken: String?

    /**
     * Support languages
     */
    val supportedLanguages: List<String>?

    // user provided extra field
    val extra: Any?

    val fetchModelType: FetchModelType

    /**
     * Builder.panel is a val fixed to null, so this is always null.
     */
    val panel: String?

    val modelFileEnv: ModelFileEnv?

    /**
     * 算法路径，默认为特效目录下的 algorithm
     */
    val algorithmPath: String

    /**
     * Taken from Builder.maxCacheSize, fixed at 800 * 1024 * 1024 = 838,860,800 bytes.
     */
    val maxCacheSize: Long //Max size of cache

    /**
     * Every config gets CacheConfig.DEFAULT; the builder offers no way to change it.
     */
    val cacheConfig: CacheConfig

    /**
     * Each config builds its own new AlgorithmConfig.
     */
    val algorithmConfig: AlgorithmConfig

    /**
     * Null unless Builder.timeout was called.
     */
    val timeout: Int?

    // Builder 中设置的值不会传到这里
    val algorithmHandler: AlgorithmHandler? = null

    init {
        accessKey = builder.accessKey
        sdkVersion = builder.sdkVersion
        appVersion = builder.appVersion
        deviceId = builder.deviceId
        // Null builder values take defaults here: env "online", platform "android", effectDir "",
        // subVersion "0".
        env = builder.env ?: "online"
        platform = builder.platform ?: "android"
        channel = builder.channel
        effectDir = builder.effectDir ?: ""
        region = builder.region
        subVersion = builder.subVersion ?: "0"
        hostUrl = builder.hostUrl
        // The config keeps the builder's own map, not a copy, so configs built from one builder
        // share it and later puts show in all of them.
        extraParams = builder.extraParams // global extra params
        val tempRetryCount = builder.maxRetry
        // Builder.retryCount is a val fixed at 3, so every config gets 3 retries.
        retryCount = builder.retryCount
        deviceLevel = builder.deviceLevel
        effectAuthorizer = builder.authorizer ?: EffectAuthorizers.defaultAuthorizer()
        // Holders start empty; networkClient is set near the end of init, and the others either
        // get filled there or stay empty.
        networkClient = SharedReference(null)
        monitor = SharedReference(null)
        taskListener = SharedReference(null)
        httpClient = builder.httpClient ?: DefaultHttpClient()
        effectService = SharedReference(null)
        effectListener = SharedReference(null)
        language = builder.language
        val tempApiPath = builder.apiPath

        // Must come after httpClient is resolved, since the task config is built around that
        // client.
        retrofit = TaskConfig.Builder().client(httpClient).build() // Task config

        accessToken = builder.accessToken
        supportedLanguages = builder.supportedLanguages
        extra = builder.extra // user defined extra data.
        fetchModelType = builder.fetchModelType
        panel = builder.panel
        modelFileEnv = builder.modelFileEnv

        // Relies on effectDir being set first; effectDir "/sdcard/fx" with no explicit path gives
        // "/sdcard/fx" + separator + "algorithm".
        algorithmPath = builder.algorithmPath ?: effectDir + FileManager.separator() + "algorithm"
        maxCacheSize = builder.maxCacheSize
        cacheConfig = CacheConfig.DEFAULT
        algorithmConfig = AlgorithmConfig()
        timeout = builder.timeout
        networkClient.set(builder.networkClient)
        // DefaultEffectService gets this config before monitor and effectListener are assigned
        // just below, so it must not expect their contents during its own construction.
        assign(effectService, builder.effectService ?: DefaultEffectService(this))
        assign(monitor, builder.monitor)
        assign(effectListener, builder.effectListener)
    }

    /**
     * The logger is passed to the shared LogManager and is not stored in this config.
     */
    fun setLogger(logger: Logger) {
        LogManager.setLogger(logger)
    }

    /**
     * Builder.
     */
    open class Builder {
        // Access key
        var accessKey: String? = null
            private set

        // Sdk version
        var sdkVersion: String? = null
            private set

        var appVersion: String? = null
            private set

        var deviceId: String? = null
            private set

        var region: String? = null
            private set

        var subVersion: String? = null
            private set

        /**
         * Handed to the config's networkClient holder at the end of init.
         */
        var networkClient: NetworkClient? = null
            private set

        var authorizer: EffectAuthorizer? = null
            private set

        /**
         * Has no setter, so it is always null.
         */
        val effectListener: EffectListener? = null

        var env: String? = null
            private set

        var platform: String? = null
            private set

        var channel: String? = null
            private set

        var effectDir: String? = null
            private set

        var algorithmPath: String? = null
            private set

        // 会被读取，但不参与配置
        var maxRetry = 1
            private set

        /**
         * Has no setter; every built config gets this value of 3.
         */
        val retryCount = 3

        var hostUrl: String? = null
            private set

        var httpClient: HttpClient? = null
            private set

        var effectService: EffectService? = null
            private set

        /**
         * Has no setter, so it is always null.
         */
        val monitor: EffectMonitor? = null

        // 会被读取，但不参与配置，接口路径固定为 /effect/api
        var apiPath: String? = null
            private set

        var language: String? = null
            private set

        // extra params for query params
        val extraParams: HashMap<String, String> = HashMap()

        /**
         * Has no setter; every config reads 0.
         */
        val deviceLevel = 0

        // access token
        var accessToken: String? = null
            private set

        // The specific supportedLanguages that this config supports
        val supportedLanguages: List<String>? = null

        var extra: Any? = null
            private set

        var fetchModelType: FetchModelType = FetchModelType.ORIGIN
            private set

        val panel: String? = null

        var modelFileEnv: ModelFileEnv? = null
            private set

        /**
         * Stored by algorithmHandler(), but the EffectConfig constructor never reads it.
         */
        private var algorithmHandler: AlgorithmHandler? = null

        var timeout: Int? = null
            private set

        /**
         * Has no setter; it is the only source of EffectConfig.maxCacheSize.
         */
        val maxCacheSize: Long = 800L * 1024 * 1024 // default cache size is 800 MB

        /**
         * Each setter stores its value and returns this builder, so calls can be chained before
         * build().
         */
        fun language(value: String?) = apply { this.language = value }

        fun accessToken(value: String?) = apply { this.accessToken = value }

        fun authorizer(value: EffectAuthorizer?) = apply { this.authorizer = value }

        fun algorithmHandler(value: AlgorithmHandler?) = apply { this.algorithmHandler = value }

        fun modelFileEnv(value : ModelFileEnv?) = apply {
            this.modelFileEnv = value
        }

        fun accessKey(value: String?) = apply {
            this.accessKey = value
        }

        fun fetchModelType(value: FetchModelType) = apply { this.fetchModelType = value }

        fun algorithmPath(value: String?) = apply { this.algorithmPath = value }

        fun platform(value: String?) = apply {
            this.platform = value
        }

        fun extra(value: Any?) = apply { this.extra = value }

        fun region(value :String?) = apply{
            this.region = value
        }

        fun subVersion(value: String?) = apply { this.subVersion = value }

        /**
         * Stored but not used by the EffectConfig constructor.
         */
        fun maxRetry(value: Int) = apply {
            this.maxRetry = value
        }

        fun hostUrl(value: String?) = apply {
            this.hostUrl = value
        }

        fun sdkVersion(value: String? ) = apply {
            this.sdkVersion = value
        }

        fun appVersion(value: String?) = apply {
            this.appVersion = value
        }

        fun apiPath(value : String?) = apply { this.apiPath = value}

        /**
         * Each call makes a new config from the builder's current values; configs built from one
         * builder share its extraParams map.
         */
        fun build(): EffectConfig = EffectConfig(this)

        fun env(value: String?) = apply {
            this.env = value
        }

        fun deviceId(value: String?) = apply {
            this.deviceId = value
        }

        fun channel(value :String?) = apply{
            this.channel = value
        }

        fun effectDir(value: String?) = apply {
            this.effectDir = value
        }

        fun effectService(value: EffectService?) = apply {
            this.effectService = value
        }

        fun networkClient(value: NetworkClient?) = apply { this.networkClient = value }

        fun httpClient(value: HttpClient?) = apply {
            this.httpClient = value
        }

        /**
         * Takes a non-null Int, so once it is set, timeout cannot be cleared back to null through
         * this builder.
         */
        fun timeout(value: Int) = apply {
            this.timeout = value
        }

    }
    /**
     * Kept in EffectConfig.modelFileEnv, which stays null when the builder never set it.
     */
    enum class ModelFileEnv{
        TEST,ONLINE
    }
}
