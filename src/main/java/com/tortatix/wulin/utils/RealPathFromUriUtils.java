/*
 * Maps a Uri to a filesystem path by scheme and provider. File URIs give their own path. Document
 * URIs from three system providers are resolved by their document id, and other content URIs are
 * queried for the MediaStore DATA column. An unknown provider, a query with no row, or any
 * exception along the way gives null; exceptions are logged first.
 */
package com.tortatix.wulin.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 描述：由Uri得到文件的绝对路径（file、MediaStore、DocumentsProvider），得不到时返回null
 */
public class RealPathFromUriUtils {

    private static final String TAG = "WULIN_" + RealPathFromUriUtils.class.getSimpleName();

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Document ids have the form "type:rest", for example "primary:DCIM/a.jpg"; an id
                // without a colon makes split[1] throw, which the catch below turns into null.
                String[] split = id.split(":");
                switch (uri.getAuthority()) {
                    case "com.android.externalstorage.documents":
                        // Only the primary volume is mapped, so "primary:DCIM/a.jpg" becomes the
                        // external storage directory + "/DCIM/a.jpg"; other volume ids give null.
                        return "primary".equalsIgnoreCase(split[0])
                                ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                    case "com.android.providers.downloads.documents":
                        if (id.startsWith("raw:")) {
                            // A "raw:" id carries the path after its 4-character prefix, so
                            // "raw:/storage/x.pdf" gives "/storage/x.pdf"; any other id is parsed
                            // as a numeric row id, and a non-number throws NumberFormatException,
                            // which is caught.
                            return id.substring(4);
                        }
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                    case "com.android.providers.media.documents":
                        // Any type other than image or video is looked up in the audio table.
                        Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        // The row id from the document id is bound to the ? placeholder rather
                        // than joined into the selection.
                        return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                    default:
                        return null;
                }
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when the resolver gives no cursor or the
     * cursor has no rows. A missing column makes getColumnIndexOrThrow throw, which getPath
     * catches. The finally block closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
