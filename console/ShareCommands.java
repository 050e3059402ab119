package console;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/**
 * Host commands for the share SDK's jobs: the system's part only.
 * "screenshot": the system takes a screenshot of the top window; it is saved in the media store (Robolectric's)
 * under Pictures/Screenshots, and the media store's observers hear of it.
 * "network off|on": the device loses or regains its network.
 */
public class ShareCommands implements StartConsole.Commands {
	private final Host host;
	private NetworkInfo network;

	public ShareCommands(Host host) {
		this.host = host;
	}

	@Override
	public boolean run(String command, String args) throws Exception {
		if ("screenshot".equals(command)) {
			System.out.println("screenshot> " + screenshot(host.windows().get(0)));
			return true;
		}
		if ("network".equals(command)) {
			ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (network == null) {
				network = cm.getActiveNetworkInfo();
			}
			shadowOf(cm).setActiveNetworkInfo("off".equals(args) ? null : network);
			return true;
		}
		return false;
	}

	/** The system saves the view as a screenshot in the media store and tells its observers; returns the file's path. */
	public static String screenshot(View root) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		ContentResolver resolver = root.getContext().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_" + System.currentTimeMillis() + ".png");
		row.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
		row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (OutputStream out = resolver.openOutputStream(uri)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		resolver.notifyChange(uri, null);
		try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}
}
