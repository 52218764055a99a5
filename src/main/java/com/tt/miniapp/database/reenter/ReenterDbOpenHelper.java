/*
 * Opens the version-1 DB_NAME_REENTER database and creates the TB_REENTER table that ReenterDao
 * reads and writes, with each appID allowed in only one row.
 */
package com.tt.miniapp.database.reenter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

public class ReenterDbOpenHelper extends SQLiteOpenHelper {
    public ReenterDbOpenHelper(Context context){
        super(context, "DB_NAME_REENTER", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // UNIQUE(appID) is what lets ReenterDao's insert or replace overwrite by appID. SQLite
        // accepts short and long as type names and gives them numeric affinity.
        String createTableSql = String.format("create table %s(_id integer primary key autoincrement,appID text,isShow short,lastTime long,weekUsage int,UNIQUE(appID));",
                "TB_REENTER");
        try{
            db.execSQL(createTableSql);
        } catch (SQLException e){
            BdpLogger.e("ReenterDbOpenHelper",e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a target version of 1 is handled, and that case only logs; no schema change is
        // made.
        if(oldVersion < newVersion){
            switch (newVersion){
                case 1:
                    BdpLogger.i("ReenterDbOpenHelper", "upgrade");
            }
        }
    }
}
