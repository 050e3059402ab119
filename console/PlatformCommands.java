package console;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowSettings;

/**
 * The device's part for the game shell's platform jobs. The battery's state is on hand from the start
 * (full, until "battery" changes it); the system UI package holds SYSTEM_ALERT_WINDOW and the
 * screen-capture consent screen; "modify system settings" starts off;
 * a consent answered OK hands back the system's projection token; a "modify system settings" or
 * "draw over other apps" screen answered OK means the user switched it on.
 * "restart": the user closes the game (its activities end) and opens it again from the launcher.
 */
public class PlatformCommands implements StartConsole.Commands {
	private final Host host;

	public PlatformCommands(Host host) {
		this.host = host;
	}

	@Override
	public boolean run(String command, String args) {
		if (!"restart".equals(command)) {
			return false;
		}
		while (host.top() != null) {
			host.top().finish();
			host.settle();
		}
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(host.app, "com.wellelin.qworld.SplashActivity"));
		return true;
	}

	static void install(Application app) {
		Intent consent = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
		PackageInfo systemUi = new PackageInfo();
		systemUi.packageName = consent.getComponent().getPackageName();
		systemUi.requestedPermissions = new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW};
		systemUi.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
		shadowOf(app.getPackageManager()).installPackage(systemUi);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(consent.getComponent());
		writeSettings(app, AppOpsManager.MODE_ERRORED);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	private static void writeSettings(Application app, int mode) {
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
				.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
	}

	/** What the screen that intent opened hands back when the user answers OK (null: nothing). */
	static Intent answerOk(Application app, Intent screen) {
		if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(screen.getAction())) {
			writeSettings(app, AppOpsManager.MODE_ALLOWED);
		} else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(screen.getAction())) {
			ShadowSettings.setCanDrawOverlays(true);
		} else if (screen.getComponent() != null && screen.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity")) {
			final Binder token = new Binder();
			IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(PlatformCommands.class.getClassLoader(),
					new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
						if (method.getName().equals("asBinder")) return token;
						if (method.getName().equals("applyVirtualDisplayFlags")) return args[0];
						Class<?> type = method.getReturnType();
						if (type == boolean.class) return true;
						if (type == int.class) return 0;
						return type == long.class ? (Object) 0L : null;
					});
			token.attachInterface(projection, "android.media.projection.IMediaProjection");
			return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
		}
		return null;
	}
}
