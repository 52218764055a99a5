/*
 * Holds one process-wide object, set by init, for model work. It builds a ModelProvider and
 * TaskManager from the config and shares one CacheStore per app context. It creates a Repository
 * and a ResourceFinder on demand, and both reuse those same objects. Resource lookups run on the
 * caller's thread. Model loading and prefetching are submitted to the config's task scheduler and
 * report through an optional ResultCallback.
 */
package com.ss.ugc.effectplatform.repository

import com.ss.ugc.effectplatform.EffectConfig
import com.ss.ugc.effectplatform.algorithm.ModelProvider
import com.ss.ugc.effectplatform.algorithm.Repository
import com.ss.ugc.effectplatform.algorithm.ResourceFinder
import com.ss.ugc.effectplatform.cache.CacheRegistry
import com.ss.ugc.effectplatform.cache.CacheStore
import com.ss.ugc.effectplatform.callback.ResultCallback
import com.ss.ugc.effectplatform.model.EffectException
import com.ss.ugc.effectplatform.task.EffectTask
import com.ss.ugc.effectplatform.task.TaskManager
import com.ss.ugc.effectplatform.task.algorithm.ModelLoadTask
import com.ss.ugc.effectplatform.util.IdGenerator

class AlgorithmRepository private constructor(private val effectConfig: EffectConfig) {

    /**
     * Null until first read through repo; ensureRepository fills it.
     */
    private var repository: Repository? = null

    /**
     * Null until a lookup or prefetch needs it; ensureResourceFinder fills it.
     */
    private var resourceFinder: ResourceFinder? = null

    private var modelProvider: ModelProvider = ModelProvider(effectConfig.modelDir, effectConfig.modelConfig)

    private var taskManager: TaskManager = TaskManager.create(effectConfig)

    /**
     * Assigned once in init and passed to every Repository, ResourceFinder and ModelLoadTask this
     * object creates, so they all share one cache.
     */
    private val cacheStore: CacheStore

    init {
        // Reuse the cache store already registered for this context, otherwise create and register one.
        val existingCacheStore = CacheRegistry.find(effectConfig.appContext)
        // Anything other than a CacheStore, null included, leads to a new store being created and
        // registered under this app context.
        cacheStore = if (existingCacheStore is CacheStore) {
            existingCacheStore
        } else {
            // A null accessKey gives 0 as the hash argument.
            val cacheStore = CacheStore(effectConfig.appContext, effectConfig.accessKey?.hashCode() ?: 0, modelProvider)
            CacheRegistry.register(effectConfig.appContext, cacheStore)
            cacheStore
        }
    }

    val repo: Repository get() {
        return ensureRepository()
    }

    /**
     * Creates the Repository on the first call and stores it, so later calls return that same
     * instance, built with this object's taskManager, modelProvider and cacheStore.
     */
    private fun ensureRepository(): Repository {
        val curRepo = repository
        return if (curRepo != null) {
            curRepo
        } else {
            curRepo ?: Repository(effectConfig, taskManager, modelProvider, cacheStore).also {
                repository = it
            }
        }
    }

    /**
     * Same create-once pattern as ensureRepository, built from the shared cacheStore,
     * modelProvider and the config's resourceConfig.
     */
    private fun ensureResourceFinder(): ResourceFinder {
        val curResourceFinder = resourceFinder
        return if (curResourceFinder != null) {
            curResourceFinder
        } else {
            curResourceFinder ?: ResourceFinder(cacheStore, modelProvider, effectConfig.resourceConfig).also {
                resourceFinder = it
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and creates the ResourceFinder if needed.
     */
    fun findResourceUri(type: Int, taskId: String?, modelName: String): String {
        return ensureResourceFinder().realFindResourceUri(type, taskId, modelName);
    }

    fun loadModelResources(type: Int, modelNames: Array<String>, callback: ResultCallback<Array<String>>?) {
        val modelLoadTask = ModelLoadTask(
                effectConfig,
                taskManager,
                modelProvider,
                cacheStore,
                modelNames,
                type
        )
        // If taskScheduler is null, nothing is submitted and the callback is never called. Both
        // outcomes pass the requested modelNames back, and a failure wraps the reported error in
        // EffectException.
        effectConfig.taskScheduler?.submit(
                modelLoadTask, {
            callback?.onSuccess(modelNames)
        }, {
            callback?.onFailure(modelNames, EffectException(it))
        })
    }


    fun prefetchModels(requirements: Array<String>,
                       modelNames: Map<String, List<String>>,
                       callback: ResultCallback<Long>?) {
        // On success it reports the ResourceFinder's effectHandle after prefetch returns. Any
        // Exception is caught and reported with null in place of the model names.
        effectConfig.taskScheduler?.submit(object : EffectTask(IdGenerator.generateId()) {
            override fun run() {
                try {
                    repo.prefetchModels(requirements.asList(), modelNames)
                    callback?.onSuccess(ensureResourceFinder().effectHandle)
                } catch (e: Exception) {
                    callback?.onFailure(null, EffectException(e))
                }
            }
        })
    }

    companion object {

        /**
         * Replaced on every init call; references taken earlier keep the old object.
         */
        private var instance: AlgorithmRepository? = null

        val repository: AlgorithmRepository get() {
            // Throws until init has been called at least once.
            return instance ?: throw RuntimeException("Please initialize AlgorithmRepository first!")
        }

        val isInitialized: Boolean get() {
            return instance != null
        }

        fun init(effectConfig: EffectConfig) {
            instance = AlgorithmRepository(effectConfig)
        }
    }
}
