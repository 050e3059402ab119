// Part of the working replacement for Tencent's cloud storage SDKs (com.tencent.cos, com.tencent.upload):
// the storage is a local folder, set by the system property "qworld.cos.dir" (default target/cos).
// An object <path> of bucket <b> is the file <folder>/<b>/<path>, and its URL is
// http://<b>.cos.example/<path>.
package com.tencent.cos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public final class LocalStorage {
	public static final int OK = 0, NOT_FOUND = -1, CONFLICT = -2, NOT_EMPTY = -3, IO_ERROR = -4;
	private static final String HOST = ".cos.example";

	public interface Progress {
		void onProgress(long done, long total);
	}

	private LocalStorage() {
	}

	public static File root() {
		return new File(System.getProperty("qworld.cos.dir", "target/cos"));
	}

	private static String strip(String path) {
		String p = path == null ? "" : path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return p;
	}

	public static File file(String bucket, String path) {
		return new File(new File(root(), bucket), strip(path));
	}

	public static String url(String bucket, String path) {
		return "http://" + bucket + HOST + "/" + strip(path);
	}

	/** The stored file a storage URL names, or null for a URL that is not one. */
	public static File fromUrl(String url) {
		try {
			URI uri = new URI(url);
			String host = uri.getHost();
			if (host == null || !host.endsWith(HOST) || uri.getPath() == null) {
				return null;
			}
			return file(host.substring(0, host.length() - HOST.length()), uri.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	public static void copy(File from, File to, Progress progress) throws IOException {
		File dir = to.getAbsoluteFile().getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		long total = from.length();
		long done = 0;
		byte[] buf = new byte[64 * 1024];
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				progress.onProgress(done, total);
			}
		}
	}
}
