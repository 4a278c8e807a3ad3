/*
 * Stores monitoring event records in the qiniueventdata SQLite table so they can be uploaded
 * later, and reads, deletes and ages them out. Every public operation wraps its work in a
 * DatabaseTask and passes it to executeDbTask. That method takes the shared connection from
 * DbManager, runs the task on the calling thread, releases the connection, and logs and swallows
 * SQLite errors. The singleton's constructor registers a QiniuDbHelper with DbManager, so
 * DbManager can be used once getInstance here has run.
 */
package com.jalsania.yunwei.netkite.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.util.NetkiteLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 七牛事件数据的数据库存储操作
 */
public class QiniuEventDataDao {

    //日志数据保存的天数
    private static final int DATA_RETENTION_DAYS = 1;

    private static final String LOG_SKIP_CACHE_ON_ERROR = "sqlite exception, skip cache db operation";

    private static final String LOG_SKIP_CACHE_ON_FULL = "database or disk is full, skip cache db operation";

    private static final String LOG_SKIP_CLEANUP_ON_ERROR = "sqlite exception, skip cleanup db operation";

    private static final String LOG_SKIP_CLEANUP_ON_FULL = "database or disk is full, skip cleanup db operation";


    /**
     * Created on the first getInstance call. The Context given then builds the helper behind the
     * database, and later Contexts are ignored.
     */
    private static QiniuEventDataDao single;

    private QiniuEventDataDao(Context context) {
        DbManager.initializeInstance(new QiniuDbHelper(context));
    }

    public static synchronized QiniuEventDataDao getInstance(Context context) {
        if (single == null) {
            single = new QiniuEventDataDao(context);
        }
        return single;
    }

    /**
     * 增加一条qiNiuUploadData 数据记录
     *
     * @param data
     */
    public synchronized void add(final QiniuEventData data) {
        // Null is the result for a task with no value. On a full disk or other SQLite error the
        // record is dropped and only a log line remains.
        executeDbTask(null, LOG_SKIP_CACHE_ON_FULL,
                LOG_SKIP_CACHE_ON_ERROR, new DatabaseTask<Object>() {
                    @Override
                    public Object run(SQLiteDatabase db) {
                        insert(data, db);
                        return null;
                    }
                });
    }

    /**
     * Maps each field to its column and runs on the connection executeDbTask already opened. The
     * lock is reentrant, so it does not block callers that already hold this object's monitor.
     */
    private synchronized void insert(QiniuEventData data, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_version", data.getAppVersion());
        contentValues.put("name", data.getName());
        contentValues.put("qiNiuData", data.getQiNiuData());
        contentValues.put("sdk_imei", data.getSdk_imei());
        contentValues.put("sdk_version", data.getSdkVersion());
        contentValues.put("tag", data.getTag());
        contentValues.put("time", data.getTime());
        contentValues.put("type", data.getType());
        long result = db.insert("qiniueventdata", null, contentValues);
        NetkiteLog.d("add " + result);
        // db.insert reports failure by returning -1 rather than throwing, so the row is skipped
        // and the caller goes on; in addList the remaining records are still inserted.
        if (result == -1){
            NetkiteLog.e("不用管这个报错：SQLiteConstraintException");
        }
        contentValues.clear();
    }

    /**
     * Each record is inserted separately on one shared connection, with no surrounding
     * transaction.
     */
    public synchronized void addList(final List<QiniuEventData> list) {
        executeDbTask(null, LOG_SKIP_CACHE_ON_FULL,
                LOG_SKIP_CACHE_ON_ERROR, new DatabaseTask<Object>() {
                    @Override
                    public Object run(SQLiteDatabase db) {
                        for (QiniuEventData data : list) {
                            insert(data, db);
                        }
                        return null;
                    }
                });
    }

    public synchronized void delete(final QiniuEventData data) {
        executeDbTask(null, LOG_SKIP_CACHE_ON_FULL,
                LOG_SKIP_CACHE_ON_ERROR, new DatabaseTask<Object>() {
                    @Override
                    public Object run(SQLiteDatabase db) {
                        // Matches on time only, so every stored row with the same time value is
                        // removed, not just this record.
                        int rows = db.delete("qiniueventdata", "time=?",
                                new String[]{String.valueOf(data.getTime())});
                        NetkiteLog.d("delete " + rows);
                        return null;
                    }
                });
    }

    public synchronized void deleteList(final List<QiniuEventData> list) {
        executeDbTask(null, LOG_SKIP_CACHE_ON_FULL,
                LOG_SKIP_CACHE_ON_ERROR, new DatabaseTask<Object>() {
                    @Override
                    public Object run(SQLiteDatabase db) {
                        // One delete per record, each removing all rows that have that record's
                        // time.
                        for (QiniuEventData data : list) {
                            int rows = db.delete("qiniueventdata",
                                    "time=?",
                                    new String[]{String.valueOf(data.getTime())});
                            NetkiteLog.d("delete " + rows);
                        }
                        return null;
                    }
                });
    }

    /**
     * 删除过期的数据
     */
    public synchronized void deleteOverTimeData() {
        // The cutoff is now minus the retention period in milliseconds. One day is 86,400,000 ms,
        // so if now is 200,000,000 the cutoff is 113,600,000 and every row with an earlier time is
        // deleted.
        final long time = System.currentTimeMillis() - DATA_RETENTION_DAYS * 24 * 60 * 60 * 1000;
        // Uses the cleanup log messages so failures here can be told apart from caching failures.
        executeDbTask(null, LOG_SKIP_CLEANUP_ON_FULL,
                LOG_SKIP_CLEANUP_ON_ERROR, new DatabaseTask<Object>() {
                    @Override
                    public Object run(SQLiteDatabase db) {
                        int rows = db.delete("qiniueventdata", "time<?", new String[]{String.valueOf(time)});
                        NetkiteLog.d("deleteOverTimeData " + rows);
                        return null;
                    }
                });
    }


    public synchronized List<QiniuEventData> queryForAllByUpdateTime() {
        // On a SQLite error the caller gets Collections.emptyList(), which cannot be added to,
        // rather than null.
        return executeDbTask(Collections.<QiniuEventData>emptyList(), LOG_SKIP_CACHE_ON_FULL,
                LOG_SKIP_CACHE_ON_ERROR, new DatabaseTask<List<QiniuEventData>>() {
                    @Override
                    public List<QiniuEventData> run(SQLiteDatabase db) {
                        List<QiniuEventData> list = new ArrayList<>();
                        try (Cursor cursor = db.query("qiniueventdata", new String[]{
                                        "app_version",
                                        "name",
                                        "qiNiuData",
                                        "sdk_imei",
                                        "sdk_version",
                                        "tag",
                                        "time",
                                        "type"
                                }, null, null, null, null,
                                "time asc")) {
                            // Column indexes 0 to 7 follow the projection order above, so the two
                            // lists must change together.
                            while (cursor.moveToNext()) {
                                QiniuEventData data = new QiniuEventData();
                                data.setAppVersion(cursor.getString(0));
                                data.setName(cursor.getString(1));
                                data.setQiNiuData(cursor.getString(2));
                                data.setSdk_imei(cursor.getString(3));
                                data.setSdkVersion(cursor.getString(4));
                                data.setTag(cursor.getString(5));
                                data.setTime(cursor.getLong(6));
                                data.setType(cursor.getString(7));
                                list.add(data);
                            }
                        }
                        NetkiteLog.d("queryForAllByUpdateTime " + list);
                        return list;
                    }
                });
    }


    /**
     * Execute the database access task in try-catch-finally block.
     * SQLite exceptions are logged and consumed; other exceptions are rethrown.
     *
     * @param defaultReturn     the default value to return
     * @param databaseFullMsg   the log message in the case of full database
     * @param sqliteExceptionMsg the log message on exception
     * @param task              the task to execute
     * @param <T>               the result type
     * @return the task's result, or the default value on a SQLite exception
     */
    private <T> T executeDbTask(T defaultReturn, String databaseFullMsg,
                                String sqliteExceptionMsg, DatabaseTask<T> task) {
        // Set only after openDatabase succeeds, so a failed open does not release a reference this
        // call never took and lower another holder's count.
        boolean shouldCloseDb = false;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            shouldCloseDb = true;
            // The finally block still runs after this return, so the connection is released on
            // success, after a caught SQLite error, and when any other exception propagates.
            return task.run(db);
        } catch (SQLiteFullException sqLiteFullException) {
            NetkiteLog.e(databaseFullMsg, sqLiteFullException);
        } catch (SQLiteException sqLiteException) {
            NetkiteLog.e(sqliteExceptionMsg, sqLiteException);
        } finally {
            if (shouldCloseDb) {
                DbManager.getInstance().closeDatabase();
            }
        }

        // Reached only when a SQLite exception was caught.
        return defaultReturn;
    }


    /**
     * One unit of work run against an already opened database; its result becomes executeDbTask's
     * result.
     */
    private interface DatabaseTask<T> {
        T run(SQLiteDatabase db);
    }
}
