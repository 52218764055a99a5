package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kinds of marks on a message.
 */
public enum ActionType implements WireEnum {
  PIN(1),
  UNREAD(2);

  public static final ProtoAdapter<ActionType> ADAPTER = ProtoAdapter.newEnumAdapter(ActionType.class);

  private final int value;

  ActionType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static ActionType fromValue(int value) {
    for (ActionType item : values()) {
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
