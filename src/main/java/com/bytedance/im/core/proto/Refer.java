package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Platform the request comes from.
 */
public enum Refer implements WireEnum {
  ANDROID(1),
  IOS(2),
  WEB(3);

  public static final ProtoAdapter<Refer> ADAPTER = ProtoAdapter.newEnumAdapter(Refer.class);

  private final int value;

  Refer(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static Refer fromValue(int value) {
    for (Refer item : values()) {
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
