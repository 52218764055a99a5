/*
 * Lists the states of a call with their wire numbers; getValue gives a constant's number, and
 * fromValue maps a number back by scanning values().
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * State of a call.
 */
public enum VoipStatus implements WireEnum {
  IDLE(0),
  CALLING(1),
  ONTHECALL(2),
  TERMINATED(3);

  public static final ProtoAdapter<VoipStatus> ADAPTER = ProtoAdapter.newEnumAdapter(VoipStatus.class);

  private final int value;

  VoipStatus(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static VoipStatus fromValue(int value) {
    for (VoipStatus item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    // A number with no constant, such as 4, falls through to null.
    return null;
  }

  @Override
  public int getValue() {
    return value;
  }
}
