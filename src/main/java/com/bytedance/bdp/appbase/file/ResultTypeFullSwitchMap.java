/*
 * Holds a table of ResultType case numbers indexed by ordinal and filled once in the static
 * initializer: SUCCESS 1, PARAM_ERROR 2, READ_PERMISSION_DENIED 3, NO_SUCH_FILE 4, NOT_FILE 5.
 */
package com.bytedance.bdp.appbase.file;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class ResultTypeFullSwitchMap {
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        // Slots are found through ordinal() at class load rather than fixed positions, so
        // reordering the enum's constants leaves each mapping intact; constants not written here
        // read as 0.
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.PARAM_ERROR.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.READ_PERMISSION_DENIED.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NOT_FILE.ordinal()] = 5;
    }
}
