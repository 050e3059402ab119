// Part of the working replacement for the Tencent COS SDK: the listener of a command (delete, create or
// remove a dir); the upload and download listeners add progress and cancel.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface ICmdTaskListener {
	void onSuccess(COSRequest request, COSResult result);

	void onFailed(COSRequest request, COSResult result);
}
