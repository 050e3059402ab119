// Working replacement for the legacy Tencent COS client (com.tencent.cos.COSClient), cloud storage that
// is not available here: uploads, downloads, deletes and folder commands really happen in the local
// storage folder (see LocalStorage), and each listener hears the result of what happened. Requests
// run at once, on the caller's thread. Signatures are not checked.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.CreateDirRequest;
import com.tencent.cos.model.CreateDirResult;
import com.tencent.cos.model.DeleteObjectRequest;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.model.RemoveEmptyDirRequest;
import com.tencent.cos.model.RemoveEmptyDirResult;
import com.tencent.cos.task.listener.IDownloadTaskListener;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.IOException;

public class COSClient {
	private final String appId;

	/**
	 * Context, config (and its end point) and persistenceId are ignored; only appId is kept, for
	 * putObject's resource_path.
	 */
	public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
		this.appId = appId;
	}

	private static <R extends COSResult> R answer(COSRequest request, R result, int code, String msg) {
		result.code = code;
		result.msg = msg;
		if (request.listener != null) {
			if (code == LocalStorage.OK) {
				request.listener.onSuccess(request, result);
			} else {
				request.listener.onFailed(request, result);
			}
		}
		return result;
	}

	/**
	 * Progress comes once per 64 KB chunk copied. There is no way to cancel, so onCancel on the
	 * upload and download listeners is never called, unlike Tencent's client.
	 */
	private static void copy(COSRequest request, File from, File to) throws IOException {
		LocalStorage.copy(from, to, (done, total) -> {
			if (request.listener instanceof IUploadTaskListener) {
				((IUploadTaskListener) request.listener).onProgress(request, done, total);
			} else if (request.listener instanceof IDownloadTaskListener) {
				((IDownloadTaskListener) request.listener).onProgress(request, done, total);
			}
		});
	}

	public PutObjectResult putObject(PutObjectRequest request) {
		PutObjectResult result = new PutObjectResult();
		File src = new File(String.valueOf(request.srcPath));
		if (!src.isFile()) {
			return answer(request, result, LocalStorage.NOT_FOUND, "no such file: " + request.srcPath);
		}
		try {
			copy(request, src, LocalStorage.file(request.bucket, request.cosPath));
		} catch (IOException e) {
			return answer(request, result, LocalStorage.IO_ERROR, e.toString());
		}
		// access_url and url are the same local storage address, not a Tencent download domain,
		// and getObject resolves only that form.
		result.access_url = LocalStorage.url(request.bucket, request.cosPath);
		result.url = result.access_url;
		result.resource_path = "/" + appId + "/" + request.bucket + "/" + request.cosPath.replaceFirst("^/+", "");
		return answer(request, result, LocalStorage.OK, "SUCCESS");
	}

	public COSResult getObject(GetObjectRequest request) {
		COSResult result = new COSResult();
		File src = LocalStorage.fromUrl(request.url);
		if (src == null || !src.isFile()) {
			return answer(request, result, LocalStorage.NOT_FOUND, "no such object: " + request.url);
		}
		File dst = new File(String.valueOf(request.savePath));
		if (dst.isDirectory()) {
			dst = new File(dst, src.getName());
		}
		try {
			copy(request, src, dst);
		} catch (IOException e) {
			return answer(request, result, LocalStorage.IO_ERROR, e.toString());
		}
		return answer(request, result, LocalStorage.OK, "SUCCESS");
	}

	public COSResult deleteObject(DeleteObjectRequest request) {
		File file = LocalStorage.file(request.bucket, request.cosPath);
		if (!file.isFile()) {
			return answer(request, new COSResult(), LocalStorage.NOT_FOUND, "no such object: " + request.cosPath);
		}
		return file.delete() ? answer(request, new COSResult(), LocalStorage.OK, "SUCCESS")
				: answer(request, new COSResult(), LocalStorage.IO_ERROR, "cannot delete " + request.cosPath);
	}

	public CreateDirResult createDir(CreateDirRequest request) {
		CreateDirResult result = new CreateDirResult();
		File dir = LocalStorage.file(request.bucket, request.cosPath);
		if (dir.exists()) {
			return answer(request, result, LocalStorage.CONFLICT, "path already exists: " + request.cosPath);
		}
		if (!dir.mkdirs()) {
			return answer(request, result, LocalStorage.IO_ERROR, "cannot create " + request.cosPath);
		}
		result.ctime = String.valueOf(dir.lastModified() / 1000);
		return answer(request, result, LocalStorage.OK, "SUCCESS");
	}

	public RemoveEmptyDirResult removeEmptyDir(RemoveEmptyDirRequest request) {
		RemoveEmptyDirResult result = new RemoveEmptyDirResult();
		File dir = LocalStorage.file(request.bucket, request.cosPath);
		String[] entries = dir.list();
		if (entries == null) {
			return answer(request, result, LocalStorage.NOT_FOUND, "no such folder: " + request.cosPath);
		}
		if (entries.length > 0) {
			return answer(request, result, LocalStorage.NOT_EMPTY, "folder not empty: " + request.cosPath);
		}
		return dir.delete() ? answer(request, result, LocalStorage.OK, "SUCCESS")
				: answer(request, result, LocalStorage.IO_ERROR, "cannot remove " + request.cosPath);
	}
}
