/*
 * Logs out by deleting both stored account tables, then reading back the lemon account table
 * through a cursor. If the last row read leaves both name and password null, as with an empty
 * table, it clears TalsaRen's auth fields and reports code 0; otherwise it reports code 1.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

public class TalsaRenLemonLogout {
	private static Cursor db_account;
	private static String logout_type;
	private static String logout_name;
	private static String logout_pwd;
	private static final String TAG = "TalsaRenLemonLogout";
	public static void logout(Context context,TalsaRen.ILogoutListener Logout_Listener){

			TalsaRen.db.delete_lemonaccount();
			TalsaRen.db.delete_lemonaccountTwice();
			/*
			 * 0 提示账号清空成功
			 * 1 提示账号清空失败
			 */
			logout_name = logout_pwd = null;
			try {
				db_account = TalsaRen.db.select_lemonaccount_Cursor();
				// Reads every remaining row, but only the last row's values are kept for the check
				// below.
				for (int i=0; i < db_account.getCount() && db_account != null; i++){
					while(db_account.moveToNext()){
						final int nameColumnIndex_type = db_account
								.getColumnIndex("type");
						final int nameColumnIndex_name = db_account
								.getColumnIndex("account");
						final int nameColumnIndex_pwd = db_account
								.getColumnIndex("pwd");
						logout_type = db_account.getString(nameColumnIndex_type);
						logout_name = db_account.getString(nameColumnIndex_name);
						logout_pwd = db_account.getString(nameColumnIndex_pwd);
						Log.d(TAG, logout_type);
						Log.d(TAG, logout_name);
						Log.d(TAG, logout_pwd == null ? null : "******");
					}
				}
				// Success needs both values null; a leftover row with an account but no password
				// still reports 1.
				if (logout_name == null && logout_pwd == null) {

					TalsaRen.LOGIN_AUTH_USERID = TalsaRen.LOGIN_AUTH_TOKEN = TalsaRen.LOGIN_AUTH_DATA = "";
					Logout_Listener.onComplete(0,"注销成功");
					
				}
				else{
					
					Logout_Listener.onComplete(1,"注销失败");
				}
			} catch (Exception e) {
				// On an exception the listener is never called; the finally block still closes the
				// cursor.
				TalsaRenExceptionUtil.handle(e);
				return;
			}
			finally{
				if(db_account != null)
				{
					db_account.close();
				}
			}
		}
	
}
