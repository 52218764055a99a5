/*
 * Builds a ResultType-to-case table indexed by ordinal and written once as the class is
 * initialized, numbering SUCCESS, READ_PERMISSION_DENIED, NO_SUCH_FILE, NOT_FILE and FAIL.
 */
package com.bytedance.bdp.file.api;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class ReadFileResultSwitchMap {
    /**
     * For example, NOT_FILE.ordinal() finds 4 and FAIL finds 5, while WRITE_PERMISSION_DENIED and
     * OVER_SIZE are not set and find 0.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.READ_PERMISSION_DENIED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NOT_FILE.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.FAIL.ordinal()] = 5;
    }
}
