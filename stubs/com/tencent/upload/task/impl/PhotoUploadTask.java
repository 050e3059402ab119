// Part of the working replacement for Tencent's legacy image-upload SDK: upload the photo at path as
// fileId of bucket.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;

public class PhotoUploadTask {
	public final String path;
	public final IUploadTaskListener listener;
	public String bucket, fileId, auth;

	public PhotoUploadTask(String path, IUploadTaskListener listener) {
		this.path = path;
		this.listener = listener;
	}

	public void setBucket(String v) { bucket = v; }
	public void setFileId(String v) { fileId = v; }
	public void setAuth(String v) { auth = v; }
}
