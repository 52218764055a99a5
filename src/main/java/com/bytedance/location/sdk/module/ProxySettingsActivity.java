/*
 * A short-lived activity that opens the system location settings screen. When the user returns, it
 * notifies the ResultReceiver from its launch intent with code 200 and an empty bundle, then
 * finishes. The launch goes through startLocationSettings, which records the intent and may
 * intercept it, in which case the receiver is told at once. The receiver survives recreation
 * through instance state.
 */
package com.bytedance.location.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bytedance.bdauditsdkbase.MarketToast;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.knot.base.ActivityHook;
import com.bytedance.privacy.audit.AuditTracer;
import com.bytedance.privacy.audit.IntentChecker;

public class ProxySettingsActivity extends Activity {
  private ResultReceiver resultReceiver;
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // The bundle is empty, so it only signals that the user left settings, not whether location
    // was enabled. The receiver must check the setting itself.
    if (paramInt1 == 200) {
      Bundle bundle = new Bundle();
      this.resultReceiver.send(paramInt1, bundle);
    } else {
      Logger.w("{Location}", "request location setting onActivityResult with wrong requestCode: %d; skipping..", new Object[] { Integer.valueOf(paramInt1) });
    } 
    finish();
  }
  
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Only first creation launches settings, because after recreation the screen is already open
    // and its result arrives in onActivityResult.
    if (paramBundle == null) {
      this.resultReceiver = (ResultReceiver)getIntent().getParcelableExtra("result_receiver");
      Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
      // The hook's target is this activity, which startLocationSettings casts back to reach
      // resultReceiver and to start the screen.
      startLocationSettings(ActivityHook.create(this, this, "com/bytedance/location/sdk/module/ProxySettingsActivity", "onCreate", ""), intent, 200);
    } else {
      this.resultReceiver = (ResultReceiver)paramBundle.getParcelable("result_receiver");
    } 
  }
  
  protected void onSaveInstanceState(Bundle paramBundle) {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putParcelable("result_receiver", this.resultReceiver);
  }
  
  /**
   * Records the intent for auditing before launching it. If the checker intercepts it, a toast is
   * shown, settings are not opened, the receiver is notified and the activity finishes.
   */
  public static final void startLocationSettings(ActivityHook paramActivityHook, Intent paramIntent, int paramInt) {
    AuditTracer.record("request_startActivity_knot", paramIntent);
    if (IntentChecker.shouldIntercept(paramIntent)) {
      MarketToast.showToast("无法下载，前往应用商店下载");
      ProxySettingsActivity activity = (ProxySettingsActivity)paramActivityHook.target;
      activity.resultReceiver.send(paramInt, new Bundle());
      activity.finish();
      return;
    } 
    ((ProxySettingsActivity)paramActivityHook.target).startActivityForResult(paramIntent, paramInt);
  }
}
