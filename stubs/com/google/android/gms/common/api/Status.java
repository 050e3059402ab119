// Plain stand-in for Google sign-in (Google Play services, com.google.android.gms), a sign-in service
// that is not rebuilt here; see auth/api/signin/GoogleSignInApi.java for how it signs in.
package com.google.android.gms.common.api;

public class Status {
	private final boolean success;

	public Status(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
