// Stand-in for the sprite (Q&A helper) SDK's configuration (com.tortatix.fairy.sdk.FairyConfiguration);
// the fields keep what the game set.
package com.tortatix.fairy.sdk;

import android.content.Context;

import java.util.Locale;

public class FairyConfiguration {
	public int gameId, channelId, screenOrientation, width, height;
	public String server;
	public Locale locale;
	public FairySdk.OnFairyWindowLoadedListener loadedListener;
	public FairySdk.OnFairyWindowInvisibleListener invisibleListener;
	public FairySdk.ActionListener actionListener;
	public FairySdk.QuestionMatchedListener questionMatchedListener;

	public static class Builder {
		private final FairyConfiguration c = new FairyConfiguration();

		public Builder(Context context) {
		}

		public Builder setGameId(int v) { c.gameId = v; return this; }
		public Builder setChannelId(int v) { c.channelId = v; return this; }
		public Builder setServer(String v) { c.server = v; return this; }
		public Builder setScreenOrientation(int v) { c.screenOrientation = v; return this; }
		public Builder setSize(int w, int h) { c.width = w; c.height = h; return this; }
		public Builder setLocale(Locale v) { c.locale = v; return this; }
		public Builder setOnFairyWindowLoadedListener(FairySdk.OnFairyWindowLoadedListener v) { c.loadedListener = v; return this; }
		public Builder setOnFairyWindowInvisibleListener(FairySdk.OnFairyWindowInvisibleListener v) { c.invisibleListener = v; return this; }
		public Builder setActionListener(FairySdk.ActionListener v) { c.actionListener = v; return this; }
		public Builder setQuestionMatchedListener(FairySdk.QuestionMatchedListener v) { c.questionMatchedListener = v; return this; }

		public FairyConfiguration build() {
			return c;
		}
	}
}
