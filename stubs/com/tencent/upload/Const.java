// Part of the working replacement for Tencent's legacy image-upload SDK (com.tencent.upload.Const).
package com.tencent.upload;

public class Const {
	public enum FileType {
		Photo
	}
}
