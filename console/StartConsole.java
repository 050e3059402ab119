/*
 * Starts the app or an example inside a Robolectric test, then plays a script read line by line
 * from standard input. main passes the mode through a system property and runs this class through
 * JUnit; the test launches the chosen activity, then splits each line into a command and its
 * arguments and dispatches it, first through the built-in switch and then through the handlers in
 * EXTRA. The host settles after every line, whether it was handled or failed.
 */
package console;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.wm.shh.wl.PlatformHelper;
import com.wm.shh.wl.SDKService;

import standin.StubServer;

/**
 * The start console: runs the app (mode "game") or a library example (modes "talsaren",
 * "gamesir") under Robolectric, and reads commands from standard input that play the host's part
 * (Unity's calls, the device user's hands, the system). See README.md for the commands.
 * It is not a test: it runs through JUnit only because Robolectric is its host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartConsole {

	/** Host commands that a job adds (a gamepad's part, ...): return true when handled. */
	public interface Commands {
		boolean run(String command, String args) throws Exception;
	}

	/**
	 * Handlers are asked in the order they were added, and the first to return true wins; the
	 * switch is checked first, so a handler for a built-in command name is never reached.
	 */
	private static final List<Commands> EXTRA = new ArrayList<>();
	/** The console's host, for the examples' own commands. */
	static Host host;

	public static void addCommands(Commands commands) {
		EXTRA.add(commands);
	}

	public static void main(String[] args) {
		// Set before runClasses because the test reads it back to choose what to launch.
		System.setProperty("console.mode", args.length > 0 ? args[0] : "game");
		Result result = JUnitCore.runClasses(StartConsole.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("error> " + failure.getMessage());
			failure.getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		if (System.getenv("LOG") != null) {
			ShadowLog.stream = System.err;
		}
		StubServer.start();
		host = new Host();
		// Registration order sets precedence: ShareCommands sees a command before
		// GameShellCommands and PlatformCommands do.
		addCommands(new ShareCommands(host));
		addCommands(new GameShellCommands());
		addCommands(new PlatformCommands(host));
		String mode = System.getProperty("console.mode", "game");
		Intent launch;
		if ("game".equals(mode)) {
			launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(host.app, "com.wellelin.qworld.SplashActivity");
		} else if ("talsaren".equals(mode) || "gamesir".equals(mode)) {
			launch = new Intent(host.app, "talsaren".equals(mode) ? TalsaRenExampleActivity.class : GamesirExampleActivity.class);
		} else {
			// Thrown before anything is launched; main prints it and exits with status 1.
			throw new IllegalArgumentException("unknown mode " + mode + " (game, talsaren, gamesir)");
		}
		host.launch(launch);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped without being echoed.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// Splits at the first space only, so "type name John Smith" gives the command type and
			// the args "name John Smith".
			String[] parts = line.split(" ", 2);
			String command = parts[0];
			String args = parts.length > 1 ? parts[1] : "";
			if ("quit".equals(command)) {
				break;
			}
			try {
				run(host, command, args);
			} catch (Throwable e) {
				// Reflective calls wrap a handler's exception, so the cause is printed instead;
				// the loop then goes on with the next line.
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("error> " + cause);
			}
			host.settle();
		}
	}

	private void run(Host host, String command, String args) throws Exception {
		// setting and battery read words[0] and words[1]; a missing word throws
		// ArrayIndexOutOfBoundsException, which the loop prints as an error.
		String[] words = args.isEmpty() ? new String[0] : args.split(" ");
		switch (command) {
			case "unity": {
				// "unity Login {\"a\": 1}" calls jniCall with "Login" and "{\"a\": 1}"; with no
				// space, the second argument is empty.
				String[] call = args.split(" ", 2);
				SDKService.jniCall(call[0], call.length > 1 ? call[1] : "");
				return;
			}
			case "unity-sync": {
				String[] call = args.split(" ", 2);
				System.out.println("=> " + PlatformHelper.jniCall(call[0], call.length > 1 ? call[1] : ""));
				return;
			}
			case "screen":
				System.out.print(host.screen());
				return;
			case "click":
				host.click(args);
				return;
			case "type": {
				String[] field = args.split(" ", 2);
				host.type(field[0], field.length > 1 ? field[1] : "");
				return;
			}
			case "key":
				host.key(args);
				return;
			case "trim":
				host.trim(Integer.parseInt(args));
				return;
			case "pause":
				host.pause();
				return;
			case "resume":
				host.resume();
				return;
			case "permission":
				host.permission("allow".equals(args));
				return;
			case "result": {
				String[] result = args.split(" ", 2);
				// Only OK, in any letter case, gives RESULT_OK; any other word cancels. Text after
				// the first word becomes the result's data, otherwise null.
				host.result("OK".equalsIgnoreCase(result[0]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
						result.length > 1 ? result[1] : null);
				return;
			}
			case "url":
				host.url(args);
				return;
			case "wait":
				host.waitFor(Long.parseLong(args));
				return;
			case "setting":
				Settings.System.putString(host.app.getContentResolver(), words[0], words[1]);
				return;
			case "battery":
				// The new sticky broadcast replaces the earlier one, so "battery 15 100" makes
				// later readers see level 15 of scale 100.
				host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
						.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words[0]))
						.putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(words[1])));
				return;
			case "shot":
				shot(host.windows().get(0), args);
				return;
			default:
				for (Commands extra : EXTRA) {
					if (extra.run(command, args)) {
						return;
					}
				}
				// Reached when no handler returned true; the loop prints it and carries on.
				throw new IllegalArgumentException("unknown command " + command);
		}
	}

	private static void shot(View root, String file) throws Exception {
		// Width and height are raised to at least 1 because createBitmap rejects zero, so a view
		// not yet laid out still yields a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot> " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
