/*
 * Distinct int codes, kept apart by range. Codes 1 to 20 cover dialogs, popups, the floating view,
 * web view and registration code actions. Codes from 101 cover ad and tracking messages.
 */
package com.talralio.constant;

public class TalsaRenHandlerMessageNum {
	public static final int popupwindowDismiss = 1;// 关闭popupwindow
	public static final int dialogDismiss = 2;// 关闭dialog
	public static final int ProgressDialogShow = 3;
	public static final int ProgressDialogDismiss = 4;
	public static final int VersionUpdate = 6;
	public static final int NoticeShow = 7;
	public static final int MainHandler = 8;
	public static final int floatViewShow = 10;
	public static final int floatViewDismiss = 11;
	public static final int webviewJs = 12;
	public static final int LoginRegCode = 13;
	public static final int regCode_alert_display = 14;
	public static final int twoConfirm = 19;
	public static final int MobileBind = 20;
	
	/**
	 * These take 15 to 18, filling the gap between regCode_alert_display (14) and twoConfirm (19),
	 * so a new code must be checked against both blocks to stay unique.
	 */
	public static final int googlePlaySpinnerDispay = 15;
	public static final int googlePlaySpinnerDismiss = 16;
	public static final int regCode_isNotExist = 17;
	public static final int googleplayActivityFinish = 18;

	/**
	 * Starting at 101 keeps this block clear of the low codes; 105 and 107 are not used.
	 */
	public static final int appsflyerMsg = 101;
	public static final int chartboostMsg = 102;
	public static final int chartboostStartMsg = 103;
	public static final int inmobiMsg = 104;
	public static final int facebookAdMsg = 106;
	public static final int PartyTrackAdMsg = 108;
	public static final int AdTrackProfileIdMsg = 109;
	public static final int AppcessIdMsg = 110;
	public static final int WinwinMediaIdMsg = 111;
	public static final int chartboostResumeMsg = 112;
	public static final int AdjustMsg = 113;
	public static final int AdjustResumeMsg = 114;

}
