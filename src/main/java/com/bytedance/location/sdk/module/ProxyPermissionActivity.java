/*
 * An activity that asks the user for fine and coarse location permission, reports each grant
 * result through a ResultReceiver taken from its intent, and then finishes. The receiver is kept
 * in instance state so a recreated activity can still report. The request is made only on first
 * creation.
 */
package com.bytedance.location.sdk.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.ActivityCompat;

import com.bytedance.bdlocation.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProxyPermissionActivity extends Activity {
  private ResultReceiver resultReceiver;
  
  private void requestLocationPermissions() {
    List<String> arrayList = new ArrayList<>();
    arrayList.add("android.permission.ACCESS_FINE_LOCATION");
    arrayList.add("android.permission.ACCESS_COARSE_LOCATION");
    ActivityCompat.requestPermissions(this, arrayList.toArray(new String[arrayList.size()]), 100);
  }
  
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // A saved state means the earlier instance already issued the request, and issuing it again
    // would show the dialog twice.
    if (paramBundle == null) {
      this.resultReceiver = (ResultReceiver)getIntent().getParcelableExtra("result_receiver");
      requestLocationPermissions();
    } else {
      this.resultReceiver = (ResultReceiver)paramBundle.getParcelable("result_receiver");
    } 
  }
  
  /**
   * Builds a bundle mapping each permission name to its grant result (0 for granted, -1 for
   * denied) and sends it with code 100. The activity finishes for any request code.
   */
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfint) {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfint);
    if (paramInt == 100) {
      Bundle bundle = new Bundle();
      for (int i = 0; i < paramArrayOfString.length; i++)
        bundle.putInt(paramArrayOfString[i], paramArrayOfint[i]); 
      this.resultReceiver.send(paramInt, bundle);
    } else {
      Logger.w("{Location}", "get onRequestPermissionsResult with wrong requestCode: %d; skipping..", new Object[] { Integer.valueOf(paramInt) });
    } 
    finish();
  }
  
  protected void onSaveInstanceState(Bundle paramBundle) {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putParcelable("result_receiver", this.resultReceiver);
  }
}
