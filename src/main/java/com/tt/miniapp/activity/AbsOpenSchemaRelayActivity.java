/*
 * Relay activity that opens the schema from its launching intent's "schema" extra through the host
 * router service and reports the outcome back over IPC. openSchema looks up an AsyncIpcHandler for
 * the parsed schema URI and asks the router to open the schema. On success it may override the
 * transition animation. It then sends a Bundle with "openSchemaResult" and "openSchemaFailType" to
 * the handler when one is found, and returns the same success flag so subclasses can act on it.
 */
package com.tt.miniapp.activity;

import android.net.Uri;
import android.os.Bundle;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService;
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService;
import com.tt.miniapphost.util.ProcessNameUtils;
import com.tt.miniapphost.util.LayoutDirectionUtils;
import com.tt.miniapphost.AnimResources;
import com.tt.miniapphost.ipc.handler.AsyncIpcHandler;
import com.tt.miniapphost.base.MiniAppBaseActivity;

/**
 * Schema跳转的中转Activity。
 */
public abstract class AbsOpenSchemaRelayActivity extends MiniAppBaseActivity {
    public static final String PARAMS_SCHEMA = "schema";
    public static final String PARAMS_CLASS_NAME = "class_name";

    public static final String PARAMS_IGNORE_MULTI_JUMP = "ignore_multi_jump";

    /**
     * 失败原因，打开schema不支持 type value
     */
    public static final int FAIL_TYPE_OPEN_SCHEMA_NOT_SUPPORT = 1;

    private static final String TAG = "AbsOpenSchemaRelayActivity";

    public static final int DEFAULT_DELAY_TIME = 500;
    protected static final int BACKUP_AUTO_SHOW_MINI_APP_TIME_WHEN_NOT_OPEN_ACTIVITY = 3000;

    /**
     * 打开schema，并把结果回传给asyncIpcHandler
     */
    public boolean openSchema() {
        // The intent must carry this extra, because it is parsed into a Uri right away to find the
        // IPC handler.
        String schema = getIntent().getStringExtra(PARAMS_SCHEMA);
        AsyncIpcHandler asyncIpcHandler = ProcessNameUtils.getIpcHandler(Uri.parse(schema));
        // Stays 0 on success and becomes FAIL_TYPE_OPEN_SCHEMA_NOT_SUPPORT (1) when the router
        // does not open the schema.
        int failType = 0;
        boolean openSchemaSuccess;
        if (BdpManager.getInst().getService(BdpRouterService.class).openSchema(this, schema)) {
            openSchemaSuccess = true;
            if (BdpManager.getInst().getService(BdpI18nService.class).isEnableOpenSchemaAnimation()){
                // Applies only when the i18n service enables schema animation; the enter animation
                // depends on the layout direction.
                overridePendingTransition(LayoutDirectionUtils.getSecondaryDirectionalRes(), AnimResources.Anim.exitAnim);
            }
        } else {
            openSchemaSuccess = false;
            failType = FAIL_TYPE_OPEN_SCHEMA_NOT_SUPPORT;
        }

        if (asyncIpcHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("openSchemaResult", openSchemaSuccess);
            bundle.putInt("openSchemaFailType", failType);
            // The caller on the other side receives both the success flag and the failure type in
            // one Bundle.
            asyncIpcHandler.handle(bundle, true);
        } else {
            // Without a handler the result is not delivered anywhere; only an error is logged.
            DebugUtil.outputError(TAG, "asyncIpcHandler ==null");
        }
        BdpLogger.i(TAG, "openSchema schema:", schema, "openSchemaSuccess:", openSchemaSuccess);
        return openSchemaSuccess;
    }
}
