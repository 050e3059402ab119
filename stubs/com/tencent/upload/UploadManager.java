// Working replacement for Tencent's legacy image-upload SDK (com.tencent.upload.UploadManager), cloud
// image storage that is not available here: photos are stored as fileId of their bucket in the same
// local storage folder as the COS replacement (see com.tencent.cos.LocalStorage), and deleted from it.
// Tasks run at once, on the caller's thread. Auth strings are not checked.
package com.tencent.upload;

import android.content.Context;

import com.tencent.cos.LocalStorage;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.io.IOException;

public class UploadManager {
	public UploadManager(Context context, String appId, Const.FileType type, String persistenceId) {
	}

	public boolean upload(PhotoUploadTask task) {
		File src = new File(String.valueOf(task.path));
		if (!src.isFile()) {
			task.listener.onUploadStateChange(ITask.TaskState.FAILED);
			task.listener.onUploadFailed(LocalStorage.NOT_FOUND, "no such file: " + task.path);
			return false;
		}
		task.listener.onUploadStateChange(ITask.TaskState.SENDING);
		try {
			LocalStorage.copy(src, LocalStorage.file(task.bucket, task.fileId),
					(done, total) -> task.listener.onUploadProgress(total, done));
		} catch (IOException e) {
			task.listener.onUploadStateChange(ITask.TaskState.FAILED);
			task.listener.onUploadFailed(LocalStorage.IO_ERROR, e.toString());
			return false;
		}
		FileInfo info = new FileInfo();
		info.fileId = task.fileId;
		info.url = LocalStorage.url(task.bucket, task.fileId);
		task.listener.onUploadStateChange(ITask.TaskState.SUCCEED);
		task.listener.onUploadSucceed(info);
		return true;
	}

	public boolean sendCommand(FileDeleteTask task) {
		File file = LocalStorage.file(task.bucket, task.fileId);
		if (!file.isFile()) {
			task.listener.onFailure(LocalStorage.NOT_FOUND, "no such photo: " + task.fileId);
			return false;
		}
		if (!file.delete()) {
			task.listener.onFailure(LocalStorage.IO_ERROR, "cannot delete " + task.fileId);
			return false;
		}
		task.listener.onSuccess(null);
		return true;
	}
}
