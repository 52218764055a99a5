/*
 * A background service that subscribes to the passive location provider and forwards each non-null
 * fix to the caller's ResultReceiver. onStartCommand reads a minimum distance and the receiver
 * from the intent. startDataMining then replaces any earlier listener, registers a new one and
 * sends code 201. After that, the listener sends code 202 with each fix. onDestroy unregisters the
 * listener and drops the receiver, and without a receiver fixes are still received but discarded.
 */
package com.bytedance.location.sdk.module;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.utils.PermissionChecker;

public class ByteDataMiningService extends Service {
  private LocationManager locationManager;
  
  private LocationUpdateListener locationListener;
  
  private ResultReceiver resultReceiver;
  
  /**
   * Puts the location under "key_location" with code 202, the same key the receiving side reads.
   * Does nothing when no receiver was supplied.
   */
  private void sendLocation(Location paramLocation) {
    if (this.resultReceiver != null) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("key_location", paramLocation);
      this.resultReceiver.send(202, bundle);
    } 
  }
  
  @SuppressLint({"MissingPermission"})
  private void startDataMining(float paramFloat) {
    // Unregisters the previous listener so that repeated start commands do not leave several
    // listeners registered, each delivering every fix.
    if (this.locationManager != null && this.locationListener != null)
      this.locationManager.removeUpdates(this.locationListener); 
    this.locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    this.locationListener = new LocationUpdateListener();
    // Without the fine location permission no updates are requested, yet code 201 is still sent
    // below. The receiver then sees a started state that will produce no locations.
    if (PermissionChecker.hasAnyPermission("android.permission.ACCESS_FINE_LOCATION")) {
      Logger.d("ByteDataMiningService:startDataMining requestLocationUpdates minTime:0");
      // The passive provider only receives fixes that other components request, so this starts no
      // positioning work of its own. A minTime of 0 accepts fixes at any interval, and paramFloat
      // is the minimum distance in meters between updates.
      this.locationManager.requestLocationUpdates("passive", 0L, paramFloat, this.locationListener);
    } 
    Logger.i("{Location}", "DataMining: started data mining.");
    ResultReceiver resultReceiver = this.resultReceiver;
    if (resultReceiver != null)
      resultReceiver.send(201, null); 
  }
  
  /**
   * Works only as a started service, so binding returns null.
   */
  public IBinder onBind(Intent paramIntent) {
    return null;
  }
  
  public void onCreate() {
    super.onCreate();
    Logger.v("{Location}", "DataMining: service onCreate.");
  }
  
  public void onDestroy() {
    super.onDestroy();
    Logger.v("{Location}", "DataMining: stop DataMiningService");
    LocationManager locationManager = this.locationManager;
    if (locationManager != null) {
      LocationUpdateListener locationUpdateListener = this.locationListener;
      if (locationUpdateListener != null) {
        locationManager.removeUpdates(locationUpdateListener);
        // locationManager is cleared only when a listener existed, whereas resultReceiver is
        // cleared in every case.
        this.locationManager = null;
      } 
    } 
    this.resultReceiver = null;
  }
  
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
    super.onStartCommand(paramIntent, paramInt1, paramInt2);
    Logger.v("{Location}", "DataMining: service onStartCommand.");
    if (paramIntent != null) {
      // The distance defaults to 0 when the extra is absent, so fixes are not filtered by
      // distance. It is cast from long to float for requestLocationUpdates.
      long l = paramIntent.getLongExtra("extra.DISTANCE", 0L);
      this.resultReceiver = (ResultReceiver)paramIntent.getParcelableExtra("extra.RESULT_RECEIVER");
      startDataMining((float)l);
    } 
    // START_STICKY: the system may restart the service with a null intent, which the check
    // above skips.
    return START_STICKY;
  }
  
  private class LocationUpdateListener implements LocationListener {
    public void onLocationChanged(Location param1Location) {
      if (param1Location == null) {
        Logger.v("{Location}", "DataMining: receive onLocationChanged from system, but location == null, ignore.");
      } else {
        Logger.i("{Location}", "DataMining: receive onLocationChanged from system.");
        ByteDataMiningService.this.sendLocation(param1Location);
      } 
    }
    
    public void onProviderDisabled(String param1String) {
      Logger.d("{Location}", "DataMining: onProviderDisabled, provider:%s", new Object[] { param1String });
    }
    
    public void onProviderEnabled(String param1String) {
      Logger.d("{Location}", "DataMining: onProviderEnabled, provider:%s", new Object[] { param1String });
    }
    
    public void onStatusChanged(String param1String, int param1Int, Bundle param1Bundle) {
      Logger.v("{Location}", "DataMining: onStatusChanged, provider:%s, status: %d", new Object[] { param1String, Integer.valueOf(param1Int) });
    }
  }
}
