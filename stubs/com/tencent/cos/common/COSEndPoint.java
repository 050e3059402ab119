// Part of the working replacement for the Tencent COS SDK: the region (all regions are the one local folder).
package com.tencent.cos.common;

public enum COSEndPoint {
	COS_SH
}
