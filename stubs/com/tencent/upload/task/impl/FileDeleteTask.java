// Part of the working replacement for Tencent's legacy image-upload SDK: delete the photo fileId of bucket.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;

public class FileDeleteTask {
	public interface IListener {
		void onSuccess(Void result);

		void onFailure(int errorCode, String errorMsg);
	}

	public final String fileId, bucket;
	public final IListener listener;
	public String auth;

	public FileDeleteTask(String fileId, Const.FileType type, String bucket, IListener listener) {
		this.fileId = fileId;
		this.bucket = bucket;
		this.listener = listener;
	}

	public void setAuth(String v) { auth = v; }
}
