/*
 * Gives eight ResultType constants case numbers 1 to 8 in an array indexed by ordinal: SUCCESS,
 * both permission failures, NO_SUCH_FILE, NOT_FILE, PARENT_FILE_NOT_EXIST, OVER_SIZE and FAIL.
 */
package com.bytedance.bdp.file.api;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class ParentResultSwitchMap {
    /**
     * Every slot starts at 0 and is complete once the static block finishes; NOT_DIRECTORY is
     * never assigned below, so looking it up returns 0, while PARENT_FILE_NOT_EXIST returns 6.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.READ_PERMISSION_DENIED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.WRITE_PERMISSION_DENIED.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NO_SUCH_FILE.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.NOT_FILE.ordinal()] = 5;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.PARENT_FILE_NOT_EXIST.ordinal()] = 6;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.OVER_SIZE.ordinal()] = 7;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.FAIL.ordinal()] = 8;
    }
}
