package com.lt.outinterface;

/*初始化的回调接口*/
public interface InitListener {
	/**初始化成功*/
	void complete(int status, String message);
	/**初始化失败*/
	void fail(int status, String message);
}
