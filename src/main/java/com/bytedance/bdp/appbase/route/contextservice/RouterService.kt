/*
 * Routes navigation requests from a mini app to the host's BdpRouterService, which is fetched from
 * BdpManager on each call and given the context's current activity. openMiniApp passes only the
 * schema string. openSchema turns the Uri into a string and reports either success or
 * HOST_CANNOT_OPEN_SCHEMA to an optional listener. The class and its TAG are open, so subclasses
 * can override them.
 */
package com.bytedance.bdp.appbase.route.contextservice

import android.net.Uri

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.route.contextservice.entity.OpenSchemaError
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService

open class RouterService(context: BdpAppContext): ContextService<BdpAppContext>(context) {

    open val TAG = "RouterService"

    open fun openMiniApp(entity: OpenMiniAppEntity) {
        val serviceContainer = BdpManager.getInst().getService(BdpRouterService::class.java)
        // A current activity is required here; if it is null, the !! throws before the host is
        // asked.
        serviceContainer.openSchema(appContext.currentActivity!!, entity.schema)
    }

    open fun openSchema(entity: OpenSchemaEntity, listener: ExtendOperateListener<OpenSchemaError>?) {
        val serviceContainer = BdpManager.getInst().getService(BdpRouterService::class.java)
        if (serviceContainer.openSchema(appContext.currentActivity!!, entity.uri.buildUpon().toString())) {
            // With a null listener the outcome is not reported.
            listener?.onCompleted(ExtendOperateResult.createOK())
        } else {
            // A false return from the host means it cannot open the schema.
            listener?.onCompleted(ExtendOperateResult.createCustomizeFail(OpenSchemaError.HOST_CANNOT_OPEN_SCHEMA))
        }
    }

    class OpenMiniAppEntity(
            val schema: String,
            val isOpenMiniGame: Boolean,
            val killCurrentProcess: Boolean,
            val forceColdBoot: Boolean,
            val toolbarStyle: Int
    )

    class OpenSchemaEntity(
            val uri: Uri,
            val inCurrentTask: Boolean = false,
            val ignoreMultiJump: Boolean = false
    )

    /**
     * Holds no resources, so there is nothing to release.
     */
    override fun onDestroy() {
    }
}
