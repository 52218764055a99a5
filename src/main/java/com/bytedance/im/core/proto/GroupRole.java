package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Role of a member in a group.
 */
public enum GroupRole implements WireEnum {
  ORDINARY(0),
  OWNER(1),
  MANAGER(2);

  public static final ProtoAdapter<GroupRole> ADAPTER = ProtoAdapter.newEnumAdapter(GroupRole.class);

  private final int value;

  GroupRole(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static GroupRole fromValue(int value) {
    for (GroupRole item : values()) {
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
