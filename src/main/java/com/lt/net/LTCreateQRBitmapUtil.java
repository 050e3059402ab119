/*
 * Draws a QR code for the link in FbShareFunction.l onto a background image, saves it as a PNG in
 * the share cache directory and reports the path on the main thread. Every input (link, size,
 * colour, position, background path) is read from FbShareFunction statics when the thread runs, so
 * they must be set before createQR_Code. The listener set through setIQR_CodeListener receives
 * each result together with the channel passed in.
 */
package com.lt.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lt.innerinterface.IQR_CodeListener;
import com.lt.sharechannel.FbShareFunction;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码图片合成：任务链接的二维码按FbShareFunction的参数画在背景图上
 */
public class LTCreateQRBitmapUtil {

	private static final String TAG = "ltShareSDK_LOG_LTCreateQRBitmapUtil";
	private static LTCreateQRBitmapUtil instance;
	private IQR_CodeListener listener;

	public static LTCreateQRBitmapUtil getInstance() {
		if (instance == null)
			instance = new LTCreateQRBitmapUtil();
		return instance;
	}

	public void setIQR_CodeListener(IQR_CodeListener listener) {
		this.listener = listener;
	}

	/**
	 * 合成图片（子线程）：二维码内容为FbShareFunction.l，大小size，颜色(r,g,b)，在背景图的(x,y)处；
	 * isShowbg时二维码带白底。背景图读不到时只有二维码。结果在主线程回调，失败时路径为null
	 */
	public void createQR_Code(final Context context, final int channel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = null;
				try {
					int size = FbShareFunction.size;
					// An empty link, a null link or a negative size throws here and is caught
					// below, which gives a null path.
					BitMatrix matrix = new QRCodeWriter().encode(FbShareFunction.l, BarcodeFormat.QR_CODE, size, size);
					// The array is row-major: pixel (x,y) sits at y*size+x. With size 300 it has
					// 90000 entries, and (2,1) is at index 302.
					int[] pixels = new int[size * size];
					// Boolean.TRUE.equals treats a null isShowbg as false, which gives transparent
					// light modules.
					int light = Boolean.TRUE.equals(FbShareFunction.isShowbg) ? Color.WHITE : Color.TRANSPARENT;
					int dark = Color.rgb(FbShareFunction.r, FbShareFunction.g, FbShareFunction.b);
					for (int y = 0; y < size; y++)
						for (int x = 0; x < size; x++)
							pixels[y * size + x] = matrix.get(x, y) ? dark : light;
					Bitmap qr = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);

					Bitmap bg = TextUtils.isEmpty(FbShareFunction.imgPath) ? null : BitmapFactory.decodeFile(FbShareFunction.imgPath);
					Bitmap out;
					if (bg != null) {
						// A decoded bitmap may be immutable; the mutable copy is what a Canvas can
						// draw into.
						out = bg.copy(Bitmap.Config.ARGB_8888, true);
						// x and y are the QR code's top-left corner in background pixels; any part
						// of the code past the edge is clipped.
						new Canvas(out).drawBitmap(qr, FbShareFunction.x, FbShareFunction.y, null);
					} else {
						Log.e(TAG, "背景图读取失败: " + FbShareFunction.imgPath);
						// The fallback is a white square the size of the code, so transparent
						// light modules show as white.
						out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
						out.eraseColor(Color.WHITE);
						new Canvas(out).drawBitmap(qr, 0, 0, null);
					}
					// The millisecond timestamp gives each image its own name; the files
					// accumulate in the cache directory.
					File file = new File(LTHttpClientUtil.shareDir(context), "qr_" + System.currentTimeMillis() + ".png");
					FileOutputStream stream = new FileOutputStream(file);
					out.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.close();
					path = file.getAbsolutePath();
				} catch (Exception e) {
					Log.e(TAG, "二维码合成失败: " + e);
				}
				final String imgPath = path;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// This is called on failure too, with a null path, so the listener must
						// handle null.
						listener.onQR_CodeResultCallBack(imgPath, channel);
					}
				});
			}
		}).start();
	}
}
