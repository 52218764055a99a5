/*
 * A Wire protobuf enum for how a location was obtained, which ADAPTER serializes by the number
 * each constant stores. The numbers are not contiguous, because 3 and 4 have no constant.
 */
package com.bytedance.location.sdk.data.net.entity.pb;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum LocateType implements WireEnum {
  NOLOCATE(0),
  
  WIFI(1),
  
  CELL(2),
  
  MCC(5),
  
  IP(6);
  
  public static final ProtoAdapter<LocateType> ADAPTER = ProtoAdapter.newEnumAdapter(LocateType.class);
  
  private final int value;
  
  LocateType(int paramInt1) {
    this.value = paramInt1;
  }
  
  /**
   * Returns null for any number without a constant, including 3 and 4, so callers must handle an
   * unknown type. For example, 5 maps to MCC and 6 maps to IP.
   */
  public static LocateType fromValue(int paramInt) {
    if (paramInt != 0) {
      if (paramInt != 1) {
        if (paramInt != 2) {
          if (paramInt != 5) {
            if (paramInt != 6)
              return null; 
            return IP;
          } 
          return MCC;
        } 
        return CELL;
      } 
      return WIFI;
    } 
    return NOLOCATE;
  }
  
  public int getValue() {
    return this.value;
  }
}
