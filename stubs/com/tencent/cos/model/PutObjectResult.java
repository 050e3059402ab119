// Part of the working replacement for the Tencent COS SDK: where an uploaded object can be read.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
	public String access_url, resource_path, url;
}
