/*
 * SQLite helper for qiniu_event_data.db with one table whose columns follow the fields of
 * QiniuEventData.
 */
package com.jalsania.yunwei.netkite.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 七牛事件数据的缓存库
 */
public class QiniuDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "qiniu_event_data.db";
    /**
     * Raising this version calls the empty onUpgrade, so an existing table would keep its current
     * columns.
     */
    private static final int DB_VERSION = 1;

    public QiniuDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is unique: re-inserting an already cached row after a failed batch is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS qiniueventdata ("
                + "app_version TEXT, name TEXT, qiNiuData TEXT, sdk_imei TEXT, sdk_version TEXT, "
                + "tag TEXT, time INTEGER UNIQUE, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
