// Plain stand-in for Google sign-in (Google Play services, com.google.android.gms), a sign-in service
// that is not rebuilt here. The sign-in intent asks the host for an account picker (an outside
// activity started for a result); the host answers with the chosen account as a URI, e.g.
// "google:player1" (the console's "result OK google:player1"): that account signs in, with its name as
// id and display name and an ID token made from it. No answer data (cancelled) gives no result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null) {
			return null;
		}
		Uri account = data.getData();
		if (account == null) {
			return new GoogleSignInResult(null);
		}
		String name = account.getSchemeSpecificPart();
		return new GoogleSignInResult(new GoogleSignInAccount(name, name, "idtoken-" + name));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(true));
	}
}
