package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Order of a listing.
 */
public enum SortType implements WireEnum {
  JOIN_TIME(0),
  ROLE(1);

  public static final ProtoAdapter<SortType> ADAPTER = ProtoAdapter.newEnumAdapter(SortType.class);

  private final int value;

  SortType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static SortType fromValue(int value) {
    for (SortType item : values()) {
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
