package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Which way from the anchor index messages are listed.
 */
public enum MessageDirection implements WireEnum {
  NEWER(0),
  OLDER(1);

  public static final ProtoAdapter<MessageDirection> ADAPTER = ProtoAdapter.newEnumAdapter(MessageDirection.class);

  private final int value;

  MessageDirection(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static MessageDirection fromValue(int value) {
    for (MessageDirection item : values()) {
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
