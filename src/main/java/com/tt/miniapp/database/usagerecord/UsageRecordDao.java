/*
 * Deletes usage rows older than thirty days from TB_USAGE_RECORD in one transaction on the
 * writable database, logging any exception instead of throwing it.
 */
package com.tt.miniapp.database.usagerecord;

import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.tt.miniapp.database.base.BaseDao;

/** The apps' usage records (TB_USAGE_RECORD: appID, startTime, duration), kept for 30 days. */
public class UsageRecordDao extends BaseDao {
    private static final String TAG = "UsageRecordDao";
    /**
     * Thirty days in ms: 30 × 24 × 3600 = 2,592,000 as an int, then × 1000L in long, giving
     * 2,592,000,000.
     */
    private static final long KEEP_TIME = 30 * 24 * 3600 * 1000L;

    public UsageRecordDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public synchronized void deleteExpired() {
        try {
            beginTrans();
            // The comparison is <=, so a row started exactly KEEP_TIME ago is also dropped.
            db.execSQL("delete from TB_USAGE_RECORD where startTime<=?", new Object[]{System.currentTimeMillis() - KEEP_TIME});
            commit();
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
        }
    }
}
