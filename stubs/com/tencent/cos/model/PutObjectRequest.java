// Part of the working replacement for the Tencent COS SDK: upload the local file srcPath to cosPath.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
	public String srcPath;

	public void setSrcPath(String v) { srcPath = v; }
}
