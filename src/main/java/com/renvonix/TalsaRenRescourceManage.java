/*
 * Looks up drawable resource IDs by name and stores them in static fields that the floating handle
 * and its menu read. addRescourceByLanguage must run before those fields are used, and each call
 * overwrites every field it sets, so the values follow the language in effect at the last call.
 * The game language picks the variant of the handle and menu background images, while the menu
 * item icons are the same for every language.
 */
package com.renvonix;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenRescourceManage {
	
	/**
	 * Menu item icons, set the same way for every language.
	 */
	public static int userCenterResource;
	public static int forumResource;
	public static int customServiceResource;
	public static int customServiceAskQuestionResource;
	public static int customServiceQuestionListResource;
	public static int customServiceFaceBook;
	public static int customServiceHome;
	
	/**
	 * Handle and popup background images, which have separate zh-cn, zh-tw and other-language
	 * variants.
	 */
	public static int defaultResource;
	public static int focusLeftResource;
	public static int focusRightResource;
	public static int leftMenuResource;
	public static int rightMenuResource;
	
	public static void addRescourceByLanguage(Context context){
		// Exact string match: only "zh-cn" and "zh-tw" get their own images, and any other value,
		// such as "en", falls to the foreign set.
		if(TalsaRen.GAME_LANG.equals("zh-cn")){
			defaultResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_default_zh_cn");     //语言打包加编号，比如中文包-cn ,繁体包-tw
			focusLeftResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_focus_left_zh_cn"); 
			focusRightResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_focus_right_zh_cn"); 
			leftMenuResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_menu_left_zh_cn"); 
			rightMenuResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_menu_right_zh_cn"); 
		}else if(TalsaRen.GAME_LANG.equals("zh-tw")){
			defaultResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_default_zh_tw");
			focusLeftResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_focus_left_zh_tw"); 
			focusRightResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_focus_right_zh_tw"); 
			leftMenuResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_menu_left_zh_tw"); 
			rightMenuResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_menu_right_zh_tw"); 
		}else{
			// Fallback set for every language not matched above.
			defaultResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_default_foreign"); 
			focusLeftResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_focus_left_foreign"); 
			focusRightResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_focus_right_foreign"); 
			leftMenuResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_menu_left_foreign"); 
			rightMenuResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_menu_right_foreign"); 
		}
		// These lookups run after the branch, whatever the language.
		forumResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_forum"); 
		userCenterResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_user_center");
		customServiceResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_custom_service"); 
		customServiceAskQuestionResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_question_ask"); 
		customServiceQuestionListResource=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_question_list"); 
		customServiceFaceBook=TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_float_facebook"); 
	}
	
}
