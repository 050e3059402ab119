// Stand-in for the Java half of Tencent's GCloud Voice engine
// (com.tencent.gcloud.voice.GCloudVoiceEngine), a voice-chat service that is not available here.
// init keeps the context and answers 0 (success).
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
	private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();
	public Context context;
	public Activity activity;

	public static GCloudVoiceEngine getInstance() {
		return INSTANCE;
	}

	public int init(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		return 0;
	}
}
