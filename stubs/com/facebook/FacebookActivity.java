// Stand-in for Facebook's sharing (the Facebook app's share screen), which needs Facebook's app and
// servers. share() opens it for a result, as a share dialog does; it takes the post when the
// content is whole (an app id; a readable photo, a web link, or text), keeps it in POSTS, prints
// "facebook> ...", and finishes at once with the outcome. onActivityResult() reads that outcome
// from the caller's onActivityResult: a post id, cancelled (the user backed out), or an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FacebookActivity extends Activity {
	public static final int REQUEST_CODE = 0xFB5;
	public static final String APP_ID = "app_id", PHOTO = "photo", LINK = "link", TEXT = "text", FEED = "feed";
	/** Every share taken, oldest first. */
	public static final List<Bundle> POSTS = new CopyOnWriteArrayList<>();

	public interface Callback {
		void onSuccess(String postId);

		void onCancel();

		void onError(String error);
	}

	public static void share(Activity caller, Bundle content) {
		caller.startActivityForResult(new Intent(caller, FacebookActivity.class).putExtras(content), REQUEST_CODE);
	}

	/** Returns false when the result is not a share's. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, Callback callback) {
		if (requestCode != REQUEST_CODE)
			return false;
		if (resultCode == RESULT_OK)
			callback.onSuccess(data.getStringExtra("post_id"));
		else if (resultCode == RESULT_CANCELED)
			callback.onCancel();
		else
			callback.onError(data == null ? "unknown error" : data.getStringExtra("error"));
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle content = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		String photo = content.getString(PHOTO), link = content.getString(LINK), text = content.getString(TEXT);
		String error = null;
		if (TextUtils.isEmpty(content.getString(APP_ID)))
			error = "no Facebook app id";
		else if (photo != null && (!new File(photo).isFile() || BitmapFactory.decodeFile(photo) == null))
			error = "photo not readable: " + photo;
		else if (link != null && !Patterns.WEB_URL.matcher(link).matches())
			error = "not a web link: " + link;
		else if (photo == null && link == null && TextUtils.isEmpty(text))
			error = "nothing to share";
		if (error == null) {
			POSTS.add(content);
			String postId = content.getString(APP_ID) + "_" + POSTS.size();
			System.out.println("facebook> post " + postId + (photo != null ? " photo " + photo : link != null ? " link " + link : "")
					+ " text " + String.valueOf(text).replace('\n', ' '));
			setResult(RESULT_OK, new Intent().putExtra("post_id", postId));
		} else {
			System.out.println("facebook> refused: " + error);
			setResult(RESULT_FIRST_USER, new Intent().putExtra("error", error));
		}
		finish();
	}
}
