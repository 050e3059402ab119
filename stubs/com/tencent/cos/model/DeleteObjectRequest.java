// Part of the working replacement for the Tencent COS SDK: delete the object at cosPath.
package com.tencent.cos.model;

public class DeleteObjectRequest extends COSRequest {
}
