/*
 * On creation it starts UnityPlayerActivity and finishes at once, so Back never returns to it.
 */
package com.wellelin.qworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();

		intent.setClass(this, UnityPlayerActivity.class);

		startActivity(intent);
		finish();
	}

	public SplashActivity() {
	}

	public static void main(String[] args) {
	}

}
