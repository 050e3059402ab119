// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which is not
// available outside a Unity build. It is a plain View; each UnitySendMessage is printed as
// "unity> Object.Method payload" and kept in MESSAGES, so the console and tests can read what the
// game would have received.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends View {
	public static Activity currentActivity;
	/** Every message sent to the game, as "Object.Method payload". */
	public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

	private boolean paused = true;

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
	}

	public static void UnitySendMessage(String gameObject, String method, String payload) {
		String line = gameObject + "." + method + " " + payload;
		MESSAGES.add(line);
		System.out.println("unity> " + line);
	}

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		return true;
	}
}
