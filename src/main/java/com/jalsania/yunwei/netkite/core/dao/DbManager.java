/*
 * Keeps one shared SQLite database handle, built from a helper, and counts how many callers hold
 * it. initializeInstance must run before getInstance. Each openDatabase must be paired with one
 * closeDatabase, and the database is closed only when the last holder releases it.
 */
package com.jalsania.yunwei.netkite.core.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    private static SQLiteOpenHelper sSQLiteOpenHelper;

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SQLiteDatabase mDatabase;

    private static DbManager sInstance;

    private DbManager() {
    }

    /**
     * Only the first call creates the manager and stores its helper; later calls, with any helper,
     * change nothing.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DbManager();
            sSQLiteOpenHelper = helper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(DbManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first holder opens the database. If getWritableDatabase throws, the count is
        // rolled back, so the next caller tries again instead of getting a null or stale handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                mDatabase = sSQLiteOpenHelper.getWritableDatabase();
            } catch (RuntimeException e) {
                mOpenCounter.decrementAndGet();
                throw e;
            }
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Guards against an unpaired close pushing the count below zero.
        if (mOpenCounter.get() == 0) {
            return;
        }

        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            }
        }
    }
}
