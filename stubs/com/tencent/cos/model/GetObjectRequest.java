// Part of the working replacement for the Tencent COS SDK: download the object at url into savePath
// (a folder, where it keeps its name, or a file path).
package com.tencent.cos.model;

public class GetObjectRequest extends COSRequest {
	public final String url, savePath;

	public GetObjectRequest(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}
}
