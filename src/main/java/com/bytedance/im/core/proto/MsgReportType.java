package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * What an ack reports about a message.
 */
public enum MsgReportType implements WireEnum {
  NOT_USE(0),
  MSG_RECEIVE_BY_WS(1),
  MSG_RECEIVE_BY_USER(2),
  MSG_SHOW(3);

  public static final ProtoAdapter<MsgReportType> ADAPTER = ProtoAdapter.newEnumAdapter(MsgReportType.class);

  private final int value;

  MsgReportType(int value) {
    this.value = value;
  }

  /**
   * Null for a value this build does not know.
   */
  public static MsgReportType fromValue(int value) {
    for (MsgReportType item : values()) {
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
