/*
 * Each typed read or write opens the named private preferences file, logs the file, key and value
 * through LogUtil, then reads or writes a single key. Getters fall back to false, "", 0 or 0L when
 * the key is absent, so a missing key looks the same as a stored default. Setters queue their
 * write with apply(), while remove writes with commit() and reports whether it succeeded.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static boolean getBoolean(Context context, String fileName,
                                     String key) {
        // MODE_PRIVATE limits the file to this app; the platform hands back the same cached
        // instance for the same fileName, so repeated lookups are cheap.
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean(key, false);
        LogUtil.p("file=" + fileName + ", key=" + key + ", result=" + result);
        return result;
    }

    public static void setBoolean(Context context, String fileName,
                                  String key, boolean value) {
        LogUtil.p("file=" + fileName + ", key=" + key + ", value=" + value);
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once, so a following getBoolean on the same file
        // sees the new value even before the background disk write finishes.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String fileName,
                                   String key) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An absent key yields "" rather than null, so callers test with isEmpty instead of a null
        // check.
        String result = prefs.getString(key, "");
        LogUtil.p("file=" + fileName + ", key=" + key + ", result=" + result);
        return result;
    }

    public static void setString(Context context, String fileName,
                                 String key, String value) {
        LogUtil.p("file=" + fileName + ", key=" + key + ", value=" + value);
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // On Android, putString with a null value removes the key, so a later getString returns
        // "".
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String fileName,
                             String key) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // here rather than returning the default.
        int result = prefs.getInt(key, 0);
        LogUtil.p("file=" + fileName + ", key=" + key + ", result=" + result);
        return result;
    }

    public static void setInt(Context context, String fileName,
                              String key, int value) {
        LogUtil.p("file=" + fileName + ", key=" + key + ", value=" + value);
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String fileName,
                               String key) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        long result = prefs.getLong(key, 0);
        LogUtil.p("file=" + fileName + ", key=" + key + ", result=" + result);
        return result;
    }

    public static void setLong(Context context, String fileName,
                               String key, long value) {
        LogUtil.p("file=" + fileName + ", key=" + key + ", value=" + value);
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).apply();
    }

    public static boolean remove(Context context, String fileName,
                                 String key) {
        LogUtil.p("file=" + fileName + ", key=" + key);
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Unlike the setters, commit() writes synchronously on the calling thread and returns true
        // only when the change reached storage.
        return prefs.edit().remove(key).commit();
    }
}
