/*
 * Reads, writes and removes the mini app user's cloud key-value storage, including reads scoped by
 * a relation. Each public operation URL-encodes the JSON array text, builds a request for the
 * shared storage client, calls execute() on the returned task and chains a step that maps the
 * response. Present data becomes an OK result. Null data becomes a converted server error, and a
 * parameter-error report is sent first when errInfo.tr is a ReqParamError. Any Throwable raised in
 * the chain is recovered into an internal-error result carrying the exception message.
 */
package com.tt.miniapp.business.opendata

import android.net.Uri
import com.bytedance.bdp.appbase.chain.ChainErrorHandler
import com.bytedance.bdp.appbase.chain.ChainFlow
import com.bytedance.bdp.appbase.chain.ChainTask
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.NetResultHelper
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.opendatacn.OpenDataService
import com.bytedance.bdp.appbase.service.protocol.opendatacn.entity.RelationType
import com.bytedance.miniapp.net.opendata.storage.api.OpenDataStorageClient
import com.bytedance.miniapp.net.opendata.storage.api.RelationStorageGetRequest
import com.bytedance.miniapp.net.opendata.storage.api.UserStorageGetRequest
import com.bytedance.miniapp.net.opendata.storage.api.UserStorageRemoveParam
import com.bytedance.miniapp.net.opendata.storage.api.UserStorageRemoveRequest
import com.bytedance.miniapp.net.opendata.storage.api.UserStorageSetParam
import com.bytedance.miniapp.net.opendata.storage.api.UserStorageSetRequest
import org.json.JSONArray
import org.json.JSONObject

class OpenDataServiceImpl(appContext: BdpAppContext) : OpenDataService(appContext) {

    companion object {
        /**
         * The only report code used; all four operations send it when errInfo.tr is a
         * ReqParamError.
         */
        private const val REQ_PARAM_INVALID_CODE = 2006
    }

    /**
     * One client serves every operation; appContext is passed both as the base client's context
     * and as the source of the platform session.
     */
    private val storageClient: OpenDataStorageClient = SandboxSessionRequest(appContext, appContext)

    override fun getUserCloudStorage(keyList: JSONArray): ChainTask<DataFetchResult<JSONObject>> {

        // The whole JSON text is percent-escaped, so ["a","b"] is sent as %5B%22a%22%2C%22b%22%5D.
        val encodeKeyList = Uri.encode(keyList.toString())

        // apply runs execute() and still yields the same task, so the then step is attached to the
        // task that was started.
        return storageClient.getUserStorage(UserStorageGetRequest(encodeKeyList))
            .apply { execute() }
            .then { ctx, res ->
                when (val result = res.data) {
                    // Only the nullness of data decides failure; run makes errInfo the receiver,
                    // so tr and msg below are its fields.
                    null -> {
                        res.errInfo.run {
                            // The report is a side effect only; the branch result still comes from
                            // the conversion below.
                            if (tr is ReqParamError) {
                                OpenDataRequester.reportError(
                                    appContext,
                                    REQ_PARAM_INVALID_CODE,
                                    msg
                                )
                            }
                            NetResultHelper.convertDataServerError(this)
                        }
                    }

                    else -> DataFetchResult.createOK(JSONObject(result.kvList))
                }
            }.catchError(Throwable::class.java, FetchErrorMapper(this::FetchErrorFallback))

    }

    override fun getUserCloudStorageByRelation(
        keyList: JSONArray,
        relation: RelationType
    ): ChainTask<DataFetchResult<JSONObject>> {
        // The relation's task value is the relation id sent in the request.
        val relationId = relation.task
        val encodeKeyList = Uri.encode(keyList.toString())

        return RelationStorageGetRequest(relationId, encodeKeyList).let {
            // Only for the "group" relation with a non-null traceId is the encoded traceId written
            // into the request's task field; otherwise the request is sent as built.
            if (relation.task == "group") {
                relation.traceId?.let { groupType -> it.task = Uri.encode(groupType) }
            }
            storageClient.getRelationStorage(it)
        }.apply { execute() }
            .then { ctx, res ->
                when (val result = res.data) {
                    null -> {
                        res.errInfo.run {
                            if (tr is ReqParamError) {
                                OpenDataRequester.reportError(
                                    appContext,
                                    REQ_PARAM_INVALID_CODE,
                                    msg
                                )
                            }
                            NetResultHelper.convertDataServerError(this)
                        }
                    }

                    else -> DataFetchResult.createOK(JSONObject(result.kvList))
                }
            }.catchError(
                Throwable::class.java,
                RelationFetchErrorMapper(this::RelationFetchErrorFallback)
            )
    }

    /**
     * Bridges a function reference to ChainErrorHandler; recover forwards both arguments in (ctx,
     * throwable) order and returns the handler's value unchanged.
     */
    class FetchErrorMapper<R>(
        private val handler: (ctx: ChainFlow, throwable: Throwable) -> R
    ) : ChainErrorHandler<Throwable, R> {
        override fun recover(throwable: Throwable, ctx: ChainFlow): R {
            return handler(ctx, throwable)
        }
    }

    /**
     * A Throwable with no message yields an internal error with an empty message rather than
     * failing.
     */
    private fun FetchErrorFallback(ctx: ChainFlow, error: Throwable): DataFetchResult<JSONObject> {
        return DataFetchResult.createInternalError(error.message ?: "")
    }

    /**
     * Same forwarding as FetchErrorMapper, used for the relation read.
     */
    class RelationFetchErrorMapper<R>(
        private val handler: (ctx: ChainFlow, throwable: Throwable) -> R
    ) : ChainErrorHandler<Throwable, R> {
        override fun recover(throwable: Throwable, ctx: ChainFlow): R {
            return handler(ctx, throwable)
        }
    }

    /**
     * Same mapping as FetchErrorFallback, for relation reads.
     */
    private fun RelationFetchErrorFallback(
        ctx: ChainFlow,
        error: Throwable
    ): DataFetchResult<JSONObject> {
        return DataFetchResult.createInternalError(error.message ?: "")
    }

    /**
     * The key list is encoded the same way as for reads and sent inside a remove param.
     */
    override fun removeUserCloudStorage(keyList: JSONArray): ChainTask<BaseOperateResult> {

        val encodeKeyList = Uri.encode(keyList.toString())

        return storageClient.removeUserStorage(
            UserStorageRemoveRequest(UserStorageRemoveParam(encodeKeyList))
        )
            .apply { execute() }
            .then { ctx, res ->
                when (res.data) {
                    // The payload of data is ignored; any non-null value counts as a successful
                    // removal.
                    null -> {
                        res.errInfo.run {
                            if (tr is ReqParamError) {
                                OpenDataRequester.reportError(
                                    appContext,
                                    REQ_PARAM_INVALID_CODE,
                                    msg
                                )
                            }
                            // res.errInfo is the same object as the run receiver, so this matches
                            // the other operations.
                            NetResultHelper.convertBaseServerError(res.errInfo)
                        }
                    }

                    else -> BaseOperateResult.createOK()
                }
            }.catchError(Throwable::class.java, OperateErrorMapper(this::OperateErrorFallback))
    }

    /**
     * Same forwarding as the other mappers, used for removal.
     */
    class OperateErrorMapper<R>(
        private val handler: (ctx: ChainFlow, throwable: Throwable) -> R
    ) : ChainErrorHandler<Throwable, R> {
        override fun recover(throwable: Throwable, ctx: ChainFlow): R {
            return handler(ctx, throwable)
        }
    }

    /**
     * A missing message becomes an empty string, as in the fetch fallbacks.
     */
    private fun OperateErrorFallback(ctx: ChainFlow, error: Throwable): BaseOperateResult {
        return BaseOperateResult.createInternalError(error.message ?: "")
    }

    /**
     * Same forwarding as the other mappers, used for the set operation.
     */
    class SetOperateErrorMapper<R>(
        private val handler: (ctx: ChainFlow, throwable: Throwable) -> R
    ) : ChainErrorHandler<Throwable, R> {
        override fun recover(throwable: Throwable, ctx: ChainFlow): R {
            return handler(ctx, throwable)
        }
    }

    /**
     * Same mapping as OperateErrorFallback.
     */
    private fun SetOperateErrorFallback(ctx: ChainFlow, error: Throwable): BaseOperateResult {
        return BaseOperateResult.createInternalError(error.message ?: "")
    }

    override fun setUserCloudStorage(kvDataList: JSONArray): ChainTask<BaseOperateResult> {
        // The whole key-value array text is encoded into one string, not entry by entry.
        val encodeKeyList = Uri.encode(kvDataList.toString())
        return storageClient.setUserStorage(
            UserStorageSetRequest(UserStorageSetParam(encodeKeyList))
        )
            .apply { execute() }
            .then { ctx, res ->
                when (res.data) {
                    // Success again depends only on data being non-null.
                    null -> {
                        res.errInfo.run {
                            if (tr is ReqParamError) {
                                OpenDataRequester.reportError(
                                    appContext,
                                    REQ_PARAM_INVALID_CODE,
                                    msg
                                )
                            }
                            NetResultHelper.convertBaseServerError(this)
                        }
                    }

                    else -> BaseOperateResult.createOK()
                }
            }.catchError(
                Throwable::class.java,
                SetOperateErrorMapper(this::SetOperateErrorFallback)
            )
    }

    /**
     * Nothing is held here that needs release.
     */
    override fun onDestroy() {
    }

    // Supplies the sandbox app's platform session to the storage requests
    class SandboxSessionRequest(
        val appContext: BdpAppContext,
        context: BdpAppContext?
    ) : OpenDataStorageClient(context) {
        /**
         * A missing session is raised as ReqParamError, the type that the operations check
         * errInfo.tr against before reporting.
         */
        @Throws(ReqParamError::class)
        override fun getPlatformSessionParam(): String =
            appContext.getService(SandboxAppService::class.java).platformSession?.let {
                // An empty session is turned into null, so both null and "" reach the throw below.
                if (it.isNotEmpty()) it else null
            } ?: throw ReqParamError(
                "platform session is empty"
            )
    }
}
