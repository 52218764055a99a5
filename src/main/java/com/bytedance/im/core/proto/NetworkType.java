package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Network the client is on.
 */
public enum NetworkType implements WireEnum {
  NETWORK_UNKNOWN(0),
  WIFI(1),
  MOBILE_2G(2),
  MOBILE_3G(3),
  MOBILE_4G(4);

  public static final ProtoAdapter<NetworkType> ADAPTER = ProtoAdapter.newEnumAdapter(NetworkType.class);

  private final int value;

  NetworkType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static NetworkType fromValue(int value) {
    for (NetworkType item : values()) {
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
