/*
 * Turns a ShareInfo into a Bundle for FacebookActivity.share and routes the share result back to a
 * ShareListener. init must run first: it keeps the activity used to launch the share and registers
 * a lifecycle adapter with LtsSdkInterface. That adapter passes onActivityResult to
 * FacebookActivity with the shared callback. The callback reports to whichever listener the latest
 * share call stored.
 */
package com.lt.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookActivity;
import com.lt.factory.LtsSdkUnionCode;
import com.lt.factory.ShareSDKFactory;
import com.lt.innerinterface.ActivityCallbackAdapter;
import com.lt.innerinterface.ShareInfo;
import com.lt.innerinterface.ShareType;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;
import com.lt.sharechannel.FbShareFunction;

/**
 * Facebook分享：内容交给Facebook的分享界面，结果经Activity的onActivityResult（LtsSdkInterface的生命周期接口）回来
 */
public class FbSharer {

	private static FbSharer instance;
	private Activity activity;
	private ShareListener listener;

	private final FacebookActivity.Callback callback = new FacebookActivity.Callback() {
		@Override
		public void onSuccess(String postId) {
			listener.complete(LtsSdkUnionCode.LtsShareSuccess, "分享成功 " + postId);
		}

		@Override
		public void onCancel() {
			listener.cancle(LtsSdkUnionCode.LtsShareCancle, "分享取消");
		}

		@Override
		public void onError(String error) {
			listener.fail(LtsSdkUnionCode.LtsSharefalse, error);
		}
	};

	public static FbSharer getInstance() {
		if (instance == null)
			instance = new FbSharer();
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		LtsSdkInterface.getInstance().setActivityCallBackListener(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				FacebookActivity.onActivityResult(requestCode, resultCode, data, callback);
			}
		});
	}

	/**
	 * 图片分享（二维码合成图片优先），网页和文字分享为链接；网页链接无效时用任务的Facebook链接
	 * @param feed 以动态（feed）方式分享
	 */
	public void share(ShareInfo info, ShareListener listener, boolean feed) {
		this.listener = listener;
		Bundle content = new Bundle();
		content.putString(FacebookActivity.APP_ID, ShareSDKFactory.getShareFbMAppid());
		content.putBoolean(FacebookActivity.FEED, feed);
		// With desc empty the text is the title alone; with title "Win" and desc "Join" it is
		// "Win\nJoin".
		content.putString(FacebookActivity.TEXT, TextUtils.isEmpty(info.getDesc()) ? info.getTitle()
				: info.getTitle() + "\n" + info.getDesc());
		// The QR flag is cleared as it is used, so the composed image goes out once and the next
		// share falls back to the ShareInfo content.
		if (FbShareFunction.isQR_Code_Share) {
			FbShareFunction.isQR_Code_Share = false;
			content.putString(FacebookActivity.PHOTO, FbShareFunction.tempImgPath);
		} else if (info.getType() == ShareType.img) {
			content.putString(FacebookActivity.PHOTO, info.getImg());
		} else if (info.getType() == ShareType.web) {
			String link = info.getWeblk();
			// The literal text "null" counts as no link, as do null and empty.
			if (TextUtils.isEmpty(link) || "null".equals(link))
				link = TextUtils.isEmpty(FbShareFunction.task_url_facebook) ? FbShareFunction.l : FbShareFunction.task_url_facebook;
			content.putString(FacebookActivity.LINK, link);
		}
		// A txt share adds neither photo nor link, so only the app id, feed flag and text reach
		// FacebookActivity.
		FacebookActivity.share(activity, content);
	}
}
