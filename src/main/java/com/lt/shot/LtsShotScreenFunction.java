/*
 * Captures the activity's window by drawing its decor view into a new ARGB_8888 bitmap of the same
 * size, then reports the result through the listener.
 */
package com.lt.shot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lt.factory.LtsSdkUnionCode;
import com.lt.outinterface.ShotListener;

/**
 * 手动截屏：把Activity的界面画成Bitmap
 */
public class LtsShotScreenFunction {

	private static LtsShotScreenFunction instance;

	public static LtsShotScreenFunction getInstance() {
		if (instance == null)
			instance = new LtsShotScreenFunction();
		return instance;
	}

	public void shotScreen(Activity activity, ShotListener listener) {
		View view = activity.getWindow().getDecorView();
		// A view that has not been laid out has zero size, and createBitmap throws for zero width
		// or height, so this reports failure early instead.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			listener.fail(LtsSdkUnionCode.LtsShotFail, "截屏失败：界面还没有显示");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		listener.complete(bitmap, LtsSdkUnionCode.LtsShotSuccess, "截屏成功");
	}
}
