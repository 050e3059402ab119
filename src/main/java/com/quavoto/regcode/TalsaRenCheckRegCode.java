/*
 * Shows a centered popup where the user types a code, posts it with user, product, device and MAC
 * details to the REG_Code endpoint, and relays the server reply to TalsaRen's shared handler as
 * message 14. State lives in static fields, so only the latest popup and reply are tracked. The
 * popup built by TalsaRenCheckRegCode and code, set from the reply in onComplete, are later read
 * by showAlert. showAlert therefore depends on a reply having arrived, since its button parses
 * code.
 */
package com.quavoto.regcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenCheckRegCode {
	static String TAG=TalsaRenCheckRegCode.class.getSimpleName();
	static Button sure;
	static Button cancel;
	static EditText editText;
	public static Context ctx;
	static String regCode;
	static View rootView;
	static PopupWindow popup;
	static TextView tv;
	/**
	 * Holds the server's numeric result code as text; it stays null until the first onComplete,
	 * and showAlert parses it.
	 */
	static String code;
	/**
	 * Each call replaces the static views and popup fields, so any earlier popup is no longer
	 * referenced from this class.
	 */
	public static void TalsaRenCheckRegCode(final Context context){
		ctx=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  // Layout and view IDs are resolved by resource name at runtime, so these strings must
		  // match the names used in the app's resources.
		  rootView = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_checkregcode_layout"), null);
		 
		 cancel=(Button)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregcodebtncancel"));
		 sure=(Button)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregcodebtnsure"));
		 tv=(TextView)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregcodetv")); 
		 editText=(EditText)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregcodeEdit")); 
		tv.setTextColor(Color.WHITE);
		editText.setHint("請輸入啟動序號 ");
		// The description label keeps its layout text unless limited_reg_disc is non-empty.
		if(TalsaRenAdstrack.limited_reg_disc != null && !TalsaRenAdstrack.limited_reg_disc.equals("")){
			tv.setText(TalsaRenAdstrack.limited_reg_disc);
		}
		 popup = new PopupWindow(rootView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		 popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		 popup.setFocusable(true);
		 popup.showAtLocation(rootView, Gravity.CENTER,0,0);
		 sure.setOnClickListener ( new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The spinner is shared through TalsaRen and built once, with the first
					// context passed here; later calls reuse it.
					if(	TalsaRen.mSpinner==null){
						TalsaRen.mSpinner = new ProgressDialog(context);
						TalsaRen.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						TalsaRen.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
						TalsaRen.mSpinner.setMessage("Loading...");
					}
					// The spinner is shown before the input check, so the empty-input branch below
					// has to dismiss it again.
					TalsaRen.mSpinner.show();
					
					// Non-empty text is sent as card_no with the fixed card_type "1000"; e.g.
					// typing ABC123 posts card_no=ABC123, while empty input posts message 17
					// instead.
					if(editText.getText().toString().equals("")==false&& editText.getText().toString()!=null){
						regCode= editText.getText().toString();
						Bundle parameters = new Bundle();
						parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
						parameters.putString("card_no", regCode);
						parameters.putString("card_type", "1000");
						parameters.putString("product_id", TalsaRen.GAME_ID);
						parameters.putString("udid", TalsaRen.UUID);
						parameters.putString("mac", TalsaRenUtil.getLocalMacAddress(context));
						// Every callback dismisses the spinner. The three exception callbacks do
						// nothing else, so on a failed request the popup stays open and no message
						// is posted.
						TalsaRen.asyncRequest(TalsaRenURLMessage.REG_Code, parameters,"POST",new TalsaRen.IRequestListener() {
							@Override
							public void onMalformedURLException(MalformedURLException ex) {
								TalsaRen.mSpinner.dismiss();
							}

							@Override
							public void onIOException(IOException ex) {
								TalsaRen.mSpinner.dismiss();
							}

							@Override
							public void onFileNotFoundException(FileNotFoundException ex) {
								TalsaRen.mSpinner.dismiss();
							}

							@Override
							public void onComplete(int code, String message,String data) {
								TalsaRen.mSpinner.dismiss();
								// The result code is kept as text for showAlert, e.g. code 0
								// becomes "0", while message 14 carries the server's message
								// string as obj.
								TalsaRenCheckRegCode.code = String.valueOf(code);
								try {
									TalsaRenLogUtil.i(TAG, "TalsaRenCheckRegCode:"+regCode);
									TalsaRenLogUtil.i(TAG, "TalsaRenCheckRegCode:"+message);
							    	Message msg = new Message();
									msg.what=14;
									msg.obj=message;
									TalsaRen.TalsaRenHandler.sendMessage(msg);
								} catch (Exception e) {
									TalsaRenExceptionUtil.handle(e);
								}
							}
						});
						
					}else{
						TalsaRenLogUtil.i(TAG, "此时激活码输入内容为空");
						TalsaRen.mSpinner.dismiss();
						Message msg = new Message();
						msg.what=17;
						TalsaRen.TalsaRenHandler.sendMessage(msg);
					}
					
				}	
			}	
		);

	}
	
	/**
	 * Returns null without building a dialog when the context is a finishing Activity; otherwise
	 * the caller must show the returned dialog.
	 */
	public static	AlertDialog showAlertHaveNoRegCode(Context context){
		 if (context instanceof Activity) { 
             if (((Activity) context).isFinishing())
           return null;
       }
		// The theme is found by the style name Translucent_NoTitle in the app's own package;
		// getIdentifier returns 0 if no such style exists.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle","style", context.getPackageName())));
		builder.setTitle("提示");
		builder.setMessage("您還沒有輸入序號唷！");
		builder.setCancelable(false); 
		// The button hands the dialog to the handler as message 2 rather than dismissing it here.
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
				msg.what=2;
				msg.obj=dialog;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
			}
		});
		
		return builder.create();
	}

	public static AlertDialog showAlert(final Context context,String string) {	
		 if (context instanceof Activity) { 
             if (((Activity) context).isFinishing())
           return null;
       }
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle","style", context.getPackageName())));
		builder.setTitle("提示");
		builder.setMessage(string);
		builder.setCancelable(false); 
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
				msg.what=2;
				msg.obj=dialog;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// Only a stored code of 0 also posts message 1 with the popup; any other code,
				// such as 1, posts only message 2. Integer.parseInt throws if code is still null,
				// that is, when no reply has arrived yet.
				if(Integer.parseInt(code)==0){
					Message pop_msg = new Message();
					pop_msg.what=1;
					pop_msg.obj=popup;
					TalsaRen.TalsaRenHandler.sendMessage(pop_msg);
				}
				
			}
		});
		
		return builder.create();
	}

}
