package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Whether a message is shown, hidden or recalled.
 */
public enum MessageStatus implements WireEnum {
  AVAILABLE(0),
  NOT_AVAILABLE(1),
  INVISIBLE(2),
  DELETED(3),
  RECALLED(4);

  public static final ProtoAdapter<MessageStatus> ADAPTER = ProtoAdapter.newEnumAdapter(MessageStatus.class);

  private final int value;

  MessageStatus(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static MessageStatus fromValue(int value) {
    for (MessageStatus item : values()) {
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
