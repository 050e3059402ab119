package com.lt.factory;

/**
 * sdk错误码统一列表
 */
public class LtsSdkUnionCode {

    /***********业务相关****************/
    //分享任务类型：网络
    public static final int LtsShareTaskType_WEB = 0;

    //分享任务类型：图文
    public static final int LtsShareTaskType_IMG = 1;

    //分享任务类型：二维码分享
    public static final int LtsShareTaskType_QR_IMG = 2;


    //系统分享:腾讯QQ
    public static final int LtsShareQR_img_QQ = 0;

    //系统分享:腾讯QZONE
    public static final int LtsShareQR_img_QZONE = 1;

    //系统分享:新浪
    public static final int LtsShareQR_img_SINA = 2;

    //系统分享:微信
    public static final int LtsShareQR_img_WECHAT = 3;

    //系统分享:微信朋友圈
    public static final int LtsShareQR_img_WECHATFs = 4;

    //系统分享:FaceBook
    public static final int LtsShareQR_img_FACEBOOK = 5;
    //截屏成功
    public static final int LtsShotSuccess = 0;

    //截屏失败
    public static final int LtsShotFail = -1;

    /***********初始化相关****************/
    //初始化sdk返回 成功
    public static final int LtsInitSuccess=0;
    //初始化sdk返回 失败
    public static final int LtsInitfalse=-1;

    /***********分享结果相关****************/
    //分享返回 成功
    public static final int LtsShareSuccess=0;
    //分享返回 失败
    public static final int LtsSharefalse=-1;
    //分享返回 取消分享
    public static final int LtsShareCancle=-2;

}
