/*
 * A Runnable that asks the event DAO, using the context of the given QiniuHttpmonitors, to delete
 * over-time cached rows. It logs and swallows any Exception so the executing thread never sees a
 * failed cleanup.
 */
package com.jalsania.yunwei.netkite.core;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.util.NetkiteLog;

/**
 * 删除过期的数据
 */
class DeleteOverCacheTask implements Runnable {
    final QiniuHttpmonitors outer;

    DeleteOverCacheTask(QiniuHttpmonitors outer) {
        this.outer = outer;
    }


    @Override
    public void run() {
        try {
            QiniuEventDataDao.getInstance(outer.context).deleteOverTimeData();
        } catch (SQLiteFullException sqlException) {
            NetkiteLog.e("database or disk is full, skip cleanup task", sqlException);
        } catch (SQLiteException dbException) {
            NetkiteLog.e("sqlite exception, skip cleanup task", dbException);
        } catch (Exception e) {
            NetkiteLog.e("sqlite exception, skip cleanup task", e);
        }
    }
}
