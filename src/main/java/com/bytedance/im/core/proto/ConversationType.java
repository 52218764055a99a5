/*
 * Gives the wire codes 1 and 2 named constants, and ADAPTER writes each constant as its number.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * One-to-one or group.
 */
public enum ConversationType implements WireEnum {
  ONE_TO_ONE_CHAT(1),
  GROUP_CHAT(2);

  public static final ProtoAdapter<ConversationType> ADAPTER = ProtoAdapter.newEnumAdapter(ConversationType.class);

  private final int value;

  ConversationType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static ConversationType fromValue(int value) {
    // No constant has the value 0, so fromValue(0) checks both entries, finds no match and returns
    // null.
    for (ConversationType item : values()) {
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
