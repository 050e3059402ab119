// Part of the working replacement for the Tencent COS SDK: what every request names.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.ICmdTaskListener;

public class COSRequest {
	public String bucket, cosPath, sign;
	public ICmdTaskListener listener;

	public void setBucket(String v) { bucket = v; }
	public void setCosPath(String v) { cosPath = v; }
	public void setSign(String v) { sign = v; }
	public void setListener(ICmdTaskListener v) { listener = v; }
}
