/*
 * Marks only ResultType.SUCCESS in an ordinal-indexed table: its slot holds 1 and every other
 * constant's slot keeps Java's default 0, so only success is told apart.
 */
package com.bytedance.bdp.appbase.file;

import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;

/**
 * Maps {@link ResultType} ordinals to switch case indices.
 */
public final class SuccessOnlySwitchMap {
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType = new int[ResultType.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$file$entity$ResultType[ResultType.SUCCESS.ordinal()] = 1;
    }
}
