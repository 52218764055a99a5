package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * How the request token is checked.
 */
public enum AuthType implements WireEnum {
  TOKEN_AUTH(1),
  COOKIE_AUTH(2);

  public static final ProtoAdapter<AuthType> ADAPTER = ProtoAdapter.newEnumAdapter(AuthType.class);

  private final int value;

  AuthType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static AuthType fromValue(int value) {
    for (AuthType item : values()) {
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
