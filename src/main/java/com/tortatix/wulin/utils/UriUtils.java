/*
 * Creates MediaStore entries for images and videos, deletes them, checks that they exist, and asks
 * the media scanner to pick up a saved item. The video route depends on the API level. Below Q it
 * writes an absolute DATA path under DCIM/Camera and uses the four-argument createUri, which
 * creates the directory first. On Q and above it sets RELATIVE_PATH and lets the provider place
 * the file. Every create ends in the three-argument createUri, which inserts through the
 * ContentResolver and logs the result. refreshSystemAlbum uses the same version check to swap a
 * content Uri for a file Uri before broadcasting.
 */
package com.tortatix.wulin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * 描述：从MediaStore获取或者插入Uri
 */
public class UriUtils {

    private static final String TAG = "WULIN_" + UriUtils.class.getSimpleName();

    /**
     * 当前手机版本是否在Android Q以下
     */
    public static boolean isLessThanAndroidQ() {
        // Q is API 29, so a device on 28 returns true and one on 29 returns false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * 删除指定Uri文件
     */
    public static void deleteUri(Context context, Uri uri) {
        // The selection and its arguments are null, so the delete targets whatever row the Uri
        // itself names. The deleted-row count is discarded.
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * 该Uri是否存在
     */
    public static boolean uriIsExist(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor and an empty cursor both count as not existing. Each branch that holds a
        // cursor closes it before returning.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * 插入图片属性至MediaStore
     *
     * @param fileName 文件名
     */
    public static Uri createImageUri(Context context, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // No path column is set here, unlike in createVideoUri, so where the file goes is left to
        // the provider.
        return createUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 插入视频属性至MediaStore
     *
     * @param fileName 文件名
     */
    public static Uri createVideoUri(Context context, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        //如果当前版本小于Q
        if (UriUtils.isLessThanAndroidQ()) {
            //Android图库中的相机文件夹路径
            File fileDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File fileDir = new File(fileDirPath, "Camera");
            // For the file name "a.mp4" this gives the path <public DCIM>/Camera/a.mp4, which is
            // stored as DATA.
            File file = new File(fileDir, fileName);
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            // Passes the target file so that its parent directory is created before the insert. If
            // creating it fails, null is returned.
            return createUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, file);
        } else { //Android Q
            // The path is relative to the storage volume, so the video lands in DCIM/Camera
            // without an absolute path.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            return createUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * 确保目的文件的父目录存在后再插入uri，目录创建失败时返回null
     *
     * @param targetFile 目的文件
     */
    public static Uri createUri(Context context, Uri externalContentUri, ContentValues values, File targetFile) {
        File path = targetFile.getParentFile();
        if (!path.exists()) {
            // mkdirs also creates missing ancestors. An existing directory skips creation
            // entirely.
            if (!path.mkdirs()) {
                return null;
            }
        }
        return createUri(context, externalContentUri, values);
    }

    /**
     * 插入uri并打印其路径
     */
    public static Uri createUri(Context context, Uri externalContentUri, ContentValues values) {
        // The Uri returned is the new row that the provider created from the values.
        Uri u = context.getContentResolver().insert(externalContentUri, values);
        Log.e(TAG, "insertUri = " + u + " path = " + RealPathFromUriUtils.getPath(context, u));
        return u;
    }

    /**
     * 更新系统相册
     */
    public static void refreshSystemAlbum(Context context, Uri uri) {
        if (isLessThanAndroidQ()) {
            String path = RealPathFromUriUtils.getPath(context, uri);
            // A null or empty path keeps the original content Uri.
            if (path != null && !path.equals("")) {
                Uri fileUri = Uri.fromFile(new File(path));
                if (fileUri != null) {
                    uri = fileUri;
                }
            }
        }

        //更新到相册
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
