/*
 * Names the three kinds of client metric and maps each to the int it carries in protobuf messages,
 * in both directions.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kind of client metric.
 */
public enum ClientMetricType implements WireEnum {
  COUNTER(0),
  TIMER(1),
  GAUGE(2);

  public static final ProtoAdapter<ClientMetricType> ADAPTER = ProtoAdapter.newEnumAdapter(ClientMetricType.class);

  private final int value;

  ClientMetricType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static ClientMetricType fromValue(int value) {
    // Scans the constants in a linear search: fromValue(1) returns TIMER, while fromValue(5)
    // matches nothing and falls through.
    for (ClientMetricType item : values()) {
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
