/*
 * Turns an image file or input stream into a JPEG that is sampled down and rotated upright,
 * written to a file or an output stream. Each entry point builds a bitmap first: it reads the
 * image bounds, picks an inSampleSize from the side lengths, decodes at that size, reads the EXIF
 * orientation and rotates when needed. The bitmap is then written either at fixed quality 60 or by
 * lowering the quality until the output fits a size in KB. Every save path recycles the bitmap, so
 * a bitmap can be saved only once.
 */
package com.tortatix.wulin.qcloud.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LubanEngine {

    private static final String TAG = "WULIN_" + LubanEngine.class.getSimpleName();

    /**
     * 图片压缩
     *
     * @param srcImgPath   原图路径
     * @param destImgPath  目标路径
     * @param maxSizeInKB  压缩到多大
     * @return 是否压缩成功
     */
    public static boolean compressImage(String srcImgPath, String destImgPath, long maxSizeInKB) {

        Bitmap bitmap = getCompressBitmap(srcImgPath);

        if (bitmap == null) {
            return false;
        }

        // A limit of zero or below means no size target, and the bitmap is written once at quality
        // 60.
        if (maxSizeInKB > 0) {
            return saveBitmap(bitmap, destImgPath, maxSizeInKB);
        }

        return saveBitmap(bitmap, destImgPath);
    }

    /**
     * 图片压缩
     *
     * @param srcImgStream  原图流
     * @param outputStream  输出流
     * @param maxSizeInKB  压缩到多大
     * @return 是否压缩成功
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static boolean compressImage(InputStream srcImgStream, OutputStream outputStream, long maxSizeInKB) {

        // The input stream is read to its end but not closed here, and the output stream is
        // flushed but not closed, so the caller still owns both.
        Bitmap bitmap = getCompressBitmap(srcImgStream);

        if (bitmap == null) {
            return false;
        }

        if (maxSizeInKB > 0) {
            return saveBitmap(bitmap, outputStream, maxSizeInKB);
        }

        return saveBitmap(bitmap, outputStream);
    }

    /* 图片压缩前的预处理操作：创建图片、旋转图片 */
    private static Bitmap getCompressBitmap(String srcPath) {
        if (srcPath == null) {
            Log.e(TAG, "path is null at getBitmap");
            return null;
        }
        // A missing file is rejected before decoding, so the bounds pass never runs on a path that
        // does not exist.
        if(!new File(srcPath).exists()) {
            Log.e(TAG, "file not found by path is " + srcPath);
            return null;
        }

        Bitmap bitmap = createCompressBitmap(srcPath);
        Log.e(TAG, "path = " + srcPath + ", bitmap = " + bitmap);
        if (bitmap == null)  {
            Log.e(TAG, "bitmap is null");
            return null;
        }
        // A failed EXIF read gives 0, so the image is then kept as decoded with no rotation.
        int degree = readBitmapDegree(srcPath);
        Log.e(TAG, "degree = " + degree);
        if (degree != 0) {
            Bitmap temp = rotateBitmap(degree, bitmap);
            // 旋转失败时保留原图
            if (temp != null && temp != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                return temp;
            }
        }
        return bitmap;
    }

    /* ExifInterface(InputStream) 需要 Android N 及以上 */
    @TargetApi(Build.VERSION_CODES.N)
    private static Bitmap getCompressBitmap(InputStream jpgStream) {
        Bitmap bitmap;

        // readBytes gives null when reading fails, and createCompressBitmap then returns null, so
        // such a failure ends as a false result.
        if(null == jpgStream)
            return null;

        // The stream can be read only once, so each decode step reads its own copy of the bytes.
        byte[] jpg = readBytes(jpgStream);
        bitmap = createCompressBitmap(jpg);
        Log.e(TAG, "bitmap = " + bitmap);
        if (bitmap == null)  {
            Log.e(TAG, "bitmap is null");
            return null;
        }
        // A fresh stream over the same bytes is needed because the decode passes have already
        // consumed their own streams.
        int degree = readBitmapDegree(new ByteArrayInputStream(jpg));
        Log.e(TAG, "degree = " + degree);
        if (degree != 0) {
            Bitmap temp = rotateBitmap(degree, bitmap);
            // 旋转失败时保留原图
            if (temp != null && temp != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                return temp;
            }
        }
        return bitmap;
    }

    /* 将 bitmap 存入文件系统 */
    private static boolean saveBitmap(Bitmap bitmap, String destPath, long maxSizeInKB) {
        File file = new File(destPath);
        if (file.exists()) {
            // Any old file is deleted first, so a failed write leaves either no file or an empty
            // one, never stale content.
            file.delete();
        }
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // The stream is closed in the finally block only after the nested call has written and
            // flushed it.
            return saveBitmap(bitmap, out, maxSizeInKB);
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
        return false;
    }

    /* 将 bitmap 存入流 */
    private static boolean saveBitmap(Bitmap bitmap, OutputStream out, long maxSizeInKB) {
        /* 重复压缩, 获取最符合规定大小的数据截流 */
        Bitmap.CompressFormat _fileFormat = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(_fileFormat, quality, baos);
        int options = quality;
        long size = baos.toByteArray().length;

        // The loop tries quality 100, 90, 80 and so on, and the lowest quality it tries is 30. The
        // size is compared in whole KB after integer division, so with a 200 KB limit an output of
        // 205,823 bytes counts as 200 and is accepted. If the image still does not fit at quality
        // 30, the quality-30 result is written anyway.
        while (size / 1024 > maxSizeInKB && options > 30) {
            baos.reset();
            options -= 10;
            bitmap.compress(_fileFormat, options, baos);
            size = baos.toByteArray().length;
        }

        // The bitmap is recycled before the bytes are written, so the caller must not use it after
        // this call, even when the write fails.
        bitmap.recycle();
        try {
            out.write(baos.toByteArray());
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /* 将 bitmap 存入文件系统 */
    private static boolean saveBitmap(Bitmap bitmap, String destPath) {
        File file = new File(destPath);
        FileOutputStream out = null;
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            return saveBitmap(bitmap, out);
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /* 将 bitmap 存入流 */
    private static boolean saveBitmap(Bitmap bitmap, OutputStream out) {
        try {
            // This fixed-quality path compresses straight into the stream with no size check. It
            // also recycles the bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            bitmap.recycle();
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    /* 通过文件路径生成符合规定长宽的bitmap */
    private static Bitmap createCompressBitmap(String src) {
        if (src == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds to choose the sample size. The second pass
        // allocates pixels at the reduced size.
        options.inSampleSize = computeCompressSize(src);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);

        return bitmap;
    }

    /* 通过流的数据生成符合规定长宽的bitmap */
    private static Bitmap createCompressBitmap(byte[] src) {
        if (src == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass and the pixel pass each get their own stream over the same bytes,
        // because a stream can be decoded only once.
        options.inSampleSize = computeCompressSize(new ByteArrayInputStream(src));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(src), null, options);

        return bitmap;
    }

    /* 读出流的全部数据，读取失败时返回null */
    private static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // The loop copies data until read returns 0 or -1. The source stream is left open.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
        return out.toByteArray();
    }

    /* 通过流读取图片旋转角度，ExifInterface(InputStream) 需要 Android N 及以上 */
    @TargetApi(Build.VERSION_CODES.N)
    private static int readBitmapDegree(InputStream jpgStream) {
        if( null == jpgStream )
            return 0;

        try {
            // Any Throwable from parsing, including a non-JPEG or truncated stream, is caught
            // below and gives 0.
            ExifInterface exifInterface = new ExifInterface(jpgStream);
            return readBitmapDegree(exifInterface);
        } catch(OutOfMemoryError e) {
            Log.e(TAG, e.toString(), e);
        } catch(Throwable t) {
            Log.e(TAG, t.toString(), t);
        }
        return 0;
    }

    /* 通过文件路径，读取图片旋转角度 */
    private static int readBitmapDegree(String srcPath) {
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            return readBitmapDegree(exifInterface);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    /* 从 ExifInterface 读取图片旋转角度 */
    private static int readBitmapDegree(ExifInterface exifInterface) throws Exception{
        // A missing orientation tag defaults to normal. Flipped or transposed orientations also
        // fall to the default case, so only pure rotations of 90, 180 or 270 degrees cause a turn.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                break;
        }
        return 0;
    }

    /* 通过给角度旋转图片 */
    private static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap newBitmap = null;
        try {
            // createBitmap places the rotated result inside its new bounds, so a rotation of 90 or
            // 270 degrees swaps the width and the height. An OutOfMemoryError gives null, and the
            // caller then keeps the unrotated bitmap.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    /* 通过流计算合适的压缩比例 */
    private static int computeCompressSize(InputStream src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(src, null, options);
        return computeCompressSize(options);
    }

    /* 通过文件路径得压缩比例 */
    private static int computeCompressSize(String src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        return computeCompressSize(options);
    }

    /* 通过BitmapFactory.Options，计算合适的压缩比例 */
    private static int computeCompressSize(BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        // Odd side lengths are rounded up to even numbers before the ratio is taken. For example,
        // 3001x4000 is treated as 3002x4000.
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }

        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);

        float scale = ((float) shortSide / longSide);
        // This branch covers shapes close to square, where the short side is more than 0.5625 of
        // the long side. A 3000x4000 image has a ratio of 0.75, and its long side of 4000 is below
        // 4990, so the image is sampled by 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                int ret = longSide / 1280;
                return ret == 0 ? 1 : ret;
            }
        }
        else if (scale <= 0.5625 && scale > 0.5) {
            int ret = longSide / 1280;
            return ret == 0 ? 1 : ret;
        }
        else {
            // Dividing longSide by (1280 / scale) is the same as dividing shortSide by 1280, so
            // elongated images are sampled by the short side. For example, 2000x8000 has a ratio
            // of 0.25 and gives ceil(8000 / 5120) = 2.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }
}
