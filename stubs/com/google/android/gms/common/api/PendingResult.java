// Plain stand-in for Google sign-in (Google Play services, com.google.android.gms), a sign-in service
// that is not rebuilt here; see auth/api/signin/GoogleSignInApi.java for how it signs in.
package com.google.android.gms.common.api;

/** A result that is already there: the callback hears it at once. */
public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
