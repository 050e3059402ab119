// Part of the working replacement for the Tencent COS SDK: the result of removing a folder.
package com.tencent.cos.model;

public class RemoveEmptyDirResult extends COSResult {
}
