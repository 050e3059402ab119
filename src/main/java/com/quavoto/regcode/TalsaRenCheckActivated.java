/*
 * Reads the "activated" field from a JSON reply and, only when TalsaRenAdstrack.limited_reg equals
 * 1, posts message 13 to TalsaRen's shared handler if that field is "0" or the text "null".
 */
package com.quavoto.regcode;

import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

public class TalsaRenCheckActivated {
	private static String TAG = TalsaRenCheckActivated.class.getSimpleName();

	public  static void TalsaRenCheckActivated(String message){
		
		if(TalsaRenAdstrack.limited_reg != null && !TalsaRenAdstrack.limited_reg.equals("")){
			if(Integer.parseInt(TalsaRenAdstrack.limited_reg)==1){
				try {
					JSONObject jsonObject =TalsaRenUtil.parseJson(message);
					 String activated=null;
			        if(jsonObject.has("activated")){
			       activated= jsonObject.getString("activated") ; 
			       TalsaRenLogUtil.i(TAG, "activated ." + jsonObject.getString("activated"));
			       // An "activated" of "0" or the literal text "null" sends message 13. Any other
			       // number, such as "1", sends nothing, and a missing key skips both branches.
			       if(!"null".equals(activated)){
				       if(Integer.parseInt(activated)==0){
				        Message RegCodeMsg = new Message();
				        RegCodeMsg.what=13;
						TalsaRen.TalsaRenHandler.sendMessage(RegCodeMsg);
					     }
			              }else if("null".equals(activated)){
			        	    Message RegCodeMsg = new Message();
					        RegCodeMsg.what=13;
							TalsaRen.TalsaRenHandler.sendMessage(RegCodeMsg);	
			        	   }
			        }
				} catch (Exception e) {
				
				}
			}
		}
	}

}
