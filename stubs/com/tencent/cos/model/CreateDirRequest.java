// Part of the working replacement for the Tencent COS SDK: create the folder cosPath.
package com.tencent.cos.model;

public class CreateDirRequest extends COSRequest {
	public String bizAttr;

	public void setBizAttr(String v) { bizAttr = v; }
}
