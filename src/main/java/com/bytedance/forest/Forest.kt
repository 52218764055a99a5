/*
 * Builds, runs and reports synchronous resource fetches. Forest sets the shared application and
 * starts the engine and downloader. createSyncRequest checks the URL and parameters and wraps them
 * in a SyncRequest. fetchSync turns that into an UpdateRequest through RequestFactory and runs it
 * through a pipeline from PipelineFactory. It then caches a successful result, records timing laps
 * in the response's extraJson, and hands the final Response to ResponseReporter and
 * StatisticsReporter.
 */
package com.bytedance.forest

import android.app.Application
import android.net.Uri
import com.bytedance.forest.model.ForestConfig
import com.bytedance.forest.model.RequestParams
import com.bytedance.forest.model.Response
import com.bytedance.forest.model.SyncRequest
import com.bytedance.forest.pipeline.PipelineFactory
import com.bytedance.forest.cache.OfflineResourceManager
import com.bytedance.forest.cache.ResourceDownloader
import com.bytedance.forest.utils.EngineInstance
import com.bytedance.forest.utils.ForestLog
import com.bytedance.forest.utils.StringUtils
import com.bytedance.forest.monitor.StatisticsReporter
import com.bytedance.forest.model.TimeInterval

class Forest(val application: Application, val config: ForestConfig) {

    val resolver: OfflineResourceManager = OfflineResourceManager(application, config)

    /**
     * app is assigned before EngineInstance and ResourceDownloader are initialized, so it is
     * already set when they start; every new Forest overwrites the shared app.
     */
    init {
        app = application
        //初始化引擎
        EngineInstance.initialize(config.engineConfig)
        ResourceDownloader.initialize(this)
    }

    companion object {

        //获取appcontext
        lateinit var app: Application
            private set
    }

    //是否为 http(s) 链接
    private fun isHttpUrl(url: String): Boolean {
        if (url.isBlank()) {
            ForestLog.error(msg = "url.isBlank")
            return false
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        return if (scheme.isNullOrEmpty() || !listOf("http", "https").contains(scheme)) {
            ForestLog.error(msg = "not http(s)url")
            false
        } else true
    }

    //创建同步请求
    fun createSyncRequest(url: String, params: RequestParams): SyncRequest? {
        ForestLog.info("createSyncRequest", "url:$url params:$params")
        // Invalid input gives null instead of throwing, so callers must check the result before
        // fetchSync.
        if (!isValidRequest(url, params)) {
            return null
        }
        return SyncRequest(params, url, this)
    }

    fun fetchSync(operation: SyncRequest): Response {
        StatisticsReporter.monitorStart(operation.url, operation.params)
        //创建计时器
        val timeInterval = TimeInterval()
        //根据链接和参数创建 UpdateRequest
        val request = RequestFactory.createRequest(operation.url, this, operation.params, false)
        //收集请求相关的数据
        StatisticsReporter.monitorRequest(request)
        ForestLog.info("fetchSync", "request:$request")
        //生成响应
        var response = Response(request)
        //设置计时器
        response.timeInterval = timeInterval
        //记录解析配置耗时
        response.extraJson.put("parse_config", timeInterval.takeLap())
        //通过 PipelineFactory 创建管道
        val pipeline = PipelineFactory.create(this, request)
        operation.pipeline = pipeline
        //记录创建管道耗时
        response.extraJson.put("create_pipeline", timeInterval.takeLap())
        // If the callback never runs, the first Response, with only the parse_config and
        // create_pipeline laps, is what gets reported and returned.
        pipeline.handle(request, response) {
            // Only successful responses are cached, and only when the request allows memory
            // caching.
            if (it.isSucceed && request.enableMemoryCache) {
                EngineInstance.cacheResponse(it)
            }
            //总耗时记录在替换前的响应上
            if (it.isSucceed) {
                response.extraJson.put("total", timeInterval.elapsed)
            }
            response = it
        }
        ForestLog.info("fetchSync", "response:$response")
        ResponseReporter.reportResponse(response)
        //接着收集response相关数据
        StatisticsReporter.monitorResponse(response)
        return response
    }

    private fun isValidRequest(url: String, params: RequestParams): Boolean {
        return (StringUtils.isNotEmpty(params.channel) && StringUtils.isNotEmpty(params.bundle)) || isHttpUrl(url)
    }
}
