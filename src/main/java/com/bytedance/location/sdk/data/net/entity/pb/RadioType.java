/*
 * A Wire protobuf enum for the cellular radio technology, numbered 0 to 4 with UNKNOWN as 0.
 * ADAPTER reads and writes it using the stored value.
 */
package com.bytedance.location.sdk.data.net.entity.pb;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum RadioType implements WireEnum {
  UNKNOWN(0),
  
  GSM(1),
  
  CDMA(2),
  
  WCDMA(3),
  
  LTE(4);
  
  public static final ProtoAdapter<RadioType> ADAPTER = ProtoAdapter.newEnumAdapter(RadioType.class);
  
  private final int value;
  
  RadioType(int paramInt1) {
    this.value = paramInt1;
  }
  
  /**
   * Decodes a wire number through nested comparisons, so 3 yields WCDMA. Numbers outside 0 to 4
   * return null, while UNKNOWN is returned only for 0.
   */
  public static RadioType fromValue(int paramInt) {
    if (paramInt != 0) {
      if (paramInt != 1) {
        if (paramInt != 2) {
          if (paramInt != 3) {
            if (paramInt != 4)
              return null; 
            return LTE;
          } 
          return WCDMA;
        } 
        return CDMA;
      } 
      return GSM;
    } 
    return UNKNOWN;
  }
  
  public int getValue() {
    return this.value;
  }
}
