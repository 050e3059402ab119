/*
 * Holds one instance of each module and relays the host activity's callbacks to them. The single
 * enum constant builds the six modules once and stores them in a list. Lifecycle, result,
 * configuration, window and memory callbacks go to every module in that list's order. Key, touch
 * and generic motion events go to exactly one module instead, so only that module's return value
 * reaches the caller. initApi has to run before onCreate, because modules read the activity it
 * passes on.
 */
package com.tortatix.wulin.module.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tortatix.wulin.module.MultiLanguageModule;
import com.tortatix.wulin.module.PermissionModule;
import com.tortatix.wulin.module.PickImageModule;
import com.tortatix.wulin.module.SDKModule;
import com.tortatix.wulin.module.ScreenAdaptModule;
import com.tortatix.wulin.module.UnityModule;

import java.util.ArrayList;
import java.util.List;

public enum ModuleManager implements IActivityModule {

    INSTANCE;

    /**
     * Request codes are spaced by this delta, from 1000 for the album up to 8000 for the original
     * album; since onActivityResult reaches every module, distinct codes are how a result can be
     * told apart.
     */
    public static final int REQUEST_CODE_DELTA = 1000;
    public static final int START_ALBUM_REQUESTCODE = REQUEST_CODE_DELTA * 1;
    public static final int CAMERA_WITH_DATA = REQUEST_CODE_DELTA * 2;
    public static final int CROP_RESULT_CODE = REQUEST_CODE_DELTA * 3;
    public static final int RECORD_SCREEN_CODE = REQUEST_CODE_DELTA * 4;
    public static final int DRAW_OVERLAY_REQUEST_CODE = REQUEST_CODE_DELTA * 5;
    public static final int WRITE_SETTING_REQUEST_CODE = REQUEST_CODE_DELTA * 6;
    public static final int APPLICATION_DETAILS_SETTING_CODE = REQUEST_CODE_DELTA * 7;
    public static final int START_ORG_ALBUM_REQUESTCODE = REQUEST_CODE_DELTA * 8;




    private final String TAG = "WULIN_" + ModuleManager.class.getSimpleName();
    /**
     * Set by initApi; the same activity is also passed to each module.
     */
    public Activity activity = null;

    public SDKModule sdkModule = null;
    public UnityModule unityModule = null;
    public PermissionModule permissionModule = null;
    public PickImageModule pickImageModule = null;
    public ScreenAdaptModule screenAdaptModule = null;
    public MultiLanguageModule multiLanModule = null;

    /**
     * The order of this list, not the order of creation above, sets the dispatch order;
     * pickImageModule comes before permissionModule.
     */
    List<ModuleBase> modules = new ArrayList<ModuleBase>();

    /**
     * Runs once, when INSTANCE is first initialized, so every caller shares these module objects.
     */
    ModuleManager() {
        // step1 create modules
        sdkModule = new SDKModule();
        unityModule = new UnityModule();
        permissionModule = new PermissionModule();
        pickImageModule = new PickImageModule();
        screenAdaptModule = new ScreenAdaptModule();
        multiLanModule = new MultiLanguageModule();

        // step2 add modules here
        modules.add(sdkModule);
        modules.add(unityModule);
        modules.add(pickImageModule);
        modules.add(permissionModule);
        modules.add(screenAdaptModule);
        modules.add(multiLanModule);
    }

    @Override
    public void initApi(Activity activity) {
        Log.e(TAG, "initApi");
        this.activity = activity;

        // Each module stores the activity and renames its log tag during this call.
        for (ModuleBase module : modules) {
            module.initApi(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");

        // For example, the order is sdk, unity, pick image, permission, then screen adapt
        // switching the window to full screen, then multi-language.
        for (ModuleBase module : modules) {
            module.onCreate(savedInstanceState);
        }
    }


    @Override
    public void onStart() {
        for (ModuleBase module : modules) {
            module.onStart();
        }
    }

    @Override
    public void onRestart() {
        for (ModuleBase module : modules) {
            module.onRestart();
        }
    }

    @Override
    public void onResume() {
        for (ModuleBase module : modules) {
            module.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ModuleBase module : modules) {
            module.onPause();
        }
    }

    @Override
    public void onStop() {
        for (ModuleBase module : modules) {
            module.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        for (ModuleBase module : modules) {
            module.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ModuleBase module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        for (ModuleBase module : modules) {
            module.onConfigurationChanged(config);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (ModuleBase module : modules) {
            module.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ModuleBase module : modules) {
            module.onNewIntent(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        for (ModuleBase module : modules) {
            module.onAttachedToWindow();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only unityModule sees key events dispatched here; the other modules never receive them.
        return unityModule.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return unityModule.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key goes only to sdkModule and every other key only to unityModule, so neither
        // module sees the other's keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "onKeyDown : keyCode = " + keyCode + ", keyEvent = " + keyEvent);
            return sdkModule.onKeyDown(keyCode, keyEvent);
        } else {
            return unityModule.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        // Touch is routed to unityModule alone, and its result is returned unchanged.
        return unityModule.onTouchEvent(motion);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motion) {
        return unityModule.onGenericMotionEvent(motion);
    }

    @Override
    public void onTrimMemory(int level) {
        // Every module gets the level, and unityModule forwards it to the Unity side.
        for (ModuleBase module : modules) {
            module.onTrimMemory(level);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        for (ModuleBase module : modules) {
            module.onDetachedFromWindow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All modules receive every permission result, whichever one made the request.
        for (ModuleBase module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each module writes into the same outState bundle, in list order.
        for (ModuleBase module : modules) {
            module.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ModuleBase module : modules) {
            module.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onUnityInit() {
        // Fans out to each module like the lifecycle callbacks; the base implementation does
        // nothing.
        for (ModuleBase module : modules) {
            module.onUnityInit();
        }
    }
}
