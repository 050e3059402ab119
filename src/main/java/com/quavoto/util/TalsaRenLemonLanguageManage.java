/*
 * Resolves each label at call time, so a change to TalsaRen.USER_LANG takes effect on the next
 * call. The button methods set the text directly, and the others return it.
 */
package com.quavoto.util;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRen;

import java.util.Locale;

/**
 * The login centre's and the float menu's labels in the user's language (TalsaRen.USER_LANG): the
 * string "quavoto_<label>_<language>" (quavoto_strings.xml), else the plain "quavoto_<label>".
 */
public class TalsaRenLemonLanguageManage {

	private static String text(Context context, String label) {
		// Lowercases with Locale.US and turns '-' into '_', since resource names cannot hold '-':
		// "zh-TW" becomes "zh_tw". A null language gives "", so "quavoto_login_" is tried first.
		String lang = TalsaRen.USER_LANG == null ? "" : TalsaRen.USER_LANG.toLowerCase(Locale.US).replace('-', '_');
		int id = context.getResources().getIdentifier("quavoto_" + label + "_" + lang, "string", context.getPackageName());
		// getIdentifier returns 0 when no such string exists, so this falls back to the plain
		// name: "quavoto_login_zh_tw" first, then "quavoto_login".
		if (id == 0) {
			id = context.getResources().getIdentifier("quavoto_" + label, "string", context.getPackageName());
		}
		// If neither name exists, id stays 0 and getString throws Resources.NotFoundException, so
		// each label needs at least its plain string.
		return context.getString(id);
	}

	public static void TalsaRenLanguageManageFastLogin(Context context, Button button) {
		button.setText(text(context, "fastlogin"));
	}

	public static void TalsaRenLanguageManageLogin(Context context, Button button) {
		button.setText(text(context, "login"));
	}

	public static void TalsaRenLanguageManageRegist(Context context, Button button) {
		button.setText(text(context, "regist"));
	}

	public static void TalsaRenLanguageManageBindAccount(Context context, Button button) {
		button.setText(text(context, "bindaccount"));
	}

	public static void TalsaRenLanguageManageSubmit(Context context, Button button) {
		button.setText(text(context, "submit"));
	}

	public static String TalsaRenLanguageManageInputName(Context context) {
		return text(context, "inputname");
	}

	public static String TalsaRenLanguageManageInputPwd(Context context) {
		return text(context, "inputpwd");
	}

	public static String TalsaRenLanguageManageInputRePwd(Context context) {
		return text(context, "inputrepwd");
	}

	public static String TalsaRenLanguageManageAccountIsNull(Context context) {
		return text(context, "accountisnull");
	}

	public static String TalsaRenLanguageManageAccountIsNotEmail(Context context) {
		return text(context, "accountisnotemail");
	}

	public static String TalsaRenLanguageManageAccountPwdIsNotSame(Context context) {
		return text(context, "pwdisnotsame");
	}

	public static String TalsaRenLanguageOtherAccountLogin(Context context) {
		return text(context, "otheraccount");
	}

	public static String TalsaRenLanguageManageFloatUserCenter(Context context) {
		return text(context, "float_usercenter");
	}

	public static String TalsaRenLanguageManageFloatAskQuestion(Context context) {
		return text(context, "float_askquestion");
	}

	public static String TalsaRenLanguageManageFloatFaceBook(Context context) {
		return text(context, "float_facebook");
	}

	public static String TalsaRenLanguageManageFloatHome(Context context) {
		return text(context, "float_home");
	}
}
