package com.lt.innerinterface;

/** 二维码图片合成的回调 */
public interface IQR_CodeListener {
	/**
	 * @param tempImgPath 合成图片的本地路径，失败时为null
	 * @param channel 分享渠道，LtsSdkUnionCode.LtsShareQR_img_*
	 */
	void onQR_CodeResultCallBack(String tempImgPath, int channel);
}
