// Part of the working replacement for the Tencent COS SDK: a result, code 0 on success (see LocalStorage).
package com.tencent.cos.model;

public class COSResult {
	public int code;
	public String msg;
}
