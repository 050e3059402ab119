// Plain stand-in for Google sign-in (Google Play services, com.google.android.gms), a sign-in service
// that is not rebuilt here; see auth/api/signin/GoogleSignInApi.java for how it signs in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
	private final GoogleSignInAccount account;

	GoogleSignInResult(GoogleSignInAccount account) {
		this.account = account;
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}
