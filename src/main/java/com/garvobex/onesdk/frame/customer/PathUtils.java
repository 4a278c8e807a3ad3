/*
 * Resolves the uri a file picker or the camera returns into a file path. A file uri gives its path
 * as is; a content uri from this SDK's own provider maps back into the cache dir; a media document
 * uri is looked up by id in the image or video table; any other content uri is queried for its
 * data column. Other schemes and failed lookups give null.
 */
package com.garvobex.onesdk.frame.customer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the uri a picker or the camera returns into a file path.
 */
public class PathUtils {

    /**
     * @return the path, or null when the uri names no file that can be read as one
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Our own FileProvider serves the cache dir under the path's first segment.
        if ((context.getPackageName() + ".websdk.fileprovider").equals(uri.getAuthority())) {
            String path = uri.getPath();
            // Skips the first segment: for /cam/a.jpg the slash at index 4 leaves a.jpg, so the
            // file is cacheDir/a.jpg; a path with no second slash gives null.
            int slash = path == null ? -1 : path.indexOf('/', 1);
            return slash < 0 ? null : new File(context.getCacheDir(), path.substring(slash + 1)).getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Document ids read type:id, so video:42 looks up row 42 of the video table; any other
            // type is looked up among images.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The cursor closes itself; a query that throws, finds no row or has no data column gives
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
