/*
 * Holds case numbers for three ResultType constants, SUCCESS 1, READ_PERMISSION_DENIED 2 and
 * NO_SUCH_FILE 3, at each constant's ordinal.
 */
package com.bytedance.bdp.file.api;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class ReadDirResultSwitchMap {
    /**
     * FAIL and every other unlisted constant read 0, the Java default for a new int array.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.READ_PERMISSION_DENIED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 3;
    }
}
