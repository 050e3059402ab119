/*
 * Gives every callback a do-nothing default, so a module overrides only the ones it needs. initApi
 * stores the activity in a public field that subclasses read, and renames the log tag after the
 * concrete subclass. Input callbacks return false by default, and onCreate and onDestroy only log.
 */
package com.tortatix.wulin.module.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ModuleBase implements IActivityModule
{
    /**
     * Null until initApi runs; subclasses such as ScreenAdaptModule use it in onCreate, so initApi
     * must be called first.
     */
    public Activity activity = null;
    /**
     * Holds the base class name until initApi swaps in the subclass name, so a log made before
     * initApi shows ModuleBase.
     */
    private String TAG = "WULIN_" + ModuleBase.class.getSimpleName();

    @Override
    public void initApi(Activity activity)
    {
        this.activity = activity;
        this.TAG = "WULIN_" + this.getClass().getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // false leaves the event unclaimed; ModuleManager passes this value straight back for the
        // module it routes keys to.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion)
    {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motion)
    {
        return false;
    }

    @Override
    public void onTrimMemory(int level)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onDestroy()
    {
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }

    @Override
    public void onNewIntent(Intent intent)
    {
    }

    @Override
    public void onAttachedToWindow()
    {

    }

    @Override
    public void onDetachedFromWindow()
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onUnityInit()
    {

    }
}
