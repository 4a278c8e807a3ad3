package com.garvobex.onesdk.common.oaid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garvobex.onesdk.common.utils.LogUtil;

/**
 * Started by the system with the app's process, before Application.onCreate: it loads the MSA
 * SDK's native library, which InitSdk needs, so that OAID loading may begin. It serves no data.
 */
public class BtOaidProvider extends ContentProvider {

    private static final String MSA_LIBRARY = "msaoaidsec";

    private static volatile boolean inited;

    public static boolean isInited() {
        return inited;
    }

    @Override
    public boolean onCreate() {
        try {
            System.loadLibrary(MSA_LIBRARY);
        } catch (Throwable e) {
            // The Java part of the SDK may work without its own library, so loading goes on.
            LogUtil.w("BtOaidProvider 加载" + MSA_LIBRARY + "失败", e);
        }
        inited = true;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
