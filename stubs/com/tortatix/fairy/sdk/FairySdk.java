// Stand-in for the sprite (Q&A helper) SDK (com.tortatix.fairy.sdk.FairySdk), a help window backed by
// its own server, which is not available here. show() opens a plain dialog with the question at
// (x, y); hide() makes it invisible (it keeps its state), dismiss() closes it. The question last
// asked and the avatar URL are kept; no answers are made up.
package com.tortatix.fairy.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class FairySdk {
	public interface OnFairyWindowLoadedListener { void onFairyLoadCompleted(); }
	public interface OnFairyWindowInvisibleListener { void onWindowInvisible(boolean isInvisible); }
	public interface ActionListener { void onActionInvoke(String action); }
	public interface QuestionMatchedListener { void onQuestionMatched(String question); }

	private static final FairySdk INSTANCE = new FairySdk();
	public FairyConfiguration configuration;
	public String question;
	public String avatarUrl;
	private Dialog window;
	private TextView text;

	public static FairySdk getInstance() {
		return INSTANCE;
	}

	public void init(FairyConfiguration configuration) {
		this.configuration = configuration;
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void show(Activity activity, int x, int y, String question) {
		this.question = question;
		if (window == null || window.getOwnerActivity() != activity) {
			window = new Dialog(activity);
			window.setOwnerActivity(activity);
			window.setTitle("Sprite");
			text = new TextView(activity);
			window.setContentView(text);
		}
		text.setText(question);
		WindowManager.LayoutParams lp = window.getWindow().getAttributes();
		lp.gravity = Gravity.TOP | Gravity.START;
		lp.x = x;
		lp.y = y;
		window.show();
		if (configuration != null && configuration.loadedListener != null) {
			configuration.loadedListener.onFairyLoadCompleted();
		}
	}

	public void sendQuestionWithoutQuestionShow(String question) {
		this.question = question;
	}

	public void hide() {
		if (window != null) {
			window.hide();
			if (configuration != null && configuration.invisibleListener != null) {
				configuration.invisibleListener.onWindowInvisible(true);
			}
		}
	}

	public void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
	}

	public void destroy() {
		dismiss();
		question = null;
	}

	public void setAvatarUrl(String url) {
		this.avatarUrl = url;
	}
}
