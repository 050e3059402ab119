/*
 * Runs Google sign-in from an invisible, full-screen, landscape activity. onCreate shows a loading
 * spinner, builds the shared static GoogleApiClient with an ID-token request for
 * TalsaRenAdstrack.googleClientId, and launches Google's sign-in intent. onActivityResult turns
 * the returned intent into a GoogleSignInResult, and handleSignInResult passes the account's ID,
 * display name and ID token to TalsaRenLemonGoogleHttpRequest.googlePlusAutoRegister before
 * finishing. onStart and onStop connect and disconnect the client around the visible lifetime. The
 * static signOut reuses the same client after the activity has gone.
 */
package com.quavoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpRequest;

public class TalsaRenLemonBtnGoogle extends Activity implements ConnectionCallbacks, OnConnectionFailedListener {
	private static final String TAG = "TalsaRenLemonBtnGoogle";
	public GoogleSignInOptions gso;
	/**
	 * Static so that signOut can reach the client built by the last onCreate. It stays null until
	 * onCreate runs with a non-null client id, and signOut needs it to be set.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * Request code for the sign-in intent; onActivityResult only handles results that carry this
	 * code.
	 */
	private static int RC_SIGN_IN = 10001;
	LinearLayout layout;
	private ProgressDialog googlemSpinner;
	static boolean bCreated;
	static TalsaRenLemonBtnGoogle ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 设置横屏
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		setRequestedOrientation(orientation);

		if (bCreated) {
			return;
		}

		bCreated = true;
		ctx = this;

		// The spinner stays up through the whole sign-in flow and is only dismissed in onDestroy.
		googlemSpinner = new ProgressDialog(ctx);
		googlemSpinner.setMessage("Loading...");
		googlemSpinner.show();

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The layout is fully transparent, so the activity shows nothing of its own. A tap on it
		// finishes the activity and abandons the sign-in.
		layout.setAlpha(0);
		setContentView(layout);
		
        layout.setOnClickListener(new OnClickListener(){
        	@Override
    		public void onClick(View v) {
        		finish();
        	}
        });
		bCreated = false;
		// Without a client id no ID token can be requested, so the activity shows a toast and
		// finishes without ever starting sign-in.
		if (TalsaRenAdstrack.googleClientId != null) {
			// Configure sign-in to request the user's ID, email address, and basic
			// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail().requestId().requestIdToken(TalsaRenAdstrack.googleClientId).build();

			// Build a GoogleApiClient with access to the Google Sign-In API and the
			// options specified by gso.
			mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		} else {
			Toast.makeText(this, "googleClientId erre", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}

		// Google's sign-in screen opens on top of this activity, and its outcome comes back
		// through onActivityResult with RC_SIGN_IN.
		signIn();
	}

	private void signIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press closes the activity; repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finish();
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		googlemSpinner.dismiss();
		super.onDestroy();

		Log.d(TAG, "called ondestroy");
	}
	
	/**
	 * Connects the shared client and signs out once onConnected fires. Only a successful sign-out
	 * is logged, and a failed one passes silently.
	 */
	public static void signOut(){
		 mGoogleApiClient.connect();
		 mGoogleApiClient.registerConnectionCallbacks(new ConnectionCallbacks(){
			@Override
			public void onConnected(Bundle arg0) {
				if(mGoogleApiClient.isConnected()){
					Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>(){
						@Override
						public void onResult(Status status) {
							if(status.isSuccess()){
								Log.d(TAG,"google is signOut");
							 }
						}
					  });
					}
				}
				@Override
				public void onConnectionSuspended(int i) {
					Log.d("logout","Google API Client Connection Suspended");
				}
		  });
	}

	private void handleSignInResult(GoogleSignInResult result) {
		if(result == null) {
			TalsaRenMyToast.showMessage(this, "google error");
			finish();
			return;
		}

		if (result.isSuccess()) {
			Log.i("tamsin", "成功");
			GoogleSignInAccount acct = result.getSignInAccount();
			// On success with a null account nothing is sent, and the activity is left open.
			if(acct!=null){
				// Passes TalsaRen's context and listener rather than this activity, because this
				// activity finishes right after the call.
				TalsaRenLemonGoogleHttpRequest.googlePlusAutoRegister(TalsaRen.LM_ctx, acct.getId(), acct.getDisplayName(), 
						acct.getIdToken(), TalsaRen.iLemonLoginCenterListener);

				finish();
			}
		} else {
			Log.i("tamsin", "不成功");
			Toast.makeText(this, "googleClientId erre", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i("tamsin", "google登录-->onConnected,bundle=="+bundle);
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i("tamsin", "google登录-->onConnectionSuspended,i=="+i);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("tamsin", "google登录-->onConnectionFailed,connectionResult=="+connectionResult);

		GoogleApiAvailability.getInstance().getErrorDialog(this, 0, 0);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The client is null when onCreate returned before building it, so connecting is skipped.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		//Disconnects the API client.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
		Log.i("tamsin", "requestCode=="+requestCode+",resultCode=="+resultCode+",data=="+data);
		
		if (requestCode == RC_SIGN_IN) {
			// A null result is handled the same way as in handleSignInResult: a toast, then
			// finish.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            
			if(result != null){
				handleSignInResult(result);
			} else {
				TalsaRenMyToast.showMessage(this, "google error");
				finish();
			}
		}
	}

}
