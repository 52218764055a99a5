package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Number of parties in a call.
 */
public enum VoipMode implements WireEnum {
  VOIP_MODE_DOUBLE(0),
  VOIP_MODE_MULTIPLE(1);

  public static final ProtoAdapter<VoipMode> ADAPTER = ProtoAdapter.newEnumAdapter(VoipMode.class);

  private final int value;

  VoipMode(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static VoipMode fromValue(int value) {
    for (VoipMode item : values()) {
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
