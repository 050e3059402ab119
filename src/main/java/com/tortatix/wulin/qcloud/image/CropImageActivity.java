/*
 * Center-crops a picked image to a square and shows it with confirm and cancel buttons. On confirm
 * it writes a 256x256 JPEG to a fixed file in internal storage and returns that path in the
 * result. Callers start it for a result through startActivity. loadImage prefers a file path over
 * the intent's URI, and save later scales the square bitmap built in onCreate. Cancelling, or a
 * failed load or write, finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.tortatix.wulin.qcloud.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.wellelin.qworld.R;
import com.tortatix.wulin.module.PickImageModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪：显示图片中间最大的正方形，确认后缩放为 256x256 存到 getFilesDir()/PickImageModule.TMP_PATH，
 * 路径放在结果的 "crop_image" 中返回
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "WULIN_" + CropImageActivity.class.getSimpleName();
    /**
     * Edge length in pixels of the saved image.
     */
    private static final int SIZE = 256;

    /**
     * Set once in onCreate; the buttons that call save are wired only after it is set.
     */
    private Bitmap square;

    /**
     * The image is read from filePath when it is a file, otherwise from uri.
     */
    public static void startActivity(Activity from, String filePath, Uri uri, int requestCode) {
        Intent intent = new Intent(from, CropImageActivity.class);
        intent.putExtra("path", filePath);
        intent.setData(uri);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = loadImage();
        if (image == null) {
            Log.e(TAG, "no image to crop");
            finish();
            return;
        }
        // Worked example: a 1200x800 image gives side 800, x offset (1200-800)/2 = 200 and y
        // offset 0, so the middle 800x800 is kept.
        int side = Math.min(image.getWidth(), image.getHeight());
        square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);

        setContentView(R.layout.activity_crop_image);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(square);
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A path that is not an existing file falls through to the URI, and the decoders return null
     * for data they cannot decode, so null covers both no source and an unreadable image.
     */
    private Bitmap loadImage() {
        String path = getIntent().getStringExtra("path");
        if (path != null && new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        Uri uri = getIntent().getData();
        if (uri == null) {
            return null;
        }
        // openInputStream throws FileNotFoundException, an IOException, when the content cannot be
        // opened; that case is logged and treated as no image, and try-with-resources closes the
        // stream otherwise.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    private void save() {
        // The file name is the same on every save, so each crop overwrites the previous one.
        File file = new File(getFilesDir(), PickImageModule.TMP_PATH);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Scaling happens only here, so the 800x800 square from the example becomes 256x256;
            // 90 is the JPEG quality out of 100.
            Bitmap.createScaledBitmap(square, SIZE, SIZE, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
            finish();
            return;
        }
        // This is reached only after the write and the stream's close both succeed, because a
        // failing close also lands in the catch.
        setResult(RESULT_OK, new Intent().putExtra("crop_image", file.getAbsolutePath()));
        finish();
    }
}
