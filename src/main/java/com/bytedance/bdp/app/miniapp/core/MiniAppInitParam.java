/*
 * Carries the start-up inputs of a mini app, a trigger label, start-up parameters and schema info,
 * as public mutable fields.
 */
package com.bytedance.bdp.app.miniapp.core;

import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

public class MiniAppInitParam {
    /**
     * 触发时机传递
     */
    public String mTriggerFrom;
    public SchemaInfo mSchemaInfo;
    public BdpStartUpParam mStartUpParam;

    /**
     * This form leaves mStartUpParam and mSchemaInfo null, so readers of those fields must handle
     * null.
     */
    public MiniAppInitParam(String triggerFrom) {
        this.mTriggerFrom = triggerFrom;
    }

    public MiniAppInitParam(String triggerFrom, BdpStartUpParam startUpParam, SchemaInfo schemaInfo) {
        this.mTriggerFrom = triggerFrom;
        this.mStartUpParam = startUpParam;
        this.mSchemaInfo = schemaInfo;
    }
}
