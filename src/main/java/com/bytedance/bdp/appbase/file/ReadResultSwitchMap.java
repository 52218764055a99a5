/*
 * Builds a lookup table that turns each ResultType constant into a small case number, indexed by
 * ordinal and filled once when the class is initialized. SUCCESS, PARAM_ERROR,
 * READ_PERMISSION_DENIED, NO_SUCH_FILE and NOT_FILE get 1 to 5, and every other constant keeps 0.
 */
package com.bytedance.bdp.appbase.file;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class ReadResultSwitchMap {
    /**
     * Sized to the enum's constant count, so any constant's ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.PARAM_ERROR.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.READ_PERMISSION_DENIED.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NOT_FILE.ordinal()] = 5;
    }
}
