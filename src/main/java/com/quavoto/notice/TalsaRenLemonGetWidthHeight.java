/*
 * Reads screen size and density in three ways, logs them, and converts pixels to
 * density-independent units. lemonGetWidthHeight1 and lemonGetWidthHeight3 go through the
 * Activity's default display and only log. lemonGetWidth2 and lemonGetHeight2 read the resources'
 * DisplayMetrics, log the same values, and return the width or height in pixels. px2dip is used by
 * both of them to compute the dip values they log.
 */
package com.quavoto.notice;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * 获取宽和高的工具类
 */

public class TalsaRenLemonGetWidthHeight {
	
	private static String TAG=TalsaRenLemonGetWidthHeight.class.getSimpleName();
	
	/*
	 * 直接使用 WindowManager 
	 */
	@SuppressWarnings("deprecation")
	public static void lemonGetWidthHeight1(Context context){
		// The cast needs context to be an Activity; any other Context throws ClassCastException.
		int screenWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		TalsaRenLogUtil.i(TAG+"  getDefaultDisplay", "screenWidth="+screenWidth+"; "+"screenHeight="+screenHeight);
	}
	
	/*
	 *  使用 DisplayMetrics(111)
	 */
	
	public static int lemonGetWidth2(Context context) {

		DisplayMetrics dm=new DisplayMetrics();
		// The newly built DisplayMetrics is replaced by the resources' own object, so only this
		// second assignment matters.
		dm=context.getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "xdpi="+xdpi+"; "+"ydpi="+ydpi);
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "density="+density+"; "+"densityDPI="+densityDPI);
	   //实际上这两个值和density并没有什么关系(单位px)
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "screenWidth="+screenWidth+"; "+"screenHeight="+screenHeight);
		
	//px转化为dip:
		int Width=px2dip(context,screenWidth);
		int Height=px2dip(context,screenHeight);
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "Width="+Width+"; "+"Height="+Height);
		
		return screenWidth;
	}
	
	/**
	 * Runs the same steps as lemonGetWidth2 but returns the height in pixels.
	 */
	public static int lemonGetHeight2(Context context) {
			DisplayMetrics dm=new DisplayMetrics();
			dm=context.getResources().getDisplayMetrics();
			float density = dm.density;
			int densityDPI = dm.densityDpi;
			float xdpi = dm.xdpi;
			float ydpi = dm.ydpi;
			TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "xdpi="+xdpi+"; "+"ydpi="+ydpi);
			TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "density="+density+"; "+"densityDPI="+densityDPI);
		   //实际上这两个值和density并没有什么关系(单位px)
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "screenWidth="+screenWidth+"; "+"screenHeight="+screenHeight);
			
		//px转化为dip:
			int Width=px2dip(context,screenWidth);
			int Height=px2dip(context,screenHeight);
			TalsaRenLogUtil.i(TAG+"  DisplayMetrics(111)", "Width="+Width+"; "+"Height="+Height);
			
			return screenHeight;
		}
	
	
	
	//dip是dp和sp的概念。dp是屏幕分辨率像素密度的抽象，sp是dp的一种改进，但还是以dp为主。
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Divides by density and adds 0.5 before truncating, which rounds positive input to the
		// nearest whole dip: 1080 px at density 3.0 gives 360.5 and so 360, and 1000 px gives
		// 333.8 and so 333.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	
	/*
	 * 使用 DisplayMetrics(222)
	 */
	
	
	public static void lemonGetWidthHeight3(Context context) {
		DisplayMetrics dm=new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(222)", "xdpi="+xdpi+"; "+"ydpi="+ydpi);
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(222)", "density="+density+"; "+"densityDPI="+densityDPI);
		//实际上这两个值和density并没有什么关系(单位px)
		int screenWidthDip = dm.widthPixels;
		int screenHeightDip = dm.heightPixels;
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(222)", "screenWidthDip="+screenWidthDip+"; "+"screenHeightDip="+screenHeightDip);		
		//单位：px
		int screenWidth = (int) (dm.widthPixels * density + 0.5f);
		int screenHeight = (int) (dm.heightPixels * density + 0.5f);
		TalsaRenLogUtil.i(TAG+"  DisplayMetrics(222)", "screenWidth="+screenWidth+"; "+"screenHeight="+screenHeight);
	}
	

}
