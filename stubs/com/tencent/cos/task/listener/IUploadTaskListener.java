// Part of the working replacement for the Tencent COS SDK: the listener of a file upload.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener extends ICmdTaskListener {
	void onCancel(COSRequest request, COSResult result);

	void onProgress(COSRequest request, long currentSize, long totalSize);
}
