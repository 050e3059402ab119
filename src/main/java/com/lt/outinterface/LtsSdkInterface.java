/*
 * A singleton that other code calls to share text, images and web pages through a channel dialog,
 * to run pool share tasks fetched from a server, and to forward activity lifecycle events. init
 * must run first: it stores the activity that every later call uses, and it registers this object
 * as the callback for the pool-task fetcher, the HTTP image loader and the QR bitmap builder. A
 * pool share goes SharePool or SharePool_QRCode, then onResultCallBack(ShareContent), then an
 * optional image download, then onResultCallBack(String), which dispatches to ShareWeb or
 * ShareImage. The QR variant passes its layout through static fields on FbShareFunction.
 */
package com.lt.outinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lt.bean.ShareContent;
import com.lt.factory.LtsSdkUnionCode;
import com.lt.factory.ResourceLoader;
import com.lt.factory.ShareSDKFactory;
import com.lt.innerinterface.ActivityCallbackAdapter;
import com.lt.innerinterface.GetPoolShareInfo;
import com.lt.innerinterface.IQR_CodeListener;
import com.lt.innerinterface.OnResultCallBack;
import com.lt.innerinterface.ShareInfo;
import com.lt.innerinterface.ShareType;
import com.lt.net.LTCreateQRBitmapUtil;
import com.lt.net.LTHttpClientUtil;
import com.lt.share.FbSharer;
import com.lt.sharechannel.FbShareFunction;
import com.lt.sharedialog.Lt_Dialog;
import com.lt.sharedialog.Lt_ItemClickListener;
import com.lt.sharedialog.Lt_itemNode;
import com.lt.shot.LtsShotScreenFunction;
import com.lt.shot.LtsSystemShotScreenListener;

import java.util.ArrayList;

/*
 * 分享SDK的接口
 * 
 * 
 * **/
public class LtsSdkInterface implements OnResultCallBack,IQR_CodeListener {

	/**
	 * Null until init runs. It is used for the dialogs, the network check, the support checks and
	 * the UI-thread posts.
	 */
	private Activity activity;
	/**
	 * A new dialog is built on each Share call, and the Facebook item dismisses it when clicked.
	 */
	private Lt_Dialog dialog;

	private ActivityCallbackAdapter activityListener;

	/**
	 * Created on the first getInstance call, so every caller shares the same activity, listeners
	 * and pool-task state.
	 */
	private static LtsSdkInterface instance = null;

	private static final String TAG = "ltShareSDK_LOG_LtsSdkInterface_LOG";

	/*
	 * 用于母包分享任务 变量定义
	 * **/
	private ProgressDialog progressDialog =null ;
	/**
	 * Gates both pool requests. Only setsharePoolState changes it, and both result callbacks set
	 * it back to true.
	 */
	private boolean sharePoolEnable = true;
	private String task_name = null;
	private String task_content = null;
	/**
	 * Caller overrides for a pool share. When one is non-empty it wins over the server task's
	 * value; SharePool_QRCode clears all three.
	 */
	private String title, desc, img_local_path;
	private String random_img = null;
	private String taskLink = null;
	/**
	 * Starts at -1, which matches no case in the dispatch switch, so nothing is shared until a
	 * task supplies its type.
	 */
	private int task_type = -1;
	/**
	 * Keeps its previous value when neither the caller's image nor the downloaded one is present.
	 */
	private String imgLocalPath = null;
	/**
	 * The listener from the last task callback, passed on to the share call that the image
	 * callback makes.
	 */
	private ShareListener shareListener = null;

	private LtsSdkInterface() {
	}

	public static LtsSdkInterface getInstance() {
		if (instance == null)
			instance = new LtsSdkInterface();
		return instance;
	}

	/**
	 * The three callbacks are registered before listener.complete is called synchronously, so
	 * listener must not be null.
	 */
	public void init(Activity activity, InitListener listener) {
		Log.i(TAG, "LtShare: init start");
		this.activity = activity;

		/*** 内部回调的初始化 *** */
		GetPoolShareInfo.getInstance().setOnResultCallBack(this);
		LTHttpClientUtil.getInstance(this.activity).setOnResultCallBack(this);
		LTCreateQRBitmapUtil.getInstance().setIQR_CodeListener(this);
		/*** 资源文件加载的context设置 *** */
		ResourceLoader.setContext(this.activity);

		// Success is always reported; no step above reports failure.
		listener.complete(LtsSdkUnionCode.LtsInitSuccess, "初始化成功");
	}

	// 返回context
	public Context getContent() {
		return activity;
	}

	/*
	 * 分享 文字
	 * 
	 * */
	public void ShareText(String title, String desc, ShareListener listener) {
		Log.i(TAG, "LtShare: type ShareText");
		// When sharing is unsupported, nothing happens and the listener is never called; the same
		// holds for the other two share methods.
		if (isSupportShare()) {
			ShareInfo info = new ShareInfo(ShareType.txt);
			info.setTitle(title);
			info.setDesc(desc);
			Share(info, listener);
		}
	}

	/**
	 *  分享 图片
	 * 
	 * **/
	public void ShareImage( String title, String desc, String img, String appName,
			ShareListener listener) {
		if (isSupportShare()) {
			Log.i(TAG, "LtShare: type ShareImage");
			ShareInfo info = new ShareInfo(ShareType.img);
			info.setTitle(title);
			info.setImg(img);
			info.setDesc(desc);
			// appName is logged and stored only; this code does not use it to pick a channel.
			info.setAppName(appName);
			Share(info, listener);
		}

	}

	/**  分享 网页
	 * 
	 * **/
	public void ShareWeb(String title, String desc, String img,
			String thumblink, String web, ShareListener listener) {
		if (isSupportShare()) {
			Log.i(TAG, "LtShare: type ShareWeb");
			ShareInfo info = new ShareInfo(ShareType.web);
			info.setTitle(title);
			info.setImg(img);
			info.setDesc(desc);
			info.setWeb(web);
			// Web shares carry both an image and a separate thumbnail link.
			info.setThumblink(thumblink);
			Share(info, listener);
		}
	}

	/**============================母包分享===================================*/
	
	/**  设置母包分享是否可用
    *   @param state 是否可用; </br>
    *   @param timeout 未使用 </br> 
    *    */
	public void setsharePoolState( boolean state, int timeout) {
		// timeout is ignored; the callbacks pass 5 and 6 here.
		sharePoolEnable = state;
	}
	
	/**
	 * Runs a pool share task: it stores the caller's overrides, shows a progress dialog and
	 * requests the task. The result arrives in onResultCallBack(ShareContent, ShareListener).
	 */
	public void SharePool(String product_id, String taskid, String channelid,
			String title, String desc, final String img_local_path,
			final ShareListener listener) {
		
		// The progress dialog is created on the UI thread and reused by later calls on the same
		// activity. onResultCallBack(ShareContent) dismisses it.
		Runnable showDialog = new Runnable() {
				@Override
				public void run() {				
				   // A dialog owned by an earlier activity is not reused. For example, after init
				   // is called again with a new activity, a fresh dialog is made.
				   if ( progressDialog ==null || progressDialog.getOwnerActivity() != activity ) {
					     
					    progressDialog =new ProgressDialog(activity);
					    progressDialog.setOwnerActivity(activity);
					    progressDialog.show();
					}else{
					     
						progressDialog.show();
					}
			}
		};
	
		
		// Cleared so that the Facebook item runs a normal share rather than the QR image path.
		FbShareFunction.isQR_Code_Share = false;
		this.title = title;
		this.desc = desc;
		this.img_local_path = img_local_path;
		Log.i(TAG, "母包分享任务===》”product_id:" + product_id + " taskid:"
				+ taskid + " channelid:" + channelid + " title:" + title
				+ " desc:" + desc + " img_local_path:" + img_local_path);
		// When offline, only a toast is shown, with no request and no listener call.
		if (isNetworkConnected(activity))  {
			// When pool sharing is disabled, nothing happens at all: no toast, no dialog and no
			// callback.
			if (sharePoolEnable) {
				activity.runOnUiThread(showDialog);
				// The final argument is 0 here and 1 in SharePool_QRCode.
				GetPoolShareInfo.getInstance().getPoolShareInfo(product_id,
						taskid, channelid, listener, 0);
			}

		}
		else
		{
			Toast.makeText(this.getContent(), "未连接网络", Toast.LENGTH_LONG).show();
		}
	}
	
	//合成二维码图片的母包分享
	/*
	 *  @param bg_img 背景图片路径;</br>
	 *  @param size 二维码大小;</br>
	 *  @param start_x 在背景图片的合成位置;</br>
	 *  @param start_y 在背景图片的合成位置; </br>
	 *  @param R  颜色参数;</br>
	 *  @param G  颜色参数;</br>
	 *  @param B  颜色参数;</br>
	 *  @param showBG  是否显示背景;</br>
	 */
	public void SharePool_QRCode(String product_id, String taskid, String channelid, 
			String bg_img,int size,int start_x,int start_y,int R,int G,int B,Boolean showBG,final ShareListener listener) {
		Runnable showDialog = new Runnable() {
			@Override
			public void run() {				
			   if ( progressDialog ==null || progressDialog.getOwnerActivity() != activity ) {					     
				    progressDialog =new ProgressDialog(activity);
				    progressDialog.setOwnerActivity(activity);
				    progressDialog.show();
				}else{				     
					progressDialog.show();
				}
		}
	    };
		
		// Cleared so onResultCallBack falls back to the task's name, content and image.
		title = null;
		desc  =null;
		img_local_path = null;
		
		Log.i(TAG, "母包分享任务：合成二维码图片分享===》”product_id:" + product_id + " taskid:" + taskid + " channelid:"
				+ channelid + " bg_img_local_path:" + bg_img+ " size:" + size
				+ " x:" + start_x+ " y:" + start_y);
		
		// Runs before the network check, so the QR flag stays set even when the request is then
		// skipped.
		initQR_shareData(bg_img,size,start_x,start_y,R,G,B,showBG);
		
		if (isNetworkConnected(this.activity)) {
			if (sharePoolEnable) {
				activity.runOnUiThread(showDialog);
				GetPoolShareInfo.getInstance().getPoolShareInfo(product_id, taskid, channelid, listener,1);
			}

		}
		else
		{
			Toast.makeText(this.getContent(), "未连接网络", Toast.LENGTH_LONG).show();
		}
	}
	
	/** 网络是否连接 */
	public  boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	
//==================================================================
	/**
	 *  手动截屏分享的入口
	 *  **/
	public void shotScreen(Activity activity, ShotListener l) {
		Log.i(TAG, "LtShare: start shot screen");
		LtsShotScreenFunction.getInstance().shotScreen(activity, l);
	}

	/**
	 * 判断是否支持分享
	 *  */
	public boolean isSupportShare() {
		Log.i(TAG, "LtShare: isSupportShare?" );
		return ShareSDKFactory.getInstance(activity).isSuportShare();
	}

	@SuppressLint("InflateParams")
	private void Share(ShareInfo shareInfo, ShareListener listener) {
		 Log.i(TAG, "开始分享LtsSdkInterface");
		 Log.i(TAG,"app名称 = "+shareInfo.getAppname() +
		 "  ,Image_url="+shareInfo.getImg()+"  ,Summary="+shareInfo.getDesc()+"  ,Target_url="+
		 shareInfo.getWeblk()+"   ,Title="+shareInfo.getTitle()+"  ,Bitmap"+shareInfo.getImgBitmap());
		
		// List building and the dialog happen on the UI thread, because Share can be reached from
		// network callbacks.
		Runnable showDialog = new Runnable() {
				@Override
				public void run() {
					ArrayList<Lt_itemNode> list = setShareItem( shareInfo, listener);
					// With no channel supported, no dialog is shown and the listener is never
					// called.
					if (list.size() < 1) {
						Log.i(TAG, "无分享渠道支持");
						return;
					}
					dialog = new Lt_Dialog(activity);
					dialog.show();
					dialog.reShape(activity, list);
				}
			};
			activity.runOnUiThread(showDialog);
		}
		
	

	/**
	 * 添加分享渠道
	 *  */
	private ShareInfo shareInfo;
	private ShareListener listener;

	/**
	 * Stores info and l in fields so that onQR_CodeResultCallBack can start the Facebook share
	 * later with the same data.
	 */
	private ArrayList<Lt_itemNode> setShareItem(final ShareInfo info, final ShareListener l) {
		shareInfo = info;
		listener = l;
		ArrayList<Lt_itemNode> list = new ArrayList<Lt_itemNode>();

		if (ShareSDKFactory.getInstance(activity).isSuppotrFB()) {
			list.add(new Lt_itemNode(
			// 获取字符串资源
					ResourceLoader.getIdByName("string", "lts_FB"),
					// 获取图片资源
					ResourceLoader.getIdByName("drawable", "lt_logo_fbmoments"),
					new Lt_ItemClickListener() {
						@Override
						public void onclick() {
							// Dismissed before sharing so the dialog does not stay over the share
							// screen.
							dialog.dismiss();
								
							// Set by initQR_shareData and cleared by SharePool; it stays as the
							// last pool call left it, even for plain shares.
							if (FbShareFunction.isQR_Code_Share) {//二维码图片分享
								FbShareFunction.getInstance().loadQR_Code(activity);
							}else{              			//普通分享
								FbSharer.getInstance().init(activity);
								FbSharer.getInstance().share(info, l, false);
							}
						}
					}));
		}

		return list;
	}

	/**
	 * 生命周期调用的接口
	 *  **/
	public void setActivityCallBackListener(ActivityCallbackAdapter adapter) {
		activityListener = adapter;
	}

	/**
	 * Set by start and stopped in onStop.
	 */
	LtsSystemShotScreenListener screenShotListener;
	/**
	 * 启动截屏监听
	 * 
	 * @param activity
	 *            需要进行监听的activty
	 * @param onScreenShotListener
	 *            截屏回调
	 */
	public void start(Activity activity,
			LtsSystemShotScreenListener.OnScreenShotListener onScreenShotListener) {
		// Each call creates a new listener and replaces the field's reference.
		screenShotListener = LtsSystemShotScreenListener.newInstance(activity);
		screenShotListener.startListen(onScreenShotListener);
		Log.e("test", "========================== LtsSystemShotScreenListener--start");
	}

	/***  生命周期调用的接口 **/
	public void onPause() {
		// Each lifecycle method does nothing until setActivityCallBackListener has supplied an
		// adapter.
		if (activityListener != null)
			activityListener.onPause();
	}
	
	public void onStart() {
		if (activityListener != null) 
			activityListener.onStart();
	}

	public void onResume() {
		if (activityListener != null)
			activityListener.onResume();

	}

	public void onRestart() {
		if (activityListener != null)
			activityListener.onRestart();
	}

	public void onBackPressed() {
		if (activityListener != null)
			activityListener.onBackPressed();
	}

	public void onNewIntent(Intent intent) {
		if (activityListener != null)
			activityListener.onNewIntent(intent);
	}

	public void onStop() {
		if (activityListener != null)
			activityListener.onStop();
		// onStop also stops screenshot listening, so start must be called again after the activity
		// returns.
		if (screenShotListener != null)
			screenShotListener.stopListen();
	}

	public void onDestroy() {
		if (activityListener != null)
			activityListener.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityListener != null)
			activityListener
					.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState( Bundle outState) {
		if (activityListener != null)
			activityListener.onSaveInstanceState(outState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityListener != null)
			activityListener.onConfigurationChanged(newConfig);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (activityListener != null)
			activityListener.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
	}

	/*============================================= functions=========================================*/

	/*【任务获取回调】*/
	@Override
	public void onResultCallBack(ShareContent content,ShareListener shareListener) {
		
		// The progress dialog is dismissed whether or not a task came back.
		if ( progressDialog!=null ) 
           progressDialog.dismiss();
		
		if (content != null) {
			
			this.shareListener=shareListener;
		    
            // For example, SharePool with title "Sale" gives task_name "Sale", while after
            // SharePool_QRCode the title is null, so the server's task name is used.
            if (!TextUtils.isEmpty(title)) {
			    task_name = title;
		    }else{
			    task_name = content.getTask_name();
		    }
            
            if (!TextUtils.isEmpty(desc)) {
			     task_content = desc;
		    }else{
		    	 task_content = content.getTask_content();
		    } 
			
			taskLink = content.getL();
			random_img = content.getRandom_img();
			task_type = content.getTask_type();
			// These static values are read by FbShareFunction when the Facebook share runs.
			FbShareFunction.task_url_facebook =content.getTask_url_facebook();
			FbShareFunction.l=taskLink;
			Log.i(TAG, "task_name: " + task_name +  " task_content: "
					+ task_content + " random_img: " + random_img+" task_url_facebook: "+FbShareFunction.task_url_facebook+" task_type: "+content.getTask_type());
	
			// An image is downloaded only for web or image tasks that have a random image. Its
			// path arrives through onResultCallBack(String) from LTHttpClientUtil, which init
			// registered. Any other task goes straight on with a null path.
			if ( !TextUtils.isEmpty(random_img) && ( task_type==LtsSdkUnionCode.LtsShareTaskType_WEB || task_type==LtsSdkUnionCode.LtsShareTaskType_IMG )) {
				 LTHttpClientUtil.getInstance(activity).getImgLocaPath(random_img);
			}else{
				 onResultCallBack(null);
			}

		} else {
			// With no task content, pool sharing is enabled again, but the listener is not told.
			getInstance().setsharePoolState(true, 5);
		}
		
	}

	/*【图片本地路径回调 】*/
	@Override
	public void onResultCallBack(String imgPath) {
		// Pool sharing is enabled again before dispatching, whatever the task type.
		getInstance().setsharePoolState(true, 6);
		
		// The caller's own image takes priority over the downloaded random image.
		if (!TextUtils.isEmpty(img_local_path)) {
			Log.e(TAG,
					"start share!!  ----->开始分享母包图片:  " + img_local_path);
			imgLocalPath = img_local_path;
		} else if ( imgPath !=null ) {
			Log.e(TAG, "start share!!  ----->开始分享默认图片:  "
					+ imgPath);
			imgLocalPath = imgPath;
		}
	
		// QR image tasks make the same call as image tasks. Any other type, including the initial
		// -1, shares nothing.
		switch (task_type) {
		case LtsSdkUnionCode.LtsShareTaskType_WEB:
			// The one path serves as both the image and the thumbnail, and the web address passed
			// is the literal text "null".
			ShareWeb(task_name, task_content, imgLocalPath,
					imgLocalPath, "null", shareListener);
			break;
		case LtsSdkUnionCode.LtsShareTaskType_IMG:
			// The task name is also passed as the app name.
			ShareImage(task_name, task_content,
					imgLocalPath, task_name, shareListener);
			break;
		case LtsSdkUnionCode.LtsShareTaskType_QR_IMG:
			Log.i(TAG, "分享sdk开始走二维码图片分享");
			ShareImage(task_name, task_content,
					imgLocalPath, task_name, shareListener);
			break;
		}
		
	}

	@Override
	public void onQR_CodeResultCallBack(String tempImgPath,int channel) {
		Log.e(TAG,"========MMMMMMMMMM========imgPath:" +tempImgPath+"   type :"+channel);
		// Only the Facebook channel with a non-empty path starts the Facebook share. It uses the
		// shareInfo and listener that setShareItem stored when the dialog was built.
		if (channel == LtsSdkUnionCode.LtsShareQR_img_FACEBOOK && !TextUtils.isEmpty( tempImgPath) ){
			FbShareFunction.tempImgPath =tempImgPath;
			FbSharer.getInstance().init(activity);
			FbSharer.getInstance().share(shareInfo, listener, false);
		}
		
	}
	
	/*二维码分享的数据初始化*/
	private void initQR_shareData(String bg_img,int size,int start_x,int start_y,int R,int G,int B,Boolean showBG)
	{
		// Static fields hand the background image, QR size, position, colour and background flag
		// to FbShareFunction.loadQR_Code, and setting the flag here sends the Facebook item down
		// the QR path.
		FbShareFunction.isQR_Code_Share = true;
		FbShareFunction.imgPath = bg_img;
		FbShareFunction.size = size;
		FbShareFunction.x = start_x;
		FbShareFunction.y = start_y;
		FbShareFunction.r = R;
		FbShareFunction.g= G;
		FbShareFunction.b = B;
		FbShareFunction.isShowbg = showBG;
	}

}
