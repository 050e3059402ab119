package com.lt.outinterface;

import android.graphics.Bitmap;

/**
 * 截屏回调接口
 * 
 */
public interface ShotListener {
	/**手动截屏成功的回调*/
	void complete(Bitmap bitmap, int status, String message);
	/*截屏成功的回调*/
	void complete(int status, String message);
	/**手动截屏失败的回调*/
	void fail(int status, String message);
}
