// Part of the working replacement for the Tencent COS SDK (com.tencent.cos.COSConfig): keeps the end point.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {
	public COSEndPoint endPoint;

	public void setEndPoint(COSEndPoint endPoint) {
		this.endPoint = endPoint;
	}
}
