/*
 * Gives each Robolectric test a fresh TalsaRen SDK state, a running StubServer and a plain
 * Activity launched on a Host, then offers helpers for driving the SDK. newProcess runs before
 * every test: it resets the SDK's static fields by reflection and by assignment, starts and
 * empties the server, and launches the game, so a subclass test can rely on nothing an earlier
 * test left behind. init calls TalsaRen.init and blocks in await until the init listener writes
 * into heard. listener builds request listeners that record into that same map, and lastRequest
 * reads back what the server received.
 */
package com.talsaren.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galdeno.TalsaRenDBHelper;
import com.iap.googleinapp.TalsaRenGoogleInAppPurchaseV3;
import com.iap.googleinapp.purchasefile.LemonGamePurchaseLogManager;
import com.iap.googleinapp.purchasefile.LemonGamePurchaseLogSaveToFile;
import com.iap.googleinapp.util.IabHelper;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.progressdialog.TalsaRenProgressDialogUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import console.Host;
import standin.StubServer;
import standin.TalsaRenServer;

/**
 * A game activity on the host, the server stand-in running with its start config, and the SDK's
 * process-wide state as in a new process (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TalsaRenTestBase {

	protected Host host;
	protected Activity game;
	/** What the listeners heard, by name. */
	protected final Map<String, String> heard = new ConcurrentHashMap<>();

	@Before
	public void newProcess() throws Exception {
		// Every public field of TalsaRenAdstrack is reset: int fields to 0 and all others to null.
		// The null target in set means each field must be static.
		for (Field f : TalsaRenAdstrack.class.getFields()) {
			f.set(null, f.getType() == int.class ? (Object) 0 : null);
		}
		TalsaRen.TalsaRenHandler = TalsaRen.TalsaRenHandlerStart = TalsaRen.TalsaRenHandlerResume = null;
		TalsaRen.db = null;
		TalsaRen.mSpinner = null;
		TalsaRen.floatView = null;
		TalsaRen.floatViewIsHave = false;
		TalsaRen.floatViewServerID = null;
		TalsaRen.PURCHASE_LISTENER = null;
		TalsaRen.application = null;
		TalsaRen.LOGIN_AUTH_USERID = TalsaRen.LOGIN_AUTH_TOKEN = TalsaRen.LOGIN_AUTH_DATA = "";
		TalsaRen.time = 0;
		// IAP_FAILED goes back to 1, not 0 like the counters around it.
		TalsaRen.IAP_FAILED = 1;
		TalsaRenAdstrack.purchase_type = "";
		for (Class<?> cls : new Class<?>[] {TalsaRenDBHelper.class, LemonGamePurchaseLogSaveToFile.class,
				LemonGamePurchaseLogManager.class, TalsaRenProgressDialogUtil.class, IapHelper.class}) {
			// The singletons of these classes are kept under either instance or sInstance, so both
			// names are tried for each class. A missing name is skipped, and a class with neither
			// is left as it is. setAccessible is needed because getDeclaredField also returns
			// private fields.
			for (String name : new String[] {"instance", "sInstance"}) {
				try {
					Field f = cls.getDeclaredField(name);
					f.setAccessible(true);
					f.set(null, null);
				} catch (NoSuchFieldException e) {
					// the other name
				}
			}
		}
		TalsaRenGoogleInAppPurchaseV3.mHelper = null;
		IabHelper.PAID = false;
		// OWNED is cleared rather than replaced, so the collection the helpers hold stays the same
		// object.
		IabHelper.OWNED.clear();
		IapHelper.PAID = false;
		// start runs before every test, so a second call must not fail. The log is cleared only
		// after it, so lastRequest never sees an earlier test's requests.
		StubServer.start();
		StubServer.REQUESTS.clear();
		TalsaRenServer.reset();
		host = new Host();
		// The game is a bare android.app.Activity, so the SDK runs against an activity with no
		// game code of its own.
		game = host.launch(new Intent(host.app, Activity.class));
	}

	/** TalsaRen.init as the example game calls it; waits for the init listener. */
	protected void init() {
		// The listener records "code message" under init, and await waits for exactly that key.
		TalsaRen.init(game, "th", "520006", "1.6.13", "1", "0", "QWorld", "th",
				(code, message) -> heard.put("init", code + " " + message));
		await("init");
		// One more settle lets work the SDK posted before the callback finish before the test goes
		// on.
		host.settle();
	}

	protected void await(String name) {
		await(() -> heard.containsKey(name));
	}

	protected void await(BooleanSupplier condition) {
		// Polls for up to 15 s of wall time and settles the host between checks. The final
		// assertTrue checks again, so a condition that turns true on the last settle still passes,
		// and one that never holds fails with "timed out".
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			host.settle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The parameters of the last request to path. */
	protected static Map<String, String> lastRequest(String path) {
		// Walks the log from the end so that the newest matching request wins. It returns null
		// when no request went to path.
		for (int i = StubServer.REQUESTS.size() - 1; i >= 0; i--) {
			if (StubServer.REQUESTS.get(i).path.equals(path)) {
				return StubServer.REQUESTS.get(i).params;
			}
		}
		return null;
	}

	protected TalsaRen.IRequestListener listener(String name) {
		// Each callback writes one entry under name: the three exception kinds as fixed words, and
		// completion as "code message data". A later callback for the same name overwrites the
		// earlier entry.
		return new TalsaRen.IRequestListener() {
			public void onMalformedURLException(java.net.MalformedURLException ex) {
				heard.put(name, "malformed");
			}

			public void onIOException(java.io.IOException ex) {
				heard.put(name, "io");
			}

			public void onFileNotFoundException(java.io.FileNotFoundException ex) {
				heard.put(name, "not found");
			}

			public void onComplete(int code, String message, String data) {
				heard.put(name, code + " " + message + " " + data);
			}
		};
	}
}
