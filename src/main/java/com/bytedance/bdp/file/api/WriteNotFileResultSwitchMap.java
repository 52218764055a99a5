/*
 * Assigns case numbers 1 to 5 to SUCCESS, WRITE_PERMISSION_DENIED, NO_SUCH_FILE, NOT_FILE and FAIL
 * in an array indexed by ResultType ordinal.
 */
package com.bytedance.bdp.file.api;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class WriteNotFileResultSwitchMap {
    /**
     * Filled once by the static block; READ_PERMISSION_DENIED and other constants not written
     * there keep 0.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.WRITE_PERMISSION_DENIED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NOT_FILE.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.FAIL.ordinal()] = 5;
    }
}
