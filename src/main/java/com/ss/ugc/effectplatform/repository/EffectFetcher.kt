/*
 * Starts effect fetches, either from a list of effects or from a list of ids, on the config's task
 * scheduler. Each call generates a task id and stores the optional callback in
 * effectConfig.effectCache under that id. It then hands the id to the submitted task and returns
 * it to the caller.
 */
package com.ss.ugc.effectplatform.repository

import com.ss.ugc.effectplatform.EffectConfig
import com.ss.ugc.effectplatform.callback.ResultCallback
import com.ss.ugc.effectplatform.model.Effect
import com.ss.ugc.effectplatform.model.EffectRequestParams
import com.ss.ugc.effectplatform.task.FetchEffectsByIdsTask
import com.ss.ugc.effectplatform.task.FetchEffectsByListTask
import com.ss.ugc.effectplatform.util.IdGenerator

class EffectFetcher (private val effectConfig: EffectConfig) {
    fun fetchEffectsByList(effectList: List<Effect>,
                               extraParams: EffectRequestParams?,
                               callback: ResultCallback<List<Effect>>?): String {

        val taskId = IdGenerator.generateId()

        // Stored before submitting, so the entry already exists when the task starts; a null
        // callback leaves no entry.
        callback?.let {
            effectConfig.effectCache.put(taskId, it)
        }

        effectConfig.taskScheduler?.submit(FetchEffectsByListTask(effectConfig, effectList, taskId, extraParams))
        return taskId
    }


    fun fetchEffectsByIds(effectIds: List<String>?,
                              extraParams: Map<String, String?>?,
                              callback: ResultCallback<List<Effect>>?): String {

        val taskId = IdGenerator.generateId()

        callback?.let {
            effectConfig.effectCache.put(taskId, it)
        }

        effectConfig.taskScheduler?.submit(FetchEffectsByIdsTask(effectConfig, effectIds, taskId, extraParams))
        return taskId
    }
}
