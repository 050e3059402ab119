// Plain stand-in for Google sign-in (Google Play services, com.google.android.gms), a sign-in service
// that is not rebuilt here; see auth/api/signin/GoogleSignInApi.java for how it signs in.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
