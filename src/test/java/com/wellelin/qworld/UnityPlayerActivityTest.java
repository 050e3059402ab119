/*
 * Drives SplashActivity and then UnityPlayerActivity under Robolectric, and checks what the game
 * activity passes on to UnityPlayer, UnionSDKInterface and the ModuleManager modules. start runs
 * the splash, launches the game with the exact intent the splash started, and drains the main
 * looper so that posted start-up work has run. Tests read the static logs UnityPlayer.MESSAGES and
 * UnionSDKInterface.CALLS, which start clears. SDKServiceTest also uses recordModules and
 * stopRecordingModules, and the two calls must be paired in a finally block so the extra module
 * does not outlive a test.
 */
package com.wellelin.qworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.bh.sdk.UnionSDKInterface;
import com.tortatix.wulin.module.core.ModuleBase;
import com.tortatix.wulin.module.core.ModuleManager;
import com.unity3d.player.UnityPlayer;
import com.wm.shh.wl.PlatformHelper;
import com.wm.shh.wl.SDKService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game shell's start path and the host events UnityPlayerActivity passes on. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;

	@Before
	public void start() {
		// Storage permission is granted before the splash runs, so the start path sees it as
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		UnityPlayer.MESSAGES.clear();
		UnionSDKInterface.CALLS.clear();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash must have started exactly UnityPlayerActivity and be finishing itself.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
		// Runs what the activity's setup posted to the main thread before any test reads
		// SDKService.isInitSuccess or the player.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherStartsTheGameAndTheUnionSdkInitSucceeds() {
		assertTrue(SDKService.isInitSuccess);
		assertTrue(controller.get().mUnityPlayer.isShown());
	}

	/**
	 * Held in a static field so stopRecordingModules removes the same instance recordModules
	 * added. A second recordModules without a stop overwrites it and leaves the first module
	 * registered.
	 */
	private static ModuleBase recorder;

	/** Adds a module to ModuleManager that notes the lifecycle calls it hears. */
	public static List<String> recordModules() throws Exception {
		// Only the four overridden callbacks are recorded, each appended in the order
		// ModuleManager delivers it.
		final List<String> heard = new ArrayList<>();
		recorder = new ModuleBase() {
			@Override public void onPause() { heard.add("onPause"); }
			@Override public void onResume() { heard.add("onResume"); }
			@Override public void onStop() { heard.add("onStop"); }
			@Override public void onUnityInit() { heard.add("onUnityInit"); }
		};
		modules().add(recorder);
		return heard;
	}

	public static void stopRecordingModules() throws Exception {
		modules().remove(recorder);
	}

	@SuppressWarnings("unchecked")
	private static List<ModuleBase> modules() throws Exception {
		// Reads the private modules list of ModuleManager.INSTANCE by reflection and returns the
		// live list, so add and remove change what gets dispatched.
		Field field = ModuleManager.class.getDeclaredField("modules");
		field.setAccessible(true);
		return (List<ModuleBase>) field.get(ModuleManager.INSTANCE);
	}

	@Test
	public void lifecycleReachesUnionSdkUnityAndModules() throws Exception {
		List<String> heard = recordModules();
		try {
			UnityPlayer player = controller.get().mUnityPlayer;
			controller.pause();
			assertTrue(player.isPaused());
			controller.resume();
			assertFalse(player.isPaused());
			// The recorder was added after setup, so only these calls count: pause, resume, then
			// pause and stop give onPause, onResume, onPause, onStop.
			controller.pause().stop();
			assertEquals(List.of("onPause", "onResume", "onPause", "onStop"), heard);
			// containsAll ignores order and repeats, because CALLS also holds what setup produced.
			assertTrue(UnionSDKInterface.CALLS.containsAll(List.of("onPause", "onResume", "onStop")));
		} finally {
			stopRecordingModules();
		}
	}

	@Test
	public void backKeyTellsUnity() {
		// Only ACTION_DOWN is sent. The key goes to Unity and to the union SDK, and the activity
		// must not finish.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(UnityPlayer.MESSAGES.contains("Platform.OnBackPressed "));
		assertTrue(UnionSDKInterface.CALLS.contains("onBackPressed"));
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void trimMemoryTellsUnity() {
		// The trim level 15 comes through unchanged as the number in the message.
		controller.get().onTrimMemory(15);
		assertTrue(UnityPlayer.MESSAGES.contains("Platform.OnReceiveLowMemory 15"));
	}

	@Test
	public void brightnessChangeIsReportedOnlyWhileVisible() {
		ContentResolver resolver = controller.get().getContentResolver();
		// A single brightness write while the activity is visible yields exactly one message.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Platform.OnScreenBrightnessChange manul"), UnityPlayer.MESSAGES);

		// After pause and stop the change is no longer reported, so MESSAGES keeps only its one
		// earlier entry.
		controller.pause().stop();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UnityPlayer.MESSAGES.size());
	}

	@Test
	public void batteryBroadcastSetsTheLevelUnityReads() {
		// Level 45 over scale 100 gives 45 / 100 = 0.45, read back through the jniCall name
		// getBattaryLevel.
		controller.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.45", PlatformHelper.jniCall("getBattaryLevel", ""));
	}
}
