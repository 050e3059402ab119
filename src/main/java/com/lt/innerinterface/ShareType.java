/*
 * FbSharer sends img as a photo, web as a link, and txt as text only.
 */
package com.lt.innerinterface;

/** 分享类型：文字、图片、网页 */
public enum ShareType {
	txt, img, web
}
