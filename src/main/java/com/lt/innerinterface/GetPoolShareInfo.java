/*
 * Fetches a share task for a product, task and channel from TASK_URL on a background thread,
 * parses the JSON reply into a ShareContent and hands it to the OnResultCallBack on the main
 * thread. The singleton keeps one callback, so setOnResultCallBack must be called before
 * getPoolShareInfo, and the last one set receives every result.
 */
package com.lt.innerinterface;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lt.bean.ShareContent;
import com.lt.factory.LtsSdkUnionCode;
import com.lt.net.LTHttpClientUtil;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;

import org.json.JSONObject;

/**
 * 母包分享：向分享任务服务器获取任务
 */
public class GetPoolShareInfo {

	private static final String TAG = "ltShareSDK_LOG_GetPoolShareInfo";
	/** 分享任务服务器 */
	private static final String TASK_URL = "http://p.share.example/share/task";

	private static GetPoolShareInfo instance;
	private OnResultCallBack callBack;

	public static GetPoolShareInfo getInstance() {
		if (instance == null)
			instance = new GetPoolShareInfo();
		return instance;
	}

	public void setOnResultCallBack(OnResultCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 获取分享任务（子线程）。请求期间母包分享不可用；结果在主线程回调，失败时content为null，并通知listener失败
	 * @param type 0：普通母包分享，1：二维码合成分享
	 */
	public void getPoolShareInfo(String product_id, String taskid, String channelid,
			final ShareListener listener, int type) {
		// This runs before the thread starts, so the pool share is already marked off when this
		// method returns.
		LtsSdkInterface.getInstance().setsharePoolState(false, 0);
		// Uri.Builder encodes each query value, so an id containing spaces or '&' stays inside its
		// own parameter; type 1 adds "type=1".
		final String url = Uri.parse(TASK_URL).buildUpon().appendQueryParameter("product_id", product_id)
				.appendQueryParameter("taskid", taskid).appendQueryParameter("channelid", channelid)
				.appendQueryParameter("type", String.valueOf(type)).build().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShareContent content = null;
				String error;
				try {
					// Any failure lands in the catch, and its exception text becomes the error
					// message: a network error, a non-200 reply, bad JSON, or a code 0 reply
					// without a data object.
					JSONObject json = new JSONObject(new String(LTHttpClientUtil.get(url), "UTF-8"));
					error = json.optString("msg");
					// Only code 0 yields content, and a missing code reads as -1. For example,
					// {"code":2,"msg":"no task"} leaves content null and error "no task", which is
					// passed to listener.fail.
					if (json.optInt("code", -1) == 0)
						content = parse(json.getJSONObject("data"));
				} catch (Exception e) {
					error = e.toString();
				}
				Log.i(TAG, "分享任务: " + content + " " + error);
				final ShareContent result = content;
				final String message = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// On failure the listener is told first, and then the callback still runs
						// with null, so the callback must accept a null content.
						if (result == null)
							listener.fail(LtsSdkUnionCode.LtsSharefalse, message);
						callBack.onResultCallBack(result, listener);
					}
				});
			}
		}).start();
	}

	/**
	 * Missing text fields become null rather than empty strings and missing numbers become 0, so a
	 * partial data object still parses.
	 */
	private static ShareContent parse(JSONObject data) {
		ShareContent content = new ShareContent();
		content.setTask_name(data.optString("task_name", null));
		content.setTask_content(data.optString("task_content", null));
		content.setTask_type(data.optInt("task_type"));
		content.setRandom_img(data.optString("random_img", null));
		content.setTask_url_qq(data.optString("task_url_qq", null));
		content.setTask_url_weixin(data.optString("task_url_weixin", null));
		content.setTask_url_weibo(data.optString("task_url_weibo", null));
		content.setTask_url_facebook(data.optString("task_url_facebook", null));
		content.setProduct_id(data.optString("product_id", null));
		content.setL(data.optString("l", null));
		content.setShareid(data.optInt("shareid"));
		content.setFlag(data.optInt("flag"));
		return content;
	}
}
