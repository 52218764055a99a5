/*
 * Turns each ResultType into a case number through an array indexed by ordinal and filled when the
 * class initializes, covering SUCCESS, WRITE_PERMISSION_DENIED, ALREADY_EXIST, NO_SUCH_FILE and
 * FAIL.
 */
package com.bytedance.bdp.file.api;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class CreateResultSwitchMap {
    /**
     * One slot per enum constant; for example ALREADY_EXIST.ordinal() selects the slot set to 3
     * below, while unlisted constants keep 0.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.WRITE_PERMISSION_DENIED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.ALREADY_EXIST.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.FAIL.ordinal()] = 5;
    }
}
