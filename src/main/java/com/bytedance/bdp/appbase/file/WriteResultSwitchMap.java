/*
 * Builds a table indexed by ResultType ordinal: SUCCESS, WRITE_PERMISSION_DENIED, NO_SUCH_FILE and
 * NOT_FILE map to 1 through 4, set once in the static block.
 */
package com.bytedance.bdp.appbase.file;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class WriteResultSwitchMap {
    /**
     * Constants left unset, such as READ_PERMISSION_DENIED, stay 0 and so match none of these
     * cases.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.WRITE_PERMISSION_DENIED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NOT_FILE.ordinal()] = 4;
    }
}
