/*
 * Defines the activity lifecycle, result, configuration, input and window callbacks a module can
 * receive, matching the Activity methods of the same names. initApi hands over the activity first
 * so that later callbacks can act on it. The boolean input methods return a result to the caller
 * instead of only observing the event.
 */
package com.tortatix.wulin.module.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IActivityModule {
    /**
     * Implementations keep this activity for the callbacks that follow.
     */
    void initApi(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration config);

    void onWindowFocusChanged(boolean hasFocus);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent keyEvent);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    boolean onTouchEvent(MotionEvent motion);

    boolean onGenericMotionEvent(MotionEvent motion);

    void onTrimMemory(int level);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onRestart();

    void onSaveInstanceState(Bundle outState);

    void onUnityInit();
}
