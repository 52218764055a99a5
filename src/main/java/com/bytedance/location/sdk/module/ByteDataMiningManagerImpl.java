/*
 * Turns each location delivered by the data mining service into a stored record. User config
 * decides whether device records are collected and whether cell info is requested asynchronously.
 * When cell info is not requested, the location is converted into a snapshot and a task right
 * away, and that task is saved on an executor.
 */
package com.bytedance.location.sdk.module;

import android.content.Context;
import android.location.Location;

import com.bytedance.bdlocation.log.Logger;
import com.bytedance.location.sdk.data.db.entity.DataMiningTask;
import com.bytedance.location.sdk.data.db.mapper.DataMiningTaskFactory;
import com.bytedance.location.sdk.module.convert.DeviceSnapshotFactory;
import com.bytedance.location.sdk.module.model.CellInfoEntry;
import com.bytedance.location.sdk.module.model.DataMiningRecord;
import com.bytedance.location.sdk.module.model.DeviceRecord;
import com.bytedance.location.sdk.module.model.DeviceSnapshot;
import com.bytedance.locationcore.common.config.LocationConfig;
import com.bytedance.locationcore.common.config.user.LocateUserConfig;
import com.bytedance.locationcore.common.thread.pool.ExecutorProvider;

import java.util.List;

public class ByteDataMiningManagerImpl implements DataMiningManager {
  private Context context;
  
  private ExecutorProvider executorProvider;
  
  private LocationConfig settings;
  
  private DataMiningSender sender;
  
  /**
   * Set to true by the result receiver on code 201. It is volatile so that write is visible to
   * other threads.
   */
  volatile boolean dataMiningStarted;
  
  /**
   * Ignores the location when no context is set. The record list stays null when record collection
   * is off and is passed on as null.
   */
  final void handleLocation(Location location) {
    Context context = this.context;
    if (context == null)
      return; 
    LocateUserConfig locateUserConfig = this.settings.getUserConfig();
    List<DeviceRecord> list = null;
    if (locateUserConfig.isRecordCollectEnabled())
      list = DataMiningRecords.collect(context, "DataMining"); 
    if (locateUserConfig.isCellCollectEnabled()) {
      DataMiningSender dataMiningSender = this.sender;
      dataMiningSender.setScanConfig(locateUserConfig.getCellScanConfig());
      // The record list and location go along with the callback, and the early return keeps the
      // location from also being saved below without cell data.
      dataMiningSender.requestCellInfo(context, new CellInfoCallback(this, list, location), false);
      return;
    } 
    // Reached only when cell collection is off, so the cell list passed is null.
    saveDeviceData(list, location, null);
  }
  
  /**
   * Builds the snapshot, record and task on the calling thread. Only the database save is handed
   * to the executor.
   */
  private void saveDeviceData(List<DeviceRecord> paramList, Location paramLocation, List<CellInfoEntry> paramList1) {
    DeviceSnapshot deviceSnapshot = DeviceSnapshotFactory.fromLocation(paramLocation);
    DataMiningRecord dataMiningRecord = new DataMiningRecord(paramList, deviceSnapshot, paramList1);
    DataMiningTask dataMiningTask = (new DataMiningTaskFactory()).convert(dataMiningRecord);
    Logger.i("{Location}", "DataMining: add one device data to database.");
    this.executorProvider.getExecutor().execute(new SaveDataTask(this, dataMiningTask, deviceSnapshot));
  }
  
  public void collectDeviceData(List paramList, Location paramLocation, List paramList1) {
    throw null;
  }
  
  public void uploadRecord(DataMiningTask paramDataMiningTask, DeviceSnapshot paramDeviceSnapshot) {
    throw null;
  }
}
