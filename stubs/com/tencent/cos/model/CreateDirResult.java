// Part of the working replacement for the Tencent COS SDK: ctime is the creation time in seconds.
package com.tencent.cos.model;

public class CreateDirResult extends COSResult {
	public String ctime;
}
