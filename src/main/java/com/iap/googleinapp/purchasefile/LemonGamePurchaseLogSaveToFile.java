/*
 * Appends text lines to one file in the app's private files directory, one record per call.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The purchase log on the device: one line a purchase in files/talsaren_purchase.log.
 */
public class LemonGamePurchaseLogSaveToFile {

	private static LemonGamePurchaseLogSaveToFile instance;
	private final File file;

	private LemonGamePurchaseLogSaveToFile(Context context) {
		file = new File(context.getFilesDir(), "talsaren_purchase.log");
	}

	public static synchronized LemonGamePurchaseLogSaveToFile getInsatnce(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton does not
			// hold an activity alive.
			instance = new LemonGamePurchaseLogSaveToFile(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Synchronized, with a fresh append stream per call, so concurrent saves land as whole lines.
	 * On an IOException the line is lost after being passed to the exception handler.
	 */
	public synchronized void save(String line) {
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write((line + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			TalsaRenExceptionUtil.handle(e);
		}
	}
}
