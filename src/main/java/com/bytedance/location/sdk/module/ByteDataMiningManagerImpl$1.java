/*
 * A ResultReceiver that routes the data mining service's result codes into the manager, either
 * setting its started flag or passing it a location.
 */
package com.bytedance.location.sdk.module;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

class ByteDataMiningManagerImpl$1 extends ResultReceiver {
  /**
   * Must be set before any result arrives, because onReceiveResult dereferences it without a null
   * check.
   */
  ByteDataMiningManagerImpl manager;
  
  // 201: data mining started, 202: a new location is delivered
  protected void onReceiveResult(int paramInt, Bundle paramBundle) {
    super.onReceiveResult(paramInt, paramBundle);
    if (paramInt == 201) {
      this.manager.dataMiningStarted = true;
    } else if (paramInt == 202) {
      Location location = (Location)paramBundle.getParcelable("key_location");
      this.manager.handleLocation(location);
    } 
  }
  
  /**
   * With a null handler, onReceiveResult runs on whatever thread delivers the send.
   */
  protected ByteDataMiningManagerImpl$1() {
    super((Handler)null);
  }
}
