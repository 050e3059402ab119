/*
 * Lets the app take an image from the gallery or the camera and hands the result to Unity.
 * pickImage and startCapture lead to CropImageActivity, and its result path is sent with
 * UnitySendMessage. pickOrgImage skips cropping: it compresses the picked image into the app's
 * files directory under TMP_PATH within limitSize and reports the path through PlatformHelper.
 * TMP_PATH and limitSize are static; they are set before an activity is launched and read again in
 * onActivityResult, so a new pick call changes the target of any pending one.
 */
package com.tortatix.wulin.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.tortatix.wulin.module.core.ModuleBase;
import com.tortatix.wulin.module.core.ModuleManager;
import com.tortatix.wulin.qcloud.image.CropImageActivity;
import com.tortatix.wulin.qcloud.image.LubanEngine;
import com.tortatix.wulin.utils.RealPathFromUriUtils;
import com.wm.shh.wl.PlatformHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选图、拍照等相关工具类模块
 */
public class PickImageModule extends ModuleBase {
    private final String TAG = "WULIN_" + PickImageModule.class.getSimpleName();

    /**
     * Q is API 29; it decides below whether the picked image is read as a stream or from a file
     * path.
     */
    public boolean isLessThanAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * A file name inside the app's files directory; the camera writes there, and the crop and
     * compress steps read or write the same name.
     */
    public static String TMP_PATH = "head.jpg";  // 获取照片媒体地址
    public static long limitSize = -1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here, so no callback reaches Unity or PlatformHelper.
        if (resultCode != Activity.RESULT_OK)
            return;

        // 本地相册
        if (requestCode == ModuleManager.START_ALBUM_REQUESTCODE) {
            Uri uri = data.getData();
            String filePath = getFilePath(uri);

            // Either a resolved path or the raw uri is enough; the crop activity receives both.
            if (filePath != null || uri != null) {
                Log.e(TAG, "getFilePath = " + filePath + ", uri = " + uri);
                startCropImageActivity(filePath, uri);
            }
        }
        // 打开相机
        else if (requestCode == ModuleManager.CAMERA_WITH_DATA) {
            // The camera returns no data; the photo was already written to the EXTRA_OUTPUT file
            // set in startCapture.
            startCropImageActivity(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + TMP_PATH, null);
        }
        else if (requestCode == ModuleManager.CROP_RESULT_CODE) {
            // Result of the crop started with CROP_RESULT_CODE; the path goes to the Unity object
            // "Platform".
            String filePath = data.getStringExtra("crop_image");

            UnityPlayer.UnitySendMessage("Platform", "OnPickImage", filePath);
            Log.e(TAG, "OnPickImage");
        } else if (requestCode == ModuleManager.START_ORG_ALBUM_REQUESTCODE) {  // 本地相册-原始图
            Uri uri = data.getData();
            String filePath = getFilePath(uri);

            if (filePath != null || uri != null) {
                String headImagePath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + TMP_PATH;

                Log.e(TAG, "getFilePath = " + filePath + ", uri = " + uri + ", tarPath = " + headImagePath);

                // On API 29 and later, with a uri, the image is read through the content resolver
                // stream instead of the resolved file path.
                if (uri != null && !isLessThanAndroidQ()) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(headImagePath);
                        inputStream = activity.getContentResolver().openInputStream(uri);

                        // The path is reported only when compression returns true; otherwise
                        // nothing is sent.
                        if (LubanEngine.compressImage(inputStream, outputStream, limitSize)) {
                            onPickOrgImage(headImagePath);
                        }
                    }
                    catch (FileNotFoundException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                    finally {
                        // Both streams are closed here whether or not the copy succeeded; a null
                        // stream is skipped.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                        catch (IOException e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }
                // 低版本压缩
                else {
                    // Older releases need a resolved file path; if none was found, nothing is
                    // reported.
                    if (filePath != null && LubanEngine.compressImage(filePath, headImagePath, limitSize)) {
                        onPickOrgImage(headImagePath);
                    }
                }
            }
        }
    }

    // 裁剪图片
    private void startCropImageActivity(String filePath, Uri uri) {
        // The crop result comes back to onActivityResult under CROP_RESULT_CODE with the path in
        // the "crop_image" extra.
        CropImageActivity.startActivity(activity, filePath, uri, ModuleManager.CROP_RESULT_CODE);
    }

    // 获取图片路径
    public String getFilePath(Uri uri) {
        return RealPathFromUriUtils.getPath(activity, uri);
    }


    /**
     * 选择原始图
     * @param tmpPath       压缩后图片名(不含扩展名)
     * @param limitSize     压缩图片size大小
     */
    public void pickOrgImage(String tmpPath, long limitSize) {
        // The extension is appended, e.g. "avatar" becomes "avatar.jpg".
        TMP_PATH = tmpPath + ".jpg";
        PickImageModule.limitSize = limitSize;
        // limitSize is kept statically for use when that request returns.
        startAlbum(ModuleManager.START_ORG_ALBUM_REQUESTCODE);
    }

    /**
     * 选择图片
     * @param tmpPath 需要显示的图片名(临时存储图)
     */
    public void pickImage(String tmpPath) {
        TMP_PATH = tmpPath + ".jpg";
        startAlbum(ModuleManager.START_ALBUM_REQUESTCODE);
    }

    // 开启相册
    public void startAlbum(int requestCode) {
        try {
            // ACTION_GET_CONTENT is tried first; if no activity handles it, ACTION_PICK on the
            // external images collection is used with the same requestCode.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                final Intent intent =
                        new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启相机，响应 OnPickImage
     */
    public void startCapture() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //照相
            // The authority packageName + ".fileprovider" must match the FileProvider declared for
            // the app; the output file is TMP_PATH in the files directory, from whatever pick call
            // last set it.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/", TMP_PATH)));
            activity.startActivityForResult(cameraIntent, ModuleManager.CAMERA_WITH_DATA);
        }
        catch (Exception e) {
            // Any failure is only printed, and no result is reported.
            e.printStackTrace();
        }
    }


    private void onPickOrgImage(String file) {
        Log.e(TAG, "OnPickOrgImage");

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put("path", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends a JSON object such as {"path": "<files dir>/avatar.jpg"} under the name
        // "OnPickOrgImage".
        PlatformHelper.getInstance().OnInvokeCallBackByNotification("OnPickOrgImage", JsonObject);
    }
}
