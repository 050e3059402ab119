package com.lt.innerinterface;

import com.lt.bean.ShareContent;
import com.lt.outinterface.ShareListener;

/** 内部回调：分享任务获取、图片下载 */
public interface OnResultCallBack {
	/** 分享任务获取的结果，失败时content为null */
	void onResultCallBack(ShareContent content, ShareListener listener);

	/** 图片下载的本地路径，失败时为null */
	void onResultCallBack(String imgPath);
}
