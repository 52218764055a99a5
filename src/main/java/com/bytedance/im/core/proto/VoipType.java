/*
 * Lists the kinds of call with their wire numbers: getValue returns the number to encode, and
 * fromValue finds the constant for a number.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kind of call.
 */
public enum VoipType implements WireEnum {
  /**
   * Zero is taken by VOIP_TYPE_NOT_USED, so audio and video start at 1.
   */
  VOIP_TYPE_NOT_USED(0),
  VOIP_TYPE_AUDIO(1),
  VOIP_TYPE_VIDEO(2);

  public static final ProtoAdapter<VoipType> ADAPTER = ProtoAdapter.newEnumAdapter(VoipType.class);

  private final int value;

  VoipType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static VoipType fromValue(int value) {
    for (VoipType item : values()) {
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
