/*
 * Base for lifecycle listeners such as the one FbSharer registers; a subclass overrides only the
 * activity and permission events it needs.
 */
package com.lt.innerinterface;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 生命周期回调的适配器：每个方法默认什么都不做，分享渠道只覆盖需要的方法
 */
public abstract class ActivityCallbackAdapter {

	public void onPause() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onBackPressed() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * FbSharer overrides this one to pass activity results on to the Facebook share flow.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
