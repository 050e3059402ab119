// Part of the working replacement for Tencent's legacy image-upload SDK: an uploaded photo's URL and id.
package com.tencent.upload.task.data;

public class FileInfo {
	public String url;
	public String fileId;
}
