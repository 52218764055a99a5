/*
 * A Wire protobuf enum for a geocoding accuracy level. Each constant stores its wire number, and
 * ADAPTER encodes and decodes fields of this type by that number.
 */
package com.bytedance.location.sdk.data.net.entity.pb;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum GeoCodeType implements WireEnum {
  NO(0),
  
  DEFAULT_ACCURACY(1),
  
  HIGH_ACCURACY(2);
  
  public static final ProtoAdapter<GeoCodeType> ADAPTER = ProtoAdapter.newEnumAdapter(GeoCodeType.class);
  
  private final int value;
  
  GeoCodeType(int paramInt1) {
    this.value = paramInt1;
  }
  
  /**
   * Maps a wire number back to its constant, so 2 gives HIGH_ACCURACY. Any number outside 0 to 2
   * returns null rather than throwing.
   */
  public static GeoCodeType fromValue(int paramInt) {
    if (paramInt != 0) {
      if (paramInt != 1) {
        if (paramInt != 2)
          return null; 
        return HIGH_ACCURACY;
      } 
      return DEFAULT_ACCURACY;
    } 
    return NO;
  }
  
  public int getValue() {
    return this.value;
  }
}
