package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Outcome of a call request.
 */
public enum VoipStatusCode implements WireEnum {
  SUCCESS(0),
  FAILED(1),
  BUSY(2);

  public static final ProtoAdapter<VoipStatusCode> ADAPTER = ProtoAdapter.newEnumAdapter(VoipStatusCode.class);

  private final int value;

  VoipStatusCode(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static VoipStatusCode fromValue(int value) {
    for (VoipStatusCode item : values()) {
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
