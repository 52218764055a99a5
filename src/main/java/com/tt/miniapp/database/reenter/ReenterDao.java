/*
 * Keeps one row per mini-app id in TB_REENTER, holding a show flag, a last-use time and a weekly
 * usage count. It also removes rows whose last use is 180 or more days old. Each public method is
 * synchronized and runs its SQL between BaseDao's beginTrans and commit. Exceptions are logged,
 * not thrown.
 */
package com.tt.miniapp.database.reenter;

import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.tt.miniapp.database.base.BaseDao;

public class ReenterDao extends BaseDao{
    /**
     * One day in milliseconds is 24 * 3600 * 1000 = 86,400,000. The L suffix makes this a long, so
     * 180 days (15,552,000,000 ms) below does not overflow int.
     */
    private static final long ONE_DAY_TIME = 24 * 3600 * 1000L;
    private static final String TAG = "ReenterDao";

    public ReenterDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public synchronized void deleteExpired(){
        try {
            beginTrans();
            // drop entries not used in the last 180 days
            String sql = String.format("delete from %s where lastTime<=?", "TB_REENTER");
            // The cutoff is now minus 180 days. Because the test is <=, a row whose lastTime
            // equals the cutoff is deleted as well.
            db.execSQL(sql, new Object[]{System.currentTimeMillis() - 180 * ONE_DAY_TIME});
            commit();
        } catch (Exception e) {
            BdpLogger.i(TAG, e.getMessage());

        }
    }

    public synchronized void insertReenterEntity(ReenterEntity entity) {
        if(entity==null)
            return;

        try {
            beginTrans();
            // insert or replace works with the table's UNIQUE(appID) constraint, so writing the
            // same appID again replaces its row rather than adding a second one.
            SQLiteStatement statement = db.compileStatement("insert or replace into " +
                    "TB_REENTER" + "(appID,isShow,lastTime,weekUsage)"
                    + "values(?,?,?,?)");
            statement.bindString(1, entity.appID);
            statement.bindLong(2, entity.isShow);
            statement.bindLong(3, entity.lastTime);
            statement.bindLong(4, entity.weekUsage);
            statement.executeInsert();
            statement.close();
            commit();
        } catch (Exception e) {
            BdpLogger.e(TAG,e);
        }
    }

    public synchronized ReenterEntity getReenterEntity(String appID){
        if (TextUtils.isEmpty(appID))
            return null;

        // A non-empty appID with no matching row still returns this fresh entity with default
        // field values. Only a null or empty appID returns null.
        ReenterEntity info = new ReenterEntity();
        try {
            beginTrans();
            String clause = "appId = ?";
            String[] args = { appID };
            cursor = db.query("TB_REENTER", null, clause, args, null, null, null);
            // Only the first match is read; UNIQUE(appID) means there is at most one. SQLite
            // column names are case-insensitive, so appId matches appID.
            if(cursor.moveToNext()){
                info.appID = appID;
                info.isShow = cursor.getShort(cursor.getColumnIndex("isShow"));
                info.lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
                info.weekUsage = cursor.getShort(cursor.getColumnIndex("weekUsage"));
            }
            commit();
        } catch (Exception e){
            closeCursor();
            db.close();
            BdpLogger.e(TAG,e);
        }
        return info;
    }
}
