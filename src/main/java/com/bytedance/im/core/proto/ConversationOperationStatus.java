/*
 * Maps the four wire codes 0 to 3 onto named outcomes, and ADAPTER writes each constant as its
 * number and reads a number back through the same codes.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Outcome of a conversation change.
 */
public enum ConversationOperationStatus implements WireEnum {
  OP_SUCCEED(0),
  OP_FAILED(1),
  NOT_CONVERSATION_PARTICIPANT(2),
  CONVERSATION_NOT_EXIST(3);

  public static final ProtoAdapter<ConversationOperationStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ConversationOperationStatus.class);

  private final int value;

  ConversationOperationStatus(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static ConversationOperationStatus fromValue(int value) {
    // The lookup scans the constants in order, so fromValue(3) passes 0, 1 and 2 and returns
    // CONVERSATION_NOT_EXIST.
    for (ConversationOperationStatus item : values()) {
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
