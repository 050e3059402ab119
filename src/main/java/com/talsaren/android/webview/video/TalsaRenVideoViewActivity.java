/*
 * Plays a raw resource, found by name, in a VideoView that fills a black screen. The sensor
 * orientation is locked to portrait or landscape by the intent's boolean extra. The completion and
 * error listeners both end the activity, so it closes whether playback ends or fails.
 */
package com.talsaren.android.webview.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the logo video (res/raw/talsaren_logo) full screen in the asked orientation (extra
 * KEY_SCREEN_ORIENTATION: true = portrait) and finishes when it has played, or cannot play.
 */
public class TalsaRenVideoViewActivity extends Activity {

	public static final String KEY_SCREEN_ORIENTATION = "key_screen_orientation";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra defaults to false, so the video plays in landscape unless portrait is asked
		// for.
		boolean vertical = getIntent().getBooleanExtra(KEY_SCREEN_ORIENTATION, false);
		setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		VideoView video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(root);
		// Both listeners are set before the URI and start, so they are in place when playback
		// begins.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not also call the completion listener.
				return true;
			}
		});
		// getIdentifier returns 0 when no raw resource has that name; the id, whatever it is,
		// becomes the last path segment of the android.resource URI.
		int id = getResources().getIdentifier("talsaren_logo", "raw", getPackageName());
		video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + id));
		video.start();
	}
}
