/*
 * Maps the two outcome constants to the ints 0 and 1 used on the wire, with lookup in both
 * directions.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Outcome of a preview read.
 */
public enum PreviewOperationStatus implements WireEnum {
  PREVIEW_OP_SUCCEED(0),
  PREVIEW_OP_FAILED(1);

  public static final ProtoAdapter<PreviewOperationStatus> ADAPTER = ProtoAdapter.newEnumAdapter(PreviewOperationStatus.class);

  private final int value;

  PreviewOperationStatus(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static PreviewOperationStatus fromValue(int value) {
    // Scans the constants one by one: fromValue(1) gives PREVIEW_OP_FAILED, while fromValue(2)
    // finds no match and returns null.
    for (PreviewOperationStatus item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    return null;
  }

  @Override
  public int getValue() {
    return value;
  }
}
