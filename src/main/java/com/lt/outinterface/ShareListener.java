package com.lt.outinterface;

/**
 * 分享的回调接口
 * 
 */
public interface ShareListener {
	/**  分享完成的回调 */
	void complete(int status, String message);
	/**  分享取消的回调*/
	void cancle(int status, String message);
	/**  分享失败的回调 */
	void fail(int status, String message);

}
