// Part of the working replacement for the Tencent COS SDK: remove the empty folder cosPath.
package com.tencent.cos.model;

public class RemoveEmptyDirRequest extends COSRequest {
}
