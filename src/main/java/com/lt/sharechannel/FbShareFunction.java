/*
 * Keeps one channel's share settings in public static fields that any caller can read or change.
 * getInstance lazily creates a single instance without locking, and loadQR_Code passes the
 * activity and this channel's union code to the shared QR utility, which builds the composed
 * image.
 */
package com.lt.sharechannel;

import android.app.Activity;

import com.lt.factory.LtsSdkUnionCode;
import com.lt.net.LTCreateQRBitmapUtil;

/**
 * Facebook渠道的分享数据：任务链接，以及二维码合成图片的参数
 */
public class FbShareFunction {

	/** 下一次Facebook分享是否分享二维码合成图片 */
	public static boolean isQR_Code_Share = false;
	public static String task_url_facebook;
	/** 任务链接，二维码的内容 */
	public static String l;
	/** 合成好的二维码图片 */
	public static String tempImgPath;
	/** 背景图片 */
	public static String imgPath;
	public static int size, x, y, r, g, b;
	public static Boolean isShowbg = false;

	private static FbShareFunction instance;

	public static FbShareFunction getInstance() {
		if (instance == null)
			instance = new FbShareFunction();
		return instance;
	}

	/** 合成二维码图片，完成后回调 IQR_CodeListener（渠道为Facebook） */
	public void loadQR_Code(Activity activity) {
		LTCreateQRBitmapUtil.getInstance().createQR_Code(activity, LtsSdkUnionCode.LtsShareQR_img_FACEBOOK);
	}
}
