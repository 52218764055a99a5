/*
 * Lists seven message kinds with the int32 each is encoded as; the numbers are neither contiguous
 * nor in declaration order.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kinds of message.
 */
public enum MessageType implements WireEnum {
  MESSAGE_TYPE_NOT_USED(0),
  MESSAGE_TYPE_TEXT(7),
  MESSAGE_TYPE_IMAGE(2),
  MESSAGE_TYPE_AUDIO(17),
  MESSAGE_TYPE_USER_ACTION(50001),
  MESSAGE_TYPE_VOIP_SINGLE_CHAT_STATUS_COMMAND(80001),
  MESSAGE_TYPE_COMMAND(1000);

  public static final ProtoAdapter<MessageType> ADAPTER = ProtoAdapter.newEnumAdapter(MessageType.class);

  private final int value;

  MessageType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static MessageType fromValue(int value) {
    // A linear search over the constants. fromValue(17) gives MESSAGE_TYPE_AUDIO, while 3, which
    // is not declared, gives null, and callers must handle that null.
    for (MessageType item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    return null;
  }

  /**
   * Use this, not ordinal(): MESSAGE_TYPE_TEXT has ordinal 1 but value 7.
   */
  @Override
  public int getValue() {
    return value;
  }
}
