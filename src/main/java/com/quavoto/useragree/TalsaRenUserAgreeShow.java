package com.quavoto.useragree;

public class TalsaRenUserAgreeShow {
	/** Whether a login shows the user agreement to a user who has not accepted it yet. */
	public static boolean useragree_showin_loginafter = true;
}
