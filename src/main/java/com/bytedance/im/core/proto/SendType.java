package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Who a p2p message goes to.
 */
public enum SendType implements WireEnum {
  BY_CONVERSATION(0),
  BY_USER(1);

  public static final ProtoAdapter<SendType> ADAPTER = ProtoAdapter.newEnumAdapter(SendType.class);

  private final int value;

  SendType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static SendType fromValue(int value) {
    for (SendType item : values()) {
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
